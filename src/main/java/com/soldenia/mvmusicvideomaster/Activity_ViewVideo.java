/*
 * Plays one video file whose path arrives in the "videopath" intent extra, with a seek bar, two
 * play/pause buttons kept in sync, and share and delete actions. onCreate finds the views, sizes
 * the buttons with popuplayout, builds the File, then initVideoView attaches the player listeners;
 * onPrepared starts playback and posts seekrunnable, which reposts itself every 50 ms while the
 * video plays. The handler, seekrunnable, videoView, f and duration are shared by the listeners,
 * and every pause path removes the runnable while every start path posts it again. Static helpers
 * format millisecond times and build date-stamped file paths under external storage.
 */
package com.soldenia.mvmusicvideomaster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class Activity_ViewVideo extends Activity {
    String path;
    VideoView videoView;
    SeekBar seekVideo;
    ImageView share_ll, delete_ll, back_ll, play_pause1;
    TextView tvSeekLeft, tvSeekRight;
    ImageView ivBtnPreview;
    /**
     * Created while the activity is constructed on the main thread, so the posted seekrunnable
     * runs on the UI thread and may touch views directly.
     */
    Handler handler = new Handler();
    DisplayMetrics metrics;
    /**
     * Full display size in pixels, read in onCreate and used as the video view's layout size.
     */
    int height, width;
    ProgressDialog pd = null;
    ProgressDialog progressDialog;
    PowerManager pm1;
    PowerManager.WakeLock wl;
    Bitmap saveBitmap;
    File f;
    String videoPath;

    /**
     * Set false by the error listener and true again after a successful prepare or restart.
     */
    boolean isVgood = true;
    /**
     * Total length in milliseconds as reported by the player; also the seek bar maximum, so
     * progress, seekTo and getCurrentPosition share one unit.
     */
    int duration = 0;

    TextView maintext;
    LinearLayout maindailog;

    Button img_btn_yes;
    Button img_btn_no;

    Display display;
    WindowManager wm;


    // Updates the seek bar and elapsed time while the video is playing
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            // The chain stops itself once playback is paused or finished, so each start path must
            // post the runnable again.
            if (videoView != null && videoView.isPlaying()) {
                int currentPosition = videoView.getCurrentPosition();
                seekVideo.setProgress(currentPosition);
                try {
                    tvSeekLeft.setText("" + formatTimeUnit(currentPosition));
                } catch (ParseException e) {

                    e.printStackTrace();
                }


                // A 50 ms delay gives about twenty seek bar updates per second.
                handler.postDelayed(seekrunnable, 50);
            }
        }
    };

    @SuppressLint("NewApi")
    public static String formatTimeUnit(long millis) throws ParseException {

        // Whole minutes, then the seconds left over; 125000 ms gives 2 minutes and 125 - 120 = 5
        // seconds, "02:05". Minutes are not wrapped into hours, so 3725000 ms gives "62:05", and
        // leftover milliseconds are dropped.
        return (String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),

                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                        .toMinutes(millis))));
    }

    /**
     * Builds a year-month-day-hour-minute-second stamp; if formatting throws, the hex of a random
     * UUID's hash is used instead. Two calls within the same second return the same name.
     */
    public static String getDateFileName() {
        String fileName = "";
        try {
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd-HH-mm-ss");
            fileName = simpleDateFormat.format(date);
        } catch (Exception e) {
            UUID uuid = UUID.randomUUID();
            fileName = Integer.toHexString(uuid.hashCode());
        }
        return fileName;
    }

    /**
     * Returns null for a null name; otherwise creates the folder, with any missing parents, under
     * the external storage root when it does not yet exist.
     */
    public static String getFolderPath(String folderName) {
        if (folderName == null) {
            return null;
        }
        File folder = new File(Environment.getExternalStorageDirectory(),
                folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    public static String getFullFileName(String folderName, String fileExeName) {
        String folderPath = getFolderPath(folderName);
        // Joins folder path, timestamp and extension; for extension "mp4" the result is folder +
        // "/" + stamp + ".mp4".
        return folderPath + "/" + getDateFileName() + "." + fileExeName;
    }

    /**
     * Formats a millisecond time day first, with an underscore between the date and time parts.
     */
    public static String setDateFormat(long currentTime) {
        String fmtstr = "dd-MM-yyyy_HH-mm-ss";
        SimpleDateFormat dateformat = new SimpleDateFormat(fmtstr);
        Date date = new Date(currentTime);
        return dateformat.format(date).toUpperCase();
    }

    /**
     * Removes the file, then tells the media scanner so galleries stop listing it, and returns to
     * MainActivity.
     */
    void deleteVideo() {
        f.delete();
        // From KitKat on, only the single file is rescanned; older versions get a media-mounted
        // broadcast for the whole storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }

        Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);

        finish();
    }

    /**
     * Children are removed first because File.delete does not remove a directory that still has
     * entries.
     */
    void deleteRecursive(File fileOrDirectory) { // deletes a file or a directory with its contents
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();

    }


    /**
     * Expects videoPath, width, height and all player views to be set already, as onCreate does
     * before calling it.
     */
    void initVideoView() {

        videoView.setVideoPath(videoPath);
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                videoView.seekTo(videoView.getCurrentPosition());
                ivBtnPreview.setImageResource(R.drawable.pause_share);
                play_pause1.setImageResource(R.drawable.pause_bet);

                // Playback starts as soon as the player is ready, without a user tap.
                videoView.start();

                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                // The seek bar maximum is the duration in milliseconds, so a progress value can go
                // straight to seekTo.
                duration = mp.getDuration();
                seekVideo.setMax(duration);

                try {

                    tvSeekRight.setText("" + formatTimeUnit(duration));
                    isVgood = true;
                    // Posted after start so isPlaying is already true when the runnable first
                    // checks it.
                    handler.postDelayed(seekrunnable, 50);
                } catch (Exception e) {

                }

            }

        });

        // Returning true marks the error as handled, so VideoView shows no dialog of its own and
        // the completion listener is not called.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                isVgood = false;
                Toast.makeText(getApplicationContext(),
                        "Video Player Supporting issue.", Toast.LENGTH_SHORT)
                        .show();

                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception e) {

                }
                return true;
            }
        });
        // Restarts from the beginning on completion, so the video loops, and resets the seek bar
        // and time labels as onPrepared does.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                ivBtnPreview.setImageResource(R.drawable.pause_share);
                play_pause1.setImageResource(R.drawable.pause_bet);

                videoView.start();

                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                duration = mp.getDuration();
                seekVideo.setMax(duration);

                try {

                    tvSeekRight.setText("" + formatTimeUnit(duration));
                    isVgood = true;
                    handler.postDelayed(seekrunnable, 50);
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Opens Activity_Creation in a cleared new task and finishes this screen instead of returning
     * to the previous one.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(Activity_ViewVideo.this, Activity_Creation.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();


        super.onBackPressed();
    }

    @SuppressLint("Wakelock")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is why it is the first window call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_viewvideo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        back_ll = findViewById(R.id.back_ll);
        delete_ll = findViewById(R.id.delete_ll);
        share_ll = findViewById(R.id.share_ll);
        ivBtnPreview = findViewById(R.id.ivBtnPreview);

        // Delete only opens the confirmation dialog; the file is removed from its yes button.
        delete_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(view);
            }
        });

        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        videoView = findViewById(R.id.videoView);
        seekVideo = findViewById(R.id.seekVideo);
        tvSeekLeft = findViewById(R.id.tvSeekLeft);
        tvSeekRight = findViewById(R.id.tvSeekRight);
        play_pause1 = findViewById(R.id.play_pause1);


        metrics = this.getResources().getDisplayMetrics();

        height = metrics.heightPixels;
        width = metrics.widthPixels;

        pm1 = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created once here; onResume acquires and onPause releases it, so it must exist before
        // the first onResume.
        wl = pm1.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Music Video Master:DoNjfdhotDimScreen");
        // Runs only after the five button views are found, since it sets their layout params.
        popuplayout();

        videoPath = getIntent().getStringExtra("videopath");
        // The same File object is later used for sharing and deleting.
        f = new File(videoPath);
        initVideoView();

        seekVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the runnable's own setProgress calls come with fromUser
                // false and would otherwise seek the video to where it already is.
                if (fromUser) {

                    videoView.seekTo(progress);

                    try {
                        tvSeekLeft.setText("" + formatTimeUnit(progress));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Large overlay toggle; it mirrors the play_pause1 handler so both icons always show the
        // same state.
        ivBtnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        ivBtnPreview.setImageResource(R.drawable.paly_share);
                        play_pause1.setImageResource(R.drawable.pay_bet);
                        // Stops the update chain so the seek bar freezes at the paused position.
                        handler.removeCallbacks(seekrunnable);
                    } else {

                        videoView.start();
                        ivBtnPreview.setImageResource(R.drawable.pause_share);
                        play_pause1.setImageResource(R.drawable.pause_bet);

                        // Restarts the update chain that stopped when playback paused.
                        handler.postDelayed(seekrunnable, 50);
                    }
                }
            }
        });

        // Same toggle as ivBtnPreview, updating both icons together.
        play_pause1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        ivBtnPreview.setImageResource(R.drawable.paly_share);
                        play_pause1.setImageResource(R.drawable.pay_bet);
                        handler.removeCallbacks(seekrunnable);
                    } else {

                        videoView.start();
                        ivBtnPreview.setImageResource(R.drawable.pause_share);
                        play_pause1.setImageResource(R.drawable.pause_bet);

                        handler.postDelayed(seekrunnable, 50);
                    }
                }
            }
        });

        share_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses before the chooser opens so the video does not keep playing behind it.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    ivBtnPreview.setImageResource(R.drawable.paly_share);
                    play_pause1.setImageResource(R.drawable.pay_bet);
                    handler.removeCallbacks(seekrunnable);
                }
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                if (f.exists()) {
                    Log.e("Share Video FIle", "Exists");
                    Uri URI;
                    // From Marshmallow on, a content Uri comes from FileProvider with the package
                    // name plus ".provider" as authority, which must match a provider declared in
                    // the manifest; older versions share a plain file Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String authority = getApplicationContext().getPackageName() + ".provider";
                        URI = FileProvider.getUriForFile(getApplicationContext(), authority, f);
                    } else
                        URI = Uri.fromFile(f);
                    // The MIME type is fixed to MP4 whatever the file's real format.
                    sendIntent.setType("video/mp4");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, URI);
                    startActivity(Intent.createChooser(sendIntent, "Share video using"));

                } else {
                    Toast.makeText(Activity_ViewVideo.this, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Releases the wake lock taken in onResume so it is held only while the screen is in the
     * foreground.
     */
    @Override
    protected void onPause() {
        isPause = true;
        wl.release();
        super.onPause();
    }

    /**
     * Tracks whether the activity is between onPause and onResume.
     */
    private boolean isPause = false;

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // The full wake lock is acquired on every resume and released in onPause, and
        // FLAG_KEEP_SCREEN_ON is also set in onCreate.
        wl.acquire();
    }

    /**
     * Pauses playback first, then shows the dialog_delete layout; the yes button deletes the file
     * and leaves the screen, the no button only closes the dialog.
     */
    public void open(View v) {
        if (videoView.isPlaying()) {
            videoView.pause();
            ivBtnPreview.setImageResource(R.drawable.paly_share);
            play_pause1.setImageResource(R.drawable.pay_bet);
            handler.removeCallbacks(seekrunnable);
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        dialog.setContentView(R.layout.dialog_delete);
        img_btn_yes = dialog.findViewById(R.id.rate_now);
        img_btn_no = dialog.findViewById(R.id.rate_later);
        maindailog = dialog.findViewById(R.id.maindailog);
        img_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteVideo();
                dialog.dismiss();
            }
        });

        img_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Scales button sizes from a 1080x1920 reference; on a 720x1280 screen, 70 * 720 / 1080 = 46
     * px wide and 70 * 1280 / 1920 = 46 px tall, multiplying before dividing so integer division
     * loses less.
     */
    void popuplayout() {


        RelativeLayout.LayoutParams lp_back_ll = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 70 / 1080, getResources().getDisplayMetrics().heightPixels * 70 / 1920);
        lp_back_ll.addRule(RelativeLayout.CENTER_IN_PARENT);
        back_ll.setLayoutParams(lp_back_ll);

        RelativeLayout.LayoutParams lp_sub_menu = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 70 / 1080, getResources().getDisplayMetrics().heightPixels * 70 / 1920);
        lp_sub_menu.addRule(RelativeLayout.CENTER_IN_PARENT);
        delete_ll.setLayoutParams(lp_sub_menu);
        // One params object is shared by delete and share, so both always get the same size.
        share_ll.setLayoutParams(lp_sub_menu);

        RelativeLayout.LayoutParams lp_video_play_pause = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 85 / 1080, getResources().getDisplayMetrics().heightPixels * 85 / 1920);
        lp_video_play_pause.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivBtnPreview.setLayoutParams(lp_video_play_pause);

        RelativeLayout.LayoutParams lp_play_pause = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 175 / 1080, getResources().getDisplayMetrics().heightPixels * 175 / 1920);
        lp_play_pause.addRule(RelativeLayout.CENTER_IN_PARENT);
        // play_pause1 gets the largest reference size, 175 of 1080 by 175 of 1920.
        play_pause1.setLayoutParams(lp_play_pause);


    }


    /**
     * Sizes the dialog buttons, message text and container from the same 1080x1920 reference;
     * img_btn_yes, img_btn_no, maintext and maindailog must be assigned before it is called.
     */
    void popuplayout_dialog() {


        RelativeLayout.LayoutParams lp_bck = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 230 / 1080, getResources().getDisplayMetrics().heightPixels * 95 / 1920);
        lp_bck.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_btn_yes.setLayoutParams(lp_bck);
        img_btn_no.setLayoutParams(lp_bck);

        RelativeLayout.LayoutParams lp_bck1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_bck1.addRule(RelativeLayout.CENTER_IN_PARENT);
        // These margins are raw pixels, not scaled by screen density or the reference size.
        lp_bck1.setMargins(25, 0, 25, 0);
        maintext.setLayoutParams(lp_bck1);


        RelativeLayout.LayoutParams lp_bck3 = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 907 / 1080, getResources().getDisplayMetrics().heightPixels * 1085 / 1920);
        lp_bck3.addRule(RelativeLayout.CENTER_IN_PARENT);
        maindailog.setLayoutParams(lp_bck3);


    }

}
