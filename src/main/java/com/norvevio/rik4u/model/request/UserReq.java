/*
 * Carries a user between the stored User and the API's JSON. Gson maps each field to its annotated
 * key, so emailID goes out as "emailId" and active as "isActive". Every field has a getter. Only
 * firstName, emailID, phoneNo and active have setters, so a caller can change those four before
 * sending while the rest keep what the constructor or Gson put there.
 */
package com.norvevio.rik4u.model.request;

import com.norvevio.rik4u.model.User;
import com.google.gson.annotations.SerializedName;

/**
 * A user as exchanged with the API. The JSON "id" carries userID.
 */
public class UserReq {

    @SerializedName("id")
    int userID;

    @SerializedName("firstName")
    String firstName;

    @SerializedName("lastName")
    String lastName;

    @SerializedName("emailId")
    String emailID;

    @SerializedName("idCardNo")
    String idCardNo;

    @SerializedName("gender")
    String gender;

    /**
     * Age is held as a String, so Gson writes it as a quoted JSON string rather than a number.
     */
    @SerializedName("age")
    String age;

    /**
     * Also a String. Its date format is whatever the source User holds; nothing here parses or
     * checks it.
     */
    @SerializedName("dateOfBirth")
    String dateOfBirth;

    @SerializedName("address")
    String address;

    @SerializedName("phoneNo")
    String phoneNo;

    @SerializedName("nationality")
    String nationality;

    @SerializedName("rating")
    int rating;

    @SerializedName("isActive")
    boolean active;

    /**
     * Used by Gson when it reads a user from a response. Any key the JSON lacks leaves its field
     * at the default: 0, false or null.
     */
    public UserReq() {
    }

    /**
     * Copies every field of the user except its local row id.
     */
    public UserReq(User user) {
        this.userID = user.getUserID();
        this.firstName = user.getFirstName();
        this.lastName = user.getLastName();
        this.emailID = user.getEmailID();
        this.idCardNo = user.getIdCardNo();
        this.gender = user.getGender();
        this.age = user.getAge();
        this.dateOfBirth = user.getDateOfBirth();
        this.address = user.getAddress();
        this.phoneNo = user.getPhoneNo();
        this.nationality = user.getNationality();
        this.rating = user.getRating();
        this.active = user.isActive();
    }

    public int getUserID() {
        return userID;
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

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getAddress() {
        return address;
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

    public int getRating() {
        return rating;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
