/*
 * Stand-in for Google Play services' App Indexing API token. The real library needs the Play
 * services app on the device, which is not available here.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api API = new Api();

    private AppIndex() {
    }
}
