/*
 * Shows the chosen theme's preview clip on a loop and lets the user pick a photo from the gallery,
 * then hands over to the crop screen.
 */
package com.soldenia.mvmusicvideomaster;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * Plays the chosen theme's preview and picks the photo. The theme video path (extra "musicpath")
 * is kept in static musicpath for Activity_Progress, the picked photo in static data1 for
 * Activity_CropImage.
 */
public class Activity_Preview extends Activity {
    public static Uri data1 = null;
    public static String musicpath;
    /**
     * Request code of the gallery pick, checked again in onActivityResult.
     */
    static final int PICK_IMAGE = 1;
    VideoView videoview;
    ImageView img_gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Set on every onCreate, so a newly chosen theme replaces the previous one.
        musicpath = getIntent().getStringExtra("musicpath");
        videoview = findViewById(R.id.videoview);
        img_gallery = findViewById(R.id.img_gallery);

        videoview.setVideoPath(getIntent().getStringExtra("videopath"));
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping can only be set on the MediaPlayer, which exists once the clip is
                // prepared.
                mp.setLooping(true);
            }
        });
        // Called before preparation ends; VideoView starts playing as soon as the clip is
        // prepared.
        videoview.start();

        img_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the user on this screen.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Set before startActivity, because the crop screen takes the photo from here and not
            // from its intent; a new pick replaces the last one.
            data1 = data.getData();
            startActivity(new Intent(Activity_Preview.this, Activity_CropImage.class));
        }
    }
}
