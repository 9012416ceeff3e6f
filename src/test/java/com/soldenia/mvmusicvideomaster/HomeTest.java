/*
 * Tests the home screen: the storage permission request, the two buttons that open the next
 * screens, and the exit dialog's rate button.
 */
package com.soldenia.mvmusicvideomaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    @Test
    public void asksForStorageWhenNotGranted() {
        MainActivity home = start(MainActivity.class, null);
        // With no permission granted, the screen asks for all of MainActivity.PERMISSIONS in one
        // request.
        assertArrayEquals(MainActivity.PERMISSIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void doesNotAskWhenGranted() {
        // Both storage permissions are granted before the screen starts, so it has nothing to ask
        // for.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertNull(shadowOf(start(MainActivity.class, null)).getLastRequestedPermission());
    }

    @Test
    public void startAndMyCreationsGoStraightOnWithNoAd() {
        MainActivity home = start(MainActivity.class, null);
        // Each tap is expected to start its screen right away, with nothing shown in between.
        home.img_start.performClick();
        started(home, Activity_Theme.class);
        home.img_mycreation.performClick();
        started(home, Activity_Creation.class);
    }

    @Test
    public void backShowsExitDialogAndRateNowOpensTheStore() {
        MainActivity home = start(MainActivity.class, null);
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(true, dialog.isShowing());
        // Rate now opens the store page with ACTION_VIEW and closes the exit dialog.
        home.rate_now.performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.soldenia.mvmusicvideomaster", rate.getDataString());
        assertEquals(false, dialog.isShowing());
    }
}
