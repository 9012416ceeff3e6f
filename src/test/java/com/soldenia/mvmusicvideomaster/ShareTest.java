/*
 * Drives the creations player under Robolectric by clicking its views directly. The first test
 * plays and pauses, shares, then deletes and expects Activity_Creation to start while the player
 * finishes. The second opens a path with no file behind it and expects a toast. The player and
 * share checks come from ViewVideoTest, so both players are held to the same rules.
 */
package com.soldenia.mvmusicvideomaster;

import static com.soldenia.mvmusicvideomaster.ViewVideoTest.assertShared;
import static com.soldenia.mvmusicvideomaster.ViewVideoTest.assertPlayPauseToggles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The player opened from the creations (Activity_Share). */
public class ShareTest extends AppTest {

    Activity_Share open(File video) {
        // The position goes in as the string "0", not an int extra.
        return start(Activity_Share.class, new Intent().putExtra("filepath", video.getPath()).putExtra("position", "0"));
    }

    @Test
    public void playPauseShareAndDeleteBackToTheCreations() throws Exception {
        File video = asset("video/theme1.mp4", new File(myVideoDir(), "made.mp4"));
        Activity_Share share = open(video);
        assertWakeLockOnlyWhileResumed(share, share.wl);
        assertPlayPauseToggles(share.videoView_share, share.ivBtnPreview_share, share.play_pause1);

        share.share_ll_share.performClick();
        // getNextStartedActivity takes the chooser that the share click queued.
        assertShared(shadowOf(share).getNextStartedActivity(), video);

        share.delete_ll_share.performClick();
        // The delete click alone leaves the file; only the yes button of the confirmation removes
        // it.
        share.img_btn_yes.performClick();
        assertFalse(video.exists());
        started(share, Activity_Creation.class);
        assertTrue(share.isFinishing());
    }

    @Test
    public void sharingAMissingFileSaysSo() {
        // Nothing is written at this path, so the share click finds no file.
        Activity_Share share = open(new File(myVideoDir(), "gone.mp4"));
        share.share_ll_share.performClick();
        assertEquals("File Does Not Exist!!", ShadowToast.getTextOfLatestToast());
    }
}
