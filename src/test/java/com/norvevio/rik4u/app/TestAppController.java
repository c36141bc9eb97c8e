package com.norvevio.rik4u.app;

import com.norvevio.rik4u.database.FiescabsDriverFactory;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application as Robolectric starts it for each test: every test is a new install in a new
 * process, so the process-wide database helper of an earlier test's app is not carried over.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(FiescabsDriverFactory.class, "mInstance", null);
        super.onCreate();
    }
}
