/*
 * Mutable holder for one place record: a local id, locId, the district and home it belongs to by
 * id and by name, road, block, coordinates, a category and a created string. It has only a no-arg
 * constructor and setters.
 */
package com.norvevio.rik4u.model;

/**
 * A known place: district, home, road and block with its coordinates. id is the local row id.
 */
public class LocationMali {

    long id;
    /**
     * An int, while id, districtId and homeId are long; each value is stored as passed.
     */
    int locId;
    /**
     * Each id sits beside its name, and nothing here keeps an id and its name in step.
     */
    long districtId;
    String districtName;
    long homeId;
    String homeName;
    String roadName;
    String blockNumber;
    /**
     * 0.0 until set, so a fresh object places the point at latitude 0, longitude 0 rather than
     * marking it unknown.
     */
    double latitude;
    double longitude;
    double altitude;
    /**
     * Free text; no set of allowed values is enforced.
     */
    String category;
    /**
     * Stored as the string given, not parsed as a date.
     */
    String created;

    public LocationMali() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getLocId() {
        return locId;
    }

    public void setLocId(int locId) {
        this.locId = locId;
    }

    public long getDistrictId() {
        return districtId;
    }

    public void setDistrictId(long districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public String getBlockNumber() {
        return blockNumber;
    }

    public void setBlockNumber(String blockNumber) {
        this.blockNumber = blockNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
