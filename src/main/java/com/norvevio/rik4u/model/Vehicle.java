/*
 * Model of a vehicle linked to a taxi centre, filled from one of two request shapes or rebuilt
 * from a Parcel. The two request constructors map differently named getters onto the same fields,
 * and neither sets the local id. writeToParcel and the Parcel constructor must keep the same field
 * order: the eleven fields are written and read one for one, with isAC last as a byte.
 */
package com.norvevio.rik4u.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvevio.rik4u.model.request.VehicleReq;
import com.norvevio.rik4u.model.request.VehicleTaxiCntreReq;

public class Vehicle implements Parcelable {

    /**
     * Local record id, distinct from vehicleId, which both request constructors fill.
     */
    long id;
    int vehicleId;
    private long taxiCentreId;
    String vehicleNo;
    int status;
    String vehicleMake;
    String vehivleModel;
    String manufacturingDate;
    /**
     * Type id is held as text, not a number.
     */
    String vehicleTypeId;
    boolean isAC;
    String vehicleColor;

    public Vehicle() {
    }


    /**
     * Field for field copy from VehicleReq, whose getters match this class's field names,
     * including vehivleModel.
     */
    public Vehicle(VehicleReq vehicleReq) {
        this.vehicleId = vehicleReq.getVehicleId();
        this.taxiCentreId = vehicleReq.getTaxiCentreId();
        this.vehicleNo = vehicleReq.getVehicleNo();
        this.status = vehicleReq.getStatus();
        this.vehicleMake = vehicleReq.getVehicleMake();
        this.vehivleModel = vehicleReq.getVehivleModel();
        this.manufacturingDate = vehicleReq.getManufacturingDate();
        this.vehicleTypeId = vehicleReq.getVehicleTypeId();
        this.isAC = vehicleReq.isAC();
        this.vehicleColor = vehicleReq.getVehicleColor();
    }

    /**
     * Maps VehicleTaxiCntreReq's getId, getVehicleModel, getAircondition and getColor onto
     * vehicleId, vehivleModel, isAC and vehicleColor.
     */
    public Vehicle(VehicleTaxiCntreReq vehicleReq) {
        this.vehicleId = vehicleReq.getId();
        this.taxiCentreId = vehicleReq.getTaxiCentreId();
        this.vehicleNo = vehicleReq.getVehicleNo();
        this.status = vehicleReq.getStatus();
        this.vehicleMake = vehicleReq.getVehicleMake();
        this.vehivleModel = vehicleReq.getVehicleModel();
        this.manufacturingDate = vehicleReq.getManufacturingDate();
        this.vehicleTypeId = vehicleReq.getVehicleTypeId();
        this.isAC = vehicleReq.getAircondition();
        this.vehicleColor = vehicleReq.getColor();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * Boxes the primitive field, so the value is never null.
     */
    public Long getTaxiCentreId() {
        return taxiCentreId;
    }

    /**
     * Unboxes into a primitive long, so passing null throws NullPointerException.
     */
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

    public String getVehicleMake() {
        return vehicleMake;
    }

    public void setVehicleMake(String vehicleMake) {
        this.vehicleMake = vehicleMake;
    }

    public String getVehivleModel() {
        return vehivleModel;
    }

    public void setVehivleModel(String vehivleModel) {
        this.vehivleModel = vehivleModel;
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

    public boolean isIsAC() {
        return isAC;
    }

    public void setIsAC(boolean isAC) {
        this.isAC = isAC;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order: id, vehicleId, taxiCentreId, vehicleNo, status, the five strings, then isAC as a byte
     * of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(vehicleId);
        dest.writeLong(taxiCentreId);
        dest.writeString(vehicleNo);
        dest.writeInt(status);
        dest.writeString(vehicleMake);
        dest.writeString(vehivleModel);
        dest.writeString(manufacturingDate);
        dest.writeString(vehicleTypeId);
        dest.writeString(vehicleColor);
        dest.writeByte((byte) (isAC ? 1 : 0));
    }


    /**
     * Reads fields in the same order as writeToParcel; a non-zero final byte becomes isAC true.
     */
    protected Vehicle(Parcel in) {
        id = in.readLong();
        vehicleId = in.readInt();
        taxiCentreId = in.readLong();
        vehicleNo = in.readString();
        status = in.readInt();
        vehicleMake = in.readString();
        vehivleModel = in.readString();
        manufacturingDate = in.readString();
        vehicleTypeId = in.readString();
        vehicleColor = in.readString();
        isAC = in.readByte() != 0;
    }

    public static final transient Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };
}
