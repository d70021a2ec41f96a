/*
 * Runs the app end to end under Robolectric against a MallServer that is started first and set as
 * the proxy, so the app's requests reach it. The server is stopped in the finally block however
 * the run ends. AndroidHost launches the launcher screen, and the run waits until settled accepts
 * the current screen. Only when an account property is given and the login screen is showing does
 * the run fill the form and submit it, then finish the screen and launch again so the saved login
 * is used.
 */
package com.example.ecrbtb;

import android.app.Activity;

import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mallserver.MallServer;

/**
 * The start (README): runs the app from its launcher under Robolectric, with the server stand-in
 * serving, and prints what each screen shows. With -Dstart.account and -Dstart.password it logs
 * in on the login screen (-Dstart.supplier=true for a supplier), then starts the app again, which
 * logs in by itself with the saved token. Not part of the test run (profile "start").
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Upper bound in milliseconds, passed to runUntil, for each wait on the app to reach a state.
     */
    private static final long WAIT = 40000;

    @Test
    public void start() throws Exception {
        MallServer server = MallServer.start();
        server.useAsProxy();
        try {
            AndroidHost host = new AndroidHost(System.out);
            host.launch();
            host.runUntil(WAIT, AppStart::settled);
            String account = System.getProperty("start.account");
            if (account != null && host.current() instanceof LoginActivity) {
                if (Boolean.getBoolean("start.supplier"))
                    host.click(R.id.tv_supplier_login);
                host.type(R.id.et_account, account);
                host.type(R.id.et_password, System.getProperty("start.password", ""));
                System.out.println("[user] types the account and password, taps the login button");
                host.click(R.id.btn_login);
                // The wait ends either when the login screen is left or as soon as the app shows a
                // toast, so a run that stays on the login screen with a message does not use up
                // the whole WAIT.
                host.runUntil(WAIT, h -> !(h.current() instanceof LoginActivity) || h.toast() != null);
                host.run(2000);
                System.out.println("[user] starts the app again");
                // Finishing the current screen and running 500 ms before launching again makes the
                // second start begin with no earlier screen on top.
                host.current().finish();
                host.run(500);
                host.launch();
                host.runUntil(WAIT, AppStart::settled);
            }
            host.run(2000);
        } finally {
            server.stop();
        }
    }

    /**
     * True once the app has landed on the login screen or on one of the three home screens, which
     * means it has stopped routing from the launcher.
     */
    private static boolean settled(AndroidHost host) {
        Activity activity = host.current();
        return activity instanceof LoginActivity || activity instanceof MainActivity
                || activity instanceof SupplierMainActivity || activity instanceof SupplierInitialActivity;
    }
}
