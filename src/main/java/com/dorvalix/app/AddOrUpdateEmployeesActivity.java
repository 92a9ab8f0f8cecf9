/*
 * Builds a staff form from intent extras, filling it from the given StaffAuthInfo in update mode,
 * and posts it with Volley as a JSON object holding a head and a body. The job spinner is filled
 * in jobsList order, so a spinner position is also an index into jobsList; both the preselection
 * and save rely on this. An answer with status 200 opens the staff list with refresh set and
 * closes this screen; any other parsed answer only shows its description.
 */
package com.dorvalix.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MyResponse;
import com.dorvalix.model.auto.Jobs;
import com.dorvalix.model.auto.StaffAuthInfo;
import com.dorvalix.resolver.JsonNecessary;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a staff member (user/add), or edits the "StaffAuthInfo" extra when "update" is true
 * (user/save); then returns to the staff list with refresh=true.
 */
public class AddOrUpdateEmployeesActivity extends BaseActivity {
	private EditText et_number, et_name, et_pwd, et_phone;
	private Spinner sp_job;
	private ArrayList<Jobs> jobsList;
	private StaffAuthInfo staff;
	private boolean update;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_add_employees);
		jobsList = (ArrayList<Jobs>) getIntent().getSerializableExtra("jobsList");
		// A missing list becomes an empty one, so the spinner setup and the index check in save
		// need no null checks.
		if (jobsList == null) {
			jobsList = new ArrayList<Jobs>();
		}
		update = getIntent().getBooleanExtra("update", false);
		staff = (StaffAuthInfo) getIntent().getSerializableExtra("StaffAuthInfo");
		((TextView) findViewById(R.id.tv_title)).setText(update ? R.string.activity_more_update_employees
				: R.string.activity_more_add_employees);
		et_number = (EditText) findViewById(R.id.et_employee_number);
		et_name = (EditText) findViewById(R.id.et_employee_name);
		et_pwd = (EditText) findViewById(R.id.et_employee_pwd);
		et_phone = (EditText) findViewById(R.id.et_employee_phone);
		sp_job = (Spinner) findViewById(R.id.sp_employee_job);
		// Labels are added in jobsList order, which keeps spinner position i matched to
		// jobsList.get(i).
		ArrayAdapter<String> jobAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		jobAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (Jobs jobs : jobsList) {
			jobAdapter.add(jobs.getName());
		}
		sp_job.setAdapter(jobAdapter);
		if (update && staff != null) {
			et_number.setText(staff.getNumber());
			et_name.setText(staff.getName());
			et_pwd.setText(staff.getPwd());
			et_phone.setText(staff.getPnumber());
			// Each job whose id matches the staff member's job id is selected in turn, so the last
			// match wins; a staff member with no job keeps the spinner's default position.
			for (int i = 0; i < jobsList.size(); i++) {
				if (staff.getJobs() != null && jobsList.get(i).getId() == staff.getJobs().getId()) {
					sp_job.setSelection(i);
				}
			}
		}
		((Button) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		JSONObject obj = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			// Only an edit sends the id of the record being changed; an add sends no id.
			if (update && staff != null) {
				body.put("id", staff.getId());
			}
			body.put("number", et_number.getText().toString().trim());
			body.put("name", et_name.getText().toString().trim());
			// The password is sent untrimmed, unlike the other fields, so any spaces typed in it
			// are kept.
			body.put("pwd", et_pwd.getText().toString());
			body.put("pnumber", et_phone.getText().toString().trim());
			int job = sp_job.getSelectedItemPosition();
			// The position is -1 when the spinner has nothing selected, for example with an empty
			// jobsList; gid is then left out of the body.
			if (job >= 0 && job < jobsList.size()) {
				body.put("gid", jobsList.get(job).getId());
			}
			obj.put("head", JsonNecessary.getJsonHead());
			obj.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Editing and adding go to different endpoints with the same body shape.
		String url = update ? "https://mobile.api.example/2.3//user/save" : "https://mobile.api.example/2.3//user/add";
		JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url, obj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							MyResponse myResponse = MyResponse.getResponse(response);
							// The server's description is shown for every parsed answer, whether
							// it succeeded or not.
							Toast.makeText(AddOrUpdateEmployeesActivity.this, myResponse.getDesc(), Toast.LENGTH_SHORT).show();
							if (myResponse.getStatus() == 200) {
								// The staff list is started with refresh=true, and finishing
								// afterwards removes the form from the back stack.
								Intent intent = new Intent(AddOrUpdateEmployeesActivity.this, EmployeesManagerActivity.class);
								intent.putExtra("refresh", true);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley error gets one generic message and leaves the form open for
						// another try.
						Toast.makeText(AddOrUpdateEmployeesActivity.this, R.string.alert_1000, Toast.LENGTH_SHORT).show();
					}
				});
		UIApplication.getInstance().getRequestQueue().add(jr);
	}
}
