/*
 * Home screen with two buttons, one leading to the theme picker and one to saved creations. A tap
 * records the chosen button in id and shows an interstitial ad if one is loaded. The ad's close
 * callback then opens the matching screen and loads the next ad. A tap with no ad ready navigates
 * at once. onCreate also requests storage permissions, keeps the screen on, sizes the buttons to
 * the display, and loads a native banner that replaces a placeholder when it arrives. Back opens a
 * rate-or-quit dialog.
 */
package com.soldenia.mvmusicvideomaster;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {
    ImageView img_mycreation, img_start;
    LinearLayout ly_layout;
    NativeBannerAd nativeBannerAd;
    InterstitialAd interstitialAd;
    TextView rate_now, rate_later;
    LinearLayout maindailog;
    /**
     * Holds the view id of the last tapped button. onAdClosed switches on it to choose which
     * screen to open.
     */
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        requestStoragePermissions();
        // Keeps the display awake while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        img_mycreation = findViewById(R.id.img_mycreation);
        img_start = findViewById(R.id.img_start);
        ly_layout = findViewById(R.id.ly_layout);
        // This must run after the findViewById calls above, because it sets layout params on those
        // views.
        popuplayout();

        // Creates interstitialAd before any click listener can read it.
        loadad();

        img_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                id = R.id.img_start;
                // If an ad is ready, navigation waits for onAdClosed. Otherwise it happens now.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(MainActivity.this, Activity_Theme.class));
                }


            }
        });

        img_mycreation.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View view) {
                id = R.id.img_mycreation;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(MainActivity.this, Activity_Creation.class));
                }

            }
        });

    }

    /**
     * Both storage permissions are checked and requested together.
     */
    public static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static int MY_REQUEST_CODE = 14;

    public void requestStoragePermissions()
    {
        // From Lollipop up, the permissions are requested with code 1 only when the summed check
        // shows at least one is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int res = checkPermission(PERMISSIONS, this);
            if (res != PackageManager.PERMISSION_GRANTED)
                requestPermissions(PERMISSIONS, 1);
        }
    }
    // When results returned
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                for (int res : grantResults) {
                }
            }
            break;
            default:
                break;
        }
        if (requestCode == MY_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    /**
     * Adds up the status of each permission. PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1,
     * so the sum is 0 only when every permission is granted. With one of two denied, the result is
     * -1.
     */
    public static int checkPermission(String[] permissions, Context context) {
        int result = 0;
        for (String permision : permissions) {
            result +=ContextCompat.checkSelfPermission(context, permision);
        }
        return result;
    }

    void popuplayout() {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 366 / 1080, getResources().getDisplayMetrics().heightPixels * 270 / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Both buttons share this one params object: 275/1080 of the width by 275/1920 of the
        // height, which is 275 x 275 px on 1080x1920.
        params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 275 / 1080, getResources().getDisplayMetrics().heightPixels * 275 / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_start.setLayoutParams(params);
        img_mycreation.setLayoutParams(params);

        // The container for the buttons is 879/1080 by 625/1920 of the screen, or 879 x 625 px on
        // 1080x1920.
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 879 / 1080, getResources().getDisplayMetrics().heightPixels * 625 / 1920);
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ly_layout.setLayoutParams(rparams);
    }


    @Override
    public void onBackPressed() {
        // This never calls the superclass method, so Back always shows the exit dialog instead of
        // closing the activity.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent decor background lets the shape of the dialog_exit layout show without the
        // default window frame.
        dialog.getWindow().getDecorView().setBackgroundColor(
                Color.TRANSPARENT);
        dialog.setContentView(R.layout.dialog_exit);

        rate_now = dialog.findViewById(R.id.rate_now);
        rate_later = dialog.findViewById(R.id.rate_later);
        maindailog = dialog.findViewById(R.id.maindailog);


        rate_now.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri
                        .parse("market://details?id="
                                + getPackageName()));
                startActivity(i);
                dialog.dismiss();
            }
        });
        rate_later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // Quit ends the whole process rather than finishing only this activity.
                System.exit(0);

            }
        });

        dialog.show();
    }


    public void loadad() {
        // The ad unit id comes from string resources. Loading starts before the listener is
        // attached.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Opens the screen for the button that triggered the ad, then requests a fresh ad
                // so the next tap can show one.
                switch (id) {
                    case R.id.img_start:
                        startActivity(new Intent(MainActivity.this, Activity_Theme.class));
                        break;
                    case R.id.img_mycreation:
                        startActivity(new Intent(MainActivity.this, Activity_Creation.class));
                        break;

                }
                requestNewInterstitial();
            }
        });
        // Errors, clicks and impressions are ignored. Only a successful load changes the screen.
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_nativeBanner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}

            @Override
            public void onError(Ad ad, AdError adError) {}

            @Override
            public void onAdLoaded(Ad ad) {

                // On load, the txt_hide placeholder is hidden and a banner of the HEIGHT_100 type
                // is rendered into banner_container.
                findViewById(R.id.txt_hide).setVisibility(View.GONE);
                NativeAdViewAttributes nativeAdViewAttributes = new NativeAdViewAttributes();
                View adView = NativeBannerAdView.render(MainActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100, nativeAdViewAttributes );
                LinearLayout bannerAdContainer =  findViewById(R.id.banner_container);
                bannerAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {}
        });
        nativeBannerAd.loadAd();

    }

    private void requestNewInterstitial() {
        // Reloads the same interstitial object with a new request after each close.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

}
