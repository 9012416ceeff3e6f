/*
 * Lets the user pick a video theme from a horizontal list, plays a looping preview of the picked
 * theme, and hands the chosen video and preview paths to Activity_Preview. Themes come from two
 * sources: asset folders listed at start-up, and a server list fetched by LoadVideoTask and
 * appended afterwards. Both feed three static, index-aligned lists of videos, preview videos and
 * thumbnails that are shared with Adapter_Theme. Picking an item computes cache paths under a
 * hidden folder in external storage, then reuses a cached file, copies it from assets or downloads
 * it, and records the paths in songpathlast and songpathpreviewlast. Preview playback is started
 * through a one-second delayed post, and the screen and a wake lock stay on while the activity is
 * in front.
 */
package com.soldenia.mvmusicvideomaster;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Theme extends Activity {


    WindowManager wm;
    int screenWidth, screenHeight;
    VideoView videoview;
    public static Uri data1 = null;
    /**
     * Cache paths of the last item handled by popup_asset or popup; VideoDownloader reads
     * pathpreview as the target of the chained preview download.
     */
    public static String path, pathpreview;
    public static File[] arr_files;


    int height, width;
    DisplayMetrics metrics;
    PowerManager.WakeLock wl;

    private boolean isPause = false;
    /**
     * Created with the activity and released in onDestroy; initVideoView points it at each preview
     * path before playback.
     */
    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

    Display display;
    int pixel;
    public static Bitmap bitmap = null;


    GridView grid_mywork;
    GridLayoutManager grid;
    public static RecyclerView rcv;
    public static ArrayList<String> arr_lst1 = new ArrayList<>();

    File f;
    ImageView img_btn_back, img_btn_done;

    String[] assetVideos, assetThumbs, assetPreviews;
    String folder;
    String songpathlast, songpath_final;
    String songpathpreview_final;
    /**
     * Position of the currently picked theme; sent to Activity_Preview as the position extra.
     */
    public static int mainpos = 0;
    String[] bits;
    String[] bitspreview;

    ImageView galleryicon;
    Adapter_Theme adapter1;
    Button gallery;

    /**
     * Replaced with fresh instances by each popup call.
     */
    private VideoDownloader videoDownloader;
    private VideoDownloaderPreview videoDownloaderpreview;
    ProgressDialog pd = null;


    private String pass="PASSWORD_PLACEHOLDER";
    /**
     * Three parallel lists where entry i in each describes the same theme (video, thumbnail,
     * preview video). They are static, so this activity and the adapter work on one copy; asset
     * entries are built with false and server entries with true as the second Model_online
     * argument.
     */
    public static ArrayList<Model_online> selectedItemmvideo = new ArrayList<>();
    public static ArrayList<Model_online> selectedItemmthumb = new ArrayList<>();
    public static ArrayList<Model_online> selectedItemmPreviewvideo = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theme);

        // The lists are static, so without clearing them a second launch would append the asset
        // themes again after the previous session's entries.
        selectedItemmvideo.clear();
        selectedItemmthumb.clear();
        selectedItemmPreviewvideo.clear();

        bits = null;
        bitspreview = null;
        down = true;
        metrics = new DisplayMetrics();
        width = metrics.widthPixels / 2;
        height = metrics.heightPixels / 2;
        // Keeps the screen on while this window is visible, in addition to the wake lock taken in
        // onResume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        rcv = findViewById(R.id.rcv_view_image1);
        img_btn_back=findViewById(R.id.img_back1);
        img_btn_done=findViewById(R.id.img_done);


        videoview = findViewById(R.id.videoview);

        // Must run after the two buttons are found above, since it sets their layout params.
        popuplayout();
        PowerManager pm;
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired in onResume and released in onPause, so it is only held while the activity is
        // in front.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "MusicVideoMaker:DoNjfdhotDimScreen");


        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Creates the app folder in external storage; the cache subfolder inside it is created by
        // each path computation.
        File t = new File(Environment.getExternalStorageDirectory()
                + File.separator + getResources().getString(R.string.app_name));
        t.mkdirs();

        try {
            // Fills the three shared lists from assets, then selects the first asset theme so a
            // preview plays without user input. If the video asset folder is empty, get(0) throws
            // and the catch below skips the rest of the set-up, including the button listeners.
            getAssetThemes();

            // The preview video path is passed as the thumbnail argument, so the cached preview is
            // named thumb_ plus the preview video's file name.
            popup_asset(0, selectedItemmvideo.get(0).getStrpath(), selectedItemmPreviewvideo.get(0).getStrpath(), false);


            // One span with horizontal orientation gives a single scrolling row.
            GridLayoutManager grid = new GridLayoutManager(Activity_Theme.this, 1, LinearLayoutManager.HORIZONTAL, false);
            rcv.setLayoutManager(grid);
            rcv.setItemAnimator(new DefaultItemAnimator());
            rcv.setHasFixedSize(true);
            adapter1 = new Adapter_Theme(Activity_Theme.this, selectedItemmvideo,selectedItemmPreviewvideo,selectedItemmthumb);
            rcv.setAdapter(adapter1);

            // Started after the adapter is set, so asset themes show at once and server themes are
            // appended when the request returns.
            new LoadVideoTask().execute();


            img_btn_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // songpathlast is set by openPopup, popup or openPopupOnline; it stays null
                    // until an item has been picked or the first asset copy has finished.
                    if (songpathlast != null) {
                        Intent intent = new Intent(Activity_Theme.this, Activity_Preview.class);
                        intent.putExtra("musicpath", songpathlast);
                        intent.putExtra("videopath", songpathpreviewlast);
                        intent.putExtra("position", mainpos);
                        // Tells the preview screen whether the pick came from the server list
                        // (true) or from assets (false); popup also forces true when a cached file
                        // is found.
                        intent.putExtra("flagbool", flagofline);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                    }
                }
            });
            img_btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
        }

    }

    public static boolean down = true;


    /**
     * Stores the position and recomputes the cache paths from the given remote paths before
     * scheduling playback; no copy or download is started here.
     */
    public void setPic(int pos, String str_value_mask, String pathpreview, boolean flagbool1) {

        mainpos = pos;
        openPopupOnline(str_value_mask, pathpreview, flagbool1);


    }

    public static boolean flagofline = false;


    /**
     * Selects an asset theme by deriving cache file names from the last path segment of each asset
     * path: video/a.mp4 becomes .downloadvideo1/a.mp4 and videothumb/a.mp4 becomes
     * .downloadvideo1/thumb_a.mp4. Only the video file is checked. If it exists, both paths are
     * recorded and playback is scheduled; otherwise both files are copied in the background and
     * each path is recorded when its copy ends.
     */
    public void popup_asset(int postion, String assetvideopath, String assetthumbnail, boolean flagofline1) {
        flagofline = flagofline1;
        bits = assetvideopath.split("/");
        bitspreview = assetthumbnail.split("/");
        mainpos = postion;

        File rootFile = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/.downloadvideo1");
        rootFile.mkdirs();

        path = rootFile.getAbsolutePath() + File.separator + bits[bits.length - 1];
        pathpreview = rootFile.getAbsolutePath() + File.separator + "thumb_" + bitspreview[bitspreview.length - 1];


        if (new File(path).exists()) {
            openPopup(mainpos, path);
            openPopupinit(mainpos, pathpreview);
        } else {


            new CopyFromAssets().execute(assetvideopath, path);
            new CopyFromAssetspreview().execute(assetthumbnail, pathpreview);
        }
    }

    /**
     * Copies one asset (params[0]) to a file (params[1]) on a background thread, then on the main
     * thread records the file as the chosen video through openPopup. outPath is assigned only once
     * the output file has been opened.
     */
    class CopyFromAssets extends AsyncTask<String, Long, Boolean> {

        OutputStream out = null;
        String outPath = "";

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(String... params) {

            try {
                InputStream in = getAssets().open(params[0]);
                out = new FileOutputStream(params[1]);
                outPath = params[1];
                copyFile(in, out);

                in.close();
                out.flush();
                out.close();
                out = null;

                return true;
            } catch (Exception e) {
                // Removes the partial file so a later exists() check in popup_asset or popup does
                // not take it for a finished copy.
                new File(params[1]).delete();
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            File t1 = new File(outPath);

            // A failed copy deleted its file, so nothing is recorded and songpathlast keeps its
            // previous value.
            if (t1.exists()) {


                openPopup(mainpos, outPath);


            }
        }
    }

    /**
     * Performs the same copy as CopyFromAssets, but records the result as the preview path and
     * schedules its playback through openPopupinit.
     */
    class CopyFromAssetspreview extends AsyncTask<String, Long, Boolean> {

        OutputStream out = null;
        String outPath = "";

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(String... params) {

            try {
                InputStream in = getAssets().open(params[0]);
                out = new FileOutputStream(params[1]);
                outPath = params[1];
                copyFile(in, out);

                in.close();
                out.flush();
                out.close();
                out = null;

                return true;
            } catch (Exception e) {
                new File(params[1]).delete();
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            File t1 = new File(outPath);

            if (t1.exists()) {


                openPopupinit(mainpos, outPath);


            }
        }
    }

    /**
     * Only records the chosen video path and position; it does not touch playback.
     */
    public void openPopup(int p_id, String p_path) {


        songpathlast = p_path;
        mainpos = p_id;
    }

    /**
     * Path of the preview video to play and to pass on as videopath; written by openPopupinit,
     * popup and openPopupOnline.
     */
    String songpathpreviewlast;

    /**
     * The delayed runnable reads songpathpreviewlast when it fires rather than p_path. If another
     * pick changes the field within that second, both pending runs play the newer path. The
     * Handler is bound to the calling thread's looper, which for the callers shown here is the
     * main thread.
     */
    public void openPopupinit(final int p_id, String p_path) {


        songpathpreviewlast = p_path;
        mainpos = p_id;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                initVideoView(p_id, songpathpreviewlast);
            }
        }, 1000);

    }

    /**
     * Points the metadata retriever and the VideoView at the file and starts playback. A failure
     * there, such as a missing file, is swallowed and the listeners are still installed. Each call
     * replaces the listeners set by the previous call.
     */
    public void initVideoView(int pos, String p_path) {
        try {
            mediaMetadataRetriever.setDataSource(getApplication(), Uri.parse(p_path));
            videoview.setVideoURI(Uri.parse(p_path));
            videoview.setBackgroundResource(R.drawable.theme);
            videoview.start();

        } catch (Exception e) {
        }
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Shows the frame at 100 ms once the player is prepared.
                videoview.seekTo(100);
            }
        });

        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getApplicationContext(), "Video Player Supporting issue.", Toast.LENGTH_LONG).show();
                // Returning true marks the error as handled, so the VideoView shows no error
                // dialog of its own and the completion listener is not called.
                return true;
            }
        });

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting from 100 ms makes the preview loop for as long as the view is shown.
                videoview.seekTo(100);
                videoview.start();
            }
        });

    }

    /**
     * Remote preview URL kept by popup for VideoDownloader, which starts the preview download only
     * after the main video has finished.
     */
    public static String songpreviewpathdown;

    /**
     * Handles a pick from either source. Cache paths are derived as in popup_asset and recorded at
     * once, before any file exists. A cached video short-circuits to openPopupOnline with
     * flagofline forced true. Otherwise asset items are copied, and server items are downloaded,
     * with the preview download chained after the video by VideoDownloader. Fresh downloader
     * instances are made on each call because an AsyncTask can be executed only once.
     */
    public void popup(int postion, final String assetvideopath, String assetthumbnail, boolean flagofline1) {
        flagofline = flagofline1;
        songpreviewpathdown = assetthumbnail;
        bits = assetvideopath.split("/");
        bitspreview = assetthumbnail.split("/");
        mainpos = postion;
        File rootFile = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/.downloadvideo1");
        rootFile.mkdirs();

        path = rootFile.getAbsolutePath() + File.separator + bits[bits.length - 1];
        pathpreview = rootFile.getAbsolutePath() + File.separator + "thumb_" + bitspreview[bitspreview.length - 1];

        songpathlast = path;
        songpathpreviewlast = pathpreview;
        videoDownloader = new VideoDownloader();
        videoDownloaderpreview = new VideoDownloaderPreview();

        if (new File(path).exists()) {
            flagofline = true;
            openPopupOnline(assetvideopath, assetthumbnail, flagofline1);
        } else {

            if (!(flagofline1)) {
                new CopyFromAssets().execute(assetvideopath, path);
                new CopyFromAssetspreview().execute(assetthumbnail, pathpreview);
            } else if ((flagofline1)) {
                // With no network, no download starts and no message is shown.
                if (!(Utils.isNetworkAvailable(Activity_Theme.this))) {
                } else if (videoDownloader.getStatus() == AsyncTask.Status.RUNNING) {
                } else {

                    videoDownloader.execute(new String[]{assetvideopath, path});

                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1, writing only the count actually read on each
     * pass; neither stream is closed here, so callers must close them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Lists the video, thumbs and videothumb asset folders and prefixes each name with its folder
     * so it can be opened with getAssets().open. Entry i of each listing is paired with entry i of
     * the others, so the three folders are expected to hold matching files in the same listing
     * order. The loop is bounded by the number of videos.
     */
    void getAssetThemes() {
        try {
            assetVideos = getAssets().list("video");
            assetThumbs = getAssets().list("thumbs");
            assetPreviews = getAssets().list("videothumb");


        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < assetVideos.length; i++) {
            assetVideos[i] = "video/" + assetVideos[i];
            assetThumbs[i] = "thumbs/" + assetThumbs[i];
            assetPreviews[i] = "videothumb/" + assetPreviews[i];
            selectedItemmvideo.add(new Model_online(assetVideos[i], false));
            selectedItemmPreviewvideo.add(new Model_online(assetPreviews[i], false));
            selectedItemmthumb.add(new Model_online(assetThumbs[i], false));

        }
    }


    /**
     * Downloads the preview video from items[0] to items[1] with OkHttp, turning a non-2xx
     * response into an IOException. The URLConnection opened first only connects and reads the
     * content length, which is not kept.
     */
    class VideoDownloaderPreview extends AsyncTask<String, Long, Boolean> {
        private File mediaFile;
        private File filemask;
        private File fileframe;


        @Override
        protected Boolean doInBackground(String... items) {
            try {
                URL url = new URL(items[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                connection.getContentLength();

                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .build();


                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                    ResponseBody body = response.body();


                    InputStream input = new BufferedInputStream(body.byteStream());

                    // Output stream to write file
                    mediaFile = new File(items[1]);

                    OutputStream output = new FileOutputStream(mediaFile);

                    byte data[] = new byte[1024];

                    int count;

                    while ((count = input.read(data)) != -1) {

                        // writing data to file
                        try {
                            output.write(data, 0, count);
                        } catch (Exception e) {
                        }
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();

                } catch (Exception ee) {
                    // A failed or cut-off download leaves no file to be taken for a whole video.
                    if (mediaFile != null) mediaFile.delete();
                    return false;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {

                e.printStackTrace();
                return false;
            }
            return true;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Set back to true whether or not the download worked.
            down = true;
            // The file is deleted on failure, so its existence here means the download completed;
            // only then is the path kept and the adapter notified through setVisible.
            if (mediaFile != null && mediaFile.exists()) {
                songpathpreview_final = mediaFile.getAbsolutePath();

                adapter1.setVisible();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }


    /**
     * Performs the same download as VideoDownloaderPreview for the main video, with a blocking
     * progress dialog around it. On success it starts the preview download into the static
     * pathpreview, so the preview is fetched only after the video.
     */
    class VideoDownloader extends AsyncTask<String, Long, Boolean> {
        ProgressDialog pd;
        private File mediaFile;

        @Override
        protected Boolean doInBackground(String... items) {
            try {
                URL url = new URL(items[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                connection.getContentLength();

                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .build();


                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                    ResponseBody body = response.body();


                    InputStream input = new BufferedInputStream(body.byteStream());

                    // Output stream to write file
                    mediaFile = new File(items[1]);

                    OutputStream output = new FileOutputStream(mediaFile);

                    byte data[] = new byte[1024];

                    int count;

                    while ((count = input.read(data)) != -1) {

                        // writing data to file
                        try {
                            output.write(data, 0, count);
                        } catch (Exception e) {
                        }
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();

                } catch (Exception ee) {
                    // A failed or cut-off download leaves no file to be taken for a whole video.
                    if (mediaFile != null) mediaFile.delete();
                    return false;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {

                e.printStackTrace();
                return false;
            }
            return true;

        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // pd was created in onPreExecute, which always runs on the main thread before this.
            pd.dismiss();

            if (mediaFile != null && mediaFile.exists()) {
                songpath_final = mediaFile.getAbsolutePath();

                // start downloading the preview video
                videoDownloaderpreview.execute(new String[]{songpreviewpathdown, pathpreview});

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Activity_Theme.this);
            pd.setMessage("Downloading..."); // Setting Message
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.show();// Display Progress ProgressDialog

        }
    }



    /**
     * Posts the package name and password as a form, then parses the JSON reply three times into
     * video, thumbnail and preview lists and appends them to the shared lists. The string resource
     * is read in onPreExecute on the main thread, and doInBackground returns null on any network
     * or HTTP failure.
     */
    private class LoadVideoTask extends AsyncTask<Object, Void, String> {

        String on_name;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            on_name=getString(R.string.love);
        }

        @Override
        public String doInBackground(Object... param) {
            try {
                OkHttpClient client = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder()
                        .add("package", on_name)
                        .add("password", pass)
                        .build();
                Request request = new Request.Builder().url("https://videos.example/getvideostatusfortest.php").post(formBody).build();

                Response response = client.newCall(request).execute();
                // A non-2xx status is thrown as IOException and ends up as a null result, which
                // onPostExecute reports as a network error.
                if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);


            if (result != null) {
                Log.d("RESPONE_RESPONE", result);
                // All three parsers read the same data.posts array, so the appended entries stay
                // index-aligned with each other and with the asset entries before them. On a JSON
                // error each parser shows its own toast and returns what it had collected so far.
                selectedItemmvideo.addAll(getVideoList(result));
                selectedItemmthumb.addAll(getThumbsList(result));
                selectedItemmPreviewvideo.addAll(getVideoPreviewList(result));
                if (selectedItemmvideo != null) {
                    // A new adapter over the same lists is set so the appended entries are shown.
                    adapter1 = new Adapter_Theme(Activity_Theme.this, selectedItemmvideo, selectedItemmPreviewvideo,selectedItemmthumb);
                    rcv.setAdapter(adapter1);
                }
            } else {

                error("Network Error");
            }
        }

        /**
         * Returns each posts[i].file_name unchanged as a server video entry. A missing data object
         * or posts array raises JSONException, which shows a toast and returns the entries
         * collected so far.
         */
        private ArrayList<Model_online> getVideoList(String response) {
            ArrayList<Model_online> list = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(response);
                JSONObject json = object.getJSONObject("data");

                if (json != null) {
                    list.clear();
                    JSONArray arr = json.getJSONArray("posts");

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject object1 = arr.getJSONObject(i);
                        Model_online model = new Model_online(object1.getString("file_name"), true);
                        list.add(model);
                        Log.d("helloq", object1.getString("file_name"));

                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return list;
        }

        /**
         * Builds the preview URL by inserting videothumb/ before the last path segment, so
         * clips/a.mp4 becomes clips/videothumb/a.mp4. For a name without a slash, lastIndexOf
         * returns -1, the whole name is the segment, and the result is videothumb/a.mp4.
         */
        private ArrayList<Model_online> getVideoPreviewList(String response) {
            ArrayList<Model_online> list = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(response);
                JSONObject json = object.getJSONObject("data");
                if (json != null) {
                    list.clear();
                    JSONArray arr = json.getJSONArray("posts");

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject object1 = arr.getJSONObject(i);
                        String string_file_name = object1.getString("file_name");
                        String string_final_name = string_file_name.substring(string_file_name.lastIndexOf("/") + 1);
                        StringBuilder folders = new StringBuilder(string_file_name.replace(string_final_name, ""));
                        String final_str = folders.toString() + "videothumb/" + string_final_name;
                        Log.d("final_str", folders.toString() + "videothumb/" + string_final_name);
                        Log.d("check", string_final_name);
                        Model_online model = new Model_online(final_str, true);
                        list.add(model);
                    }

                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return list;
        }

        /**
         * Splits the name as getVideoPreviewList does, but inserts thumbs/ and swaps .mp4 for
         * .jpg, so clips/a.mp4 becomes clips/thumbs/a.jpg. A name without .mp4 keeps its own
         * extension.
         */
        private ArrayList<Model_online> getThumbsList(String response) {
            ArrayList<Model_online> list = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(response);
                JSONObject json = object.getJSONObject("data");
                if (json != null) {
                    list.clear();
                    JSONArray arr = json.getJSONArray("posts");

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject object1 = arr.getJSONObject(i);
                        String string_file_name = object1.getString("file_name");
                        String string_final_name = string_file_name.substring(string_file_name.lastIndexOf("/") + 1);
                        StringBuilder folders = new StringBuilder(string_file_name.replace(string_final_name, ""));
                        String selection = string_final_name.replace(".mp4", ".jpg");
                        String final_str = folders.toString() + "thumbs/" + selection;
                        Log.d("final_str", folders.toString() + "thumbs/" + selection);
                        Log.d("check", string_final_name);
                        Model_online model = new Model_online(final_str, true);
                        list.add(model);

                    }

                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return list;
        }


    }
    /**
     * Shows the message as a long toast using the application context.
     */
    private void error(String error) {
        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }


    /**
     * Recomputes the cache paths from the remote paths the same way popup does: a path ending in
     * /a.mp4 maps to .downloadvideo1/a.mp4 and its preview to thumb_a.mp4. It records them and
     * schedules playback of the preview one second later. Local variables are used, so the static
     * path and pathpreview keep their values.
     */
    void openPopupOnline(String p_path, String thum, boolean flagofline1) {
        flagofline = flagofline1;
        bits = p_path.split("/");
        bitspreview = thum.split("/");
        File rootFile = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/.downloadvideo1");
        rootFile.mkdirs();
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        String path = rootFile.getAbsolutePath() + File.separator + bits[bits.length - 1];
        String pathpreview = rootFile.getAbsolutePath() + File.separator + "thumb_" + bitspreview[bitspreview.length - 1];

        songpathlast = path;
        songpathpreviewlast = pathpreview;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // mainpos and songpathpreviewlast are read when the runnable fires, so a pick made
                // in between takes effect.
                initVideoView(mainpos, songpathpreviewlast);
            }
        }, 1000);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Paired with release in onPause; acquire without a timeout holds the lock until then.
        wl.acquire();
    }

    @Override
    public void onPause() {
        super.onPause();
        wl.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Frees the native resources of the retriever, which initVideoView reused for every
            // preview.
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. MainActivity is then started with CLEAR_TOP,
        // so if it is already running in the task, the activities above it are closed.
        super.onBackPressed();
        Intent intent = new Intent(Activity_Theme.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();

    }

    /**
     * Scales 70 pixels by the ratio of screen width to 1080 and screen height to 1920. On a 720 by
     * 1280 screen this gives 720*70/1080 = 46 and 1280*70/1920 = 46 after integer division. One
     * LayoutParams object is shared by both buttons, so both get the same size and are centered in
     * their parent.
     */
    public  void popuplayout()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int widtha = metrics.widthPixels * 70 / 1080;
        int heightab = metrics.heightPixels * 70 / 1920;
        RelativeLayout.LayoutParams layoutParamsback = new RelativeLayout.LayoutParams(widtha, heightab);
        layoutParamsback.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_btn_back.setLayoutParams(layoutParamsback);
        img_btn_done.setLayoutParams(layoutParamsback);
    }

}
