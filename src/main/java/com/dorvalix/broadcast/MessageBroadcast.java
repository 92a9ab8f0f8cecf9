package com.dorvalix.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.dorvalix.app.InteractionTwoCode;
import com.dorvalix.app.MainActivity;
import com.dorvalix.app.MainActivity2;
import com.dorvalix.util.LogUtil;

public class MessageBroadcast extends BroadcastReceiver{
	
	/**分发广播标识*/
	public static final String TAG="com.dorvalix.broadcast.MESSAGE_BROADCAST";
	
	
	/**消息来源分类*/
	public static final String isReceiveFrom ="ISFROM";
	
	/**预约|外卖的提醒消息*/
	public static final String isReceiveFromSchedule="SCHEDULE";

	public static final String isReceiveFromTwoCode="TWOCODE";


	/**分发通知类型*/
	public static final String TAG_TYPE="type";
	

	/**推送广播*/
	public static final int TAG_TYPE_PUSH=1;
	
	/**预约|外卖普通消息*/
	public static final int TAG_TYPE_NORMAL=2;

	public static final int TAG_TYPE_INTERATION=3;
	
	public static final int TAG_TYPE_NORMAL_TAKOUT=4;
	
	public static final int TAG_TYPE_REQUEST_REFRESH=5;
	
	/** 通知标记 */
	public static final String TAG_BADGE="badge";
	
	public static final String TAG_BADGE_PUC="badge_puc";
	
	public static final String TAG_BADGE_TUC="badge_tuc";

	public static final String TAG_INSIGNIA="insignia";



	@Override
	public void onReceive(Context context, Intent intent) {
		/**
		 * 判断广播消息有来源
		 * 预约|外卖
		 * 二维码
		 */
		if(isReceiveFromSchedule.equals(intent.getStringExtra(isReceiveFrom))){
			SharedPreferences   openNumPrefs=context.getSharedPreferences("openFuntionNum", Context.MODE_PRIVATE);
			int openNum=openNumPrefs.getInt("num", 0);

			if (openNum<=5) {
				MainActivity.msgCounts_puc=intent.getIntExtra(TAG_BADGE_PUC, 0);
				MainActivity.msgCounts_tuc=intent.getIntExtra(TAG_BADGE_TUC, 0);
				if (MainActivity.msgCounts_puc<=0) {
					MainActivity.instatnce.img_notify_booking.setVisibility(View.GONE);
				}else{
					MainActivity.instatnce.img_notify_booking.setVisibility(View.VISIBLE);
				}
				if (MainActivity.msgCounts_tuc<=0) {
					MainActivity.instatnce.img_notify_takeout.setVisibility(View.GONE);
				}else{
					MainActivity.instatnce.img_notify_takeout.setVisibility(View.VISIBLE);
				}
			}else{

				MainActivity2.msgCounts_puc=intent.getIntExtra(TAG_BADGE_PUC, 0);
				MainActivity2.msgCounts_tuc=intent.getIntExtra(TAG_BADGE_TUC, 0);
				LogUtil.d("msgCounts_tuc="+MainActivity2.msgCounts_tuc+"   msgCounts_puc"+MainActivity2.msgCounts_puc);
				if (MainActivity2.msgCounts_puc<=0) {
					if (!MainActivity2.closeFuntion04) {
						MainActivity2.instatnce.img_notify_booking.setVisibility(View.GONE);		
						
					}else{
						MainActivity2.instatnce.img_notify_takeout.setVisibility(View.GONE);
						
						}
				}else{
					if (!MainActivity2.closeFuntion04) {
						MainActivity2.instatnce.img_notify_booking.setVisibility(View.VISIBLE);
						
					}else{
						MainActivity2.instatnce.img_notify_takeout.setVisibility(View.VISIBLE);

					}
					
				}
				if (MainActivity2.msgCounts_tuc<=0) {
					if (!MainActivity2.closeFuntion02) {
						MainActivity2.instatnce.img_notify_takeout.setVisibility(View.GONE);				
					}else{
						MainActivity2.instatnce.img_notify_booking_01.setVisibility(View.GONE);
						
						}
				}else{
					if (!MainActivity2.closeFuntion02) {
						MainActivity2.instatnce.img_notify_takeout.setVisibility(View.VISIBLE);
					}else{
						MainActivity2.instatnce.img_notify_booking_01.setVisibility(View.VISIBLE);

					}
					
				}
			}
			
		}else if(isReceiveFromTwoCode.equals(intent.getStringExtra(isReceiveFrom))){
			InteractionTwoCode.unTreatedNum=intent.getIntExtra(TAG_INSIGNIA, 0);
			
			SharedPreferences   openNumPrefs=context.getSharedPreferences("openFuntionNum", Context.MODE_PRIVATE);
			int openNum=openNumPrefs.getInt("num", 0);
			
			if (openNum<=5) {
				if (InteractionTwoCode.unTreatedNum>0) {
					if (InteractionTwoCode.typeChange_interaction) {
						InteractionTwoCode.titlebar.setImageNotificationVisible(View.INVISIBLE);
					}
					MainActivity.instatnce.img_notify_interaction.setVisibility(View.VISIBLE);			
				}else{
					MainActivity.instatnce.img_notify_interaction.setVisibility(View.GONE);
				}
			}else{
			
				if (InteractionTwoCode.unTreatedNum>0) {
					if (!MainActivity2.closeFuntion07) {
						MainActivity2.instatnce.img_notify_interaction.setVisibility(View.VISIBLE);
						MainActivity2.instatnce.img_notify_interaction1.setVisibility(View.VISIBLE);
					}else{
						MainActivity2.instatnce.img_notify_interaction.setVisibility(View.GONE);
						MainActivity2.instatnce.img_notify_interaction1.setVisibility(View.GONE);
					}
				}else{
					if (!MainActivity2.closeFuntion07) {
						MainActivity2.instatnce.img_notify_interaction.setVisibility(View.GONE);
						MainActivity2.instatnce.img_notify_interaction1.setVisibility(View.GONE);
					}else{
						MainActivity2.instatnce.img_notify_interaction.setVisibility(View.GONE);
						MainActivity2.instatnce.img_notify_interaction1.setVisibility(View.GONE);
					}
				}
			}

		}
		switch (intent.getIntExtra(TAG_TYPE, 0)) {
		default:
			break;
		}
	}
	
}
