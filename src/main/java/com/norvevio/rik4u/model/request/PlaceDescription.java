/*
 * Holds one public, mutable objectName string, set when constructed.
 */
package com.norvevio.rik4u.model.request;

public class PlaceDescription  {

    public String objectName;

    public PlaceDescription(String objectName) {
        this.objectName = objectName;
    }
}
