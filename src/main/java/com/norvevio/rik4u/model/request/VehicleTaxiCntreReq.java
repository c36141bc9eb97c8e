/*
 * Holds the same vehicle fields as a Gson request body, with each JSON key taken from
 * @SerializedName. Unlike VehicleTaxiCntreInsertReq, vehicleTypeId here is a String, so Gson
 * writes it as a JSON string, for example "vehicleTypeId":"3" rather than 3. The related TaxiType
 * and TaxiCentres objects are nested whole under "vehicleType" and "taxiCentre". An instance is
 * created empty for Gson and setters, or filled by the twelve-argument constructor, which assigns
 * each argument as given.
 */
package com.norvevio.rik4u.model.request;

import com.norvevio.rik4u.model.TaxiCentres;
import com.norvevio.rik4u.model.TaxiType;
import com.google.gson.annotations.SerializedName;

public class VehicleTaxiCntreReq {

    @SerializedName("id")
    private int id;

    @SerializedName("taxiCentreId")
    private Long taxiCentreId;

    @SerializedName("vehicleNo")
    private String vehicleNo;

    @SerializedName("status")
    private int status;

    @SerializedName("color")
    private String color;

    @SerializedName("vehicleMake")
    private String vehicleMake;

    @SerializedName("vehicleModel")
    private String vehicleModel;

    @SerializedName("manufacturingDate")
    private String manufacturingDate;

    @SerializedName("vehicleTypeId")
    private String vehicleTypeId;

    @SerializedName("aircondition")
    private Boolean aircondition;

    @SerializedName("vehicleType")
    private TaxiType vehicleType;

    @SerializedName("taxiCentre")
    private TaxiCentres taxiCentre;

    /**
     * Gson uses this constructor, so any key absent from the JSON leaves its field at 0 or null.
     */
    public VehicleTaxiCntreReq() {
    }

    /**
     * No argument is checked or copied; nulls are stored as they are.
     */
    public VehicleTaxiCntreReq(
            int id,
            Long taxiCentreId,
            String vehicleNo,
            int status,
            String color,
            String vehicleMake,
            String vehicleModel,
            String manufacturingDate,
            String vehicleTypeId,
            Boolean aircondition,
            TaxiType vehicleType,
            TaxiCentres taxiCentre) {
        this.id = id;
        this.taxiCentreId = taxiCentreId;
        this.vehicleNo = vehicleNo;
        this.status = status;
        this.color = color;
        this.vehicleMake = vehicleMake;
        this.vehicleModel = vehicleModel;
        this.manufacturingDate = manufacturingDate;
        this.vehicleTypeId = vehicleTypeId;
        this.aircondition = aircondition;
        this.vehicleType = vehicleType;
        this.taxiCentre = taxiCentre;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getTaxiCentreId() {
        return taxiCentreId;
    }

    public void setTaxiCentreId(Long taxiCentreId) {
        this.taxiCentreId = taxiCentreId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getVehicleMake() {
        return vehicleMake;
    }

    public void setVehicleMake(String vehicleMake) {
        this.vehicleMake = vehicleMake;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getManufacturingDate() {
        return manufacturingDate;
    }

    public void setManufacturingDate(String manufacturingDate) {
        this.manufacturingDate = manufacturingDate;
    }

    public String getVehicleTypeId() {
        return vehicleTypeId;
    }

    public void setVehicleTypeId(String vehicleTypeId) {
        this.vehicleTypeId = vehicleTypeId;
    }

    /**
     * Returns null when unset, so callers that need a boolean must test for null before unboxing.
     */
    public Boolean getAircondition() {
        return aircondition;
    }

    public void setAircondition(Boolean aircondition) {
        this.aircondition = aircondition;
    }

    public TaxiType getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(TaxiType vehicleType) {
        this.vehicleType = vehicleType;
    }

    public TaxiCentres getTaxiCentre() {
        return taxiCentre;
    }

    public void setTaxiCentre(TaxiCentres taxiCentre) {
        this.taxiCentre = taxiCentre;
    }
}
