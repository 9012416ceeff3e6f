/*
 * Tests the player for a made video and holds two checks that ShareTest reuses for its own player.
 * assertPlayPauseToggles compares the drawable resource each button shows after each click.
 * assertShared unwraps the chooser to its inner send intent and stream URI. open passes asset the
 * bundled theme1.mp4 and the target path, then starts Activity_ViewVideo with that path as
 * videopath. The tests cover play and pause with sharing, deleting with no and then yes, and the
 * back button.
 */
package com.soldenia.mvmusicvideomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The player of a made video (Activity_ViewVideo). */
public class ViewVideoTest extends AppTest {

    static int image(ImageView view) {
        // Robolectric's drawable shadow records the resource id the drawable was loaded from,
        // which the asserts compare with R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The small button plays, the big one pauses, and each time both show the state. */
    static void assertPlayPauseToggles(VideoView video, ImageView small, ImageView big) {
        // The small button goes first and the big one second, so each is clicked once and the
        // icons of both are checked in the playing and the paused state.
        small.performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.pause_share, image(small));
        assertEquals(R.drawable.pause_bet, image(big));
        big.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.paly_share, image(small));
        assertEquals(R.drawable.pay_bet, image(big));
    }

    /** Checks that the chooser shares the file as a content:// stream of the FileProvider. */
    static void assertShared(Intent chooser, File video) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share video using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The file travels in the inner ACTION_SEND-style intent under EXTRA_INTENT, not on the
        // chooser itself.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.soldenia.mvmusicvideomaster.provider", stream.getAuthority());
        // Only the end of the path is compared, so the check holds whatever the provider puts
        // before the file name.
        assertTrue(stream.getPath().endsWith(video.getName()));
    }

    Activity_ViewVideo open(File video) throws Exception {
        asset("video/theme1.mp4", video);
        return start(Activity_ViewVideo.class, new Intent().putExtra("videopath", video.getPath()));
    }

    @Test
    public void playPauseTogglesBothButtonsAndShareSendsTheFile() throws Exception {
        File video = new File(myVideoDir(), "made.mp4");
        Activity_ViewVideo view = open(video);
        assertWakeLockOnlyWhileResumed(view, view.wl);
        assertPlayPauseToggles(view.videoView, view.ivBtnPreview, view.play_pause1);

        view.share_ll.performClick();
        assertShared(shadowOf(view).getNextStartedActivity(), video);
    }

    @Test
    public void deleteNoKeepsTheFileAndYesDeletesItAndGoesHome() throws Exception {
        File video = new File(myVideoDir(), "made.mp4");
        Activity_ViewVideo view = open(video);
        view.delete_ll.performClick();
        // No must close the dialog and keep the file, so the same file can then serve the yes case
        // without reopening.
        view.img_btn_no.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(video.exists());

        view.delete_ll.performClick();
        view.img_btn_yes.performClick();
        assertFalse(video.exists());
        // After a delete this player goes to MainActivity, while the creations player goes to
        // Activity_Creation.
        started(view, MainActivity.class);
        assertTrue(view.isFinishing());
    }

    @Test
    public void backGoesToTheCreations() throws Exception {
        Activity_ViewVideo view = open(new File(myVideoDir(), "made.mp4"));
        view.back_ll.performClick();
        started(view, Activity_Creation.class);
    }
}
