/*
 * Binds a grid of theme tiles, each built from three parallel lists read at the same position: arr
 * supplies the item path and its downloadable flag, arrthumb the thumbnail, and arrpreview the
 * preview path passed on when the tile is tapped. A downloadable item shows a download icon or a
 * play icon, depending on whether its video already sits in the app's hidden download folder on
 * external storage. Other items are bundled assets and always show play. Taps pass the position
 * and paths to Activity_Theme, so the context must be that activity. A running download is tracked
 * through downloadingPosition and downloadingHolder until setVisible replaces the spinner.
 */
package com.soldenia.mvmusicvideomaster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class Adapter_Theme extends RecyclerView.Adapter<Adapter_Theme.MyViewHolder> {

    /**
     * The lists are parallel. Every bind and click reads the same index from all three, so
     * arrthumb and arrpreview must be at least as long as arr, and arr's size alone sets the item
     * count.
     */
    ArrayList<Model_online> arr = new ArrayList<>();
    ArrayList<Model_online> arrpreview = new ArrayList<>();
    ArrayList<Model_online> arrthumb = new ArrayList<>();


    /**
     * Index of the highlighted tile. It starts at 0, so the first tile is selected before any tap,
     * and each thumbnail or play tap moves it.
     */
    int positionrcv = 0;
    Context context;
    WindowManager wm;
    Display display;
    DisplayMetrics metrics;
    int width, height;
    File f;
    MyViewHolder downloadingHolder;
    /**
     * Row whose download is running, or -1 for none. downloadingHolder is the holder currently
     * showing that row, kept so setVisible can update it without a rebind.
     */
    int downloadingPosition = -1;

    Bitmap myBitmap;


    public Adapter_Theme(Context context, ArrayList<Model_online> arr, ArrayList<Model_online> arrpreview, ArrayList<Model_online> arrthumb) {
        this.context = context;
        this.arr = arr;
        this.arrpreview = arrpreview;
        this.arrthumb = arrthumb;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Tiles are a third of the screen each way, less 30 px of width. On a 1080x1920 display
        // that gives 330 x 640 px. The size is measured once here and kept for the adapter's
        // lifetime.
        width = metrics.widthPixels / 3 - 30;

        height = metrics.heightPixels / 3;

    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // The frame and the thumbnail get the same fixed size. The thumbnail is centered with
            // a 3 px margin on each side.
            holder.rl_imagethumb.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.setMargins(3, 3, 3, 3);

            holder.img_border.setLayoutParams(layoutParams);

            // The file name is the last '/' segment of the item path, so 'a/b/clip.mp4' gives
            // 'clip.mp4'. It names the local downloaded copy.
            final String strName = arr.get(position).getStrpath().split("/")[arr.get(position).getStrpath().split("/").length - 1];
            String pathimage = arrthumb.get(position).getStrpath();
            // For a downloadable item, start with the download icon, then switch to play if the
            // file is already saved locally.
            if (arr.get(position).getflag()) {

                holder.download.setVisibility(View.VISIBLE);
                holder.play_view.setVisibility(View.GONE);

                // The local copy is expected at external storage/app name/.downloadvideo1/file
                // name. The click handlers below rebuild the same path.
                String path = Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + strName;
                File fileLink = new File(path);
                if (fileLink.exists()) {
                    holder.play_view.setVisibility(View.VISIBLE);
                    holder.download.setVisibility(View.GONE);
                } else {
                    holder.download.setVisibility(View.VISIBLE);
                }
                // Picasso loads these items' thumbnails directly from the thumbnail path.
                Picasso.get()
                        .load(pathimage).into(holder.img_border);


            } else {
                holder.play_view.setVisibility(View.VISIBLE);
                holder.download.setVisibility(View.GONE);
                Glide.with(context).
                        load(Uri.parse("file:///android_asset/" + pathimage))
                        .into(holder.img_border);
            }

            // The spinner shows on the row whose download runs, in whichever holder binds it now.
            if (position == downloadingPosition) {
                holder.download.setVisibility(View.GONE);
                holder.play_view.setVisibility(View.GONE);
                downloadingHolder = holder;
            } else if (downloadingHolder == holder) {
                // A recycled holder that now shows another row must stop being the download
                // target, or setVisible would change the wrong tile.
                downloadingHolder = null;
            }
            holder.circularProgressBar1.setVisibility(position == downloadingPosition ? View.VISIBLE : View.GONE);

            // Tapping the thumbnail selects the tile and rebinds every row so the highlight moves.
            // A downloaded item opens through setPic and an asset through popup_asset. For a
            // downloadable item not yet on disk, the tap only moves the highlight.
            holder.img_border.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positionrcv = position;
                    notifyDataSetChanged();
                    if (arr.get(position).getflag()) {
                        String path = Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + strName;
                        File fileLink = new File(path);

                        if (fileLink.exists()) {


                            ((Activity_Theme) context).setPic(position, arr.get(position).getStrpath(), arrpreview.get(position).getStrpath(), arr.get(position).getflag());
                        }
                    } else {
                        ((Activity_Theme) context).popup_asset(position, arr.get(position).getStrpath(), arrpreview.get(position).getStrpath(), arr.get(position).getflag());
                    }
                }
            });

            // The play icon repeats the thumbnail's tap handling exactly.
            holder.play_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positionrcv = position;
                    notifyDataSetChanged();
                    if (arr.get(position).getflag()) {
                        String path = Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name) + "/.downloadvideo1/" + strName;
                        File fileLink = new File(path);

                        if (fileLink.exists()) {
                            ((Activity_Theme) context).setPic(position, arr.get(position).getStrpath(), arrpreview.get(position).getStrpath(), arr.get(position).getflag());
                        }
                    } else {
                        ((Activity_Theme) context).popup_asset(position, arr.get(position).getStrpath(), arrpreview.get(position).getStrpath(), arr.get(position).getflag());
                    }
                }
            });
            // Tints the spinner's indeterminate drawable with the circleborder color. SRC_IN keeps
            // the drawable's shape and replaces its colors.
            holder.circularProgressBar1.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.circleborder), PorterDuff.Mode.SRC_IN);
            // download button click
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asset items never download, so this button sends them straight to
                    // popup_asset.
                    if (!(arr.get(position).getflag())) {
                        ((Activity_Theme) context).popup_asset(position, arr.get(position).getStrpath(), arrpreview.get(position).getStrpath(), arr.get(position).getflag());
                    } else {
                        // The static Activity_Theme.down flag must be true before a download
                        // starts. When it is false, only a wait message appears.
                        if (Activity_Theme.down) {

                            holder.download.setVisibility(View.GONE);
                            holder.play_view.setVisibility(View.GONE);
                            holder.circularProgressBar1.setVisibility(View.VISIBLE);
                            // The row is recorded before popup is called, so a rebind during the
                            // download keeps the spinner on this row through the check above.
                            downloadingHolder = holder;
                            downloadingPosition = position;
                            ((Activity_Theme) context).popup(position, arr.get(position).getStrpath(), arrpreview.get(position).getStrpath(), arr.get(position).getflag());
                        } else {
                            Toast.makeText(context, "Please Wait..progress..", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // The highlight is set on every bind so that recycled holders lose a stale selected
            // background.
            if (positionrcv == position) {
                holder.rl_imagethumb.setBackgroundResource(R.drawable.selected_theme_bg);

            } else {
                holder.rl_imagethumb.setBackgroundResource(R.drawable.theme_bg);

            }

        } catch (Exception e) {
        }

    }


    /**
     * Swaps the remembered row from spinner to play icon. downloadingHolder is null until a
     * download click has set it, and while no holder shows that row; its next bind then shows the
     * play icon.
     * Always returns true.
     */
    public boolean setVisible() {
        downloadingPosition = -1;
        if (downloadingHolder != null) {
            downloadingHolder.circularProgressBar1.setVisibility(View.GONE);
            downloadingHolder.download.setVisibility(View.GONE);
            downloadingHolder.play_view.setVisibility(View.VISIBLE);
        }
        return true;
    }


    /**
     * Inflates cardview_theme without attaching it, because the RecyclerView adds the view itself.
     */
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_theme, parent, false));
    }


    /**
     * Looks up one tile's views once, when the holder is created, so later binds only update them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        FrameLayout frame1;
        ImageView img_borderthumb;
        ImageView img_border;
        RelativeLayout rl_imagethumb;
        ImageView download, play_view;
        LinearLayout layout, relativelayout;
        ProgressBar circularProgressBar1;
        TextView tvVideoTitle;

        public MyViewHolder(View view) {
            super(view);

            rl_imagethumb = view.findViewById(R.id.rl_imagethumb1);
            img_border = view.findViewById(R.id.ivVideoThumb1);
            play_view = view.findViewById(R.id.play_view1);
            download = view.findViewById(R.id.dwIV);
            circularProgressBar1 = view.findViewById(R.id.circularProgress);
            popuplayout();
        }

        /**
         * Scales the play icon against a 1080x1920 design: 125/1080 of the screen width by
         * 125/1920 of the height. That is 125 x 125 px on such a screen and 250 x 250 px on
         * 2160x3840.
         */
        public void popuplayout() {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 125 / 1080, context.getResources().getDisplayMetrics().heightPixels * 125 / 1920);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            play_view.setLayoutParams(params);
        }


    }

}
