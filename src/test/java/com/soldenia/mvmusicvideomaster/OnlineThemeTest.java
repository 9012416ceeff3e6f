/*
 * Tests the theme screen against a local server process listening on port 443 that serves the
 * files under stubs/themeserver/themes. The server starts once before all tests and stops after
 * them. Each test opens a new Activity_Theme and waits for its list. It then checks the listing, a
 * download, cell reuse during a download, or a theme the server no longer has.
 */
package com.soldenia.mvmusicvideomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

/** Online themes, from the theme server stand-in in stubs/themeserver (started here, stopped after). */
public class OnlineThemeTest extends AppTest {
    /**
     * Static so that stopServer can end the process that startServer began.
     */
    static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The JDK's java launcher runs ThemeServer.java straight from source. It is given the
        // themes folder and a keystore path under target, and inheritIO sends its output to the
        // test console.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/themeserver/ThemeServer.java", "stubs/themeserver/themes", "target/themeserver.p12")
                .inheritIO().start();
        // Polls the port every 100 ms. After 300 failed tries, about 30 s, or once the process has
        // died, the last connection error is rethrown.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return;
            } catch (java.io.IOException e) {
                if (i == 300 || !server.isAlive()) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Ends the process through its handle, then waits so it is gone before the class is done.
        ProcessHandle.of(server.pid()).ifPresent(ProcessHandle::destroy);
        server.waitFor();
    }

    static Adapter_Theme.MyViewHolder cell(Activity_Theme theme, int position) throws Exception {
        // Waits until the RecyclerView has laid out a cell for this row.
        waitFor(() -> theme.rcv.findViewHolderForAdapterPosition(position) != null);
        return (Adapter_Theme.MyViewHolder) theme.rcv.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void serverThemesAreListedAfterTheBundledOnesWithTheirThumbnails() throws Exception {
        Activity_Theme theme = start(Activity_Theme.class, null);
        // Four rows: the bundled themes first, then those from the server. Row 0 is therefore an
        // asset path, and row 3 is a server URL with a matching thumbnail URL.
        waitFor(() -> theme.adapter1.getItemCount() == 4);
        assertEquals("video/theme1.mp4", theme.adapter1.arr.get(0).getStrpath());
        assertEquals("https://videos.example/com.soldenia.mvmusicvideomaster/online2.mp4", theme.adapter1.arr.get(3).getStrpath());
        assertEquals("https://videos.example/com.soldenia.mvmusicvideomaster/thumbs/online2.jpg", theme.adapter1.arrthumb.get(3).getStrpath());
        Adapter_Theme.MyViewHolder online = cell(theme, 3);
        // A theme that is not yet downloaded shows the download button and hides the play mark.
        assertEquals(View.VISIBLE, online.download.getVisibility());
        assertEquals(View.GONE, online.play_view.getVisibility());
        // The thumbnail loads in the background.
        waitFor(() -> online.img_border.getDrawable() != null);
    }

    @Test
    public void downloadSelectAndMakeAVideoOfAnOnlineTheme() throws Exception {
        Activity_Theme theme = start(Activity_Theme.class, null);
        waitFor(() -> theme.adapter1.getItemCount() == 4);
        Adapter_Theme.MyViewHolder online = cell(theme, 2);
        online.download.performClick();
        Dialog downloading = ShadowDialog.getLatestDialog();
        // Tapping download shows a ProgressDialog until the file is saved.
        assertTrue(downloading instanceof ProgressDialog && downloading.isShowing());
        File dir = appDir(".downloadvideo1");
        waitFor(() -> online.play_view.getVisibility() == View.VISIBLE);
        assertFalse(downloading.isShowing());
        // The download lands in .downloadvideo1 with exactly the server file's size, next to a
        // thumb_ file made from it.
        assertEquals(new File("stubs/themeserver/themes/com.soldenia.mvmusicvideomaster/online1.mp4").length(), new File(dir, "online1.mp4").length());
        assertTrue(new File(dir, "thumb_online1.mp4").length() > 0);

        cell(theme, 2).img_border.performClick();
        // Choosing the cell and tapping done passes the downloaded file as musicpath, its
        // thumbnail as videopath, the row number, and flagbool set to true.
        theme.img_btn_done.performClick();
        Intent chosen = started(theme, Activity_Preview.class);
        assertEquals(new File(dir, "online1.mp4").getPath(), chosen.getStringExtra("musicpath"));
        assertEquals(new File(dir, "thumb_online1.mp4").getPath(), chosen.getStringExtra("videopath"));
        assertEquals(2, chosen.getIntExtra("position", -1));
        assertTrue(chosen.getBooleanExtra("flagbool", false));

        start(Activity_Preview.class, chosen);
        // The downloaded theme can then be used to make a full video.
        assertNotNull(ProgressTest.makeVideo(Activity_Preview.musicpath));
    }

    @Test
    public void theSpinnerStaysWithTheDownloadingRowWhenTheCellsAreReused() throws Exception {
        Activity_Theme theme = start(Activity_Theme.class, null);
        waitFor(() -> theme.adapter1.getItemCount() == 4);
        Adapter_Theme.MyViewHolder downloading = cell(theme, 2), other = cell(theme, 3);
        // Row 2 starts downloading in the first cell; the two rebinds below swap the rows the
        // cells show.
        downloading.download.performClick();
        // as the RecyclerView reuses cells: the downloading one for row 3, row 3's for row 2
        theme.adapter1.onBindViewHolder(downloading, 3);
        theme.adapter1.onBindViewHolder(other, 2);
        // The spinner follows the row, not the cell: it shows in whichever cell now holds row 2.
        assertEquals(View.GONE, downloading.circularProgressBar1.getVisibility());
        assertEquals(View.VISIBLE, other.circularProgressBar1.getVisibility());
        waitFor(() -> other.play_view.getVisibility() == View.VISIBLE);
        // When the download ends, only row 2's cell changes; the cell now on row 3 still shows
        // download.
        assertEquals(View.GONE, other.circularProgressBar1.getVisibility());
        assertEquals(View.VISIBLE, downloading.download.getVisibility());
        assertEquals(View.GONE, downloading.play_view.getVisibility());
    }

    @Test
    public void aThemeThatTheServerNoLongerHasLeavesNoFile() throws Exception {
        File gone = new File("stubs/themeserver/themes/com.soldenia.mvmusicvideomaster/gone.mp4");
        // gone.mp4 exists only while the list loads, so the theme is listed but is missing from
        // the server when its download is tapped. The test expects it at row 2.
        Files.copy(new File(gone.getParentFile(), "online1.mp4").toPath(), gone.toPath());
        Activity_Theme theme;
        try {
            theme = start(Activity_Theme.class, null);
            waitFor(() -> theme.adapter1.getItemCount() == 5);
        } finally {
            gone.delete();
        }
        cell(theme, 2).download.performClick();
        Dialog downloading = ShadowDialog.getLatestDialog();
        waitFor(() -> !downloading.isShowing());
        // A failed download leaves no partial file behind.
        assertFalse(new File(appDir(".downloadvideo1"), "gone.mp4").exists());
    }
}
