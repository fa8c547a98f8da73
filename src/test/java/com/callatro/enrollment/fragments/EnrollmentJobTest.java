package com.callatro.enrollment.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.callatro.enrollment.models.Enrollment;
import com.callatro.enrollment.models.EnrollmentConfiguration;
import com.callatro.prospector.R;
import com.callatro.shopping.ShoppingManagerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Backend;
import testsupport.ShoppingHost;

@RunWith(RobolectricTestRunner.class)
public class EnrollmentJobTest {
    @Rule
    public Backend backend = new Backend();

    private static void tap(android.support.v4.app.Fragment f, int pos) {
        Backend.waitUntil(() -> f.getView() != null);
        ListView list = (ListView) f.getView().findViewById(R.id.listView);
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > pos);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        Backend.waitUntil(() -> true);
    }

    @Test
    /** Country and language, then a type with a business package, then its kit: the enrollment shop opens. */
    public void countryTypeAndKitLeadToTheEnrollmentShop() {
        ShoppingHost host = ShoppingHost.open(backend);
        host.show(EnrollmentCountryFragment.newInstance("DD1001"));
        tap(host.getSupportFragmentManager().findFragmentById(android.R.id.content), 0);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, 0, 0);
        Backend.waitUntil(() -> host.pushed.size() == 1);
        assertTrue(host.pushed.get(0) instanceof EnrollSelectCustomerTypeFragment);
        tap(host.pushed.get(0), 1);
        Backend.waitUntil(() -> host.pushed.size() == 2);
        assertTrue(EnrollmentConfiguration.getInstance().isDistributorConfiguration);
        tap(host.pushed.get(1), 0);
        Backend.waitUntil(() -> host.pushed.size() == 3);
        ShoppingManagerFragment smf = (ShoppingManagerFragment) host.pushed.get(2);
        assertEquals("K100", Enrollment.getInstance().enrollmentPackages.get(0).itemCode);
        Backend.waitUntil(() -> backend.server.log.contains("GET /enrollment/producttree/en-US/4"));
    }
}
