/*
 * Checks app start: after startToLogin the database holds a Proprietor with FKFlag 1, and the
 * login screen is showing.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends JobTest {
    @Test
    public void welcomeFetchesProprietorThenShowsLogin() throws Exception {
        startToLogin();
        // findFirst gives null when nothing was stored, which the assertNotNull message reports.
        Proprietor proprietor = DBHelper.getInstance().findFirst(Proprietor.class);
        assertNotNull("proprietor fetched and stored", proprietor);
        assertEquals(1, proprietor.FKFlag);
        assertTrue(host.current() instanceof LoginActivity);
    }
}
