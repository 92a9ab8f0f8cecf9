/*
 * Builds a small composite of an image with an inflated register popup layout placed beneath it.
 * The three constructors only pass their arguments to RelativeLayout. The private initialize
 * method puts both children into a new local RelativeLayout, and the image's view id is what the
 * popup's position rule points at.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.util.AppManager;

public class RegisterAboutView extends RelativeLayout {

	public RegisterAboutView(Context context) {
		super(context);
		
	}

	public RegisterAboutView(Context context,AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public RegisterAboutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	private void initialize(Context context, int position) {
		RelativeLayout relativeLayoutContent = new RelativeLayout(context);
		
		ImageView imageViewPreview = new ImageView(context);
		// The id 1 is what the BELOW rule on the popup layout params refers to, so both values
		// must stay in step.
		imageViewPreview.setId(1);
		imageViewPreview.setImageDrawable(getResources().getDrawable(R.drawable.back_btn));
		RelativeLayout.LayoutParams layoutParamsImageView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsImageView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Centers the image horizontally in addition to aligning it to the parent's right edge.
		layoutParamsImageView.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE); 
		relativeLayoutContent.addView(imageViewPreview, layoutParamsImageView);
		
		// Inflates with the activity that AppManager reports as current rather than with the
		// context passed in.
		LayoutInflater li = LayoutInflater.from(AppManager.getAppManager().currentActivity());
		// With a null root the inflated view gets no layout params from its XML parent, so the
		// params built below decide its size.
		View popupView = li.inflate(R.layout.register_popup_layout, null);
		TextView textViewPopupTitle = (TextView)popupView.findViewById(R.id.register_tw_title1);
		TextView textViewPopupContent = (TextView)popupView.findViewById(R.id.register_tw_content);
		textViewPopupContent.setText("I'm a pop -----------------------------!");
		RelativeLayout.LayoutParams layoutParamsPopupLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the popup below the view whose id is 1, the preview image.
		layoutParamsPopupLayout.addRule(RelativeLayout.BELOW, 1);
		relativeLayoutContent.addView(popupView, layoutParamsPopupLayout);
		
	}
}
