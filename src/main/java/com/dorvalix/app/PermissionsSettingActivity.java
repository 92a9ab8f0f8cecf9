/*
 * Lets the user edit the feature permissions of one job passed in the intent under "jobs".
 * initData turns each group's child features into BuildChildFeatures rows for
 * PermissionsExpandListAdapter. Confirm collects the checked ids from those rows, writes the open
 * flags back into the job's ChildFeatures and returns the job plus the id array as the result.
 * Leaving by the back button or the back key asks for confirmation first and sets no result.
 */
package com.dorvalix.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.adapter.PermissionsExpandListAdapter;
import com.dorvalix.model.auto.BuildChildFeatures;
import com.dorvalix.model.auto.ChildFeatures;
import com.dorvalix.model.auto.Jobs;
import com.dorvalix.model.auto.MainFeatures;

import java.util.ArrayList;
import java.util.List;

public class PermissionsSettingActivity extends BaseActivity {
	private PermissionsExpandListAdapter adapter;
	private ArrayList<MainFeatures> groupList;
	private ArrayList<ArrayList<BuildChildFeatures>> childList;
	private ExpandableListView expandListView;
	private Jobs jobs;
	private TextView titleName;
	private Button btnConfirm, btnback;
	/**
	 * The result code sent on confirm is this field's 200, so the caller has to compare against
	 * 200.
	 */
	private int RESULT_OK = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_permission_setting);
		initData();
		initView();
	}

	@SuppressWarnings("unchecked")
	public void initData() {
		jobs = (Jobs) getIntent().getSerializableExtra("jobs");
		// The cast assumes getAuth returns an ArrayList.
		groupList = (ArrayList<MainFeatures>) jobs.getAuth();
		childList = new ArrayList<ArrayList<BuildChildFeatures>>();
		for (MainFeatures mainFeatures : groupList) {
			ArrayList<BuildChildFeatures> buildChildList = BuildChildFeatures
					.changeData((ArrayList<ChildFeatures>) mainFeatures
							.getChildren());
			// Row lists are added in group order, so index i of childList belongs to groupList
			// entry i.
			childList.add(buildChildList);
		}
		// Runs only after every group's rows are built, since it takes both lists.
		BuildChildFeatures.changeGroupState(groupList, childList);
	}

	public void initView() {
		titleName = (TextView) findViewById(R.id.tv_title_name);
		titleName.setText(jobs.getName());
		btnback = (Button) findViewById(R.id.btn_back);
		btnback.getPaint().setFakeBoldText(true);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.getPaint().setFakeBoldText(true);
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Null means nothing was checked; a toast is shown and the screen stays open.
				int[] authId = getAutu();
				if (authId != null) {
					List<MainFeatures> mainFeaturesList = jobs.getAuth();
					for (MainFeatures mainFeatures : mainFeaturesList) {
						List<ChildFeatures> childFeatures = mainFeatures
								.getChildren();
						for (ChildFeatures child : childFeatures) {
							int childId = child.getId();
							// A child found in authId ends with open 1, because the break follows
							// setOpen(1); if nothing matches, the last pass leaves it at 0. For
							// authId {5, 7}, child 7 is set to 0 on the first pass and to 1 on the
							// second.
							for (int i = 0; i < authId.length; i++) {
								if (childId == authId[i]) {
									child.setOpen(1);
									break;
								}
								child.setOpen(0);
							}
						}
					}
					Intent intent = new Intent();
					intent.putExtra("jobs", jobs);
					intent.putExtra("authId", authId);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(
							PermissionsSettingActivity.this,
							getResources().getString(
									R.string.activity_more_employees_permi_length),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backActivity();
			}
		});
		expandListView = (ExpandableListView) findViewById(R.id.expand_permissions);
		expandListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(
							ExpandableListView expandableListView, View arg1,
							int arg2, long arg3) {
						// Returning true consumes group clicks, so the groups expanded below
						// cannot be collapsed.
						return true;
					}
				});
		adapter = new PermissionsExpandListAdapter(groupList, childList, this);
		expandListView.setAdapter(adapter);
		for (int i = 0; i < groupList.size(); i++) {
			expandListView.expandGroup(i);
		}
	}

	/**
	 * Each row can hold a left and a right child, and checked ids are joined with "#" and then
	 * split back into ints. Example: left 5 and right 7 checked gives "5#7#". Split drops trailing
	 * empty strings, so this becomes ["5","7"] and the result is {5, 7}. With nothing checked it
	 * returns null.
	 */
	public int[] getAutu() {
		StringBuffer ids = new StringBuffer();
		int[] idArray = null;
		if (childList != null) {
			for (ArrayList<BuildChildFeatures> buildChildRow : childList) {
				if (buildChildRow != null) {
					for (BuildChildFeatures buildChildFeatures : buildChildRow) {
						if (buildChildFeatures != null) {
							if (buildChildFeatures.getLeftCheckBoxFlag()) {
								ids.append(buildChildFeatures.getLeftChildId()
										+ "#");
							}
							if (buildChildFeatures.getRightCheckBoxFlag()) {
								ids.append(buildChildFeatures.getRightChildId()
										+ "#");
							}
						}
					}
				}
			}
		}

		if (ids.length() > 0) {
			String[] authId = ids.toString().split("#");
			idArray = new int[authId.length];
			for (int i = 0; i < authId.length; i++) {
				idArray[i] = Integer.valueOf(authId[i]);
			}
			return idArray;
		}
		return idArray;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key opens the leave-confirmation dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backActivity();
		}
		return false;
	}

	public void backActivity() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(R.string.activity_more_move);
		alertDialog.setPositiveButton(R.string.common_confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Confirming finishes without calling setResult, so the caller gets no job
						// data back.
						finish();
						arg0.dismiss();
					}
				});
		alertDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
		alertDialog.show();
	}

}
