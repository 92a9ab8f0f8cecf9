/*
 * Shows dining tables as tiles and lets the user mark them in modes set through setmAction_status:
 * booking, stopping or clearing one table. In INIT_STATUS a tap hands the table to the GoToNext
 * callback. In the marking modes a tap changes the entity's status in place, comparing it with
 * update_status to toggle between a marked value and what recovery() restores. Each tile's
 * background, icon and cover are drawn from the table's status and the current mode. recoveryAll
 * undoes pending marks across the list.
 */
package com.dorvalix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.app.interfaces.GoToNext;
import com.dorvalix.model.dining.TableHouseEntity;

import java.util.List;

public class DiningTableAdapterNew extends BaseAdapter {
	
	private List<TableHouseEntity> mlist;
	private Context mContext;
	/**
	 * Values for mAction_status; INIT_STATUS means no marking mode is active.
	 */
	public static final int INIT_STATUS=-1;
	public static final int STOP_STATUS=1;
	public static final int BOOKING_STATUS=0;
	public static final int CLEAR_ALL_STATUS=2;
	public static final int CLEAR_ONE_STATUS=3;
	private int mAction_status=INIT_STATUS;
	private GoToNext<TableHouseEntity> goToNext;
	
	
	
	
	
	public DiningTableAdapterNew(Context context,List<TableHouseEntity> list)
	{
		this.mContext=context;
		this.mlist=list;
	}
	
	public void setGoToNext(GoToNext<TableHouseEntity> goToNext)
	{   
		this.goToNext=goToNext;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entity; getData gives access to the entities.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final TableHouseEntity houseEntity=mlist.get(position);
		final int status=houseEntity.status;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.dining_table_item, null);
		}
		
		ImageView iv_point=(ImageView) convertView.findViewById(R.id.iv_point);
		// A value of 1 shows the dot and anything else hides it, so a recycled tile never keeps a
		// stale dot.
		if(houseEntity.unconfirmed==1){
			iv_point.setVisibility(View.VISIBLE);
		}else{
			iv_point.setVisibility(View.INVISIBLE);
		}
		final RelativeLayout rl_content_bg=(RelativeLayout) convertView.findViewById(R.id.rl_content_bg);
		
		final ImageView iv_book_stop=(ImageView) convertView.findViewById(R.id.iv_book_stop);
		TextView tx_house_name=(TextView) convertView.findViewById(R.id.tx_house_name);
		final ImageView iv_ording=(ImageView) convertView.findViewById(R.id.iv_ording);
		
		final ImageView iv_conver_bg=(ImageView) convertView.findViewById(R.id.iv_conver_bg);
		
		
		
		
		
		setBg(status,rl_content_bg);
		
		
		
		dealWithIcon(status,iv_book_stop,iv_ording);
		
		dealWithCover(status,iv_conver_bg);
		tx_house_name.setText(houseEntity.name);
		addOnClickListener(houseEntity, convertView, rl_content_bg, iv_book_stop,iv_ording);
		return convertView;
	}
	
	public void setmAction_status(int mAction_status) {
		// Changing the mode refreshes every tile, so backgrounds and covers follow the new mode.
		this.mAction_status = mAction_status;
		this.notifyDataSetChanged();
	}
	
	public int getmAction_status() {
		return mAction_status;
	}

	public void dealWithIcon(int status,ImageView iv_book_stop,ImageView iv_ording)
	{
		// Status 1 shows the stoping icon, 2 the booking icon and 4 the ordering icon; 0 and 3
		// show none.
		switch(status){
		case 0:
			iv_book_stop.setVisibility(View.GONE);
			iv_ording.setVisibility(View.GONE);
			break;
		case 1:
			iv_book_stop.setVisibility(View.VISIBLE);
			iv_book_stop.setImageResource(R.drawable.stoping);
			iv_ording.setVisibility(View.GONE);
			break;
		case 2:
			iv_book_stop.setVisibility(View.VISIBLE);
			iv_book_stop.setImageResource(R.drawable.booking);
			iv_ording.setVisibility(View.GONE);
			break;
		case 3:
			iv_book_stop.setVisibility(View.GONE);
			iv_ording.setVisibility(View.GONE);
			break;
		case 4:
			iv_book_stop.setVisibility(View.GONE);
			iv_ording.setVisibility(View.VISIBLE);
			iv_ording.setImageResource(R.drawable.oriding);
			break;
		}
	}
	
	/***
	 * 使行为状态为一样时状态无背影
	 * @param status
	 * @param iv_conver_bg
	 */
	public void dealWithCover(int status,ImageView iv_conver_bg)
	{
		
		// A tile stays uncovered only where a tap in the current mode can change it: booking needs
		// status 0, stopping needs 0 or 3, and clearing one needs 1 to 4. CLEAR_ALL_STATUS leaves
		// the cover as it was.
		switch(mAction_status){
		case INIT_STATUS:
			iv_conver_bg.setVisibility(View.INVISIBLE);
			break;
		case BOOKING_STATUS:
			if(status==0){
				iv_conver_bg.setVisibility(View.INVISIBLE);
			}else{
				iv_conver_bg.setVisibility(View.VISIBLE);
			}
			
			break;
		case STOP_STATUS:
			if (status == 0|| status == 3) {
				iv_conver_bg.setVisibility(View.INVISIBLE);
			} else {
				iv_conver_bg.setVisibility(View.VISIBLE);
			}
			break;
		case CLEAR_ALL_STATUS:
			break;
		case CLEAR_ONE_STATUS:
			if (status == 1
					|| status == 2
					|| status == 3
					|| status == 4) {
				iv_conver_bg.setVisibility(View.INVISIBLE);
			} else {
				iv_conver_bg.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	public void setBg(int status,RelativeLayout rl_content_bg)
	{
		/** 处理背景 */
		int bg_open;
		int bg_notOpen;

		if (mAction_status == INIT_STATUS) {
			bg_open = R.drawable.open;
			bg_notOpen = R.drawable.not_open;
		} else {
			bg_open = R.drawable.open_action;
			bg_notOpen = R.drawable.not_open_action;
		}

		// Status 3 and 4 use the open background and every other status uses the not-open one; the
		// action variants apply in every mode except INIT_STATUS.
		if (status != 3 && status != 4) {
			rl_content_bg.setBackgroundResource(bg_notOpen);
		} else {
			rl_content_bg.setBackgroundResource(bg_open);
		}
	}
	
	public void addOnClickListener(final TableHouseEntity houseEntity,View view,final  RelativeLayout rl_content_bg,final ImageView iv_book_stop,final ImageView iv_ording)
	{
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switch(mAction_status){
				case INIT_STATUS:
					// In INIT_STATUS, a table with status 1 does not open on tap.
					if(houseEntity.status!=1){
						goToNext.goToNext(houseEntity);
					}
					break;
				case BOOKING_STATUS:
					// Example: with update_status 0 and status 0, a tap sets status to 2; a second
					// tap finds 2 differing from 0 and calls recovery().
					if(houseEntity.status==houseEntity.update_status&&houseEntity.status==0){
						houseEntity.status=2;
						
					}else if(houseEntity.status!=houseEntity.update_status&&houseEntity.status==2){
						houseEntity.recovery();
					}
					
				    Log.d("Tag", "status= "+houseEntity.status);
					break;
				case STOP_STATUS:
					if(houseEntity.status==houseEntity.update_status&&(houseEntity.status==0||houseEntity.status==3)){
						houseEntity.status=1;
					}else if(houseEntity.status!=houseEntity.update_status&&houseEntity.status==1){
						houseEntity.recovery();
					}
					break;
				
				case CLEAR_ONE_STATUS:
					// A table still at its update_status and not 0 is set to 0; a table set to 0
					// that differs from update_status is handed back to recovery().
					if(houseEntity.status==houseEntity.update_status&& houseEntity.status!=0){
						houseEntity.status=0;
					}else if(houseEntity.status!=houseEntity.update_status&&houseEntity.status==0){
						houseEntity.recovery();
					}
					break;
				}
			

				/** 按新状态刷新背景和图标 */
				int status = houseEntity.status;
				// Only this tile's background and icons are redrawn from the new status, so no
				// full list refresh is needed for them.
				setBg(status,rl_content_bg);
				dealWithIcon(status,iv_book_stop,iv_ording);
			}
		});
	}
	
	
	/**
	 * 还原修改后的status
	 */
	public void recoveryAll()
	{
		// Touches only entities whose status differs from update_status and does not refresh the
		// list, so the caller must redraw afterwards, for example through setmAction_status.
		for(TableHouseEntity houseEntity:mlist){
			if(houseEntity.status!=houseEntity.update_status){
				houseEntity.recovery();
			}
		}
	}
	
	public List<TableHouseEntity> getData() {
		return  mlist;
	}

}
