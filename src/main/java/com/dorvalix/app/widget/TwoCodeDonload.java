/*
 * Shows a dialog that cannot be cancelled, downloads the file at the URL passed to show(),
 * displays a percentage progress bar and a save-location window, then closes. show() stores the
 * URL. onCreateView builds the progress view and starts GetUpdateTask, passing the URL and a file
 * name of "QR" plus the URL's suffix. GetUpdateTask compares the reported content length with free
 * storage and writes the stream through FileUtils, sending percentages to the progress bar. On
 * success it reads back the saved path, shows SysNotifySaveWindows, finishes the host activity and
 * dismisses the dialog. UpZipFileTask reuses notifyWindows, so it needs a window set by an earlier
 * successful download.
 */
package com.dorvalix.app.widget;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvalix.app.R;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.util.AppManager;
import com.dorvalix.util.FileUtils;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipException;

public class TwoCodeDonload extends DialogFragment
{
    static final String DIALOG_TAG = "TwoCodeDonload";
    private Button btn01;
    private Button btn02;
    private ImageView iv_icon;
    private ImageView imageView_01;
    private TextView tv_title, tv_per;
    private String pathName;

    /**
     * Set only by show(); onCreateView derives the file suffix from it, so show() must run before
     * the view is created.
     */
    String donloadUrl = "";
    /**
     * Holds the HTTP content length. It keeps its previous value if reading the length fails, and
     * it is -1 when the server sends no length, which passes every free-space check.
     */
    private long totalSize = 0;
    public SysNotifySaveWindows notifyWindows;
    ProgressBar mBar;
    TextView customer_reply_msg;

     public  static  TwoCodeDonload   newInstance (){
        return new TwoCodeDonload ();
     }

    /**
     * Ignores a null or empty result without showing anything; otherwise it looks up any fragment
     * already tagged DIALOG_TAG before showing this one under that tag.
     */
    public void show (FragmentActivity activity ,String result){
        if(result!=null&&!result.equals("")) {
            this.donloadUrl=result;
            Fragment frag = activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
            if(frag !=null){
                try {
                    activity.getSupportFragmentManager().beginTransaction().remove(frag);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            this.show(activity.getSupportFragmentManager(),DIALOG_TAG);

        }
    }
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
          setStyle(R.style.AliDialog,R.style.AliDialog);
     }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_dialog_twocode_dowloadxml, container, false);
        btn01 = (Button) view.findViewById(R.id.alert_dialog_btn01);
        btn02 = (Button) view.findViewById(R.id.alert_dialog_btn02);
        btn01.setVisibility(View.GONE);
        btn02.setVisibility(View.GONE);
        iv_icon = (ImageView) view.findViewById(R.id.alert_dialog_iv_icon);
        imageView_01 = (ImageView) view.findViewById(R.id.id_imageView_01);
        imageView_01.setVisibility(View.GONE);
        tv_title = (TextView) view.findViewById(R.id.alert_dialog_tv_title);
        customer_reply_msg=(TextView) view.findViewById(R.id.customer_reply_msg);
        customer_reply_msg.setVisibility(View.GONE);
        tv_per=(TextView) view.findViewById(R.id.customer_reply_per);
        tv_per.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.alert_01);
        mBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        mBar.setVisibility(View.VISIBLE);
        btn01.setOnClickListener(clickListener);
        btn02.setOnClickListener(clickListener);
        String suffix = donloadUrl.substring(donloadUrl.lastIndexOf("."), donloadUrl.length());
        new GetUpdateTask().execute(donloadUrl, "QR" + suffix);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Blocks back-press and outside-touch dismissal while the download runs; only
        // GetUpdateTask.onPostExecute calls dismiss().
        this.setCancelable(false);
    }

    /**
     * Builds a fixed label, a newline, then the path; a null or empty path yields "".
     */
    private String setPath(String pathName) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(pathName)) {
            sb.append("保存目录：");
            sb.append("\n");
            sb.append(pathName);
        }
        return sb.toString();
    }

    /**
     * Multiplies the available block count on external storage by the block size, e.g. 1000 free
     * blocks of 4096 bytes gives 4,096,000 bytes.
     */
    public long getFreeSizeSD() {
        long freeSpace = 0;
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        freeSpace = availCount * blockSize;
        return freeSpace;
    }

    /**
     * Computes the same product for the system root partition; the total block count is read but
     * not used.
     */
    public long getFreeSize() {
        long freeSpace = 0;
        File path = Environment.getRootDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSize();
        @SuppressWarnings("unused")
        long blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();
        freeSpace = availCount * blockSize;
        return freeSpace;
    }

    /**
     * The switch has only a default branch, so clicks on either hidden button do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    };

    /**
     * Takes the zip file path in params[0] and a parent directory in params[1], and extracts into
     * <parent>/QR/, creating that folder if needed. Extraction errors are only printed, and
     * onPostExecute still shows the window.
     */
    class UpZipFileTask extends AsyncTask<String, Integer, String> {

        File f = null;

        @Override
        protected String doInBackground(String... params) {
            File file = new File(params[0]);
            f = new File(params[1] + File.separator + "QR" + File.separator);
            if (!f.exists()) {
                f.mkdirs();
            }
            try {
                ZipUtils.upZipFile(file, f.toString());
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            notifyWindows.showWindows(setPath(f.toString() + "/"), "保存目录");
        }
    }

    class GetUpdateTask extends AsyncTask<String, Integer, String> {

        /**
         * onPostExecute tests this field rather than its result argument; the two always match
         * because every return statement returns flag.
         */
        String flag = "success";
        FileUtils fileUitl = new FileUtils();// 下载操作工具对象

        @Override
        protected String doInBackground(String... params) {
            // Publishes 0 first so the bar starts empty before the connection opens.
            publishProgress(0);
            URL url = null;
            HttpURLConnection conn = null;
            if (params[0] != null) {
                try {
                    url = new URL(params[0]);
                } catch (MalformedURLException e) {

                    e.printStackTrace();
                    flag = "error";
                    return flag;
                }
                try {
                    conn = (HttpURLConnection) url.openConnection();
                } catch (IOException e) {

                    e.printStackTrace();
                    flag = "error";
                    return flag;
                }

                try {
                    // Opening the input stream makes the response headers available for
                    // getContentLength; if this throws, the download is still attempted on the
                    // same connection.
                    conn.getInputStream();
                    totalSize = conn.getContentLength();
                } catch (IOException e) {

                    e.printStackTrace();
                }
                if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

                    // With a mounted card, the download is refused only when the file exceeds both
                    // the external and the root free space.
                    if (totalSize > getFreeSizeSD() && totalSize > getFreeSize()) {
                        Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.insufficient_sapce_in_sd_card), 0);
                        flag = "error";
                        return flag;
                    }

                } else {

                    if (totalSize > getFreeSize()) {
                        Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.insufficient_sapce), 0);
                        flag = "error";
                        return flag;
                    }
                }
                try {
                    fileUitl.write2SDFromInput("zip", params[1], conn, new FileUtils.DownloadListener() {

                        @Override
                        public void updateProgress(int totalSize, int currentSize) {
                            // The listener's totalSize parameter shadows the field. Multiplying
                            // before dividing keeps integer precision, e.g. 512 of 2048 bytes
                            // gives 51200 / 2048 = 25.
                            int per = currentSize * 100 / totalSize;
                            publishProgress(per);
                        }
                    });
                } catch (IOException e) {

                    e.printStackTrace();
                    flag = "error";
                }

            } else {
                flag = "error";
            }
            return flag;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success it reads the saved path from the same FileUtils that wrote it, then
            // finishes the host activity; dismiss() below runs on every branch.
            if (flag.equals("success")) {
                mBar.setVisibility(View.GONE);
                pathName = fileUitl.getPathName();
                notifyWindows = new SysNotifySaveWindows();
                notifyWindows.showWindows(setPath(pathName.toString()), pathName);
                AppManager.getAppManager().finishActivity(getActivity());
            } else if (flag.equals("error")) {
                Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.fail_to_get), 0);
            } else if (flag.equals("noSdcard")) {
                notifyWindows = new SysNotifySaveWindows();
                notifyWindows.showWindows(UIApplication.getInstance().getString(R.string.no_sd_card_and_insert), UIApplication.getInstance().getString(R.string.save_directory));

            }

            dismiss();
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Runs on the UI thread before doInBackground and resets the bar and label to 0%.
            if (mBar != null) {
                mBar.setProgress(0);
                tv_per.setText(UIApplication.getInstance().getString(R.string.have_downloaded_) + 0 + "%");
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Runs on the UI thread for each publishProgress value, keeping the bar and the
            // percentage label in step.
            mBar.setProgress((int) values[0]);
            tv_per.setText(UIApplication.getInstance().getString(R.string.have_downloaded_) + (int) values[0] + "%");
        }

    }
}
