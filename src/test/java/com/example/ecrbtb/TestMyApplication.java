/*
 * Gives the application an existing native library directory under its files folder before the
 * inherited startup runs.
 */
package com.example.ecrbtb;

import java.io.File;

/**
 * Test host: a device sets ApplicationInfo.nativeLibraryDir, Robolectric leaves it null, and
 * Fresco's SoLoader reads it when MyApplication starts. Named in robolectric.properties.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        File lib = new File(getFilesDir(), "lib");
        lib.mkdirs();
        // This must come before super.onCreate(), where the path is read.
        getApplicationInfo().nativeLibraryDir = lib.getAbsolutePath();
        super.onCreate();
    }
}
