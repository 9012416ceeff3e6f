/*
 * Checks the theme picker when the theme server can't be reached. After the network error toast,
 * the adapter still holds two bundled themes, and their video and thumbnail files sit in the app's
 * .downloadvideo1 folder. Tapping the second theme's border makes it the selected song. Done must
 * then pass that theme's music path, thumbnail path and position to Activity_Preview.
 */
package com.soldenia.mvmusicvideomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Bundled themes; the theme server is not running here. */
public class ThemeTest extends AppTest {

    @Test
    public void bundledThemesWorkWithNoServerAndDoneOpensThePreviewOfTheTappedOne() throws Exception {
        Activity_Theme theme = start(Activity_Theme.class, null);
        File dir = appDir(".downloadvideo1");
        // The toast marks the end of the network attempt, so the count and files are checked only
        // after it.
        waitFor(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, theme.adapter1.getItemCount());
        assertWakeLockOnlyWhileResumed(theme, theme.wl);
        assertEquals(true, new File(dir, "theme1.mp4").isFile() && new File(dir, "thumb_theme1.mp4").isFile());

        waitFor(() -> theme.rcv.findViewHolderForAdapterPosition(1) != null);
        ((Adapter_Theme.MyViewHolder) theme.rcv.findViewHolderForAdapterPosition(1)).img_border.performClick();
        // The tap's work isn't done at once, so both the thumbnail file and songpathlast are
        // polled before Done is pressed.
        waitFor(() -> new File(dir, "thumb_theme2.mp4").isFile() && theme.songpathlast.endsWith("theme2.mp4"));
        theme.img_btn_done.performClick();
        Intent preview = started(theme, Activity_Preview.class);
        assertEquals(new File(dir, "theme2.mp4").getPath(), preview.getStringExtra("musicpath"));
        assertEquals(new File(dir, "thumb_theme2.mp4").getPath(), preview.getStringExtra("videopath"));
        // 1 is the adapter position of the tapped item.
        assertEquals(1, preview.getIntExtra("position", -1));
        assertFalse(preview.getBooleanExtra("flagbool", true));
    }
}
