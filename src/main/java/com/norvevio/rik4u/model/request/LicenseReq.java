/*
 * Moves a driver's licence record between a License model, a Gson-mapped JSON body and an Android
 * Parcel. The License constructor copies all seven values, and the model's licence id lands in id,
 * which Gson sends as "id". The dates, authority and authorisation text are plain strings with no
 * parsing or checks, so whatever format they hold passes through unchanged. writeToParcel and the
 * Parcel constructor must handle the seven fields in the same order.
 */
package com.norvevio.rik4u.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvevio.rik4u.model.License;
import com.google.gson.annotations.SerializedName;

public class LicenseReq implements Parcelable {

    /**
     * These fields are package-private, so same-package code can read them directly. Gson reaches
     * them by reflection whatever their access.
     */
    @SerializedName("id")
    int id;

    @SerializedName("licenseNo")
    String licenseNo;

    @SerializedName("issueDate")
    String issueDate;

    @SerializedName("expiryDate")
    String expiryDate;

    @SerializedName("issuingAuthority")
    String issuingAuthority;

    @SerializedName("authorisationToDrive")
    String authorisationToDrive;

    @SerializedName("driverId")
    int driverId;


    public LicenseReq() {
    }

    /**
     * A null license throws NullPointerException at the first getter. No value is converted or
     * validated.
     */
    public LicenseReq(License license) {
        this.id = license.getLicenseId();
        this.licenseNo = license.getLicenseNo();
        this.issueDate = license.getIssueDate();
        this.expiryDate = license.getExpiryDate();
        this.issuingAuthority = license.getIssuingAuthority();
        this.authorisationToDrive = license.getAuthorisationToDrive();
        this.driverId = license.getDriverId();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    /**
     * The order is int, five strings, int, matching writeToParcel. readString returns null
     * wherever a null was written.
     */
    protected LicenseReq(Parcel in) {
        id = in.readInt();
        licenseNo = in.readString();
        issueDate = in.readString();
        expiryDate = in.readString();
        issuingAuthority = in.readString();
        authorisationToDrive = in.readString();
        driverId = in.readInt();
    }

    public static final Creator<LicenseReq> CREATOR = new Creator<LicenseReq>() {
        @Override
        public LicenseReq createFromParcel(Parcel in) {
            return new LicenseReq(in);
        }

        @Override
        public LicenseReq[] newArray(int size) {
            return new LicenseReq[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are flattened into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means adding it here and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(licenseNo);
        dest.writeString(issueDate);
        dest.writeString(expiryDate);
        dest.writeString(issuingAuthority);
        dest.writeString(authorisationToDrive);
        dest.writeInt(driverId);
    }
}
