/*
 * Lists staff members, binding each StaffAuthInfo to a row that shows its name, job name, number
 * and head picture. Rows are recycled through ViewHolder. Pictures are loaded by the shared
 * ImageLoader with rounded corners and memory and disk caching, and a default head image appears
 * while loading or when the URI is empty.
 */
package com.dorvalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dorvalix.app.R;
import com.dorvalix.model.auto.StaffAuthInfo;

import java.util.ArrayList;

/**
 * @Description 员工Adatper
 */
public class EmployeesAdapter extends BaseAdapter {

	private Context context ;
	private LayoutInflater inflater ;
	private ArrayList<StaffAuthInfo> staffAuthInfoList;
	/**
	 * Corner radius passed to RoundedBitmapDisplayer for head pictures.
	 */
	private int headRound = 10;
	private DisplayImageOptions options ;
	
	public EmployeesAdapter(Context context,ArrayList<StaffAuthInfo> staffAuthInfoList){
		
		this.context = context ;
		this.inflater = LayoutInflater.from(context) ;
		this.staffAuthInfoList = staffAuthInfoList;
		this.options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.employees_head)
		.showStubImage(R.drawable.employees_head).cacheInMemory()
		.cacheOnDisc().displayer( new RoundedBitmapDisplayer(headRound))
		.build() ;
		
	}
	
	@Override
	public int getCount() {
		
		// A null list counts as empty, so the view shows no rows instead of failing. getItem and
		// getView are then never reached for it.
		return staffAuthInfoList == null?0:staffAuthInfoList.size() ;
	}

	@Override
	public Object getItem(int position) {
		
		return staffAuthInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder viewHolder;
		
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_more_employees_item, null);
			viewHolder.headImage = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.Name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.jobName = (TextView) convertView.findViewById(R.id.tv_job_name);
			viewHolder.Msg = (TextView) convertView.findViewById(R.id.tv_msg);
			convertView.setTag(viewHolder);
			
		} else {
			
			viewHolder = (ViewHolder) convertView.getTag();
			
		}
		
		viewHolder.Name.setText(staffAuthInfoList.get(position).getName());
		// The job name comes from the staff member's Jobs object, so each entry is expected to
		// have one.
		viewHolder.jobName.setText(staffAuthInfoList.get(position).getJobs().getName());
		// The Msg field shows the staff number.
		viewHolder.Msg.setText(staffAuthInfoList.get(position).getNumber());
		
		ImageLoader.getInstance().displayImage(staffAuthInfoList.get(position).getPicture(), viewHolder.headImage, options);
		
		return convertView;
	}

	public static final class ViewHolder{
		
		private ImageView headImage ;
		private TextView Name ;
		private TextView jobName ;
		private TextView Msg ;
		
		
	}
	

}
