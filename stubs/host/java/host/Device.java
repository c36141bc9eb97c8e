/*
 * Stand-in for the Android device the app runs on (the host program), on top of Robolectric.
 * It does what a phone does for the app and no more: grants the manifest's permissions, has a
 * device id, a location and a media store, runs the main looper in step with the clock, starts
 * each activity (honouring FLAG_ACTIVITY_CLEAR_TOP) and service the app asks for, fires the alarms
 * it sets, turns the screen off and on, switches off, and tells which screen is shown.
 */
package host;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    private static final long STEP_MS = 50;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Consumer<String> out = line -> { };
    private String lastScreen = "";
    private Dialog lastDialog;
    private int toasts;

    public Device() throws Exception {
        PackageInfo info = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        ShadowAlarmManager.setAutoSchedule(true);
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(media);
        setLocationOn(true);
        setLocation(6.9271, 79.8612);
    }

    /** Where each screen, dialog and toast the app shows is told. */
    public Device printTo(Consumer<String> out) {
        this.out = out;
        return this;
    }

    public void setLocationOn(boolean on) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    public void setLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location);
    }

    /** Starts the app from its launcher icon. */
    public Activity launch(Class<? extends Activity> launcher) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, launcher);
        show(intent, launcher);
        return top();
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    /** The power button: the screen goes off, and the screen on top is paused and stopped. */
    public void screenOff() {
        screens.peek().pause().stop();
    }

    /** The power button again: the screen on top comes back. */
    public void screenOn() {
        screens.peek().restart().resume();
    }

    /** The phone is switched off: each screen and service of the app is closed. */
    public void switchOff() {
        for (ActivityController<? extends Activity> controller : screens) {
            controller.get().finish();
        }
        closeFinished();
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }

    /** Lets the device run for the given time of the clock. */
    public void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Runs until the given screen is on top, at most the given time; null when it never came. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T runUntil(Class<T> screen, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            step();
            if (screen.isInstance(top())) {
                return (T) top();
            }
        }
        return null;
    }

    /** One step: time goes on, the main looper runs, and what the app asked for is done. */
    public void step() throws InterruptedException {
        Thread.sleep(STEP_MS);
        shadowOf(Looper.getMainLooper()).idleFor(STEP_MS, TimeUnit.MILLISECONDS);
        fireWallClockAlarms();
        startServices();
        startActivities();
        closeFinished();
        shadowOf(Looper.getMainLooper()).idle();
        tell();
    }

    /** Robolectric runs alarms by the elapsed-time clock only: those set by the wall clock are fired here. */
    private void fireWallClockAlarms() {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(alarmManager).getScheduledAlarms())) {
            boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            if (wallClock && alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                shadowOf(alarmManager).fireAlarm(alarm);
            }
        }
    }

    private void startServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = componentClass(intent, Service.class);
            if (cls == null) {
                continue;
            }
            ServiceController<? extends Service> controller = services.get(cls.getName());
            if (controller == null) {
                controller = Robolectric.buildService(cls, intent).create();
                services.put(cls.getName(), controller);
            }
            controller.withIntent(intent).startCommand(0, services.size());
        }
    }

    private void startActivities() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            Class<? extends Activity> cls = componentClass(intent, Activity.class);
            if (cls == null) {
                out.accept("-- leaves the app: " + intent.getAction());
                continue;
            }
            show(intent, cls);
        }
    }

    private void show(Intent intent, Class<? extends Activity> cls) {
        ActivityController<? extends Activity> previous = screens.peek();
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause();
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            clearTop(cls);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
        screens.push(controller);
    }

    /** A running screen of the class is finished, with every screen above it; it is then started anew. */
    private void clearTop(Class<? extends Activity> cls) {
        List<Activity> above = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : screens) {
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                above.add(activity);
                if (activity.getClass() == cls) {
                    for (Activity finished : above) {
                        finished.finish();
                    }
                    return;
                }
            }
        }
    }

    private void closeFinished() {
        ActivityController<? extends Activity> top = screens.peek();
        for (ActivityController<? extends Activity> controller : new ArrayList<>(screens)) {
            if (controller.get().isFinishing()) {
                screens.remove(controller);
                if (controller == top) {
                    controller.pause();
                }
                controller.stop().destroy();
            }
        }
        if (top != null && top != screens.peek() && !screens.isEmpty()) {
            screens.peek().restart().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> Class<? extends T> componentClass(Intent intent, Class<T> kind) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(component.getClassName(), false, app.getClassLoader());
            return kind.isAssignableFrom(cls) ? (Class<? extends T>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void tell() {
        Activity top = top();
        if (top != null) {
            List<String> texts = new ArrayList<>();
            texts(top.getWindow().getDecorView(), texts);
            String screen = "== " + top.getClass().getSimpleName() + "\n" + String.join("\n", texts);
            if (!screen.equals(lastScreen)) {
                lastScreen = screen;
                out.accept(screen);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            List<String> texts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), texts);
            out.accept("== dialog\n" + String.join("\n", texts));
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            Toast toast = ShadowToast.getLatestToast();
            List<String> texts = new ArrayList<>();
            if (toast.getView() != null) {
                texts(toast.getView(), texts);
            } else {
                texts.add(ShadowToast.getTextOfLatestToast());
            }
            out.accept("-- toast: " + String.join(" ", texts).trim());
        }
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) {
                texts.add("  " + tv.getText());
            } else if (tv.getHint() != null) {
                texts.add("  [" + tv.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The phone's media store, as far as apps reach it: a file handed out by a file:// URI is scanned
     * into it and gets a content URI (Android does this for an app of an old target SDK), an
     * inserted image gets a file of its own, and each content URI reads and writes its file. The
     * streams go through Robolectric's resolver, which can't hand out file descriptors here.
     */
    public static class MediaStoreProvider extends ContentProvider {

        private final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        private synchronized Uri add(final File file) {
            if (!files.contains(file)) {
                files.add(file);
            }
            Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL),
                    files.indexOf(file) + 1);
            ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
            resolver.registerOutputStreamSupplier(uri, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            resolver.registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return uri;
        }

        private synchronized File file(Uri uri) {
            int index = (int) ContentUris.parseId(uri) - 1;
            return index >= 0 && index < files.size() ? files.get(index) : null;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if (!"scan_file".equals(method)) {
                return null;
            }
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
            return out;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            pictures.mkdirs();
            return add(new File(pictures, "IMG_" + (files.size() + 1) + ".jpg"));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return file(uri) == null ? 0 : 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            File file = file(uri);
            return file != null && file.delete() ? 1 : 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return file(uri) == null ? null : "image/jpeg";
        }
    }
}
