/*
 * Creates every activity the package manager lists and attaches every concrete BasePageFragment
 * found among the compiled classes. Any exception is caught, but it is kept only when
 * isLayoutFault traces it to inflation or view binding. The assertion message lists every fault
 * collected, so one run reports all of them.
 */
package com.example.ecrbtb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.InflateException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Every screen of the manifest and every page fragment inflates its layout and finds each view
 * that its code binds. Screens started without the extras they expect may fail in their own code;
 * only a layout or binding fault counts here.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutsTest {
    @Test
    public void everyScreenHoldsTheViewsItsCodeBinds() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // GET_ACTIVITIES fills the activities array from the manifest as Robolectric reads it.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities;
        List<String> faults = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // Class.forName sits outside the try, so a listed name with no class fails the test
            // directly instead of being filtered.
            Class<?> cls = Class.forName(info.name);
            try {
                // Only create() is driven, so faults in later lifecycle steps are not reached.
                Robolectric.buildActivity(cls.asSubclass(Activity.class), new Intent()).create();
            } catch (Throwable e) {
                if (isLayoutFault(e))
                    faults.add(info.name + ": " + e);
            }
        }
        assertTrue(faults.toString(), faults.isEmpty());
    }

    @Test
    public void everyFragmentHoldsTheViewsItsCodeBinds() throws Exception {
        List<String> faults = new ArrayList<>();
        int fragments = 0;
        // The path is relative to the working directory, so compiled classes must exist there when
        // the test runs.
        for (String name : classNames(new File("target/classes"), "")) {
            Class<?> cls = Class.forName(name);
            // Abstract classes are skipped because they cannot be instantiated.
            if (!BasePageFragment.class.isAssignableFrom(cls) || Modifier.isAbstract(cls.getModifiers()))
                continue;
            fragments++;
            // A fresh host activity for each fragment keeps one fragment's failure from leaving
            // state behind for the next.
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // newInstance needs a public no-argument constructor, and its failure is not caught.
            // The empty Bundle makes getArguments non-null.
            Fragment fragment = (Fragment) cls.newInstance();
            fragment.setArguments(new Bundle());
            try {
                // commitNow adds the fragment at once, so inflation and binding faults are thrown
                // inside this try.
                host.getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, fragment).commitNow();
            } catch (Throwable e) {
                if (isLayoutFault(e))
                    faults.add(name + ": " + e);
            }
        }
        // Keeps an empty scan, such as a wrong directory, from passing with no fragments checked.
        assertTrue(fragments > 10);
        assertTrue(faults.toString(), faults.isEmpty());
    }

    /**
     * Recursively collects fully qualified names, building the package prefix from directory
     * names. Files with $ in their name are skipped.
     */
    private static List<String> classNames(File dir, String pkg) {
        List<String> names = new ArrayList<>();
        for (File file : dir.listFiles()) {
            if (file.isDirectory())
                names.addAll(classNames(file, pkg + file.getName() + "."));
            else if (file.getName().endsWith(".class") && !file.getName().contains("$"))
                names.add(pkg + file.getName().replace(".class", ""));
        }
        return names;
    }

    /**
     * Walks the whole cause chain. String.valueOf turns a missing message into "null", so
     * startsWith never meets null.
     */
    private static boolean isLayoutFault(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            String message = String.valueOf(t.getMessage());
            if (t instanceof InflateException || message.startsWith("Required view")
                    || t instanceof ClassCastException && isInInjector(t))
                return true;
        }
        return false;
    }

    /**
     * Checks only this throwable's own stack for a frame in a class ending in $$ViewInjector.
     */
    private static boolean isInInjector(Throwable t) {
        for (StackTraceElement element : t.getStackTrace())
            if (element.getClassName().endsWith("$$ViewInjector"))
                return true;
        return false;
    }
}
