/*
 * Lets the user crop the image whose URI Activity_Preview holds in data1 at a fixed 2:3 ratio,
 * then saves the result as a PNG and opens Activity_Progress. On the first save tap, the cropped
 * bitmap is fitted inside 720x1280 and shown in imageview. One second later the ivrel layout is
 * drawn into a bitmap, written to the temp folder under the app directory, and its File is kept in
 * the static fileimg. The static flagclick, reset in onCreate, lets only that first tap go ahead;
 * later taps show a toast. A native banner ad loads alongside.
 */
package com.soldenia.mvmusicvideomaster;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Activity_CropImage extends Activity {

    CropImageView imageviewmask;
    RelativeLayout ivrel, secrel;
    ImageView play_pause1;
    int width, height;
    public static boolean flagclick = true;
    DisplayMetrics metrics;
    ImageView imageview;
    Bitmap relbitmap = null;
    Bitmap bitmap1;
    public static File fileimg;
    ImageView img_btn_save, img_back;
    NativeBannerAd nativeBannerAd;

    /**
     * Creates <external storage>/<app_name>/temp if it is missing, ignoring the mkdirs result, and
     * names the file "Image-" plus the current time in milliseconds, deleting any file already at
     * that name. Write errors are only printed.
     */
    private void saveImage(Bitmap bitmap) {
        OutputStream fOut;
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name);
        File dir = new File(path + "/temp");
        dir.mkdirs();
        long time = System.currentTimeMillis();
        // fileimg is assigned before writing, so it names the path even when the write fails.
        fileimg = new File(dir, "Image-" + time + ".png");
        if (fileimg.exists()) {
            fileimg.delete();
        }
        try {
            fOut = new FileOutputStream(fileimg);
            // PNG is lossless, so compress ignores the quality value of 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an ARGB_8888 bitmap the size of the view's current layout, so the view must already
     * be measured; createBitmap throws on a zero width or height. The background drawable is
     * painted first, then the view draws itself over it.
     */
    public static Bitmap getBitmapFromView(RelativeLayout view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Fits the bitmap inside width x height while keeping its aspect ratio. For a 800x1200 crop in
     * the 720x1280 box, fitWidth is 800*1280/1200 = 853, which is wider than 720, so scaleHeight
     * becomes 1280*720/853 = 1080 and the result is 720x1080. A 1200x800 crop gives fitHeight 480
     * and becomes 720x480.
     */
    public Bitmap bitmapResize(Bitmap out) {
        int maxWidth = width, maxHeight = height,scaleWidth, scaleHeight,originalWidth,originalHeight;
        originalWidth = out.getWidth();
        originalHeight = out.getHeight();
        scaleWidth = maxWidth;
        scaleHeight = maxHeight;
        // Fit the bitmap inside maxWidth x maxHeight, keeping its aspect ratio
        if (originalWidth >= originalHeight) {
            int fitHeight = originalHeight * maxWidth / originalWidth;
            if (fitHeight > maxHeight) {
                scaleWidth = maxWidth * maxHeight / fitHeight;
            } else {
                scaleHeight = fitHeight;
            }
        } else {
            int fitWidth = originalWidth * maxHeight / originalHeight;
            if (fitWidth > maxWidth) {
                scaleHeight = maxHeight * maxWidth / fitWidth;
            } else {
                scaleWidth = fitWidth;
            }
        }
        // Passing true makes the scaling use bilinear filtering.
        return Bitmap.createScaledBitmap(out, scaleWidth, scaleHeight, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_cropimage);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadad();
        imageviewmask = findViewById(R.id.imageviewmask);
        img_btn_save = findViewById(R.id.img_btn_yes);
        imageview = findViewById(R.id.imageview);
        ivrel = findViewById(R.id.ivrel);
        secrel = findViewById(R.id.secrel);
        img_back = findViewById(R.id.img_back);
        metrics = getResources().getDisplayMetrics();
        // This is the target box for bitmapResize, and it must be set before any save tap.
        height = 1280;
        width = 720;
        // flagclick is static, so a value of false left by an earlier instance would otherwise
        // block every save in this one.
        flagclick = true;
        // Loads asynchronously from the URI that Activity_Preview stores in its static data1
        // field.
        imageviewmask.setImageUriAsync(Activity_Preview.data1);
        imageviewmask.setBackgroundResource(R.drawable.theme);
        imageviewmask.setFixedAspectRatio(true);
        imageviewmask.setAspectRatio(2, 3);
        popuplayout();
        img_btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (flagclick) {
                        flagclick = false;
                        // When this returns null, the resize and display steps are skipped, but
                        // the delayed capture and save still run.
                        bitmap1 = imageviewmask.getCroppedImage();
                        if (bitmap1 != null) {
                            bitmap1 = bitmapResize(bitmap1);
                            imageview.setImageBitmap(bitmap1);

                        }

                        final Handler mHandler = new Handler();
                        // The one-second delay lets the new bitmap be laid out and drawn inside
                        // ivrel before the layout is captured.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                relbitmap = getBitmapFromView(ivrel);
                                saveImage(relbitmap);
                                Intent intent = new Intent(Activity_CropImage.this, Activity_Progress.class);
                                startActivity(intent);
                                // Finishing here removes the crop screen, so going back from
                                // Activity_Progress does not return to it.
                                finish();

                            }
                        }, 1000);

                    } else {
                        // Shown for every tap after the first until a new instance resets
                        // flagclick.
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void popuplayout() {

        // Both buttons get the same size, 70 px scaled from a 1080x1920 reference in each
        // direction.
        RelativeLayout.LayoutParams rel_btn_Back = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 70 / 1080, getResources().getDisplayMetrics().heightPixels * 70 / 1920);
        rel_btn_Back.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_back.setLayoutParams(rel_btn_Back);

        RelativeLayout.LayoutParams rel_btn_yes = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 70 / 1080, getResources().getDisplayMetrics().heightPixels * 70 / 1920);
        rel_btn_yes.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_btn_save.setLayoutParams(rel_btn_yes);

    }

    public void loadad() {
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
                // This runs only after a successful load: the placeholder is hidden and the banner
                // is added to banner_container. A failed load leaves the placeholder showing.
                View ll_hide = findViewById(R.id.txt_hide);
                ll_hide.setVisibility(View.GONE);
                // Native ad is loaded and ready to be displayed
                NativeAdViewAttributes viewAttributes =  new NativeAdViewAttributes();
                View adView = NativeBannerAdView.render(Activity_CropImage.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100,viewAttributes);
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
}
