/*
 * Carries one vehicle's fields in two forms: as a JSON body, where Gson takes each key from
 * @SerializedName, and as an Android Parcelable that can be put into Intents or Bundles. An
 * instance is filled in one of three ways: copied field by field from a Vehicle model, left empty
 * and filled through setters, or rebuilt from a Parcel through CREATOR. writeToParcel and the
 * Parcel constructor handle the same ten fields in the same sequence, and that shared sequence is
 * the whole parcel format. taxiCentreId goes through writeValue/readValue so that a null survives
 * the round trip, and isAC is stored as a single byte.
 */
package com.norvevio.rik4u.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvevio.rik4u.model.Vehicle;
import com.google.gson.annotations.SerializedName;

public class VehicleReq implements Parcelable {

    /**
     * Android's Parcel machinery uses this to rebuild instances; createFromParcel hands the Parcel
     * to the protected constructor, and newArray returns an array of the given size whose slots
     * are all null.
     */
    public static final Creator<VehicleReq> CREATOR = new Creator<VehicleReq>() {
        @Override
        public VehicleReq createFromParcel(Parcel in) {
            return new VehicleReq(in);
        }

        @Override
        public VehicleReq[] newArray(int size) {
            return new VehicleReq[size];
        }
    };
    @SerializedName("id")
    int vehicleId;
    @SerializedName("taxiCentreId")
    private Long taxiCentreId;
    @SerializedName("vehicleNo")
    String vehicleNo;
    @SerializedName("status")
    int status;
    @SerializedName("vehicleMake")
    String vehicleMake;
    @SerializedName("vehicleModel")
    String vehivleModel;
    @SerializedName("manufacturingDate")
    String manufacturingDate;
    @SerializedName("vehicleTypeId")
    String vehicleTypeId;
    @SerializedName("color")
    String vehicleColor;
    @SerializedName("aircondition")
    boolean isAC;

    /**
     * Gson builds objects through this constructor; until something is set, the int fields are 0,
     * isAC is false and the references are null.
     */
    public VehicleReq() {
    }

    /**
     * Copies each field from v through its getter; v must not be null, or the first getter call
     * throws NullPointerException.
     */
    public VehicleReq(Vehicle v) {

        this.vehicleId = v.getVehicleId();
        this.taxiCentreId = v.getTaxiCentreId();
        this.vehicleNo = v.getVehicleNo();
        this.status = v.getStatus();
        this.vehicleMake = v.getVehicleMake();
        this.vehivleModel = v.getVehivleModel();
        this.manufacturingDate = v.getManufacturingDate();
        this.vehicleTypeId = v.getVehicleTypeId();
        this.isAC = v.isIsAC();
        this.vehicleColor = v.getVehicleColor();


    }

    protected VehicleReq(Parcel in) {
        // Read order must match writeToParcel
        this.vehicleId = in.readInt();
        // readValue returns null when null was written, which matches writeValue in writeToParcel.
        this.taxiCentreId = (Long) in.readValue(Long.class.getClassLoader());
        this.vehicleNo = in.readString();
        this.status = in.readInt();
        this.vehicleMake = in.readString();
        this.vehivleModel = in.readString();
        this.manufacturingDate = in.readString();
        this.vehicleTypeId = in.readString();
        this.vehicleColor = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        this.isAC = in.readByte() != 0;


    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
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

    public Long getTaxiCentreId() {
        return taxiCentreId;
    }

    public void setTaxiCentreId(Long taxiCentreId) {
        this.taxiCentreId = taxiCentreId;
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

    public boolean isAC() {
        return isAC;
    }

    public void setAC(boolean AC) {
        isAC = AC;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write sequence here is the parcel layout; a new field must be added at the same
        // position in the Parcel constructor, or every field read after it gets the wrong value.
        dest.writeInt(this.vehicleId);
        // writeValue stores a type tag along with the value, so a null taxiCentreId is written and
        // read back as null, which writeLong could not do.
        dest.writeValue(this.taxiCentreId);
        dest.writeString(this.vehicleNo);
        dest.writeInt(this.status);
        dest.writeString(this.vehicleMake);
        dest.writeString(this.vehivleModel);
        dest.writeString(this.manufacturingDate);
        dest.writeString(this.vehicleTypeId);
        dest.writeString(this.vehicleColor);
        // Parcel has no plain boolean writer used here, so the flag is written as the byte 1 for
        // true and 0 for false.
        dest.writeByte((byte) (this.isAC ? 1 : 0));


    }


}
