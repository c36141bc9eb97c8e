/*
 * Builds a driver who has finished sign-up: the back end rows, matching local rows and the
 * signed-in preferences. The constructor seeds the server and copies its vehicle types into the
 * local table. It then posts the user, vehicle, driver and licence in that order, since each post
 * needs an id from an earlier answer. It stores the same objects locally and writes the
 * preferences. get and getObject read the back end through the JVM's HTTP proxy, so the server
 * must already act as that proxy when the object is built.
 */
package com.norvevio.rik4u;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvevio.rik4u.model.Driver;
import com.norvevio.rik4u.model.License;
import com.norvevio.rik4u.model.TaxiType;
import com.norvevio.rik4u.model.User;
import com.norvevio.rik4u.model.Vehicle;
import com.norvevio.rik4u.model.dao.DriverDao;
import com.norvevio.rik4u.model.dao.LicenseDao;
import com.norvevio.rik4u.model.dao.TaxiTypeDao;
import com.norvevio.rik4u.model.dao.UserDao;
import com.norvevio.rik4u.model.dao.VehicleDao;
import com.norvevio.rik4u.model.request.DriverReq;
import com.norvevio.rik4u.model.request.LicenseReq;
import com.norvevio.rik4u.model.request.TaxiTypeReq;
import com.norvevio.rik4u.model.request.UserReq;
import com.norvevio.rik4u.model.request.VehicleReq;


import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/**
 * A driver who went through sign-up, driver details, vehicle and licence: the rows on the back end,
 * the local rows and the preferences those screens leave behind.
 */
final class SignedInDriver {

    /**
     * Both ids are taken from the back end's answers, so they match what the app will fetch.
     */
    final int userId;
    final int driverId;
    /**
     * Used both in the vehicle post and in the taxiCenterId preference.
     */
    final long centreId = 2;

    SignedInDriver(StubServer server, Context context) {
        Gson gson = new Gson();
        // Seeding comes first, because the vehicle types read on the next lines come from it.
        server.seed();
        TaxiTypeDao types = new TaxiTypeDao(context);
        // The answer is a JSON array, and each element becomes one local TaxiType row.
        for (TaxiTypeReq type : gson.fromJson(get("api/vehicletypes"), TaxiTypeReq[].class)) {
            types.insert(new TaxiType(type));
        }
        UserReq user = gson.fromJson(server.post("api/users", "{\"firstName\":\"Ama\",\"lastName\":\"Perera\","
                + "\"emailId\":\"ama@mail.example\",\"phoneNo\":\"94700100200\",\"nationality\":\"Sri Lankan\"}"), UserReq.class);
        VehicleReq vehicle = gson.fromJson(server.post("api/vehicles", "{\"taxiCentreId\":" + centreId + ",\"vehicleNo\":\"CAB-1234\","
                + "\"vehicleMake\":\"Toyota\",\"vehicleModel\":\"Prius\",\"vehicleTypeId\":\"1\",\"color\":\"White\",\"aircondition\":true}"), VehicleReq.class);
        // Status 1 is what the profile shows as available.
        DriverReq driver = gson.fromJson(server.post("api/drivers", "{\"userId\":" + user.getUserID()
                + ",\"vehicleId\":" + vehicle.getVehicleId() + ",\"status\":1}"), DriverReq.class);
        // The dates are sent with a midnight time part, and the profile shows only the date part,
        // for example 2015-03-01.
        LicenseReq licence = gson.fromJson(server.post("api/licenses", "{\"driverId\":" + driver.getDriverId()
                + ",\"licenseNo\":\"B1234567\",\"issueDate\":\"2015-03-01T00:00:00\",\"expiryDate\":\"2027-03-01T00:00:00\","
                + "\"issuingAuthority\":\"DMT\",\"authorisationToDrive\":\"B\"}"), LicenseReq.class);
        userId = user.getUserID();
        driverId = driver.getDriverId();
        int vehicleId = vehicle.getVehicleId();
        new UserDao(context).insert(new User(user));
        new VehicleDao(context).insert(new Vehicle(vehicle));
        new DriverDao(context).insert(new Driver(driver));
        new LicenseDao(context).insert(new License(licence));
        // The same preferences file and keys the app's start screen and the other tests read.
        // commit() writes them synchronously, so they are in place before the constructor returns.
        context.getSharedPreferences("TaxiApp Driver Preferences", 0).edit()
                .putInt("userId", userId).putInt("driverId", driverId).putInt("vehicleId", vehicleId)
                .putLong("taxiCenterId", centreId).putBoolean("isSingnedIn", true).commit();
    }

    /** The back end's answer to a GET of the path, through the JVM's HTTP proxy (the stub server). */
    static String get(String path) {
        try {
            // The host in this URL is never reached directly; the request reaches the server only
            // through the JVM's HTTP proxy settings.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example:8021/" + path).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // The IOException is wrapped unchecked so that get can be called inside lambdas such
            // as BooleanSupplier, which can't throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fails if the answer is not a JSON object, for example an array.
     */
    static JsonObject getObject(String path) {
        return JsonParser.parseString(get(path)).getAsJsonObject();
    }
}
