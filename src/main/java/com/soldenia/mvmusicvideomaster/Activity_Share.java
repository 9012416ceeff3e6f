/*
 * Plays back the video file whose path arrives in the launching Intent's "filepath" extra, and
 * lets the user share it through a system chooser or delete it after confirming. onCreate reads
 * that path into the File f, sizes the buttons against a 1080x1920 reference screen and wires the
 * controls. initVideoView then starts playback once the player is prepared and restarts it on
 * completion. One Runnable, seekrunnable, re-posts itself on the shared Handler every 50 ms while
 * the video plays, moving the seek bar and elapsed-time label; each control that pauses playback
 * also removes it. A full wake lock is created in onCreate, acquired in onResume and released in
 * onPause, so those calls stay paired.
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
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class Activity_Share extends Activity {
	
	Display display;
	int width, height;
	DisplayMetrics metrics;
	String path;
	
	File f;
	String pos;
	String videoPath;
	VideoView videoView_share;
	SeekBar seekVideo_share;
	ImageView play_pause1;
	ImageView back_ll_share,delete_ll_share,ivBtnPreview_share,share_ll_share;
	TextView tvSeekLeft, tvSeekRight;
	Bitmap saveBitmap ;
	WindowManager wm;
	PowerManager.WakeLock wl;
	PowerManager pm1;
	Button img_btn_yes,img_btn_no;
	LinearLayout maindailog;
	TextView maintext;
	Handler handler = new Handler();
	ProgressDialog progressDialog;
	ProgressDialog pd = null;
	boolean isVgood = true;
	int duration = 0;
	/**
	 * Splits milliseconds into whole minutes and leftover seconds, e.g. 125000 ms gives 2 minutes
	 * and 125 - 120 = 5 seconds, "02:05"; minutes are not wrapped into hours, so 3725000 ms gives
	 * "62:05".
	 */
	@SuppressLint("NewApi")
	public static String formatTimeUnit(long timeInMilliseconds)
			throws ParseException {

		return String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS
						.toMinutes(timeInMilliseconds),

				TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds)
						- TimeUnit.MINUTES
								.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes(timeInMilliseconds)));
	}

	// Date and time stamp used to create unique file names

	public static String getDateFileName() {
		// The stamp has one-second resolution, so two calls in the same second return the same
		// name; any formatting exception falls back to the hex form of a random UUID's hash.
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			Calendar c = Calendar.getInstance();
			return df.format(c.getTime());
		} catch (Exception e) {
			return Integer.toHexString(UUID.randomUUID().hashCode());
		}
	}

	// Get Folder Path for fileName

	public static String getFolderPath(String folderName) {
		// A null folder name short-circuits to null; otherwise the folder sits under the external
		// storage root and is created together with any missing parents.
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

	// Get full File Name with parameters

	public static String getFullFileName(String folderName, String extension) {
		// Joins folder, stamp and extension, e.g. folder "Videos" and extension "mp4" give
		// "<external root>/Videos/<stamp>.mp4".
		String path = getFolderPath(folderName);
		StringBuilder result = new StringBuilder(path + "/");
		result.append(getDateFileName());
		result.append(".");
		result.append(extension);
		return result.toString();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because the framework rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activty_share);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		back_ll_share = findViewById(R.id.back_ll_share);
		delete_ll_share = findViewById(R.id.delete_ll_share);
		share_ll_share = findViewById(R.id.share_ll_share);
		ivBtnPreview_share = findViewById(R.id.ivBtnPreview_share);
		
		pm1 = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created but not held here; onResume acquires it and onPause releases it.
		wl = pm1.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"Music Video Master:DoNjfdhotDimScreen");
		
		delete_ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(v);
			}
		});
		
		back_ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		videoView_share = findViewById(R.id.videoView_share);
		seekVideo_share = findViewById(R.id.seekVideo_share);

		play_pause1 = findViewById(R.id.play_pause1_share);
		tvSeekLeft = findViewById(R.id.tvSeekLeft_share);
		tvSeekRight = findViewById(R.id.tvSeekRight_share);
		
		metrics = getResources().getDisplayMetrics();
		height = metrics.heightPixels;
		width = metrics.widthPixels;

		// Runs only after the four button views above are found, since it replaces their layout
		// params.
		popuplayout();
		// The path is used three ways: the VideoView plays it, and f (built from it) is shared and
		// deleted.
		videoPath = getIntent().getExtras().getString("filepath");
		pos = getIntent().getExtras().getString("position");
		
		f = new File(videoPath);

		// Needs videoPath, width and height to be set first.
		initVideoView();
		
		// Video,seekbar, video player

		
		seekVideo_share.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek the video; the progress that seekrunnable sets in code also
				// fires this callback, and seeking on it would fight playback. Progress is in
				// milliseconds because the maximum is the duration.
				if (fromUser) {
					videoView_share.seekTo(progress);
					try {
						tvSeekLeft.setText(""+ formatTimeUnit(progress));	
					} catch (ParseException e) {
						e.printStackTrace();
					}	
				}
				
			}
		});
		
		
		
		ivBtnPreview_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				{
					// Toggles playback; starting re-posts seekrunnable after 50 ms to restart the
					// update loop, and pausing removes it so no stale updates run.
					if (videoView_share != null) {
						if (videoView_share.isPlaying()) {
							videoView_share.pause();
							ivBtnPreview_share
									.setImageResource(R.drawable.paly_share);
							play_pause1.setImageResource(R.drawable.pay_bet);
							handler.removeCallbacks(seekrunnable);
						} else {
							videoView_share.start();
							ivBtnPreview_share
									.setImageResource(R.drawable.pause_share);
							play_pause1.setImageResource(R.drawable.pause_bet);
							handler.postDelayed(seekrunnable, 50);
						}

					}
				}

			}
		});
		
		play_pause1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (videoView_share != null) {
					if (videoView_share.isPlaying()) {
						videoView_share.pause();
						ivBtnPreview_share.setImageResource(R.drawable.paly_share);
						play_pause1.setImageResource(R.drawable.pay_bet);
						handler.removeCallbacks(seekrunnable);
					} else {
						videoView_share.start();
						ivBtnPreview_share.setImageResource(R.drawable.pause_share);
						play_pause1.setImageResource(R.drawable.pause_bet);
						handler.postDelayed(seekrunnable, 50);
					}

				}
				
			}
		});
		
		share_ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// Pauses first so the video and the update loop are stopped while the chooser is open.
			if(videoView_share.isPlaying()){

				videoView_share.pause();
				ivBtnPreview_share.setImageResource(R.drawable.paly_share);
				play_pause1.setImageResource(R.drawable.pay_bet);
				handler.removeCallbacks(seekrunnable);
			}

				Intent share = new Intent(Intent.ACTION_SEND);

				Uri uri = null;

				// A missing file only shows a toast and sends nothing.
				if (f.exists()) {
					Log.e("Share Video FIle", "Exists");

					// From Android M up a content URI comes from FileProvider, whose authority is
					// the package name plus ".provider" and must match a provider declared with
					// that authority; older versions send a plain file URI.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						uri = FileProvider.getUriForFile(
								Activity_Share.this.getApplicationContext(),
								Activity_Share.this.getApplicationContext()
										.getPackageName()
										+ ".provider", f);
					} else {
						uri = Uri.fromFile(f);
					}

					share.setType("video/mp4");
					share.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(Intent.createChooser(share, "Share video using"));
				} else {
					Toast.makeText(Activity_Share.this, "File Does Not Exist!!",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	private boolean isPause = false;

	/**
	 * Stops re-posting itself once the video is not playing, so the loop ends on its own; the play
	 * controls, onPrepared and onCompletion start it again.
	 */
	Runnable seekrunnable = new Runnable() {
		
		@Override
		public void run() {
			if (videoView_share != null && videoView_share.isPlaying()) {
				int progress = videoView_share.getCurrentPosition();
				seekVideo_share.setProgress(progress);
				try {
					tvSeekLeft.setText(""+ formatTimeUnit(progress));	
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				handler.postDelayed(this, 50);
			}
		}
	};
	
	@Override
	protected void onPause() {
		isPause = true;
		// Balances the acquire in onResume; a release without a matching acquire would throw.
		wl.release();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		isPause = false;
		// Acquired on every resume and released in onPause; the lock was created in onCreate.
		wl.acquire();
	}

	/**
	 * Pauses playback the same way the play controls do, then shows the delete confirmation; only
	 * the confirm button deletes, and both buttons dismiss the dialog.
	 */
	public void open(View view) {
		if(videoView_share.isPlaying()){

			videoView_share.pause();
			ivBtnPreview_share.setImageResource(R.drawable.paly_share);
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
			public void onClick(View v) {
			
				deleteVideo();
				dialog.dismiss();
			}
		});
		
		img_btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		

		dialog.show();
		
	}
	

	void deleteVideo() {
		
		
		f.delete();

		// Tell the media scanner the file is gone
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			// On KitKat and later, asks the media scanner to rescan the deleted path so its entry
			// goes away; older versions broadcast a mount of the whole external storage root
			// instead.
			Intent i = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			i.setData(Uri.fromFile(f));
			sendBroadcast(i);
		} else {

			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + Environment.getExternalStorageDirectory())));

		}

		// CLEAR_TOP removes activities above an existing Activity_Creation in its task, and finish
		// closes this screen so the deleted video cannot be reached with Back.
		Intent intent = new Intent(getApplicationContext(),
				Activity_Creation.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}

	void initVideoView() {
		videoView_share.setVideoPath(videoPath);
		// Fills the screen size measured in onCreate; the params are RelativeLayout params, so
		// they fit only a RelativeLayout parent.
		videoView_share.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		
		
		videoView_share.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoView_share.seekTo(videoView_share.getCurrentPosition());
				
				ivBtnPreview_share.setImageResource(R.drawable.pause_share);
				play_pause1.setImageResource(R.drawable.pause_bet);
				videoView_share.start();

		
				seekVideo_share.setProgress(0);
				tvSeekLeft.setText("00:00");
				// The seek bar's maximum is the duration in milliseconds, so progress values and
				// player positions share one scale.
				duration = mp.getDuration();
				seekVideo_share.setMax(duration);
				try {
					tvSeekRight.setText(""+ formatTimeUnit(duration));
					
					// Starts the update loop only after the duration label is set.
					handler.postDelayed(seekrunnable, 50);
					isVgood = true;
				} catch (Exception e) {
				}

			}
		});
		
		videoView_share.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so VideoView neither shows its own
				// error dialog nor calls the completion listener.
				isVgood = false;

				Toast.makeText(getApplicationContext(),	"Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
				try {
					handler.removeCallbacks(seekrunnable);
				} catch (Exception e) {
				}
				return true;
			}
		});
		// Loop playback when the video finishes
		videoView_share.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {


			@Override
			public void onCompletion(MediaPlayer mp) {

				ivBtnPreview_share
						.setImageResource(R.drawable.pause_share);
				play_pause1.setImageResource(R.drawable.pause_bet);

				// The update loop stopped when playback ended, so the seek bar and label are reset
				// and the runnable is posted again.
				videoView_share.start();

				seekVideo_share.setProgress(0);
				tvSeekLeft.setText("00:00");

				duration = mp.getDuration();

				seekVideo_share.setMax(duration);

				try {
					tvSeekRight.setText(""+ formatTimeUnit(duration));
					handler.postDelayed(seekrunnable, 50);
					isVgood = true;
				} catch (Exception e) {
				}

			}


		});
	}


	/**
	 * Scales each size from a 1080x1920 reference with integer division, e.g. on a 720x1280 screen
	 * 70 becomes 70*720/1080 = 46 wide and 70*1280/1920 = 46 high, and 175 becomes 116 by 116.
	 */
	void popuplayout() {

		int h = getResources().getDisplayMetrics().heightPixels;
		int w = getResources().getDisplayMetrics().widthPixels;

		int ht = (70 * h) / 1920;
		int wd = (70 * w) / 1080;

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wd, ht);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		back_ll_share.setLayoutParams(lp);

		ht = (70 * h) / 1920;
		wd = (70 * w) / 1080;

		// The delete and share views get the same params object.
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(wd, ht);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		delete_ll_share.setLayoutParams(lp2);
		share_ll_share.setLayoutParams(lp2);

		int ht1 = (85 * h) / 1920;
		int wd1 = (85 * w) / 1080;

		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(wd1,
				ht1);
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivBtnPreview_share.setLayoutParams(lp3);

		// 175 on a 1080x1920 screen stays 175 by 175, so the centre play control is about twice
		// the 85-pixel preview button.
		ht1 = (175 * h) / 1920;
		wd1 = (175 * w) / 1080;

		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(wd1,
				ht1);
		lp4.addRule(RelativeLayout.CENTER_IN_PARENT);
		play_pause1.setLayoutParams(lp4);

	}

	/**
	 * Sizes the confirmation dialog the same way, e.g. on 720x1280 the yes and no buttons become
	 * 230*720/1080 = 153 by 95*1280/1920 = 63; the 25-pixel text margins are raw pixels and are
	 * not scaled.
	 */
	void popuplayout_dialog() {
		int h = getResources().getDisplayMetrics().heightPixels;
		int w = getResources().getDisplayMetrics().widthPixels;

		int ht = (95 * h) / 1920;
		int wd = (230 * w) / 1080;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				wd, ht);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The yes and no buttons get the same params object.
		img_btn_yes.setLayoutParams(lp);
		img_btn_no.setLayoutParams(lp);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp2.setMargins(25, 0, 25, 0);
		maintext.setLayoutParams(lp2);
		
		// The dialog body keeps 907x1085 on a 1080x1920 screen and shrinks in proportion
		// elsewhere, e.g. 604 by 723 on a 720x1280 screen.
		int h3 = (1085 * h) / 1920;
		int w3 = (907 * w) / 1080;
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				w3, h3);
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		maindailog.setLayoutParams(lp3);
		
	}

}
