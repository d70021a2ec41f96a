package com.example.ecrbtb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.InflateException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Every screen of the manifest inflates its layout and finds each view that its code binds.
 * Screens started without the extras they expect may fail in their own code; only a layout or
 * binding fault counts here.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutsTest {
    @Test
    public void everyScreenHoldsTheViewsItsCodeBinds() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities;
        List<String> faults = new ArrayList<>();
        for (ActivityInfo info : activities) {
            Class<?> cls = Class.forName(info.name);
            try {
                Robolectric.buildActivity(cls.asSubclass(Activity.class), new Intent()).create();
            } catch (Throwable e) {
                if (isLayoutFault(e))
                    faults.add(info.name + ": " + e);
            }
        }
        assertTrue(faults.toString(), faults.isEmpty());
    }

    private static boolean isLayoutFault(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            String message = String.valueOf(t.getMessage());
            if (t instanceof InflateException || message.startsWith("Required view")
                    || t instanceof ClassCastException && isInInjector(t))
                return true;
        }
        return false;
    }

    private static boolean isInInjector(Throwable t) {
        for (StackTraceElement element : t.getStackTrace())
            if (element.getClassName().endsWith("$$ViewInjector"))
                return true;
        return false;
    }
}
