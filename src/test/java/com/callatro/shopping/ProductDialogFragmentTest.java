/*
 * Robolectric test that the product dialog caps both quantities at one for category 2 but not for
 * category 1. The helper hosts a new dialog in a plain AppCompatActivity, taps both plus buttons
 * three times, then taps done. It returns the last product the dialog handed to its callback,
 * which appends to the shared updates list.
 */
package com.callatro.shopping;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;

import com.callatro.MainActivity;
import com.callatro.login.User;
import com.callatro.prospector.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class ProductDialogFragmentTest {
    /**
     * Filled by the dialog callback across both helper calls; each call reads the latest element.
     */
    private final List<Product> updates = new ArrayList<>();

    /** Opens the product, taps + three times on each quantity, then done; returns what it handed on. */
    private Product addThree(String categoryId) {
        Product p = new Product();
        // The item code takes the category id, so the two products differ ("X2" and "X1").
        p.itemCode = "X" + categoryId;
        p.categoryId = categoryId;
        p.isAllowedOnAutoOrder = true;
        ProductDialogFragment dialog = ProductDialogFragment.newInstance(updates::add, p);
        Robolectric.setupActivity(AppCompatActivity.class).getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, dialog).commitNow();
        for (int i = 0; i < 3; i++) {
            dialog.getView().findViewById(R.id.plus).performClick();
            dialog.getView().findViewById(R.id.BtnPlusAutoship).performClick();
        }
        dialog.getView().findViewById(R.id.buttondone).performClick();
        return updates.get(updates.size() - 1);
    }

    @Test
    public void categoryTwoAllowsOneOfEachQuantity() {
        // A current user, and Fresco initialized with SoLoader in test mode, are set up before any
        // dialog is inflated.
        MainActivity.currentUser = new User();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());

        Product capped = addThree("2");
        // Three taps on each plus end at 1 in category 2.
        assertEquals(1, capped.quantity);
        assertEquals(1, capped.autoshipQuantity);
        Product other = addThree("1");
        // The same three taps reach 3 in category 1.
        assertEquals(3, other.quantity);
        assertEquals(3, other.autoshipQuantity);
    }
}
