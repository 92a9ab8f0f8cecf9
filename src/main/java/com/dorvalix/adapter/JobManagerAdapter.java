/*
 * Lists job titles that can be renamed in place, deleted after confirmation, or opened for
 * permission settings. Deletions and edits are reported to the owning screen through the given
 * Handler: what 1 for a deleted job and GO_PER_SETT for an edit. Each message carries the Jobs
 * object and its position. Renaming writes straight into the Jobs object held in the list.
 */
package com.dorvalix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvalix.app.R;
import com.dorvalix.model.auto.Jobs;

import java.util.ArrayList;

/**
 * @Description 职务管理Adapter
 */
public class JobManagerAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater ;
	private ArrayList<Jobs> jobsArrayList;
	private Handler handler;
	/**
	 * Message code for opening a job's settings; deletions use 1.
	 */
	private final int GO_PER_SETT = 2;
	
	public  JobManagerAdapter(Context contex,ArrayList<Jobs> jobsArrayList,Handler handler){
		
		this.context = contex;
		this.inflater = LayoutInflater.from(context) ;
		this.jobsArrayList = jobsArrayList ;
		this.handler = handler;
		
	}
	
	@Override
	public int getCount() {
		return jobsArrayList ==null?0:jobsArrayList.size() ;
	}

	@Override
	public Object getItem(int position) {
		
		return jobsArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view ;
		// A new view is inflated every time, so each EditText gets exactly one text watcher, tied
		// to this row's Jobs.
		view= LayoutInflater.from(context).inflate(R.layout.activity_more_jobmanager_item, null);

		ImageView delImage = (ImageView) view.findViewById(R.id.iv_del_job);
		
		
		final EditText jobName = (EditText) view.findViewById(R.id.tv_job_name);
		ImageView editImage = (ImageView) view.findViewById(R.id.iv_edit_job);
		
		final Jobs jobs = jobsArrayList.get(position);
		jobName.setText(jobs.getName());
		
		delImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The last remaining job cannot be deleted; the user gets a toast and no dialog
				// appears.
				if (jobsArrayList.size() == 1) {
					
					Toast.makeText(context, R.string.remove_job_last, Toast.LENGTH_SHORT).show();
					
				} else {
					
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
					alertDialog.setTitle(R.string.activity_add_job);
					alertDialog.setMessage(R.string.activity_more_permi_del);
					alertDialog.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// The job is read and removed at the position this row was bound with,
							// and the list is refreshed before the handler gets the message. For
							// example, deleting position 2 sends what 1, arg1 2 and the removed
							// job, and the job that was at 3 is then at 2.
							Jobs job = jobsArrayList.get(position);
							
							Message message = handler.obtainMessage();
							message.obj = job ;
							message.what = 1;
							message.arg1 = position ;
							
							jobsArrayList.remove(position);
							notifyDataSetChanged();
							handler.sendMessage(message);
							
							dialog.dismiss();
						}
					});
					alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});
					alertDialog.show();
				}

			}
		
		});
		
		editImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The edit message uses the position the row was bound with and does not change
				// the list.
				Jobs job = jobsArrayList.get(position);

				Message msg = handler.obtainMessage();
				msg.obj = job ;
				msg.arg1 = position ;
				msg.what = GO_PER_SETT;
				
				handler.sendMessage(msg);
				
			}
		});
		
		jobName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each keystroke renames the Jobs object directly; no check for empty or duplicate
				// names happens here.
				jobs.setName(s.toString());
			}
		});
		
		return view;
	}
	
	

	
}
