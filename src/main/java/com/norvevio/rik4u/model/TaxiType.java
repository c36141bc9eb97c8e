/*
 * Model of a taxi type pairing a numeric type id with its name, buildable from a TaxiTypeReq, a
 * copy, or a Parcel.
 */
package com.norvevio.rik4u.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvevio.rik4u.model.request.TaxiTypeReq;

public class TaxiType implements Parcelable {

    /**
     * Local record id. It is not set by any constructor here and is not written to the parcel.
     */
    long id;
    private int taxiTypeId;
    private String taxiType;

    public TaxiType(){}

    public TaxiType(int id, String type){
        this.taxiTypeId = id;
        this.taxiType = type;
    }

    public TaxiType(TaxiTypeReq req){
        this.taxiTypeId = req.getTaxiTypeId();
        this.taxiType = req.getTaxiType();
    }

    /**
     * Copies taxiTypeId and taxiType only, so id on the new object is 0.
     */
    public TaxiType(TaxiType taxiType){
        this.taxiTypeId = taxiType.getTaxiTypeId();
        this.taxiType = taxiType.getTaxiType();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
     * Returns the type name alone, which can be null.
     */
    @Override
    public String toString() {
        return taxiType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes taxiTypeId as an int and then the name. The Parcel constructor reads them back in the
     * same order, so id comes back as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taxiTypeId);
        dest.writeString(taxiType);
    }

    protected TaxiType(Parcel in) {
        taxiTypeId = in.readInt();
        taxiType = in.readString();
    }

    public static final transient Creator<TaxiType> CREATOR = new Creator<TaxiType>() {
        @Override
        public TaxiType createFromParcel(Parcel in) {
            return new TaxiType(in);
        }

        @Override
        public TaxiType[] newArray(int size) {
            return new TaxiType[size];
        }
    };
}
