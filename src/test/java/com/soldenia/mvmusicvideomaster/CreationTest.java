/*
 * Drives the My Creations screen against files placed in the app's my_video folder. It checks
 * which files are listed and in what order, and what tapping a card, its share button and its
 * delete button do.
 */
package com.soldenia.mvmusicvideomaster;

import static com.soldenia.mvmusicvideomaster.ViewVideoTest.assertShared;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** My Creations (Activity_Creation and Adapter_View_Image). */
public class CreationTest extends AppTest {

    @Test
    public void listsTheMadeMp4sInReverseAndItsCardsOpenShareAndDelete() throws Exception {
        File dir = myVideoDir();
        // Two full videos that should be listed, plus a short mp4 from videothumb and a file that
        // is not an mp4, both of which the screen is expected to leave out.
        File first = asset("video/theme1.mp4", new File(dir, "2026-01-01-10-00-00.mp4"));
        File second = asset("video/theme2.mp4", new File(dir, "2026-01-02-10-00-00.mp4"));
        asset("videothumb/theme1.mp4", new File(dir, "small.mp4"));
        asset("video/theme1.mp4", new File(dir, "not-a-video.txt"));
        List<String> expected = new ArrayList<>();
        // The expected order comes from listFiles, keeping only the two full videos, and is then
        // reversed. The test therefore does not rely on how the names sort.
        for (File file : dir.listFiles()) {
            if (file.equals(first) || file.equals(second)) {
                expected.add(file.getPath());
            }
        }
        Collections.reverse(expected);

        Activity_Creation creations = start(Activity_Creation.class, null);
        // A holder at position 1 means both cards are bound.
        waitFor(() -> Activity_Creation.rcv.findViewHolderForAdapterPosition(1) != null);
        assertEquals(expected, Activity_Creation.adapter.arr);
        assertWakeLockOnlyWhileResumed(creations, creations.wl);

        Adapter_View_Image.MyViewHolder card = (Adapter_View_Image.MyViewHolder) Activity_Creation.rcv.findViewHolderForAdapterPosition(0);
        assertEquals(Color.BLUE, ((ColorDrawable) card.img_border.getDrawable()).getColor());
        card.itemView.performClick();
        Intent player = started(creations, Activity_Share.class);
        assertEquals(expected.get(0), player.getStringExtra("filepath"));
        // The position extra is a string, not an int.
        assertEquals("0", player.getStringExtra("position"));

        card.ivBtnshare.performClick();
        assertShared(shadowOf(creations).getNextStartedActivity(), new File(expected.get(0)));

        card.ivBtnDelete.performClick();
        assertFalse(new File(expected.get(0)).exists());
        // Delete removes both the file and its list entry at once.
        assertEquals(List.of(expected.get(1)), Activity_Creation.adapter.arr);
        assertEquals(1, Activity_Creation.adapter.getItemCount());
        // a second tap while the deleted card animates out deletes nothing more
        shadowOf(Looper.getMainLooper()).idle();
        // The holder still refers to the deleted card; tapping it again must leave the remaining
        // file in place.
        card.ivBtnDelete.performClick();
        assertTrue(new File(expected.get(1)).exists());
    }
}
