/*
 * Plain holder for one passenger's trip details: name, destination, pickup coordinates, distance,
 * pickup time and location text. The fields are public, so they can be read or written directly as
 * well as through the getters and setters.
 */
package com.norvevio.rik4u.model;

public class Passenger {

    public String pName;
    public String pDestination;
    public double pLattitude;
    public double pLongitude;
    /**
     * Whole-number distance, stored as given with no unit conversion.
     */
    public int pDistance;
    /**
     * Pickup time is kept as text, with no parsing or format check.
     */
    public String pPickUpTime;
    public String pLocation;

    public Passenger() {
    }

    /**
     * Copies each argument into the matching field in order, with no null checks or validation.
     */
    public Passenger(String name, String destination, double lat,
                     double longitude, int distance, String pickUpTime,
                     String location) {
        this.pName = name;
        this.pDestination = destination;
        this.pLattitude = lat;
        this.pLongitude = longitude;
        this.pDistance = distance;
        this.pPickUpTime = pickUpTime;
        this.pLocation = location;

    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getpDestination() {
        return pDestination;
    }

    public void setpDestination(String pDestination) {
        this.pDestination = pDestination;
    }

    public String getpLocation() {
        return pLocation;
    }

    public void setpLocation(String pLocation) {
        this.pLocation = pLocation;
    }

    public double getpLattitude() {
        return pLattitude;
    }

    public void setpLattitude(double pLattitude) {
        this.pLattitude = pLattitude;
    }

    public double getpLongitude() {
        return pLongitude;
    }

    public void setpLongitude(double pLongitude) {
        this.pLongitude = pLongitude;
    }

    public int getpDistance() {
        return pDistance;
    }

    public void setpDistance(int pDistance) {
        this.pDistance = pDistance;
    }

    public String getpPickUpTime() {
        return pPickUpTime;
    }

    public void setpPickUpTime(String pPickUpTime) {
        this.pPickUpTime = pPickUpTime;
    }

}
