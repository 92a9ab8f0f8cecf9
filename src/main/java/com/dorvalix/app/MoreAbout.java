/*
 * Shows the about screen: a version label, a back button, an update-check button and a contact
 * row, all handled by one click listener. Tapping update starts a MyAsyncThread built with an
 * HttpUtil_CheckUpdate for this activity. Tapping the contact row places a phone call to the
 * number held in a string resource.
 */
package com.dorvalix.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.logic.UIApplication;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.HttpUtil_CheckUpdate;

public class MoreAbout extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_about);
		initialize();
	}

	private void initialize() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.getPaint().setFakeBoldText(true);
		btn_back.setOnClickListener(this);
		Button btn_update = (Button) findViewById(R.id.btn_update);
		btn_update.setOnClickListener(this);
		TextView tv_version=(TextView)findViewById(R.id.textView1);
		// The label reads "V" followed by whatever version string the application object reports.
		tv_version.setText("V"+UIApplication.getInstance().getVersion());
		TextView title = (TextView) findViewById(R.id.custom_title_textTitle);
		title.getPaint().setFakeBoldText(true);
		LinearLayout ly_contact = (LinearLayout) findViewById(R.id.ly_contact);
		ly_contact.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_update:
			MyAsyncThread instance = new MyAsyncThread(this,
					new HttpUtil_CheckUpdate(this));
			instance.execute();
			break;
		case R.id.ly_contact:
			// ACTION_CALL places the call straight away rather than opening the dialer with the
			// number filled in.
			Intent mintent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+getString(R.string.activity_more_phoneNum_content)));
			startActivity(mintent);
			break;

		default:
			break;
		}

	}

}
