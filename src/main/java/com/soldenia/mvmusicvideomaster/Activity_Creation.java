/*
 * Lists the app's saved MP4 videos in a two-column grid and shows a native banner ad. onCreate
 * finds the views, sizes the back button, starts the ad load, creates a wake lock and starts
 * LoadVideos. LoadVideos shows a progress dialog, scans the output folder through getVideo on a
 * background thread, then dismisses the dialog, reverses the lists and binds the paths to the
 * RecyclerView through Adapter_View_Image. The lists, the file array and the RecyclerView are
 * public static fields, so every instance shares them, and each scan clears and refills the lists.
 */
package com.soldenia.mvmusicvideomaster;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Activity_Creation extends Activity {
    static Adapter_View_Image adapter;
    public static ArrayList<String> arrFiles = new ArrayList<>();
    public static ArrayList<String> arrFiles1 = new ArrayList<>();
    public static File[] arr_files;
    GridView grid_mywork;
    ImageView img_btn_back;
    public static RecyclerView rcv;
    ProgressDialog pd;
    String folder;
    GridLayoutManager grid;
    NativeBannerAd nativeBannerAd;
    PowerManager.WakeLock wl;
    int screenWidth,screenHeight,pixel;

    /**
     * Multiplies by the system display density and truncates toward zero; for example, 10 dp at
     * density 2.75 gives 27 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Runs on the background thread of LoadVideos. arrFiles holds absolute paths and arrFiles1
     * holds names at matching indexes; a missing folder or failed listing leaves both empty.
     */
    public void getVideo() {
        arrFiles.clear();
        arrFiles1.clear();
        // This is the same folder string that onCreate stores in folder: the external storage
        // root, then the app_name and my_video strings.
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getResources().getString(R.string.my_video));
        if (dir.exists()) {
            // listFiles returns null when the path is not a directory or cannot be read, which the
            // next check guards against.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File videoFile : files) {
                    // The name test is case-sensitive and needs no dot before "mp4". Size uses
                    // integer division, so a file of 10,752 bytes gives 10 and is skipped, while
                    // 11,264 bytes gives 11 and is kept.
                    if (videoFile.getName().endsWith("mp4") && (videoFile.length() / 1024) > 10) {
                        arrFiles.add(videoFile.getAbsolutePath());
                        arrFiles1.add(videoFile.getName());
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; the intent then brings MainActivity forward
        // with NEW_TASK|CLEAR_TOP, so any activities above an existing MainActivity are closed.
        super.onBackPressed();
        Intent intentFinish = new Intent(Activity_Creation.this, MainActivity.class);
        intentFinish.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentFinish);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        rcv = findViewById(R.id.rcv_view_image);
        img_btn_back = findViewById(R.id.img_back);
        // Must come after img_btn_back is looked up, since popuplayout sets its layout params.
        popuplayout();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadad();

        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; onResume acquires it and onPause releases it.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Music Video Master:DoNjfdhotDimScreen");
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        folder = getResources().getString(R.string.app_name) + "/" + getResources().getString(R.string.my_video);
        grid = new GridLayoutManager(Activity_Creation.this, 2);
        rcv.setHasFixedSize(true);
        rcv.setLayoutManager(grid);
        img_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        // The scan runs off the main thread, and the non-cancelable dialog covers the screen until
        // onPostExecute.
        new LoadVideos().execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Wake locks are reference-counted by default, so every acquire here needs a matching
        // release, which onPause gives.
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // wl is set in onCreate, which runs before any onResume or onPause, so it is never null
        // here.
        wl.release();
    }

    void popuplayout() {
        // Scales a 70x70 button from a 1080x1920 reference screen; on a 720x1280 screen this gives
        // 720*70/1080 = 46 by 1280*70/1920 = 46 px.
        RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 70 / 1080, getResources().getDisplayMetrics().heightPixels * 70 / 1920);
        rel_btn.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_btn_back.setLayoutParams(rel_btn);
    }

    public void loadad(){
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_nativeBanner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Runs only after a successful load: the placeholder text is hidden and the
                // rendered banner is added to banner_container. On error nothing changes, so the
                // placeholder stays.
                View ll_hide = findViewById(R.id.txt_hide);
        ll_hide.setVisibility(View.GONE);
                // Native ad is loaded and ready to be displayed
                NativeAdViewAttributes viewAttributes =  new NativeAdViewAttributes();
                View adView = NativeBannerAdView.render(Activity_Creation.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100,viewAttributes);
                LinearLayout nativeBannerAdContainer = findViewById(R.id.banner_container);
                nativeBannerAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        nativeBannerAd.loadAd();
    }

    class LoadVideos extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            getVideo();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The dialog may already be gone, because touching outside it can dismiss it before
            // loading ends.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // Both lists are reversed together so that names still line up with paths by index;
            // only arrFiles reaches the adapter.
            Collections.reverse(arrFiles);
            Collections.reverse(arrFiles1);
            // With no matching videos, no adapter is set and the grid stays empty.
            if (arrFiles.size() == 0) {

            } else {
                adapter = new Adapter_View_Image(Activity_Creation.this, arrFiles);
                rcv.setAdapter(adapter);
            }
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(Activity_Creation.this);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(true);
            pd.show();
        }
    }
}
