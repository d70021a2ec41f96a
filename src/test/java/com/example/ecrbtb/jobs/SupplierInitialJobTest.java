package com.example.ecrbtb.jobs;

import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplierInitialJobTest extends JobTest {
    @Test
    public void supplierWithoutGoodsGoesToInitialSetup() {
        startToLogin();
        login(true, "supplier02", "123456");
        assertTrue(reaches(SupplierInitialActivity.class));
    }
}
