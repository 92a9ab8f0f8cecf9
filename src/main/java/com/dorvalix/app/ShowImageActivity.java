/*
 * Full-screen image viewer for the "imageUrl" extra. Strings starting with "http" go to Universal
 * Image Loader. Anything else is read as a file path and decoded on a background thread, which
 * hands the bitmap to the UI through handler. The toolbar appears with the image, and task hides
 * it after showTime; each button press, click or touch on the image shows it again and restarts
 * that delay. The decode thread and onDestroy share mBitmap and destroyed under the activity's
 * lock, so a decode that finishes after onDestroy recycles its own bitmap instead of showing it.
 */
package com.dorvalix.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalix.app.widget.MultiTouchImageView;
import com.dorvalix.util.AppManager;
import com.dorvalix.util.Bitmap_Util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ShowImageActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	private Context context;
	private Bitmap mBitmap;
	private String imageUrl;
	// Guarded by the activity's monitor, shared with the decode thread.
	private boolean destroyed;

	private ImageButton btnZoomIn, btnZoomOut, btnTurnLeft,
			btnTurnRight;
	private MultiTouchImageView imageview_MTIV;
	private ProgressBar progressBar;
	private RelativeLayout imageviewerToolbar;
	private Button btnBack;

	private Animation animation;

	/**
	 * Milliseconds the toolbar stays visible after the last interaction: 3000.
	 */
	private int showTime = 3000;
	private Handler mHandler = new Handler();

	private Runnable task = new Runnable() {
		public void run() {
			imageviewerToolbar.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Runs on the main thread. A non-null obj is the decoded bitmap; a null obj means decoding
	 * produced nothing, so only the progress bar is hidden.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				imageview_MTIV.setImageBitmap((Bitmap) msg.obj);
				progressBar.setVisibility(View.GONE);
				imageview_MTIV.setVisibility(View.VISIBLE);
				imageview_MTIV.startAnimation(animation);
				imageviewerToolbar.setVisibility(View.VISIBLE);
				mHandler.postDelayed(task, showTime);
			} else {
				imageview_MTIV.setImageBitmap(null);
				progressBar.setVisibility(View.GONE);
			}
		}
	};

	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image);
		context = this;
		initComponent();
		progressBar.setVisibility(View.VISIBLE);
		bindEvent();

		// Http images show the default dish drawable while loading and for an empty uri, and are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_dishes_default)
				.showStubImage(R.drawable.ic_dishes_default).cacheInMemory()
				.cacheOnDisc().build();

		Intent intent = getIntent();
		if (intent != null) {
			imageUrl = intent.getStringExtra("imageUrl");
		}

		if (imageUrl != null) {
			if (!imageUrl.startsWith("http")) {
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// The first pass reads only the image bounds, so the sample size is chosen
						// before any pixels are allocated.
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(imageUrl, opts);
						// Passes -1 and a pixel budget of 1600 * 1024 to
						// Bitmap_Util.computeSampleSize; the second decode then uses that sample
						// size.
						opts.inSampleSize = Bitmap_Util.computeSampleSize(opts,
								-1, 1600 * 1024);
						opts.inJustDecodeBounds = false;
						FileInputStream fis = null;
						try {
							fis = new FileInputStream(imageUrl);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						// fis is null when the file could not be opened; a null bitmap from this
						// decode reaches the handler's null branch.
						Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opts);
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Checking destroyed and publishing mBitmap under the same lock as
						// onDestroy gives two outcomes. Either this thread recycles a bitmap
						// nobody will show, or onDestroy later removes the queued message and
						// recycles mBitmap.
						synchronized (ShowImageActivity.this) {
							if (destroyed) {
								if (bitmap != null) {
									bitmap.recycle();
								}
								return;
							}
							mBitmap = bitmap;
							Message message = handler.obtainMessage(0, mBitmap);
							handler.sendMessage(message);
						}
					}
				});
				thread.start();
			} else {
				ImageLoader.getInstance().displayImage(this.imageUrl,
						imageview_MTIV, options);
				progressBar.setVisibility(View.GONE);
				imageview_MTIV.setVisibility(View.VISIBLE);
				imageview_MTIV.startAnimation(animation);
				imageviewerToolbar.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initComponent() {
		progressBar = (ProgressBar) findViewById(R.id.progress_large);
		imageview_MTIV = (MultiTouchImageView) findViewById(R.id.imageviewer_multitouchimageview);
		imageviewerToolbar = (RelativeLayout) findViewById(R.id.imageviewer_toolbar);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnTurnLeft = (ImageButton) findViewById(R.id.btn_turn_left);
		btnTurnRight = (ImageButton) findViewById(R.id.btn_turn_right);
		btnZoomIn = (ImageButton) findViewById(R.id.btn_zoom_in);
		btnZoomOut = (ImageButton) findViewById(R.id.btn_zoom_out);
		animation = AnimationUtils.loadAnimation(context,
				R.anim.imageviewer_zoom_in);
	}

	private void bindEvent() {
		btnBack.setOnClickListener(this);
		btnTurnLeft.setOnClickListener(this);
		btnTurnRight.setOnClickListener(this);
		btnZoomIn.setOnClickListener(this);
		btnZoomOut.setOnClickListener(this);
		imageview_MTIV.setOnClickListener(this);
		imageview_MTIV.setOnTouchListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_turn_left:
			if (imageview_MTIV != null) {
				imageview_MTIV.rotate(-90);
				imageviewerToolbar.setVisibility(View.VISIBLE);
				// Removing the pending hide before posting again restarts the 3000 ms countdown
				// instead of stacking several hides.
				mHandler.removeCallbacks(task);
				mHandler.postDelayed(task, showTime);
			}
			break;
		case R.id.btn_turn_right:
			if (imageview_MTIV != null) {
				imageview_MTIV.rotate(90);
				imageviewerToolbar.setVisibility(View.VISIBLE);
				mHandler.removeCallbacks(task);
				mHandler.postDelayed(task, showTime);
			}
			break;
		case R.id.btn_zoom_in:
			if (imageview_MTIV != null) {
				imageview_MTIV.zoomIn();
				imageviewerToolbar.setVisibility(View.VISIBLE);
				mHandler.removeCallbacks(task);
				mHandler.postDelayed(task, showTime);
			}
			break;
		case R.id.btn_zoom_out:
			if (imageview_MTIV != null) {
				imageview_MTIV.zoomOut();
				imageviewerToolbar.setVisibility(View.VISIBLE);
				mHandler.removeCallbacks(task);
				mHandler.postDelayed(task, showTime);
			}
			break;
		case R.id.imageviewer_multitouchimageview:
			imageviewerToolbar.setVisibility(View.VISIBLE);
			mHandler.removeCallbacks(task);
			mHandler.postDelayed(task, showTime);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Uses the same lock as the decode thread. Setting destroyed and clearing queued messages
		// before recycling keeps a recycled bitmap from being handed to the image view.
		synchronized (this) {
			destroyed = true;
			handler.removeCallbacksAndMessages(null);
			if (mBitmap != null) {
				mBitmap.recycle();
			}
		}

		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		switch (arg0.getId()) {
		case R.id.imageviewer_multitouchimageview:
			imageviewerToolbar.setVisibility(View.VISIBLE);
			mHandler.removeCallbacks(task);
			mHandler.postDelayed(task, showTime);
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own handling and its click
		// listener still receive it.
		return false;
	}

}
