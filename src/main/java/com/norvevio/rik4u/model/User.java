/*
 * Holds one user's profile: ids, names, email, ID card number, gender, age, date of birth,
 * address, phone, nationality, rating and an active flag. It is filled by setters or from a
 * UserReq, and implements Parcelable so a User can be passed between screens. writeToParcel and
 * the Parcel constructor handle the same fourteen fields in the same order, and Android rebuilds
 * the object through CREATOR.
 */
package com.norvevio.rik4u.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvevio.rik4u.model.request.UserReq;

/**
 * Parcelable user, the driver or a passenger. id is the local row id and userID the user's own id.
 */
public class User implements Parcelable {

    /**
     * Written to the parcel first, so the local row id survives unparcelling; only setId sets it.
     */
    long id;
    int userID;
    String firstName;
    String lastName;
    String emailID;
    String idCardNo;
    String gender;
    /**
     * age and dateOfBirth are separate strings; neither is derived from the other, so they can
     * disagree.
     */
    String age;
    String dateOfBirth;
    String address;
    String phoneNo;
    String nationality;
    /**
     * An int stored unchanged; no range is checked.
     */
    int rating;
    /**
     * Parcelled as a byte, 1 for true and 0 for false; any non-zero byte reads back as true.
     */
    boolean active;

    /**
     * Leaves every String null, both ints 0 and active false.
     */
    public User() {
    }

    /**
     * Copies every field of the request; the local id stays 0 until it is set.
     */
    public User(UserReq userReq) {
        this.userID = userReq.getUserID();
        this.firstName = userReq.getFirstName();
        this.lastName = userReq.getLastName();
        this.emailID = userReq.getEmailID();
        this.idCardNo = userReq.getIdCardNo();
        this.gender = userReq.getGender();
        this.age = userReq.getAge();
        this.dateOfBirth = userReq.getDateOfBirth();
        this.address = userReq.getAddress();
        this.phoneNo = userReq.getPhoneNo();
        this.nationality = userReq.getNationality();
        this.rating = userReq.getRating();
        this.active = userReq.isActive();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public int describeContents() {
        // 0: none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as User(Parcel).
        dest.writeLong(id);
        // The order is fixed at fourteen values: the long id, the int userID, ten Strings, the int
        // rating, then the active byte. User(Parcel) must read them in this order.
        dest.writeInt(userID);
        // writeString accepts null, so unset text fields come back as null.
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(emailID);
        dest.writeString(idCardNo);
        dest.writeString(gender);
        dest.writeString(age);
        dest.writeString(dateOfBirth);
        dest.writeString(address);
        dest.writeString(phoneNo);
        dest.writeString(nationality);
        dest.writeInt(rating);
        dest.writeByte((byte) (active ? 1 : 0));
    }

    /**
     * Must match writeToParcel read for read; a single read out of place shifts every later value
     * onto the wrong field.
     */
    protected User(Parcel in) {
        id = in.readLong();
        userID = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
        emailID = in.readString();
        idCardNo = in.readString();
        gender = in.readString();
        age = in.readString();
        dateOfBirth = in.readString();
        address = in.readString();
        phoneNo = in.readString();
        nationality = in.readString();
        rating = in.readInt();
        active = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name when it rebuilds a User from a Parcel, such as one
     * carried by an Intent.
     */
    public static final transient Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new User[size];
        }
    };
}
