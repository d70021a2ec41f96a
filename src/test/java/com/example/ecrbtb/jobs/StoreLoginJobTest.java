package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoreLoginJobTest extends JobTest {
    @Test
    public void storeLogsInToStoreMain() {
        startToLogin();
        login(false, "store01", "123456");
        assertTrue(reaches(MainActivity.class));
        host.run(1000);
        assertTrue(host.current().findViewById(R.id.bottom_bar).isShown());
    }
}
