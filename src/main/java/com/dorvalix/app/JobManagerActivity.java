/*
 * Lets the user edit the list of jobs, each a name plus a set of permission ids, and save it back
 * to the server. On create, the list is fetched from group/getlist and shown through
 * JobManagerAdapter. The adapter reports deletions and permission edits to MyHandler, while
 * onActivityResult collects the edited permissions in jobsList. Confirm merges the shown jobs, the
 * deleted jobs and those permission overrides into one JSON array and posts it to group/save. Both
 * requests share mProgressDialog and the CHECK_ASYNCTHREAD flag, which each response or error
 * callback resets.
 */
package com.dorvalix.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorvalix.adapter.JobManagerAdapter;
import com.dorvalix.app.widget.CustomDialogUpload;
import com.dorvalix.logic.Config;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MyResponse;
import com.dorvalix.model.auto.Auto;
import com.dorvalix.model.auto.ChildFeatures;
import com.dorvalix.model.auto.Jobs;
import com.dorvalix.model.auto.MainFeatures;
import com.dorvalix.resolver.JsonNecessary;
import com.dorvalix.util.Util_G;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职位管理
 */
public class JobManagerActivity extends BaseActivity {

	/**
	 * True while no request's progress dialog is open; showDialog sets it false when it opens one,
	 * and the request callbacks set it back to true.
	 */
	private boolean CHECK_ASYNCTHREAD = true;

	private Context context;
	private Dialog mProgressDialog;
	/**
	 * String resource shown as the progress dialog's message.
	 */
	private int contentId = R.string.common_net_collecting;

	private ListView jobListView;
	private JobManagerAdapter adapter;
	/**
	 * Jobs currently shown, and the same list object the adapter holds, so changing it and calling
	 * notifyDataSetChanged refreshes the rows. It stays null until the first getlist response
	 * arrives.
	 */
	private ArrayList<Jobs> jobArrayList;
	private Button backBtn, confirmBtn;
	private ImageView addJobImage;
	private EditText createJobName;
	private MyHandler handler = new MyHandler();
	private final int HANDLER_TAG_DEL = 1, GO_PER_SETT = 2;
	private String newJobName;
	private Jobs job;
	private Auto auto;
	/**
	 * Permission edits returned from PermissionsSettingActivity, matched to jobs by id when the
	 * save array is built; finnalyJobsArray removes each entry it applies.
	 */
	private ArrayList<Jobs> jobsList = new ArrayList<Jobs>();
	/**
	 * Row position of the job sent to PermissionsSettingActivity, used to replace that row when
	 * the result comes back.
	 */
	private int index;
	/**
	 * RESULT_OK here is 200 and hides the inherited Activity constant, so onActivityResult
	 * compares result codes against 200.
	 */
	public final int REQUEST_CODE = 100, RESULT_OK = 200;
	/**
	 * Jobs deleted in the list, kept out of view but still sent, with a blank name, on confirm.
	 */
	private ArrayList<Jobs> removeJobs = new ArrayList<Jobs>();
	private String alerMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_jobmanager);
		context = this;
		initView();
		initData();
	}

	public void initView() {
		jobListView = (ListView) findViewById(R.id.lv_job_manager);
		backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.getPaint().setFakeBoldText(true);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JobManagerActivity.this,EmployeesManagerActivity.class);
				// Tells EmployeesManagerActivity to reload its data on arrival.
				intent.putExtra("refresh", true);
				startActivity(intent);
				finish();
			}
		});
		addJobImage = (ImageView) findViewById(R.id.iv_add_job);
		
		createJobName = (EditText) findViewById(R.id.et_create_job);
		createJobName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Caps job names at 6 characters: typing a 7th shows a toast and cuts the text
				// back. The setText call fires this watcher again, but at length 6 it stops.
				if(s != null && s.toString().length() > 6)
				{
					Toast.makeText(context, getResources().getString(R.string.activity_job_name), Toast.LENGTH_SHORT).show();
					createJobName.setText(s.toString().substring(0,6));
				}
			}
		});
		addJobImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adding is ignored until the getlist response has built auto and the list.
				if (auto == null || jobArrayList == null) {
					return;
				}
				if (createJobName.getText().toString() != null
						&& !createJobName.getText().toString().equals("")) {
					newJobName = createJobName.getText().toString();
					// Each new job is a copy of the server-supplied sample, so it starts with the
					// sample's permission tree, and it is inserted at the top of the list.
					Jobs jobs = (Jobs) auto.getSample().clone();
					jobs.setName(newJobName);
					jobArrayList.add(0, jobs);
					adapter.notifyDataSetChanged();
					createJobName.setText("");
				}
			}
		});
		confirmBtn = (Button) findViewById(R.id.btn_confirm);
		confirmBtn.getPaint().setFakeBoldText(true);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (jobArrayList == null) {
					return;
				}
				// Deleted jobs are appended only while the array is built, then the list is cut
				// back to its shown length. For example, with 5 shown and 2 deleted, rows 5–6 are
				// built and then cleared.
				int shownCount = jobArrayList.size();
				jobArrayList.addAll(removeJobs);
				JSONArray jobsArray = finnalyJobsArray();
				jobArrayList.subList(shownCount, jobArrayList.size()).clear();
				// A null array means building failed or some job had no permission, and
				// finnalyJobsArray has already said so, so nothing is posted.
				if(jobsArray != null){
					crudJobs(jobsArray);	
				}
				
			}
		});
	}

	public void initData() {
		listDataRefresh(job);
	}

	public void listDataRefresh(Jobs job) {
		JSONObject content = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			content.put("head", JsonNecessary.getJsonHead());
			content.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 显示Progressdialog
		showDialog();
		// Posts a body holding only the common head; the whole list comes back in the response.
		JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, "https://api.example/2.3//group/getlist",
				content, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							MyResponse myResponse = MyResponse
									.getResponse(response);
							// Replaces auto, the list and the adapter on every load, so any
							// unsaved local edits are dropped.
							auto = Auto.getAuto(myResponse.data);
							jobArrayList = (ArrayList<Jobs>) auto.getList();

							adapter = new JobManagerAdapter(
									JobManagerActivity.this, jobArrayList,
									handler);
							jobListView.setAdapter(adapter);
							if (mProgressDialog.isShowing()) {
								mProgressDialog.cancel();
							}
							// Resetting the flag lets the next showDialog open a fresh dialog
							// instead of cancelling.
							CHECK_ASYNCTHREAD = true;
						} catch (JSONException e) {
							e.printStackTrace();
							if (mProgressDialog.isShowing()) {
								mProgressDialog.cancel();
							}
							CHECK_ASYNCTHREAD = true;
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.cancel();
						}
						CHECK_ASYNCTHREAD = true;
						Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
					}
				});
		// The shared queue is started before the request is added, so it is dispatched even if the
		// queue was not running yet.
		UIApplication.getInstance().getRequestQueue().start();
		UIApplication.getInstance().getRequestQueue().add(jr);
	}

	public void showDialog() {
		if (Config.ifNetworkConnection) {
			// Only one progress dialog is shown at a time; a second call cancels the one showing.
			if (CHECK_ASYNCTHREAD) {
				mProgressDialog = new Dialog(this, R.style.AliDialog);
				CustomDialogUpload customProgressDialog = new CustomDialogUpload(
						this);
				customProgressDialog.setMessage(getString(contentId));
				mProgressDialog.setContentView(customProgressDialog);
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
				CHECK_ASYNCTHREAD = false;
			} else {
				mProgressDialog.cancel();
			}
		} else {
			Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
		}
	}
	
	public void crudJobs(JSONArray jobs)
	{
		JSONObject content = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			content.put("head", JsonNecessary.getJsonHead());
			// With a null array, the body is sent without a "list" key.
			if(jobs != null){
				body.put("list", jobs);	
			}
			
			content.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 显示Progressdialog
		showDialog();
		JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, "https://api.example/2.3//group/save",
				content, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							MyResponse myResponse = MyResponse
									.getResponse(response);
							// Only status 200 closes the dialog, shows the server's description
							// and returns to the employee screen. Any other status only resets the
							// flag, and the activity stays open.
							if(myResponse.getStatus() == 200){
								if (mProgressDialog.isShowing()) {
									mProgressDialog.cancel();
								}
								alerMsg = myResponse.getDesc();
								Toast.makeText(context, alerMsg, Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(JobManagerActivity.this,EmployeesManagerActivity.class);
								intent.putExtra("refresh", true);
								startActivity(intent);
								finish();
							}
							CHECK_ASYNCTHREAD = true;
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.cancel();
						}
						CHECK_ASYNCTHREAD = true;
						Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
					}
				});
		UIApplication.getInstance().getRequestQueue().start();
		UIApplication.getInstance().getRequestQueue().add(jr);
	} 
	public class MyHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			// Runs the normal handling first, then acts on msg.what for the two actions the
			// adapter can send.
			super.dispatchMessage(msg);
			Intent intent;
			switch (msg.what) {
			// 删除
			case HANDLER_TAG_DEL:
				Jobs removeJob = (Jobs) msg.obj;
				// The blanked name marks the job as deleted in the save payload; it stays in
				// removeJobs until confirm.
				removeJob.setName("");
				removeJobs.add(removeJob);
				break;
			case GO_PER_SETT:
				intent = new Intent(context,
						PermissionsSettingActivity.class);
				Jobs permSettJob = (Jobs) msg.obj;
				// arg1 carries the row position so the returned job can be put back in the same
				// place. Request code 200 is what onActivityResult checks.
				index = msg.arg1;
				intent.putExtra("jobs", permSettJob);
				startActivityForResult(intent, 200);
				break;
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 200:
			// Puts the returned job back into its row, then records its id, name and chosen
			// permission ids. A job whose id is already in jobsList only has its ids replaced, and
			// only when new ids were returned. Id 0 never matches, so it always adds a new entry.
			if (resultCode == RESULT_OK) {
				Jobs mJobs = (Jobs)data.getSerializableExtra("jobs");
				jobArrayList.set(index, mJobs);
				adapter.notifyDataSetChanged();
				Jobs jobInfo = new Jobs();
				boolean ifCreateJobId = true;
				int jobInfoId = mJobs.getId();
				int[] authIdArray = data.getIntArrayExtra("authId");
				String name = mJobs.getName();
				jobInfo.setId(jobInfoId);
				jobInfo.setName(name);
				jobInfo.setAuthChildIds(authIdArray);
				if(jobInfoId != 0 && jobsList != null){
					for(int i = 0 ; i < jobsList.size() ; i++){
						if(jobInfoId == jobsList.get(i).getId()){
							ifCreateJobId = false;
							if(authIdArray != null){
								jobsList.get(i).setAuthChildIds(authIdArray);
							}
						}
					}
				}
				if(ifCreateJobId){
					jobsList.add(jobInfo);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the save array in list order, one object per job with id, name and auth ids. Returns
	 * null on any exception, or after a toast when a job ends up with no permissions.
	 */
	public JSONArray finnalyJobsArray(){
		try {
			JSONArray jobJSONArr = new JSONArray();
			if(jobArrayList != null)
			{
				for(int i = 0 ; i < jobArrayList.size() ; i++)
				{
					JSONArray jsonIntId = new JSONArray();
					boolean ifCreateJobId = true;
					StringBuffer permSB = new StringBuffer();
					Jobs jobs = jobArrayList.get(i);
					JSONObject job = new JSONObject();
					//id标志
					int id = jobs.getId();
					job.put("id",id);
					//name标志
					job.put("name", jobs.getName());
					// An override from jobsList is used only when its id matches and its name is
					// not blank; its ids then become the job's auth.
					if(jobsList != null && jobsList.size() > 0)
					{
						for(int j = 0 ; j < jobsList.size() ; j++)
						{
							int updateId = jobsList.get(j).getId();
							if(updateId == id && !jobsList.get(j).getName().trim().equals("")){
								ifCreateJobId = false;
								int [] updateIdArray = jobsList.get(j).getAuthChildIds();
								if(updateIdArray != null)
								{
									for(int k = 0 ;k < updateIdArray.length ; k++)
									{
										jsonIntId.put(k,updateIdArray[k]);
									}
								}
								job.put("auth",jsonIntId);
								jobJSONArr.put(i, job);
								// Removing the used override stops it from applying again to a
								// later job with the same id. The break is needed because the list
								// was just changed.
								jobsList.remove(j);
								break;
							}
						}
					}
					if(ifCreateJobId){
						List<MainFeatures> mainFeat = jobs.getAuth();
						if(mainFeat != null){
							for(MainFeatures mainFeatures : mainFeat)
							{
								List<ChildFeatures> childFeat = mainFeatures.getChildren();
								if(childFeat != null)
								{
									for(ChildFeatures childFeatures : childFeat){
										if(childFeatures.getOpen() == 1){
											// Otherwise the auth is the ids of every open child
											// feature. For example, open ids 3 and 7 give "3#7#",
											// which splits to ["3","7"] because trailing empty
											// strings are dropped, and becomes [3,7].
											permSB.append(childFeatures.getId()+"#");
										}
									}
								}
							}
							if(permSB.toString().length() > 0)
							{
								String[] authId = permSB.toString().split("#");
								int[] tempIntId = new int[authId.length];
								for(int o = 0 ; o < authId.length ; o++)
								{
									tempIntId[o] = Integer.valueOf(authId[o]);
								}
								for(int k = 0 ; k < tempIntId.length ; k++)
								{
									jsonIntId.put(k, tempIntId[k]);
								}
							}
						}
						// A single job with no permissions aborts the whole save, naming that job
						// in a toast.
						if(jsonIntId.length() == 0){
							Toast.makeText(this, jobs.getName() + getResources().getString(R.string.activity_more_edit_job_have), Toast.LENGTH_SHORT).show();
							return null;
						}
						job.put("auth",jsonIntId);
						// Putting at index i keeps the JSON entries in the same order as the list.
						jobJSONArr.put(i, job);
					}
				}
			}
			return jobJSONArr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode ==  KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent(JobManagerActivity.this,EmployeesManagerActivity.class);
			intent.putExtra("refresh", true);
			startActivity(intent);
		}
		// Opens the employee screen with a refresh request, but returns false, so the key is
		// reported as not handled and this activity is not finished here.
		return false;
	}
}
