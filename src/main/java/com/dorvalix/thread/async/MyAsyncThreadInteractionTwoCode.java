/*
 * Runs a caller-supplied request on a background thread behind a cancellable progress dialog, then
 * routes the response by its status code. execute starts an AsyncLoader only when
 * Config.ifNetworkConnection is set. onPreExecute shows the dialog, doInBackground calls
 * DataInterface.setData, and onPostExecute reads responseStatus from the static RESPONDING text.
 * Status 101 stops push, opens Login and finishes the activity, 102 opens the password-change
 * dialog, and any other status calls getData. The static CHECK_ASYNCTHREAD gate, shared by every
 * instance, lets only one dialog-backed task run at a time.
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

public class MyAsyncThreadInteractionTwoCode {

    /**
     * Holds the task most recently started by execute, which the dismiss listener cancels; it
     * stays null until execute runs with a network connection.
     */
    public AsyncLoader asyncLoader;

    private final DataInterface dataInterface;

    private final ExecuteInterface executeInterface;

    private final Context context;

    private final Activity activity;

    /**
     * The literal text "null"; onPostExecute treats a RESPONDING equal to it as a timed-out
     * request.
     */
    public static final String NULL = "null";

    private String title = null;

    private String content = null;

    /**
     * Static, so a setDialogContent call on any instance changes the progress message for every
     * later task of this class.
     */
    private static int contentId = R.string.common_net_collecting;

    /**
     * Cleared by the dialog's dismiss listener when it cancels a pending or running task;
     * doInBackground sets it back to true on each run.
     */
    boolean isNeedSetData = true;

    public int MAX = 0;

    /**
     * Gate shared by all instances: onPreExecute closes it after showing the dialog, and
     * onPostExecute or a cancelling dismissal opens it again, so a task started while it is closed
     * is cancelled.
     */
    public static boolean CHECK_ASYNCTHREAD = true;

    /**
     * Response text that onPostExecute parses for responseStatus; it is not assigned in this
     * class, and onPostExecute calls equals on it, so it must be non-null when the task finishes.
     */
    public static String RESPONDING = null;

    /**
     * Set to true when RESPONDING equals "null"; nothing here resets it, so once set it stays true
     * for this instance.
     */
    public boolean isTimeout = false;

    public MyAsyncThreadInteractionTwoCode(final Context context, final DataInterface dSetGet) {
        this(context, dSetGet, null);
    }

    public MyAsyncThreadInteractionTwoCode(final Context context, final DataInterface dSetGet, final ExecuteInterface executeInterface) {
        super();
        this.context = context;
        // The cast requires an Activity; any other Context throws ClassCastException here, at
        // construction.
        this.activity  = (Activity) context;
        this.dataInterface = dSetGet;
        this.executeInterface = executeInterface;
    }

    public void execute() {
        // Offline, no task is created: the alert_1000 toast shows and asyncLoader keeps its
        // previous value.
        if (Config.ifNetworkConnection) {
            this.asyncLoader = new AsyncLoader();
            // The 0 argument is ignored by doInBackground.
            this.asyncLoader.execute(0);
        } else {
            Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
        }
    }

    public void setDialogTitle(final String title) {
        this.title = title;
    }

    public void setDialogTitle(final int title) {
        final UIApplication instance = UIApplication.getInstance();
        // Resolves the string resource once, at call time, through the application's resources.
        this.title = instance.getResources().getString(title);
    }

    public void setDialogContent(final int content) {
        MyAsyncThreadInteractionTwoCode.contentId = content;
    }

    public void setMax(final int max) {
        this.MAX = max;
    }

    class AsyncLoader extends AsyncTask<Integer, Void, String> {

        Dialog mProgressDialog;

        @Override
        protected String doInBackground(final Integer... params) {
            // Runs on the background thread, so setData must not touch views; because this method
            // returns null, its outcome reaches onPostExecute only through RESPONDING.
            MyAsyncThreadInteractionTwoCode.this.dataInterface.setData();
            MyAsyncThreadInteractionTwoCode.this.isNeedSetData = true;
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
                this.mProgressDialog.dismiss();
            }
            super.onPostExecute(result);
            if (MyAsyncThreadInteractionTwoCode.this.isNeedSetData) {
                try {
                    // Any failure here, such as a missing or non-numeric responseStatus, lands in
                    // the catch below, and getData is then not called.
                    final int status = Integer.valueOf(Util_JsonParse.getSingleObj(RESPONDING, "responseStatus"));
                    // Example: a responseStatus of "200" parses to 200, matches neither case and
                    // calls getData; "101" ends the session and "102" asks for a new password, and
                    // neither of those calls getData.
                    switch (status) {
                        case 101:
                            // App下线操作
                            PushManager.stopWork(MyAsyncThreadInteractionTwoCode.this.context); // 停止百度推送
                            final Intent intent = new Intent(MyAsyncThreadInteractionTwoCode.this.context, Login.class); // 登录界面
                            // With CLEAR_TOP, if a Login activity is already in the task, the
                            // activities above it are closed rather than stacked under a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            MyAsyncThreadInteractionTwoCode.this.context.startActivity(intent);
                            MyAsyncThreadInteractionTwoCode.this.activity.finish(); // 结束当前Activity
                            Util_G.DisplayToast(R.string.alert_03, Toast.LENGTH_LONG);
                            break;
                        case 102:
                            // 密码有误操作
                            ChangePswDialog.openDialog(MyAsyncThreadInteractionTwoCode.this.activity);
                            Util_G.DisplayToast(R.string.alert_41, Toast.LENGTH_LONG);
                            break;

                        default:
                            MyAsyncThreadInteractionTwoCode.this.dataInterface.getData();
                            break;
                    }

                } catch (final Exception e) {
                    // A RESPONDING of "null" is skipped here because the check after this block
                    // shows the same toast for it, so the toast is not shown twice.
                    if (!MyAsyncThreadInteractionTwoCode.NULL.equals(MyAsyncThreadInteractionTwoCode.RESPONDING)) {
                        Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
                    }
                }
            } else {
                Util_G.DisplayToast("2131296411...", Toast.LENGTH_SHORT);
            }
            // Runs after either branch above, so a "null" response is always reported and marked
            // as a timeout.
            if (MyAsyncThreadInteractionTwoCode.RESPONDING.equals(MyAsyncThreadInteractionTwoCode.NULL)) {
                Util_G.DisplayToast(R.string.alert_1000, Toast.LENGTH_SHORT);
                MyAsyncThreadInteractionTwoCode.this.isTimeout = true;
            }
            // Reopens the gate so the next task of any instance can show its dialog.
            MyAsyncThreadInteractionTwoCode.CHECK_ASYNCTHREAD = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built on every run but shown only when the gate is open.
            this.mProgressDialog = new Dialog(MyAsyncThreadInteractionTwoCode.this.context, R.style.AliDialog);
            if (MyAsyncThreadInteractionTwoCode.CHECK_ASYNCTHREAD) {
                final CustomDialogUpload customDialog = new CustomDialogUpload(MyAsyncThreadInteractionTwoCode.this.context);
                customDialog.setMessage(MyAsyncThreadInteractionTwoCode.this.context.getString(MyAsyncThreadInteractionTwoCode.contentId));
                this.mProgressDialog.setContentView(customDialog);
                // Being cancelable lets the back key dismiss the dialog, which fires the listener
                // below.
                this.mProgressDialog.setCancelable(true);
                this.mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        // Only a task that is still pending or running is cancelled; otherwise the
                        // flags are left alone.
                        if (MyAsyncThreadInteractionTwoCode.this.asyncLoader.getStatus() == Status.PENDING || MyAsyncThreadInteractionTwoCode.this.asyncLoader.getStatus() == Status.RUNNING) {
                            MyAsyncThreadInteractionTwoCode.this.asyncLoader.cancel(true);
                            MyAsyncThreadInteractionTwoCode.this.isNeedSetData = false;
                            MyAsyncThreadInteractionTwoCode.CHECK_ASYNCTHREAD = true;
                        }
                    }
                });
                this.mProgressDialog.show();
                // Closed after show, so until this task ends or is cancelled, any other task's
                // onPreExecute takes the cancel branch.
                MyAsyncThreadInteractionTwoCode.CHECK_ASYNCTHREAD = false;
            } else {
                // A task cancelled here never reaches onPostExecute, so it neither reads
                // RESPONDING nor reopens the gate.
                this.cancel(true);
            }
        }

    }

}
