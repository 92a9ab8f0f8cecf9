/*
 * Title bar built from an inflated layout: a bold title, an image, left and right buttons, a
 * notification icon and a number badge that stays hidden until setNumber gives it text. Callers
 * style the buttons through helper methods that take the target Button. They register clicks
 * through a small callback interface that drops the View argument.
 */
package com.dorvalix.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.app.R;

public class TitleBar extends LinearLayout {

	public ImageView img;
	private final TextView title, tv_num;

	private final Activity activity;
	public Button btn_left;
	public Button btn_right;
	public ImageView notification_image;
	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity; any other Context throws a ClassCastException here.
		activity = (Activity) context;
		LayoutInflater.from(context).inflate(
				R.layout.z_custom_title_layout, this, true);
		img = (ImageView) findViewById(R.id.custom_title_img);
		title = (TextView) findViewById(R.id.custom_title_textTitle);
		tv_num = (TextView) findViewById(R.id.custom_title_tv_num);
		btn_left = (Button) findViewById(R.id.custom_title_btn_left);
		btn_right = (Button) findViewById(R.id.custom_title_btn_right);
		notification_image= (ImageView) findViewById(R.id.interaction__notification_icon);
		tv_num.setVisibility(View.GONE);
		title.getPaint().setFakeBoldText(true);
	}
	public void setImageNotificationVisible(int visible){
		notification_image.setVisibility(visible);
	}

	public void setTitle(int string) {
		title.setText(string);
	}

	public void setTitle(String string) {
		title.setText(string);
	}

	public void setTitleBackground(int src) {
		title.setBackgroundResource(src);
	}

	public void setTitleSrc(int src) {
		img.setImageResource(src);
	}

	public void setBackground(int src, Button btn) {
		btn.setBackgroundResource(src);
	}

	/**
	 * The size 16 is in scaled pixels, the unit setTextSize(float) uses.
	 */
	public void setButtonText(String text, Button btn) {
		btn.setText(text);
		btn.setTextSize(16);
		btn.getPaint().setFakeBoldText(true);
	}

	/**
	 * Colours the inflated inner layout rather than this LinearLayout itself.
	 */
	public void setBackground(int src) {
		findViewById(R.id.custom_title_layout).setBackgroundResource(src);
	}

	public void setVisibility(int visibility, Button btn) {
		btn.setVisibility(visibility);
	}

	public void setText(int text, Button btn) {
		btn.setText(text);
	}

	public int getRightButtonWidth() {
		return btn_right.getWidth();
	}

	/**
	 * Showing a number also reveals the badge hidden in the constructor.
	 */
	public void setNumber(String str) {
		tv_num.setText(str);
		tv_num.setVisibility(View.VISIBLE);
	}

	public void setNumberColor(int color) {
		tv_num.setTextColor(color);
	}

	public void setLeftBtnOnClickListener(final OnButtomClickListener clickListener) {
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickListener.onClick();

			}
		});
	}

	public void setRightBtnOnClickListener(final OnButtomClickListener clickListener) {
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickListener.onClick();

			}
		});
	}

	/**
	 * The click goes on the number badge view, tv_num, not on the title text.
	 */
	public void setTitleOnClickListener(final OnButtomClickListener clickListener) {
		tv_num.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickListener.onClick();

			}
		});
	}
	public interface OnButtomClickListener{
		void onClick();
	}
}
