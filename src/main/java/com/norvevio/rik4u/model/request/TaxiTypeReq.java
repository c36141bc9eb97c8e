/*
 * Pairs a taxi type's integer id with its name, converting from a TaxiType model and travelling as
 * Gson JSON or an Android Parcel.
 */
package com.norvevio.rik4u.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvevio.rik4u.model.TaxiType;
import com.google.gson.annotations.SerializedName;

public class TaxiTypeReq implements Parcelable {

    /**
     * The JSON keys differ from the field names: the id is sent as "id" and the name as "type".
     */
    @SerializedName("id")
    private int taxiTypeId;

    @SerializedName("type")
    private String taxiType;

    public TaxiTypeReq() {
    }

    /**
     * A null model throws NullPointerException.
     */
    public TaxiTypeReq(TaxiType taxiTypemodel) {
        this.taxiTypeId = taxiTypemodel.getTaxiTypeId();
        this.taxiType = taxiTypemodel.getTaxiType();
    }

    public int getTaxiTypeId() {
        return taxiTypeId;
    }

    public void setTaxiTypeId(int taxiTypeId) {
        this.taxiTypeId = taxiTypeId;
    }

    public String getTaxiType() {
        return taxiType;
    }

    public void setTaxiType(String taxiType) {
        this.taxiType = taxiType;
    }

    /**
     * Reads the int and then the string, the same order writeToParcel uses.
     */
    protected TaxiTypeReq(Parcel in) {
        taxiTypeId = in.readInt();
        taxiType = in.readString();
    }

    /**
     * Android calls createFromParcel once per object and newArray to size arrays of them.
     */
    public static final transient Creator<TaxiTypeReq> CREATOR = new Creator<TaxiTypeReq>() {
        @Override
        public TaxiTypeReq createFromParcel(Parcel in) {
            return new TaxiTypeReq(in);
        }

        @Override
        public TaxiTypeReq[] newArray(int size) {
            return new TaxiTypeReq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taxiTypeId);
        dest.writeString(taxiType);
    }
}
