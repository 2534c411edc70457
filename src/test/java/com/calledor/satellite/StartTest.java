/*
 * Checks the app's first-run flow under Robolectric. On a fresh start a PrivacyPolicyDialog is
 * shown, and agreeing to it stores the first-run settings and opens the page where currentPage is
 * 10 and the trac view exists. A second start with those settings already stored skips the dialog
 * and opens the same page.
 */
package com.calledor.satellite;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import unnamed.PrivacyPolicyDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Reads the default preferences file, named after the package plus "_preferences", where the
     * checked settings are stored. Robolectric gives each test a new application, so this file is
     * empty at the start of a test.
     */
    private SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunShowsPrivacyDialogAndAgreeLeadsToTracking() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_agree).performClick();
        // Two simulated seconds let posted and delayed work after the click run before the dialog
        // state and preferences are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean("initStatus", false));
        assertEquals("CalleDor Rotor", prefs().getString("rotorType", null));
        assertEquals("All data", prefs().getString("radioSynData", null));
        // Only the length of sid is checked, 14 characters; its content is not.
        assertEquals(14, prefs().getString("sid", "").length());
        // currentPage is a static field, so it is read from the class rather than from the
        // activity instance.
        assertEquals(10, MainActivity.currentPage);
        assertNotNull(activity.findViewById(R.id.trac));
    }

    @Test
    public void laterStartGoesStraightToTracking() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first activity exists only to accept the dialog, so that initStatus and the other
        // settings are stored before the second start.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Clears the dialog record left by the first start, so the null check below sees only
        // dialogs from the second activity.
        ShadowDialog.reset();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(10, MainActivity.currentPage);
        assertNotNull(activity.findViewById(R.id.trac));
    }
}
