/*
 * Checks the driver profile screen against a driver built by SignedInDriver, with the app's HTTP
 * going through StubServer. The single test reads the profile fields and toggles availability,
 * then opens the three edit screens. After that it feeds photos from the gallery, the camera and
 * the crop app through Robolectric's activity results, and relaunches the profile to see the
 * uploaded photo come back. It polls with until and Device.runUntil wherever the screen waits on
 * the back end.
 */
package com.norvevio.rik4u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevio.rik4u.model.UserImage;
import com.norvevio.rik4u.model.Vehicle;
import com.norvevio.rik4u.model.dao.DriverDao;
import com.norvevio.rik4u.model.dao.UserImageDao;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import host.Device;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is compressed and decoded for real
public class ProfileTest {

    /**
     * Robolectric's application for this test; the DAOs and SignedInDriver share its databases and
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private Device device;
    private SignedInDriver driver;

    @Before
    public void setUp() throws Exception {
        // The server must act as the JVM's HTTP proxy before SignedInDriver is built, because that
        // constructor already reads the vehicle types through the proxy.
        server = StubServer.start();
        server.useAsHttpProxy();
        // Seeds the back end, fills the local tables and writes the signed-in preferences, so the
        // profile has a driver to show on launch.
        driver = new SignedInDriver(server, app);
        device = new Device();
    }

    @After
    public void tearDown() {
        // Only the server is stopped here; nothing else started in setUp is torn down.
        server.stop();
    }

    /**
     * Runs at most 200 Device steps and stops as soon as the condition holds, so a condition
     * already true takes no step. If it is still false after 200 steps, the final assertTrue fails
     * the test.
     */
    private void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            device.step();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a section row and waits for that screen to come to the top. The screen must have been
     * started with EditMode true, because a missing extra reads as false.
     */
    private <T extends Activity> T openFrom(FragmentDriverProfile profile, int section, Class<T> screen) throws InterruptedException {
        profile.findViewById(section).performClick();
        T opened = device.runUntil(screen, 5000);
        assertNotNull(opened);
        assertTrue(opened.getIntent().getBooleanExtra("EditMode", false));
        return opened;
    }

    /**
     * Presses back on whatever is on top, then waits until the profile is the top screen again; it
     * does not assert that it got there.
     */
    private void back() throws InterruptedException {
        device.top().onBackPressed();
        device.runUntil(FragmentDriverProfile.class, 5000);
    }

    @Test
    public void showsTheDriverTogglesAvailabilityOpensTheEditorsAndUploadsANewPhoto() throws Exception {
        // Each value checked below comes from the rows SignedInDriver posted and stored.
        FragmentDriverProfile profile = (FragmentDriverProfile) device.launch(FragmentDriverProfile.class);
        assertEquals("Driver Profile", profile.getActionBar().getTitle().toString());
        assertEquals("Ama Perera", text(profile, R.id.tvUPFullName));
        assertEquals("ama@mail.example", text(profile, R.id.tvDriverEmail));
        assertEquals("94700100200", text(profile, R.id.tvPhoneNo));
        // The centre name and the licence are polled rather than asserted at once, because they
        // fill in only after the back end answers.
        until(() -> text(profile, R.id.tvcentreName).equals("Airport Taxi Centre"));
        assertEquals("Car", text(profile, R.id.tvTaxiType));
        assertEquals("Prius", text(profile, R.id.tvTaxiModel));
        assertEquals("CAB-1234", text(profile, R.id.tvTaxiNo));
        assertEquals("Yes", text(profile, R.id.tvAc));
        until(() -> text(profile, R.id.tvLicenseNo).equals("B1234567"));
        assertEquals("2015-03-01", text(profile, R.id.tvLicenseIssue));
        assertEquals("2027-03-01", text(profile, R.id.tvLicenseExpiry));
        CheckBox available = profile.findViewById(R.id.chkIsAvailable);
        // SignedInDriver posted the driver with status 1, which shows as checked.
        until(available::isChecked);

        // Unchecking must set status 0 both on the back end and in the local DRIVERID row; the two
        // are waited for one after the other.
        available.performClick();
        until(() -> SignedInDriver.getObject("api/drivers/" + driver.driverId).get("status").getAsInt() == 0);
        until(() -> { DriverDao d = new DriverDao(app); return d.asObject(d.query("DRIVERID=" + driver.driverId, null)).getStatus() == 0; });

        openFrom(profile, R.id.lrDriverBasicInfo, SetupDriverDetails.class);
        back();
        // The vehicle editor gets its Vehicle as a parcelable extra, here the one posted with
        // number CAB-1234.
        Activity vehicle = openFrom(profile, R.id.lrVegicleDetails, SetupVehicle.class);
        assertEquals("CAB-1234", ((Vehicle) vehicle.getIntent().getParcelableExtra(".model.Vehicle")).getVehicleNo());
        back();
        Activity licence = openFrom(profile, R.id.lrLicenseInfo, SetupLicence.class);
        // In edit mode the licence number can't be changed.
        assertFalse(licence.findViewById(R.id.etALRLicenseNo).isEnabled());
        back();

        // a photo from the gallery is shown at an eighth of its size, then goes to the crop app
        ShadowActivity screen = shadowOf(profile);
        ImageView picture = profile.findViewById(R.id.imgProfilePic);
        profile.findViewById(R.id.imageButton).performClick();
        Intent chooser = screen.getNextStartedActivityForResult().intent;
        // An empty MediaStore row gives a content Uri, which then gets a 640 x 480 JPEG for the
        // app to read.
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (OutputStream photo = app.getContentResolver().openOutputStream(picked)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        screen.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked photo is shown at an eighth of its size: 640 / 8 = 80 pixels wide.
        assertEquals(80, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertEquals("com.android.camera.action.CROP", screen.getNextStartedActivityForResult().intent.getAction());

        // a new photo: the camera app takes it, the crop app cuts it, and it goes up to the back end
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        profile.findViewById(R.id.imageButton).performClick();
        chooser = screen.getNextStartedActivityForResult().intent;
        Parcelable[] cameras = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // The test writes the photo itself to the Uri the camera intent was given as EXTRA_OUTPUT,
        // as a camera app would.
        Uri output = ((Intent) cameras[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream photo = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        // The result carries no data, so the app has to read the photo from that output Uri.
        screen.receiveResult(chooser, Activity.RESULT_OK, null);
        Intent crop = screen.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop app returns its bitmap in the "data" extra, and the 256 x 256 bitmap is shown
        // unscaled.
        screen.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)));
        assertEquals(256, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        UserImageDao images = new UserImageDao(app);
        // The upload ends with exactly one local image row for the user, and its URL must match
        // the back end's record.
        until(() -> images.query("USERID=" + driver.userId, null).getCount() == 1);
        UserImage uploaded = images.asObject(images.query("USERID=" + driver.userId, null));
        JsonObject onServer = SignedInDriver.getObject("api/userimages?userid=" + driver.userId);
        assertEquals(onServer.get("imageUrl").getAsString(), uploaded.getImageUrl());

        // the next time the profile opens, the photo comes from the back end, scaled to 100 x 100
        FragmentDriverProfile again = (FragmentDriverProfile) device.launch(FragmentDriverProfile.class);
        ImageView shown = again.findViewById(R.id.imgProfilePic);
        // With the local image row in place, the photo is fetched and shown at 100 pixels wide.
        until(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 100);
        // so it does on a new phone, where the image record comes from the back end first
        images.deleteAll();
        FragmentDriverProfile onNewPhone = (FragmentDriverProfile) device.launch(FragmentDriverProfile.class);
        ImageView fetched = onNewPhone.findViewById(R.id.imgProfilePic);
        // With no local row the drawable may not be a BitmapDrawable yet, so the instanceof check
        // keeps the poll from failing before the image arrives.
        until(() -> fetched.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) fetched.getDrawable()).getBitmap().getWidth() == 100);

        // offline, it opens without a loading dialog left over it
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        device.launch(FragmentDriverProfile.class);
        // The latest dialog at this point is any loading dialog the launch opened, and it must be
        // gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
