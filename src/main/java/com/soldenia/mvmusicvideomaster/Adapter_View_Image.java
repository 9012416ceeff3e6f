/*
 * Shows saved videos by file path in a grid and lets the user open, share or delete each one.
 * Every path in arr becomes a tile whose thumbnail Glide loads from the file. A tap opens
 * Activity_Share with the path and its position. The share button sends the file through a
 * chooser. Delete removes the file from disk, notifies the media scanner and drops the row from
 * arr. The field f is shared by binds and handlers, and each one reassigns it before use.
 */
package com.soldenia.mvmusicvideomaster;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class Adapter_View_Image extends RecyclerView.Adapter<Adapter_View_Image.MyViewHolder> {

    /**
     * This holds the very list object the caller passes in, so deletions here also shrink the
     * caller's list.
     */
    ArrayList<String> arr = new ArrayList<>();
    int posview = 0;
    Context context;
    WindowManager wm;
    Display display;
    DisplayMetrics metrics;
    int width, height;
    File f;
    Bitmap myBitmap;
    Bitmap bitmap;

    public Adapter_View_Image(Context context, ArrayList<String> arr) {
        this.context = context;
        this.arr = arr;

        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Thumbnails take half the screen each way, less 160 px of height, so a 1080x1920 display
        // gives 540 x 800 px. The size is measured once, at construction.
        width = metrics.widthPixels / 2;

        height = metrics.heightPixels / 2 - 160;

    }

    public int getItemCount() {
        return arr.size();
    }

    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // f is overwritten on every bind. The handlers build their own File from the row's current
        // position instead of relying on it.
        f = new File(arr.get(position));
        Uri uri = Uri.parse("file://" + arr.get(position));
        // The thumbnail, the play overlay and the frame all get the same centered size, so the
        // overlay covers the image exactly.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.img_border.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, height);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.imageViewPlayThumb.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width, height);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.rl_imagethumb.setLayoutParams(layoutParams2);

        Glide.with(context).load(uri.toString()).placeholder(new ColorDrawable(Color.BLUE)).into(holder.img_border);

        // position is captured when the row is bound. Each handler reads the row's current
        // position instead, which is NO_POSITION while a deleted row animates out.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                Intent intent = new Intent(context, Activity_Share.class);
                // The position is sent as a string, so the receiving activity has to parse it if
                // it needs a number.
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("filepath", arr.get(position));
                context.startActivity(intent);
            }
        });
        holder.ivBtnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                Intent share = new Intent(Intent.ACTION_SEND);
                f = new File(arr.get(position));
                if (f.exists()) {
                    Log.e("Share Video FIle", "Exists");
                    Uri fileLoc;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        fileLoc = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", f);
                    } else {
                        fileLoc = Uri.fromFile(f);
                    }
                    // The MIME type is always video/mp4, whatever the file's extension.
                    share.setType("video/mp4");
                    share.putExtra(Intent.EXTRA_STREAM, fileLoc);
                    context.startActivity(Intent.createChooser(share, "Share video using"));

                } else {
                    Toast.makeText(context, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        holder.ivBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                f = new File(arr.get(position));

                f.delete();
                // From KitKat on, a scan request for the deleted path tells the media store to
                // drop it. Older versions instead broadcast media-mounted for the whole external
                // storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(f));
                    context.sendBroadcast(intent);
                } else {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                // arr shrinks before the notifications so that getItemCount already matches the
                // removal. The range change then rebinds the rows that moved up. For example,
                // deleting row 2 of 5 leaves 4 items and rebinds from position 2 onward.
                arr.remove(position);
                notifyItemRemoved(position);

                notifyItemRangeChanged(position, arr.size());
            }
        });
    }


    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_image, parent, false));
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView play_view;
        FrameLayout frame1;
        ImageView img_border, imageViewPlayThumb;
        RelativeLayout rl_imagethumb;
        LinearLayout layout, relativelayout;
        ImageView ivBtnshare, ivBtnDelete;

        public MyViewHolder(View view) {
            super(view);

            rl_imagethumb = view.findViewById(R.id.rl_imagethumb);
            img_border = view.findViewById(R.id.ivVideoThumb);
            ivBtnshare = view.findViewById(R.id.ivBtnshare);
            ivBtnDelete = view.findViewById(R.id.ivBtnDelete);
            play_view = view.findViewById(R.id.play_view);
            imageViewPlayThumb = view.findViewById(R.id.imageViewPlayThumb);
            popuplayout();
        }

        /**
         * Share and delete are each 75/1080 of the width by 75/1920 of the height, and the play
         * icon uses 125 instead of 75. On 1080x1920 that gives 75 x 75 and 125 x 125 px. The 5 px
         * inner margins keep the two buttons apart.
         */
        void popuplayout() {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 75 / 1080, context.getResources().getDisplayMetrics().heightPixels * 75 / 1920);
            params.setMargins(0, 0, 5, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivBtnshare.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 75 / 1080, context.getResources().getDisplayMetrics().heightPixels * 75 / 1920);
            params1.setMargins(5, 0, 0, 0);
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivBtnDelete.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 125 / 1080, context.getResources().getDisplayMetrics().heightPixels * 125 / 1920);
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            play_view.setLayoutParams(params2);

        }
    }

}
