/*
 * Runs a caller-supplied request on a background thread behind a cancellable progress dialog, then
 * hands the result to the caller. execute starts an AsyncLoader only when
 * Config.ifNetworkConnection is set. onPreExecute shows the dialog, doInBackground calls
 * DataInterface.setData, and onPostExecute inspects the static RESPONDING text. getData is called
 * on every path except when isNeedSetData is false, and status 102 also blanks the password stored
 * in the user_info preferences. The static CHECK_ASYNCTHREAD gate lets one dialog-backed task of
 * this class run at a time.
 */
package com.dorvalix.thread.async;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dorvalix.app.R;
import com.dorvalix.app.widget.CustomDialogUpload;
import com.dorvalix.logic.Config;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_JsonParse;

public class MyAsyncThreadIsLogin {

    /**
     * The task most recently started by execute, which the dismiss listener cancels; it stays null
     * until execute runs online.
     */
    public AsyncLoader asyncLoader;

    private final DataInterface dataInterface;

    private final ExecuteInterface executeInterface;

    private final Context context;

    private final Activity activity;

    public static final String NULL = "null";

    /**
     * Static, so a title set through either setDialogTitle overload is shared by every instance of
     * this class.
     */
    private static String title = null;

    private static String content = null;

    /**
     * Static, so setDialogContent on one instance changes the progress message shown by every
     * later task of this class.
     */
    private static int contentId = R.string.common_net_collecting;

    /**
     * Cleared when a dismissal cancels a pending or running task; doInBackground sets it back to
     * true on each run.
     */
    boolean isNeedSetData = true;

    public int MAX = 0;

    /**
     * Gate shared by all instances: closed after the dialog is shown, and reopened by
     * onPostExecute or by a cancelling dismissal.
     */
    public static boolean CHECK_ASYNCTHREAD = true;

    /**
     * Response text that onPostExecute searches and parses; it is not assigned in this class, and
     * contains and equals are called on it, so it must be non-null when the task finishes.
     */
    public static String RESPONDING = null;

    /**
     * Set when RESPONDING equals "null" and never reset here.
     */
    public boolean isTimeout = false;

    public MyAsyncThreadIsLogin(final Context context, final DataInterface dSetGet) {
        this(context, dSetGet, null);
    }

    public MyAsyncThreadIsLogin(final Context context, final DataInterface dSetGet, final ExecuteInterface executeInterface) {
        super();
        this.context = context;
        // Requires an Activity; any other Context throws ClassCastException at construction.
        this.activity  = (Activity) context;
        this.dataInterface = dSetGet;
        this.executeInterface = executeInterface;
    }

    public void execute() {
        // Offline, only the alert_1000 toast shows and no task starts.
        if (Config.ifNetworkConnection) {
            this.asyncLoader = new AsyncLoader();
            this.asyncLoader.execute(0);
        } else {
            Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
        }
    }

    public void setDialogTitle(final String title) {
        MyAsyncThreadIsLogin.title = title;
    }

    public void setDialogTitle(final int title) {
        final UIApplication instance = UIApplication.getInstance();
        MyAsyncThreadIsLogin.title = instance.getResources().getString(title);
    }

    public void setDialogContent(final int content) {
        MyAsyncThreadIsLogin.contentId = content;
    }

    public void setMax(final int max) {
        this.MAX = max;
    }

    class AsyncLoader extends AsyncTask<Integer, Void, String> {

        Dialog mProgressDialog;

        @Override
        protected String doInBackground(final Integer... params) {
            // Runs off the UI thread; the method returns null, so the outcome travels only through
            // RESPONDING.
            MyAsyncThreadIsLogin.this.dataInterface.setData();
            MyAsyncThreadIsLogin.this.isNeedSetData = true;
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            if (this.mProgressDialog != null) {
                this.mProgressDialog.dismiss();
            }
            super.onPostExecute(result);
            // A response without the responseStatus text skips parsing and goes straight to
            // getData; for example, "null" reaches getData here and is then also flagged as a
            // timeout below.
            if (MyAsyncThreadIsLogin.RESPONDING.contains("responseStatus")) {
                if (MyAsyncThreadIsLogin.this.isNeedSetData) {
                    try {
                        // Parse failures fall into the catch, which still calls getData.
                        final int status = Integer.valueOf(Util_JsonParse.getSingleObj(RESPONDING, "responseStatus"));
                        // Every case calls getData; only 102 adds a side effect, so a status such
                        // as 101 or 200 behaves the same.
                        switch (status) {
                            case 101:
                                // 不用处理
                                MyAsyncThreadIsLogin.this.dataInterface.getData();
                                break;
                            case 102:
                                // 密码有误操作
                                MyAsyncThreadIsLogin.this.dataInterface.getData();

                                // Blanks the saved password in the private user_info preferences
                                // after getData has already seen the current response.
                                final SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                                final SharedPreferences.Editor editor = sp.edit();
                                editor.putString("password", "");
                                // commit writes synchronously on the UI thread, and its boolean
                                // result is ignored.
                                editor.commit();
                                break;
                            default:
                                MyAsyncThreadIsLogin.this.dataInterface.getData();
                                break;
                        }

                    } catch (final Exception e) {
                        MyAsyncThreadIsLogin.this.dataInterface.getData();
                    }
                } else {
                    Util_G.DisplayToast("2131296411……", Toast.LENGTH_SHORT);
                }
            } else {
                MyAsyncThreadIsLogin.this.dataInterface.getData();
            }
            // Runs after the block above, so a "null" response both reaches getData and is marked
            // as a timeout.
            if (MyAsyncThreadIsLogin.RESPONDING.equals(MyAsyncThreadIsLogin.NULL)) {
                Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
                MyAsyncThreadIsLogin.this.isTimeout = true;
            }
            // Reopens the gate for the next task of any instance.
            MyAsyncThreadIsLogin.CHECK_ASYNCTHREAD = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on every run but shown only when the gate is open.
            this.mProgressDialog = new Dialog(MyAsyncThreadIsLogin.this.context, R.style.AliDialog);
            if (MyAsyncThreadIsLogin.CHECK_ASYNCTHREAD) {
                final CustomDialogUpload customDialog = new CustomDialogUpload(MyAsyncThreadIsLogin.this.context);
                customDialog.setMessage(MyAsyncThreadIsLogin.this.context.getString(MyAsyncThreadIsLogin.contentId));
                this.mProgressDialog.setContentView(customDialog);
                this.mProgressDialog.setCancelable(true);
                this.mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        // Only a task that is still pending or running is cancelled, so the flags
                        // change only then.
                        if (MyAsyncThreadIsLogin.this.asyncLoader.getStatus() == Status.PENDING || MyAsyncThreadIsLogin.this.asyncLoader.getStatus() == Status.RUNNING) {
                            MyAsyncThreadIsLogin.this.asyncLoader.cancel(true);
                            MyAsyncThreadIsLogin.this.isNeedSetData = false;
                            MyAsyncThreadIsLogin.CHECK_ASYNCTHREAD = true;
                        }
                    }
                });
                this.mProgressDialog.show();
                // From here until the task ends or is cancelled, any other task's onPreExecute
                // takes the cancel branch.
                MyAsyncThreadIsLogin.CHECK_ASYNCTHREAD = false;
            } else {
                // A task cancelled here skips doInBackground's result and onPostExecute, so it
                // leaves the gate closed for the task already running.
                this.cancel(true);
            }
        }

    }

}
