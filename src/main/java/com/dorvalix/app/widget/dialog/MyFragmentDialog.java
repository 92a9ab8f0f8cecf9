/*
 * Shows a full-width list dialog made of a top title, a message and a list of strings, wrapped in
 * an AlertDialog built around an inflated layout. setData stores the content and optional click
 * listener in fields that onCreateDialog reads later, so setData must run before the fragment is
 * shown. The fields are not written to the saved-instance Bundle.
 */
package com.dorvalix.app.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.app.R;

import java.util.List;

public class MyFragmentDialog extends DialogFragment{
	private String mTopMessage;
	private String mMessgae;
	private List<String> mList;
	AdapterView.OnItemClickListener mOnItemClickListener;
	 @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // STYLE_NORMAL with the platform base theme sets the fragment's dialog style, but
         // onCreateDialog below still returns its own AlertDialog.
         setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme);
     }
	 
	 /**
	  * Only stores references, and the list is passed straight to the adapter when the dialog is
	  * built. Calling this after the dialog exists has no effect on what is already shown.
	  */
	 public void setData(String topMessage, List<String> list,String message,AdapterView.OnItemClickListener onItemClickListener){
		 mTopMessage = topMessage;
		 mList = list;
		 mMessgae = message;
		 mOnItemClickListener = onItemClickListener;
	 }
	 @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_list_main, null);
		TextView tv_top = (TextView) view.findViewById(R.id.tv_top);
		tv_top.setText(mTopMessage);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(mMessgae);
		MyFragmentDialogAdadtper adadtper = new MyFragmentDialogAdadtper(mList,getActivity());
		ListView list = (ListView) view.findViewById(R.id.list);
		// The listener is optional; when it is null, tapping a row does nothing.
		if(mOnItemClickListener != null){
			list.setOnItemClickListener(mOnItemClickListener);	
		}
		list.setAdapter(adadtper);
		
		AlertDialog.Builder timeDialog = new AlertDialog.Builder(getActivity());
		timeDialog.setView(view);
		return timeDialog.create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 return super.onCreateView(inflater, container, savedInstanceState);
	}
	 
}
