/*
 * Mutable holder for a driver's licence: its number, issue and expiry dates, issuing authority,
 * authorisation text and owning driverId. It is filled by setters or copied from a LicenseReq, and
 * nothing is parsed or checked.
 */
package com.norvevio.rik4u.model;

import com.norvevio.rik4u.model.request.LicenseReq;

/**
 * The driver's licence. id is the local row id and licenseId the licence's own id. Dates are the
 * strings given.
 */
public class License {

    /**
     * Separate from licenseId: a new object has 0 here whatever licenseId holds, and only setId
     * changes it.
     */
    long id;
    int licenseId;
    String licenseNo;
    /**
     * Neither date is parsed or compared, so an expiry before the issue date, or any other text,
     * is stored as given.
     */
    String issueDate;
    String expiryDate;
    String issuingAuthority;
    String authorisationToDrive;
    /**
     * Links the licence to a driver by id; nothing here checks that such a Driver exists.
     */
    int driverId;

    /**
     * Leaves licenseId and driverId 0 and every String null.
     */
    public License() {
    }

    /**
     * The request's getId() goes to licenseId, not to the local id.
     */
    public License(LicenseReq licenseReq) {
        this.licenseId = licenseReq.getId();
        this.licenseNo = licenseReq.getLicenseNo();
        this.issueDate = licenseReq.getIssueDate();
        this.expiryDate = licenseReq.getExpiryDate();
        this.issuingAuthority = licenseReq.getIssuingAuthority();
        this.authorisationToDrive = licenseReq.getAuthorisationToDrive();
        this.driverId = licenseReq.getDriverId();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(int licenseId) {
        this.licenseId = licenseId;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getIssuingAuthority() {
        return issuingAuthority;
    }

    public void setIssuingAuthority(String issuingAuthority) {
        this.issuingAuthority = issuingAuthority;
    }

    public String getAuthorisationToDrive() {
        return authorisationToDrive;
    }

    public void setAuthorisationToDrive(String authorisationToDrive) {
        this.authorisationToDrive = authorisationToDrive;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }
}
