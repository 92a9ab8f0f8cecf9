package com.dorvalix.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorvalix.util.AppManager;

/**
 * Keeps the activity on AppManager's stack from onCreate to onDestroy.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
