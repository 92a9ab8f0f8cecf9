/*
 * Dialog content view like CustomDialog, but with a fixed message TextView, so setMessage replaces
 * its text instead of adding views, and setView does nothing. The title row is hidden at
 * construction and only setTitle or setIcon shows it again. Each button setter sets the text and
 * listener and then makes that button visible.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.app.R;

public class CustomDialogUpload extends LinearLayout {
	private Context context;

	private RelativeLayout layout_title;

	private Button btn01;
	private Button btn02;
	private ImageView iv_icon;
	private TextView tv_title;
	private TextView tv_msg;

	public CustomDialogUpload(Context context) {
		this(context, null);
	}

	/**
	 * Layout z_custom_dialog_upload must provide the title row, icon, title, message and button
	 * views looked up here. The buttons stay hidden until they are set.
	 */
	public CustomDialogUpload(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater.from(context).inflate(
				R.layout.z_custom_dialog_upload, this, true);

		layout_title = (RelativeLayout) findViewById(R.id.custom_dialog_upload_layout_title);
		iv_icon = (ImageView) findViewById(R.id.custom_dialog_upload_iv_icon);
		tv_title = (TextView) findViewById(R.id.custom_dialog_upload_tv_title);
		tv_msg = (TextView) findViewById(R.id.custom_dialog_upload_tv_msg);
		btn01 = (Button) findViewById(R.id.custom_dialog_upload_btn01);
		btn02 = (Button) findViewById(R.id.custom_dialog_upload_btn02);
		layout_title.setVisibility(View.GONE);
	}

	public void setView(View view) {
	}

	/**
	 * Calling a setter again replaces the label and listener on the same button.
	 */
	public void setPositiveButton(int textId, View.OnClickListener onClickListener) {
		btn01.setText(textId);
		btn01.setOnClickListener(onClickListener);

		btn01.setVisibility(View.VISIBLE);
	}

	public void setNegativeButton(int textId, View.OnClickListener onClickListener) {
		btn02.setText(textId);
		btn02.setOnClickListener(onClickListener);

		btn02.setVisibility(View.VISIBLE);
	}

	public void setPositiveButton(String content, View.OnClickListener listener) {
		btn01.setText(content);
		btn01.setOnClickListener(listener);

		btn01.setVisibility(View.VISIBLE);
	}

	public void setNegativeButton(String content, View.OnClickListener listener) {
		btn02.setText(content);
		btn02.setOnClickListener(listener);

		btn02.setVisibility(View.VISIBLE);
	}

	public void setTitle(String content) {
		tv_title.setText(content);
		layout_title.setVisibility(View.VISIBLE);
	}

	/**
	 * The int overloads take a string resource id, which TextView.setText resolves.
	 */
	public void setTitle(int content) {
		tv_title.setText(content);
		layout_title.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		// Overwrites the previous message, so the dialog shows only the last one set.
		tv_msg.setText(message);
	}

	public void setMessage(int message) {
		tv_msg.setText(message);
	}

	public void setIcon(int resource) {
		iv_icon.setImageResource(resource);
		// Setting an icon also reveals the title row, even when no title text has been set.
		layout_title.setVisibility(View.VISIBLE);
	}
}
