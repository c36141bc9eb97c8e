package com.norvevio.rik4u.app;

/**
 * Back end URLs shared by several screens.
 */
public class AppConstants {

    // callers append "/" + ride id
    public static final String RIDES_URL = "http://rides.example:8021/api/rides";

    // callers append the driver id
    public static final String URL_UPDATE_DRIVER_DETAILS = "http://rides.example:8021/api/drivers/";
}
