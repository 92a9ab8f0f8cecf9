/*
 * Dialog content view that inflates alert_dialog_final and keeps references to its body, title row
 * and three buttons. The title row stays hidden until setTitle, setCenterTitle or setIcon shows
 * it. The message setters append new TextViews or a masked EditText to the body, while setView
 * clears the body first, so anything added before setView is lost. btn02 and btn03 become visible
 * when they are set. Callers place this view in a Dialog with setContentView, as ChangePswDialog
 * does.
 */
package com.dorvalix.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.app.R;

public class CustomDialog extends LinearLayout {
	/**
	 * Used to create message views and to read the stored screen width in setView.
	 */
	private final Context context;

	private final LinearLayout layout;
	private final RelativeLayout layout_title;

	private final Button btn01;
	private final Button btn02;
	private final Button btn03;
	private final ImageView iv_icon;
	private final TextView tv_title;

	public CustomDialog(Context context) {
		this(context, null);
	}
	private EditText input;
	private ImageView img_send;
	private ImageView img_moji;
	private ImageView img_reply_quickly;
	private LinearLayout ly_dialog_main;
	private TextView Alert_Dialog_Title;
	TextView content_reply;
	TextView time_reply;
	TextView customer_reply_time;
	TextView customer_reply_msg;
	/**
	 * Builds the base alert layout through the two-argument constructor, then also inflates
	 * alert_defined_dialog into this view. The views of both layouts therefore end up as children
	 * of this LinearLayout, and the input, send and reply views are looked up afterwards.
	 */
	public CustomDialog(Dialog dialog,Context context) {
		this(context, null);
		
		LayoutInflater.from(context).inflate(R.layout.alert_defined_dialog, this, true);
		
		Alert_Dialog_Title = (TextView) findViewById(R.id.alert_defined_dialog_title);
		// 主容器
		ly_dialog_main = (LinearLayout) findViewById(R.id.ly_alert_dialog_main);
		// 表情
		img_moji = (ImageView) findViewById(R.id.moji_btn);
		// 快捷回复
		img_reply_quickly = (ImageView) findViewById(R.id.moji_btn_reply_quick);
		// 输入框
		input = (EditText) findViewById(R.id.input);
		// 发送
		img_send = (ImageView) findViewById(R.id.btn_image_send);
		img_moji.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		img_reply_quickly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		img_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		content_reply = (TextView)findViewById(R.id.content);
		time_reply = (TextView)findViewById(R.id.disher_time);
		customer_reply_time = (TextView)findViewById(R.id.customer_reply_time);
		customer_reply_msg = (TextView)findViewById(R.id.customer_reply_msg);
	}
	public CustomDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.alert_dialog_final, this, true);

		layout = (LinearLayout) findViewById(R.id.alert_dialog_layout_view);
		layout_title = (RelativeLayout) findViewById(R.id.alert_dialog_layout_title);
		btn01 = (Button) findViewById(R.id.alert_dialog_btn01);
		btn02 = (Button) findViewById(R.id.alert_dialog_btn02);
		btn03 = (Button) findViewById(R.id.alert_dialog_btn03);
		iv_icon = (ImageView) findViewById(R.id.alert_dialog_iv_icon);
		tv_title = (TextView) findViewById(R.id.alert_dialog_tv_title);

		layout_title.setVisibility(View.GONE);
	}

	public void setView(View view) {
		layout.removeAllViews();
		// Width is the WIDTHPIXELS value stored in the APP_HEAD preferences minus 120 px, so 1080
		// gives 960; the height wraps the content.
		view.setLayoutParams(new LayoutParams(context.getSharedPreferences(
				"APP_HEAD", Context.MODE_PRIVATE).getInt("WIDTHPIXELS", 0) - 120,
				LayoutParams.WRAP_CONTENT));
		layout.addView(view);
	}

	/**
	 * Sets only the text and listener; unlike the negative and neutral setters, it leaves btn01's
	 * visibility as the layout defines it.
	 */
	public void setPositiveButton(int textId, View.OnClickListener onClickListener) {
		btn01.setText(textId);
		btn01.setOnClickListener(onClickListener);
	}

	public void setNegativeButton(int textId, View.OnClickListener onClickListener) {
		btn02.setText(textId);
		btn02.setOnClickListener(onClickListener);

		btn02.setVisibility(View.VISIBLE);
	}

	public void setPositiveButton(String content, View.OnClickListener listener) {
		btn01.setText(content);
		btn01.setOnClickListener(listener);
	}

	public void setNegativeButton(String content, View.OnClickListener listener) {
		btn02.setText(content);
		btn02.setOnClickListener(listener);

		btn02.setVisibility(View.VISIBLE);
	}

	public void setNeutralButton(String content, View.OnClickListener listener) {
		btn03.setText(content);
		btn03.setOnClickListener(listener);

		btn03.setVisibility(View.VISIBLE);
	}

	public void setTitle(String content) {
		tv_title.setText(content);
		layout_title.setVisibility(View.VISIBLE);
	}
	
	public void setCenterTitle(String content) {
		
		// Each call adds another TextView centered in the title row, so two calls show two titles
		// drawn over each other.
		TextView textView = new TextView(context);
		
		textView.setGravity(Gravity.CENTER);
		textView.setText(content);
		textView.setTextSize(16);
		textView.setTextColor(Color.WHITE);
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params2.alignWithParent= true;
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		layout_title.addView(textView,params2);
		layout_title.setVisibility(View.VISIBLE);
	}

	public void setTitle(int content) {
		tv_title.setText(content);
		layout_title.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		TextView textView = new TextView(context);
		textView.setText(message);
		textView.setTextSize(16);
		textView.setTextColor(Color.WHITE);
		// Appends, so repeated calls stack messages in order after any earlier content.
		layout.addView(textView);
	}
	
	public void setCenterMessage(String message) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setText(message);
		textView.setTextSize(20);
		textView.setTextColor(Color.WHITE);
		//设置居中
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(5, 5, 5, 5);
		// These params are applied to the body container itself, not to the new TextView: they
		// center the body horizontally with a 5 px margin.
		layout.setLayoutParams(params);
		layout.addView(textView);
	}
	
	public void setEditMessage(int id) {
		EditText textView = new EditText(context);
		// Masks the input as a password. The id comes from the caller, so the caller can find this
		// EditText later to read what was typed.
		textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
		textView.setId(id);
		textView.setTextSize(16);
		textView.setTextColor(Color.WHITE);
		layout.addView(textView);
	}
	
	public void setMessage(int message) {
		TextView textView = new TextView(context);
		textView.setText(message);
		textView.setTextSize(16);
		textView.setTextColor(Color.WHITE);
		layout.addView(textView);
	}

	/**
	 * Setting an icon alone also reveals the title row, even when no title text has been set.
	 */
	public void setIcon(int resource) {
		iv_icon.setImageResource(resource);
		layout_title.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides btn01 and btn02 only; btn03 keeps its visibility.
	 */
	public void hintButton() {
		btn01.setVisibility(View.GONE);
		btn02.setVisibility(View.GONE);
	}

	public void hintRightButton() {
		btn02.setVisibility(View.GONE);
		// Gravity here centers the label inside btn01, not the button within its parent.
		btn01.setGravity(Gravity.CENTER);
	}
}
