/*
 * Shows picked or uploaded images as fixed-size grid cells, each with a delete icon and a button
 * that opens the image full screen. The context passed in must be a RegulationTakeout activity,
 * since the adapter casts it and writes the remaining-image hint into that activity's tv_picCouts
 * whenever addPath or removePicPath changes the list. Images load through the shared ImageLoader,
 * with a default drawable while loading or when the path is empty.
 */
package com.dorvalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalix.app.R;
import com.dorvalix.app.RegulationTakeout;
import com.dorvalix.app.ShowImageActivity;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.EntityImageInfo;

import java.util.ArrayList;

public class TakeoutSetPicAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<EntityImageInfo> picPath;
	private RegulationTakeout activity;
	private DisplayImageOptions options; 
	

	public TakeoutSetPicAdapter(ArrayList<EntityImageInfo> picPath,
			Context context) {
		this.picPath = picPath;
		this.context = context;
		// The cast throws ClassCastException if any other kind of context is passed.
		this.activity =(RegulationTakeout) context;
		mInflater = LayoutInflater.from(this.context);
		// The default dish drawable stands in while an image loads and for an empty path. Loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_dishes_default)
		.showStubImage(R.drawable.ic_dishes_default) 
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		 
	}

	@Override
	public int getCount() {
		return picPath.size();
	}

	@Override
	public Object getItem(int position) {
		return picPath.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		hodlerView hodler = null;
		
		EntityImageInfo entityImageInfo = picPath.get(position);
		
		String pathNow = "";
		
		if(TextUtils.isEmpty(entityImageInfo.data)){
			pathNow = entityImageInfo.url;
		}else{
			pathNow = "file:///"+entityImageInfo.data;
		}
		
		if (convertView == null) {
			hodler = new hodlerView();
			convertView = mInflater.inflate(R.layout.regulation_takeout_image,
					null);
			hodler.pic = (ImageView) convertView
					.findViewById(R.id.regulation_takeout_image_pic);
			hodler.delete = (ImageView) convertView.findViewById(R.id.popup_del);
			hodler.delete.setVisibility(View.VISIBLE);
			hodler.btn = (Button) convertView
					.findViewById(R.id.regulation_takeout_btn);
			// Each cell is a third of the screen width and a seventh of its height.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					UIApplication.getInstance().getScreenWidth() / 3,
					UIApplication.getInstance().getScreenHeight() / 7));
			convertView.setTag(hodler);
		} else {
			hodler = (hodlerView) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(pathNow,
				hodler.pic,options, null);
		// Removing by the position captured here stays consistent because removePicPath redraws,
		// which rebinds every cell with its new position.
		hodler.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removePicPath(position);
			}
		});
		
		final String pathNow1 = pathNow;
		
		hodler.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ShowImageActivity.class);
				intent.putExtra("imageUrl", pathNow1);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public ArrayList<EntityImageInfo> getPicPath() {
		return picPath;
	}

	/**
	 * The hint shows how many more images can be added out of 5. With 3 images it reads the
	 * prefix, then 2, then the suffix; at exactly 5 it is cleared.
	 */
	public void addPath(EntityImageInfo eInfo) {
		picPath.add(eInfo);
		
		if(picPath.size() == 5){
			activity.tv_picCouts.setText("");
		}else{
			activity.tv_picCouts.setText("("+context.getString(R.string.add_image_number)+(5 - picPath.size())+context.getString(R.string.image_page)+")");
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes by index, so the position must be in range. The hint is then recomputed the same way
	 * as in addPath.
	 */
	public void removePicPath(int position) {
		picPath.remove(position);
		if(picPath.size() == 5){
			activity.tv_picCouts.setText("");
		}else{
			activity.tv_picCouts.setText("("+context.getString(R.string.add_image_number)+(5 - picPath.size())+context.getString(R.string.image_page)+")");
		}
		notifyDataSetChanged();
	}

	class hodlerView {
		ImageView pic, delete;
		Button btn;
	}
}
