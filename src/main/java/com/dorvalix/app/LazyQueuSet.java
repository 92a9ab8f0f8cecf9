/*
 * A screen for editing a list of queue categories. On creation it loads the saved categories from
 * a server on a background task and fills the list, lets the user add new names from a text field,
 * and on the title bar's right button posts the whole list back. After a successful save it
 * returns the server's new arrangement to the calling activity as a result. Loading and saving
 * each use a DataInterface pair: setData posts and stores the raw reply in the static
 * MyAsyncThread.RESPONDING, and getData then parses that shared string, so getData depends on
 * setData having run first. Failures open a dialog that offers a retry.
 */
package com.dorvalix.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.adapter.LazyQueuSetAdapter;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.MyListView;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.app.widget.WindowManagerPoint;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.LazyQueuInfo;
import com.dorvalix.model.LazyQueuSetInfo;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_LazyQueu;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;

import java.io.IOException;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own DataInterface for the initial load, while the nested SaveDataThread is
 * the DataInterface for the save.
 */
public class LazyQueuSet extends BaseFragmentActivity implements
        DataInterface {
    
    private TitleBar titlebar;
    private MyListView mlistview;
    private EditText et_add_msg;
    private ImageView img_add;
    
    /**
     * Built over listData, and both the title bar button and the save read the current entries
     * back through getListData.
     */
    private LazyQueuSetAdapter adapter;
    private MyAsyncThread myAsyncThread;
    private LinkedList<LazyQueuSetInfo> listData;
    /**
     * Filled from the save reply's data field, and rebuilt on every successful save.
     */
    private LinkedList<LazyQueuInfo> arrangList;
    /**
     * A deep copy of arrangList is sent back in the result intent under the key arrangContentList.
     */
    private LinkedList<LazyQueuInfo> arrangContentList;
    /**
     * Shared by both failure dialogs, so their buttons dismiss whichever dialog was created last.
     */
    private Dialog dialog;
    
    private ImageView imageView;
    private WindowManagerPoint windowManagerPoint;
    private PopupWindow popupWindow;
    
  
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.lazyqueue_layout_set);
        getWidget();
        // Kept in a field so that the retry button in failureDialog can run the same load task
        // again.
        myAsyncThread = new MyAsyncThread(this, this);
        myAsyncThread.execute();
    }
    

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    /**
     * Looks up views by id, so it must run after setContentView, as onCreate does.
     */
    public void getWidget(){
        // Created before the adapter because the adapter is constructed over this list.
        listData=new LinkedList<LazyQueuSetInfo>();
        mlistview=(MyListView)findViewById(R.id.reply_listView);
        adapter= new LazyQueuSetAdapter(listData, this);
        titlebar=(TitleBar)findViewById(R.id.reply_titleBar);
        titlebar.setTitle(R.string.activity_queu_title);
        titlebar.setBackground(R.drawable.btn_null,titlebar.btn_left);
        titlebar.setBackground(R.drawable.btn_null, titlebar.btn_right);
        titlebar.setButtonText(getString(R.string.cancel), titlebar.btn_left);
        titlebar.setButtonText(getString(R.string.done), titlebar.btn_right);
        titlebar.setLeftBtnOnClickListener(new TitleBar.OnButtomClickListener() {
            
            @Override
            public void onClick() {
                finish();
            }
        });
        titlebar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener() {
            
            @Override
            public void onClick() {
                // Saving happens only when the adapter holds at least one entry; an empty list
                // shows a toast instead.
                if(adapter.getListData() != null && adapter.getListData().size()>0){
                    new MyAsyncThread(LazyQueuSet.this, new SaveDataThread()).execute();
                }else {
                    Util_G.DisplayToast(getString(R.string.no_queue_setting_data), Toast.LENGTH_SHORT);
                 }
            }
        });
        mlistview.setAdapter(adapter);
        
        et_add_msg=(EditText)findViewById(R.id.new_add_msg);
        et_add_msg.addTextChangedListener(new EditTextWatcher());
        img_add=(ImageView)findViewById(R.id.img_add);
        
        imageView = (ImageView) findViewById(R.id.lazy_set_iw);
        imageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showPopUp(v, getString(R.string.lazy_point));
            }
        });
        
        
        img_add.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // An empty field shows a prompt and adds nothing.
                if(et_add_msg.getText().toString()==null||et_add_msg.getText().toString().equals("")){
                    Toast.makeText(LazyQueuSet.this, getString(R.string.input_type_name), Toast.LENGTH_SHORT).show();
                    return ;
               }else{
                       InputMethodManager imm =(InputMethodManager)LazyQueuSet.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                       // Hides the keyboard before the new entry is appended to the list.
                       imm.hideSoftInputFromWindow(et_add_msg.getWindowToken(), 0);
                       LazyQueuSetInfo lazyQueuSetInfo = new LazyQueuSetInfo();
                       lazyQueuSetInfo.setName(et_add_msg.getText().toString());
                       // New entries get id 0, while loaded entries keep the id the server sent;
                       // the save posts every id as it stands.
                       lazyQueuSetInfo.setId(0);
                       adapter.addItems(lazyQueuSetInfo);     
                       et_add_msg.setText("");
                   }
            }
        });
        // Both lists start empty, so a save reply with no items still puts an empty list into the
        // result intent.
        arrangList = new LinkedList<LazyQueuInfo>();
        arrangContentList = new LinkedList<LazyQueuInfo>();
    }
    @Override
    public void setData() {
        // Posts an empty JSON object and leaves the raw reply in the shared static field for
        // getData.
        MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult(
                "https://mobile.api.example/1.7/QueueSort/read", new JSONObject());
        
    }
    @Override
    public void getData() {
        try {
            JSONObject object = new JSONObject(
                    MyAsyncThread.RESPONDING);           
            // getString throws JSONException when either key is missing, which sends control to
            // the catch block.
            String responseStatus = object.getString("responseStatus");
            String alertMsg = object.getString("alertMsg");
            // The status is matched with contains, so any status string holding 200 loads the
            // data, one holding 250 shows the alert and the retry dialog, and any other status
            // changes nothing.
            if (responseStatus.contains("200")) {
                    JSONArray arrary =object.getJSONArray("data");
                    int len=arrary.length();
                    for(int i=0;i<len;i++){
                        JSONObject obj  = (JSONObject) arrary.get(i);
                        LazyQueuSetInfo info=new LazyQueuSetInfo();
                        info.setName(obj.getString("name"));
                        info.setId(obj.getInt("id"));
                        listData.add(info);
                        }

                }else if (responseStatus.contains("250")) {     
                        Util_G.DisplayToast(alertMsg+"!", Toast.LENGTH_SHORT);
                        failureDialog();
                        }
            
            } catch (JSONException e) {
            e.printStackTrace();
            // Drops entries already parsed, so a failure at the third array element does not leave
            // the first two in the list.
            listData.clear();
            failureDialog();
        }
        // The adapter receives entries only when parsing produced at least one.
        if(listData!=null && listData.size()>0){
            LogUtil.d("listData======>>>"+listData);
            adapter.addItemsList(listData);
        }
        
    }
    
    /**
     * Offers to repeat the initial load. Retry dismisses the dialog and runs the stored load task
     * again, and Cancel only dismisses it.
     */
    public void failureDialog() {
        dialog = new Dialog(this, R.style.AliDialog);
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setIcon(android.R.drawable.ic_dialog_alert);
        customDialog.setTitle(R.string.alert_01);
        customDialog.setMessage(getString(R.string.fail_loading_queue));
        customDialog.setPositiveButton(getString(R.string.retry), new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                myAsyncThread.execute();                           
            }
        });
        customDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
         });
        dialog.setContentView(customDialog);
        dialog.show();
    }
    /**
     * Offers to repeat the save. Unlike the load retry, each retry builds a new MyAsyncThread
     * around a new SaveDataThread.
     */
    public void failureSaveDialog() {
        dialog = new Dialog(this, R.style.AliDialog);
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setIcon(android.R.drawable.ic_dialog_alert);
        customDialog.setTitle(R.string.alert_01);
        customDialog.setMessage(getString(R.string.fail_save_queue));
        customDialog.setPositiveButton(getString(R.string.retry), new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            
                new MyAsyncThread(LazyQueuSet.this, new SaveDataThread()).execute();                           
            }
        });
        customDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
         });
        dialog.setContentView(customDialog);
        dialog.show();
    }
    
    
    /**
     * save data of Queue setting
     *
     */
    public class SaveDataThread implements DataInterface{
        int i=0;
        @Override
        public void setData() {
            JSONObject object = new JSONObject();
            JSONArray jArray = new JSONArray();
            try {
                // With no entries, arrangCategory is sent as an empty array.
                if(adapter.getListData().size()>0){
                    LinkedList<LazyQueuSetInfo> list = adapter.getListData();
                    for (LazyQueuSetInfo info : list) {
                               JSONObject obj = new JSONObject();
                               obj.put("id", info.getId());
                               obj.put("name", info.getName());
                               jArray.put(obj);
                               }  
                }
                object.put("arrangCategory", jArray);
                object.put("queueLimit", 3);
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult(
                    "https://mobile.api.example/1.7/QueueSort/save", object);
            
        }

        @Override
        public void getData() {
            try {
                JSONObject object3= new JSONObject(MyAsyncThread.RESPONDING);
                String responseStatus = object3.getString("responseStatus");
                String msg = object3.getString("alertMsg");
                if(responseStatus.contains("200")){
                    // The data field is read as a string and handed to JsonParse_LazyQueu, and the
                    // resolver's result is cast to a LinkedList of LazyQueuInfo.
                    String data = object3.getString("data");
                    arrangList = (LinkedList<LazyQueuInfo>) new JsonListResolver(
                            new JsonParse_LazyQueu(data)).getLists();
                    if(arrangList.size()>0){
                        // deepCopy is the source of the IOException and ClassNotFoundException
                        // caught below. Both are thrown before setResult, so in those cases the
                        // screen stays open and only a stack trace is logged.
                        arrangContentList = (LinkedList<LazyQueuInfo>) Util_G.deepCopy(arrangList); 
                    }
                    Intent intent = new Intent();
                    intent.putExtra("arrangContentList", arrangContentList);
                    // The result is set before finish so that the caller receives RESULT_OK with
                    // the intent.
                    LazyQueuSet.this.setResult(RESULT_OK,intent);
                    LazyQueuSet.this.finish();
                    // An empty alertMsg falls back to the default success text; otherwise the
                    // server's message is shown with an exclamation mark.
                    if(!msg.equals("")){
                        Util_G.DisplayToast(msg+"!", Toast.LENGTH_SHORT);
                    }else{
                        Util_G.DisplayToast(getString(R.string.succeed_save), Toast.LENGTH_SHORT);
                    }
                }else{
                    Util_G.DisplayToast(msg+"!", Toast.LENGTH_SHORT);
                    failureSaveDialog();
                }
                
            } catch (JSONException e) {
                failureSaveDialog();
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }    
    }

    /**
     * Inflates a text popup under the tapped view, sized from the screen dimensions held by
     * UIApplication.
     */
    private void showPopUp(View v, String txt) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.register_popup_layout_pop, null);
        TextView textContent = (TextView) view
                .findViewById(R.id.register_tw_content);
        textContent.setText(txt);

        popupWindow = new PopupWindow(view);
        // Multiplication runs before the integer division, so a 1080-pixel width gives 1080*19/20
        // = 1026, and a 1920-pixel height on the next line gives 864.
        popupWindow.setWidth(UIApplication.getInstance().getScreenWidth() * 19/ 20);
        popupWindow.setHeight(UIApplication.getInstance().getScreenHeight() * 9/20);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // A non-null background lets the popup react to outside touches and be dismissed.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int location[] = new int[2];
        v.getLocationOnScreen(location);
        // dismiss the popup when the user touches outside of it
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
                    popupWindow.dismiss();
                }
                // Returning false leaves the event to the popup's normal handling after the
                // outside-touch check.
                return false;
            }
        });
        popupWindow.showAsDropDown(v);
    }
    /**
     * Caps a new queue name at 12 characters. beforeTextChanged stores the sequence in temp, and
     * afterTextChanged checks its length and trims it.
     */
    class EditTextWatcher implements TextWatcher{

        private CharSequence temp;
        private int editStart ;
        private int editEnd ;
        
        // queue names are limited to 12 characters
        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_add_msg.getSelectionStart();
            editEnd = et_add_msg.getSelectionEnd();
            if (temp.length() > 12) {
                Util_G.DisplayToast(getString(R.string.queue_name_limited_12_words), Toast.LENGTH_SHORT);
                // Removes the character just before the cursor; typing a 13th character at the end
                // puts the cursor at 13, so delete(12, 13) brings the length back to 12.
                s.delete(editStart-1, editEnd);
                int tempSelection = editStart;
                et_add_msg.setText(s);
                et_add_msg.setSelection(tempSelection);
              }   
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        
        }
    }
    
    
    /**
     * Rejects a newline typed on its own by returning the span of dest that was being replaced,
     * which leaves the text unchanged. Any other input is returned as it was entered.
     */
    public class EditTextEnterFilter implements InputFilter{

        
        /**
         * Used only to show the toast.
         */
        private Context context;
        
        public EditTextEnterFilter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public CharSequence filter(CharSequence src, int start, int end,
                Spanned dest, int dstart, int dend) {
            CharSequence cs = null;
            if (src.equals("\n")){
                Toast.makeText(context, getString(R.string.can_not_input_enter), Toast.LENGTH_SHORT).show();
                cs = dest.subSequence(dstart, dend);
             }else{
                 // An empty subsequence joined with src gives src, so the input is accepted
                 // unchanged.
                 cs = dest.subSequence(dstart, dstart) + src.toString();
              }
            return cs;
        }
        
    }
}
