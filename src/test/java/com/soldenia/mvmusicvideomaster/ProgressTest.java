/*
 * Tests Activity_Progress end to end with the ffmpeg binary from the app's assets, and the error
 * paths of the FFmpeg runner. makeVideo, also used by OnlineThemeTest, sets the static inputs,
 * starts the screen and waits for it to finish. It then checks the progress text and the output
 * file. The other tests cover a failing command, a missing binary asset, and the rule of one
 * command at a time.
 */
package com.soldenia.mvmusicvideomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.soldenia.libffmpeg.ExecuteBinaryResponseHandler;
import com.soldenia.libffmpeg.FFmpeg;
import com.soldenia.libffmpeg.LoadBinaryResponseHandler;
import com.soldenia.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.soldenia.libffmpeg.exceptions.FFmpegNotSupportedException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Making the video (Activity_Progress) and the FFmpeg runner under it. */
public class ProgressTest extends AppTest {

    /** Makes the video from this theme and a made photo; returns the mp4 that Activity_ViewVideo is opened with. */
    static File makeVideo(String theme) throws Exception {
        // Activity_Progress reads both inputs from these statics, not from its intent.
        Activity_Preview.musicpath = theme;
        Activity_CropImage.fileimg = photo();
        Activity_Progress progress = start(Activity_Progress.class, null);
        // The screen finishes on success and on failure alike; the checks below tell the two
        // apart.
        waitFor(progress::isFinishing);
        // At least 1% shows that the Duration and time= lines were parsed.
        assertTrue(progress.txt_progress.getText().toString().matches("[1-9][0-9]*%"));
        File video = new File(started(progress, Activity_ViewVideo.class).getStringExtra("videopath"));
        assertEquals(myVideoDir(), video.getParentFile());
        // More than 10 KiB rules out an empty or nearly empty file.
        assertTrue(video.length() > 10 * 1024);
        return video;
    }

    @Test
    public void makesTheVideoOfThePhotoAndTheThemeAsLongAsTheThemeAndOpensIt() throws Exception {
        // theme1.mp4 is copied to the folder where downloaded themes go and is passed as a file
        // path.
        File video = makeVideo(asset("video/theme1.mp4", appDir(".downloadvideo1/theme1.mp4")).getPath());
        // ffprobe must be on the host PATH. It prints one codec_type,duration line per stream.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration", "-of", "csv=p=0", video.getPath()).start();
        List<String> streams = new ArrayList<>();
        for (String line : new String(probe.getInputStream().readAllBytes()).trim().split("\n")) {
            String[] typeAndDuration = line.split(",");
            streams.add(typeAndDuration[0]);
            // Each stream lasts 2.5 s, within 0.1 s.
            assertEquals(2.5, Double.parseDouble(typeAndDuration[1]), 0.1);
        }
        // Video comes before audio, in the order of the two -map options.
        assertEquals(List.of("video", "audio"), streams);
        Activity_ViewVideo view = start(Activity_ViewVideo.class, new Intent().putExtra("videopath", video.getPath()));
        assertEquals(video, view.f);
    }

    @Test
    public void aFailedCommandShowsAMessageAndFinishes() throws Exception {
        // A theme path that does not exist makes ffmpeg exit with an error.
        Activity_Preview.musicpath = "/no/such/theme.mp4";
        Activity_CropImage.fileimg = photo();
        Activity_Progress progress = start(Activity_Progress.class, null);
        waitFor(progress::isFinishing);
        assertEquals("The video could not be made.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noBinaryInTheAssetsIsNotSupported() {
        // getApplicationContext returns the wrapper itself, because FFmpeg keeps the application
        // context. The system assets hold no ffmpeg file.
        Context noBinary = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        assertThrows(FFmpegNotSupportedException.class, () -> FFmpeg.getInstance(noBinary).loadBinary(new LoadBinaryResponseHandler()));
    }

    @Test
    public void aSecondCommandWhileOneRunsIsRefusedAndAFailureGivesTheOutput() throws Exception {
        FFmpeg ffmpeg = FFmpeg.getInstance(RuntimeEnvironment.getApplication());
        boolean[] loaded = new boolean[1];
        // loadBinary calls its handler before it returns, so the flag can be checked at once.
        ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }
        });
        assertTrue(loaded[0]);
        List<String> calls = new ArrayList<>();
        // A missing input makes ffmpeg exit nonzero with an error message in its output.
        ffmpeg.execute(new String[]{"-i", "/no/such/input.mp4", "out.mp4"}, new ExecuteBinaryResponseHandler() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onSuccess(String output) {
                calls.add("success");
            }

            @Override
            public void onFailure(String output) {
                // Any other output is recorded as it is, so a failed assertion shows it.
                calls.add(output.contains("No such file or directory") ? "failure" : output);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        // The first task has not finished at this point, so the second command is refused.
        assertThrows(FFmpegCommandAlreadyRunningException.class, () -> ffmpeg.execute(new String[]{"-version"}, new ExecuteBinaryResponseHandler()));
        waitFor(() -> calls.contains("finish"));
        // onProgress is not overridden, so only the start, failure and finish calls are recorded,
        // in that order.
        assertEquals(List.of("start", "failure", "finish"), calls);
    }
}
