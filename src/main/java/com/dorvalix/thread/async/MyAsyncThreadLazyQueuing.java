/*
 * Runs a caller-supplied request on a background thread behind a cancellable progress dialog, then
 * routes the response by its status code. execute starts an AsyncLoader only when
 * Config.ifNetworkConnection is set. onPreExecute shows the dialog, doInBackground calls
 * DataInterface.setData, and onPostExecute parses responseStatus from the static RESPONDING text.
 * Status 101 stops push, opens Login and finishes the activity, 102 opens the password-change
 * dialog, and any other value calls getData. The static CHECK_ASYNCTHREAD gate, shared by all
 * instances, cancels any task started while another one's dialog is up.
 */
package com.dorvalix.thread.async;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.dorvalix.app.Login;
import com.dorvalix.app.R;
import com.dorvalix.app.widget.ChangePswDialog;
import com.dorvalix.app.widget.CustomDialogUpload;
import com.dorvalix.logic.Config;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_JsonParse;

public class MyAsyncThreadLazyQueuing {

    /**
     * The latest task started by execute; the dismiss listener cancels it, and it stays null until
     * execute runs online.
     */
    public AsyncLoader asyncLoader;

    private final DataInterface dataInterface;

    private final ExecuteInterface executeInterface;

    private final Context context;

    private final Activity activity;

    /**
     * Literal "null"; a RESPONDING equal to it is treated as a timed-out request.
     */
    public static final String NULL = "null";

    private static String title = null;

    private static String content = null;

    /**
     * Static, so a content set on one instance changes the dialog message for all later tasks of
     * this class.
     */
    private static int contentId = R.string.common_net_collecting;

    /**
     * Set false only by a cancelling dismissal; doInBackground restores it to true on each run.
     */
    boolean isNeedSetData = true;

    public int MAX = 0;

    /**
     * Gate shared by all instances: onPreExecute closes it after show, while onPostExecute and a
     * cancelling dismissal reopen it.
     */
    public static boolean CHECK_ASYNCTHREAD = true;

    /**
     * Response text parsed in onPostExecute; it is not assigned in this class, and equals is
     * called on it, so it must be non-null when the task finishes.
     */
    public static String RESPONDING = null;

    /**
     * Becomes true on a "null" response and is not reset here.
     */
    public boolean isTimeout = false;

    public MyAsyncThreadLazyQueuing(final Context context, final DataInterface dSetGet) {
        this(context, dSetGet, null);
    }

    public MyAsyncThreadLazyQueuing(final Context context, final DataInterface dSetGet, final ExecuteInterface executeInterface) {
        super();
        this.context = context;
        // The cast requires an Activity context, or construction throws ClassCastException.
        this.activity  = (Activity) context;
        this.dataInterface = dSetGet;
        this.executeInterface = executeInterface;
    }

    public void execute() {
        // Offline, no task is created and the alert_1000 toast is shown instead.
        if (Config.ifNetworkConnection) {
            this.asyncLoader = new AsyncLoader();
            this.asyncLoader.execute(0);
        } else {
            Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
        }
    }

    public void setDialogTitle(final String title) {
        MyAsyncThreadLazyQueuing.title = title;
    }

    public void setDialogTitle(final int title) {
        final UIApplication instance = UIApplication.getInstance();
        MyAsyncThreadLazyQueuing.title = instance.getResources().getString(title);
    }

    public void setDialogContent(final int content) {
        // Keeps the resolved text in the static content field as well as the id; onPreExecute
        // builds its message from contentId.
        MyAsyncThreadLazyQueuing.content = UIApplication.getInstance().getResources().getString(content);
        MyAsyncThreadLazyQueuing.contentId = content;
    }

    public void setMax(final int max) {
        this.MAX = max;
    }

    class AsyncLoader extends AsyncTask<Integer, Void, String> {

        Dialog mProgressDialog;

        @Override
        protected String doInBackground(final Integer... params) {
            // Runs on the background thread; since null is returned, setData's outcome reaches
            // onPostExecute only through RESPONDING.
            MyAsyncThreadLazyQueuing.this.dataInterface.setData();
            MyAsyncThreadLazyQueuing.this.isNeedSetData = true;
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            // Dismisses whenever the dialog exists, without checking whether it is showing.
            if (this.mProgressDialog != null) {
                this.mProgressDialog.dismiss();
            }
            super.onPostExecute(result);
            if (MyAsyncThreadLazyQueuing.this.isNeedSetData) {
                try {
                    // A missing or non-numeric responseStatus shows the error toast in the catch,
                    // and getData is then not called.
                    final int status = Integer.valueOf(Util_JsonParse.getSingleObj(RESPONDING, "responseStatus"));
                    // Example: "200" parses to 200 and falls to default, calling getData; "101"
                    // and "102" handle the session and password without calling getData.
                    switch (status) {
                        case 101:
                            // App下线操作
                            PushManager.stopWork(MyAsyncThreadLazyQueuing.this.context); // 停止百度推送
                            final Intent intent = new Intent(MyAsyncThreadLazyQueuing.this.context, Login.class); // 登录界面
                            // CLEAR_TOP closes the activities above an existing Login in the task
                            // instead of stacking a new one on top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            MyAsyncThreadLazyQueuing.this.context.startActivity(intent);
                            MyAsyncThreadLazyQueuing.this.activity.finish(); // 结束当前Activity
                            Util_G.DisplayToast(R.string.alert_03, Toast.LENGTH_LONG);
                            break;
                        case 102:
                            // 密码有误操作
                            ChangePswDialog.openDialog(MyAsyncThreadLazyQueuing.this.activity);
                            Util_G.DisplayToast(R.string.alert_41, Toast.LENGTH_LONG);
                            break;

                        default:
                            MyAsyncThreadLazyQueuing.this.dataInterface.getData();
                            break;
                    }

                } catch (final Exception e) {
                    // Logs the failure before deciding whether to toast.
                    e.printStackTrace();
                    // A "null" response is skipped here because the check below shows the same
                    // toast, so it appears only once.
                    if (!MyAsyncThreadLazyQueuing.NULL.equals(MyAsyncThreadLazyQueuing.RESPONDING)) {
                        Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
                    }
                }
            } else {
                Util_G.DisplayToast("2131296411...", Toast.LENGTH_SHORT);
            }
            // Runs after either branch above, so every "null" response is reported and flagged as
            // a timeout.
            if (MyAsyncThreadLazyQueuing.RESPONDING.equals(MyAsyncThreadLazyQueuing.NULL)) {
                Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
                MyAsyncThreadLazyQueuing.this.isTimeout = true;
            }
            // Reopens the gate for the next task of any instance.
            MyAsyncThreadLazyQueuing.CHECK_ASYNCTHREAD = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on every run but shown only when the gate is open.
            this.mProgressDialog = new Dialog(MyAsyncThreadLazyQueuing.this.context, R.style.AliDialog);
            if (MyAsyncThreadLazyQueuing.CHECK_ASYNCTHREAD) {
                final CustomDialogUpload customDialog = new CustomDialogUpload(MyAsyncThreadLazyQueuing.this.context);
                customDialog.setMessage(MyAsyncThreadLazyQueuing.this.context.getString(MyAsyncThreadLazyQueuing.contentId));
                this.mProgressDialog.setContentView(customDialog);
                // Cancelable, so the back key dismisses the dialog and fires the listener below.
                this.mProgressDialog.setCancelable(true);
                this.mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        // Only a pending or running task is cancelled, and only then are the flags
                        // changed.
                        if (MyAsyncThreadLazyQueuing.this.asyncLoader.getStatus() == Status.PENDING || MyAsyncThreadLazyQueuing.this.asyncLoader.getStatus() == Status.RUNNING) {
                            MyAsyncThreadLazyQueuing.this.asyncLoader.cancel(true);
                            MyAsyncThreadLazyQueuing.this.isNeedSetData = false;
                            MyAsyncThreadLazyQueuing.CHECK_ASYNCTHREAD = true;
                        }
                    }
                });
                this.mProgressDialog.show();
                // Closed after show, so a task started before this one ends is cancelled in its
                // onPreExecute.
                MyAsyncThreadLazyQueuing.CHECK_ASYNCTHREAD = false;
            } else {
                // A task cancelled here never runs onPostExecute, so it leaves the gate and
                // RESPONDING untouched.
                this.cancel(true);
            }
        }

    }

}
