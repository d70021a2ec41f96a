/*
 * Logs a store in and checks that the main screen shows its bottom bar and exactly one home
 * fragment. It then recreates the activity and switches tabs to make sure the restored activity
 * does not add a second home page. homePage and homePages both read the support FragmentManager of
 * whatever activity host holds when they are called.
 */
package com.example.ecrbtb.jobs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.home.fragment.FirstHomeFragment;
import com.example.ecrbtb.widget.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoreLoginJobTest extends JobTest {
    @Test
    public void storeLogsInToStoreMain() {
        startToLogin();
        login(false, "store01", "123456");
        assertTrue(reaches(MainActivity.class));
        // The first tab is given time to attach before the bar and the fragments are checked.
        host.run(1000);
        assertTrue(host.current().findViewById(R.id.bottom_bar).isShown());
        assertEquals(1, homePages());
        assertTrue(homePage().isVisible());

        // recreated from its saved state, the main screen finds its tabs again instead of adding
        // a second home page
        host.recreate();
        BottomBar bar = (BottomBar) host.current().findViewById(R.id.bottom_bar);
        // Leaving the home tab and coming back is the path that would add a duplicate home page
        // after recreation.
        bar.getItem(1).performClick();
        host.run(300);
        bar.getItem(0).performClick();
        host.run(300);
        assertEquals(1, homePages());
    }

    private Fragment homePage() {
        // The home fragment is looked up by a tag equal to its class name.
        return ((FragmentActivity) host.current()).getSupportFragmentManager()
                .findFragmentByTag(FirstHomeFragment.class.getName());
    }

    /**
     * Every attached FirstHomeFragment is counted by type, because a duplicate would not show up
     * in a lookup by tag.
     */
    private int homePages() {
        int count = 0;
        for (Fragment fragment : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments())
            if (fragment instanceof FirstHomeFragment)
                count++;
        return count;
    }
}
