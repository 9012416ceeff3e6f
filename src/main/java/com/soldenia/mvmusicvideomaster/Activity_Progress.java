/*
 * Loads the ffmpeg binary, runs one command that builds the video at outputPath, and turns
 * ffmpeg's output lines into a percentage on screen. Loading reports back before it returns, so
 * makeVideo starts from within onCreate. The command then runs in the background, and its handler
 * calls back on the UI thread. A missing binary, a failed copy, a busy runner or a nonzero exit
 * all end in failed, which shows a toast and closes the screen.
 */
package com.soldenia.mvmusicvideomaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.soldenia.libffmpeg.ExecuteBinaryResponseHandler;
import com.soldenia.libffmpeg.FFmpeg;
import com.soldenia.libffmpeg.LoadBinaryResponseHandler;
import com.soldenia.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.soldenia.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the video from the cropped photo (Activity_CropImage.fileimg) and the theme video
 * (Activity_Preview.musicpath): each frame is the photo scaled to the theme's frame size with the
 * theme's frame screen-blended over it, with the theme's sound, as long as the theme. Then
 * Activity_ViewVideo plays it.
 */
public class Activity_Progress extends Activity {
    TextView txt_progress;
    FFmpeg ffmpeg;
    String outputPath;
    /**
     * Theme length in milliseconds. It stays 0 until a Duration line is parsed, and while it is 0
     * no percentage is shown.
     */
    long duration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        txt_progress = findViewById(R.id.txt_progress);
        txt_progress.setText("0%");
        // Built by Activity_ViewVideo.getFullFileName from the app_name/my_video folder names and
        // the mp4 extension.
        outputPath = Activity_ViewVideo.getFullFileName(getString(R.string.app_name) + "/" + getString(R.string.my_video), "mp4");
        ffmpeg = FFmpeg.getInstance(this);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                    makeVideo();
                }

                @Override
                public void onFailure() {
                    failed();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            failed();
        }
    }

    void makeVideo() {
        // -y overwrites an existing output. The photo is looped so it never runs out, and
        // scale2ref sizes it to the theme's frame. Both inputs go to planar RGB so that screen
        // blends each color channel, and shortest=1 ends the blend at the theme's last frame. 0:a?
        // takes the theme's audio and is skipped without error when there is none.
        String[] command = {"-y", "-i", Activity_Preview.musicpath, "-loop", "1", "-i", Activity_CropImage.fileimg.getAbsolutePath(),
                "-filter_complex", "[1:v][0:v]scale2ref[photo][theme];[photo]format=gbrp[bottom];[theme]format=gbrp[top];"
                + "[top][bottom]blend=all_mode=screen:shortest=1,format=yuv420p[video]",
                "-map", "[video]", "-map", "0:a?", outputPath};
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onProgress(String line) {
                    // The theme is the first input, so the first Duration line is its length.
                    long time = millis(line, "time=");
                    if (duration == 0) {
                        duration = millis(line, "Duration: ");
                    } else if (time > 0) {
                        // Example: Duration 00:00:02.50 gives 2500 ms, and a line with
                        // time=00:00:01.25 gives 1250 * 100 / 2500 = 50%. Math.min keeps the text
                        // at 100% if time runs past the duration.
                        txt_progress.setText(Math.min(100, time * 100 / duration) + "%");
                    }
                }

                @Override
                public void onSuccess(String output) {
                    Intent intent = new Intent(Activity_Progress.this, Activity_ViewVideo.class);
                    intent.putExtra("videopath", outputPath);
                    startActivity(intent);
                    // Finishing takes this screen off the back stack, so going back from the
                    // player does not return here.
                    finish();
                }

                @Override
                public void onFailure(String output) {
                    failed();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            failed();
        }
    }

    /**
     * Shown on the application context, since this screen finishes right after.
     */
    void failed() {
        Toast.makeText(getApplicationContext(), "The video could not be made.", Toast.LENGTH_LONG).show();
        finish();
    }

    /** The hh:mm:ss.xx time after key in an ffmpeg output line, in milliseconds; 0 when there is none. */
    static long millis(String line, String key) {
        // Pattern.quote matches the key literally. Hours and minutes are whole numbers, and
        // seconds may have a fraction. Only the first match in the line counts.
        Matcher matcher = Pattern.compile(Pattern.quote(key) + "(\\d+):(\\d+):(\\d+(\\.\\d+)?)").matcher(line);
        if (!matcher.find()) {
            return 0;
        }
        // Example: "Duration: 01:02:03.45" gives 3600000 + 120000 + 3450 = 3723450 ms.
        return Long.parseLong(matcher.group(1)) * 3600000 + Long.parseLong(matcher.group(2)) * 60000
                + Math.round(Double.parseDouble(matcher.group(3)) * 1000);
    }
}
