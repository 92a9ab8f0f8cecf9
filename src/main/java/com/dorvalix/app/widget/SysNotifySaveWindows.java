/*
 * Shows a floating window over other screens, centred and 100 pixels narrower than the screen,
 * that reports a saved file and offers to open it. The constructor sets the layout params and
 * calls viewInitialized, which inflates the view, wires both buttons and prepares a MediaPlayer on
 * the default notification sound. showWindows fills in the labels, remembers the path, attaches
 * the view once and vibrates. removeWindows detaches the view and releases the player. The isExist
 * flag is true while the view is detached, and it pairs each addView with exactly one removeView.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.app.R;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.util.OpenFile;
import com.dorvalix.util.Util_G;

import java.io.File;
import java.io.IOException;

public class SysNotifySaveWindows {

    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    private TextView tv_message;
    private TextView tv_title;
    private Button btn1;
    private Button btn2;
    private String message;
    /**
     * The application context is used, so the window and the inflater work without any Activity.
     */
    private Context context = UIApplication.getInstance();
    private Vibrator vibrator;
    /**
     * True while the view is not attached to the WindowManager; showWindows sets it to false and
     * removeWindows sets it back to true.
     */
    private boolean isExist = true;
    private File filePath;
    private View view;
    private MediaPlayer player;

    public SysNotifySaveWindows() {
        wm = (WindowManager) context.getApplicationContext()
                .getSystemService(android.content.Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();

        wmParams.type = 2003;

        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;

        wmParams.gravity = Gravity.CENTER;
        // The width is the screen width minus 100 pixels, so a 1080-wide screen gives a 980-wide
        // window; the height is the full screen height.
        wmParams.width = UIApplication.getInstance().getScreenWidth()-100;
        wmParams.height = UIApplication.getInstance().getScreenHeight();
        viewInitialized();
    }

    private void viewInitialized() {
        view = LayoutInflater.from(context).inflate(
                R.layout.layout_system_notify_save_windows, null);
        tv_message = (TextView) view.findViewById(R.id.message);
        tv_title = (TextView) view.findViewById(R.id.title);
        btn2 = (Button) view.findViewById(R.id.button2);
        btn1 = (Button) view.findViewById(R.id.button1);
        // The first button only closes the window.
        btn1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                removeWindows();
            }
        });

        // The second button hands the saved file to OpenFile.openFile. If that throws, a short
        // toast with the find_no_opened_file string is shown.
        btn2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    OpenFile.openFile(filePath, context);

                } catch (Exception e) {
                    e.printStackTrace();
                    Util_G.DisplayToast(
                            UIApplication.getInstance()
                                    .getString(
                                            R.string.find_no_opened_file),
                            Toast.LENGTH_SHORT);

                }
               // This runs after the try/catch, so the window closes even when opening the file
               // failed.
               removeWindows();
            }
        });

        //初始化音乐

        this.player = new MediaPlayer();
        //初始化震动
        this.vibrator = (Vibrator) UIApplication.getInstance()
                .getSystemService(Context.VIBRATOR_SERVICE);

        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        AudioManager audioManager = (AudioManager) UIApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        try {
            player.reset();
            player.setDataSource(UIApplication.getInstance(), alert);
            // The stream type and looping are set only when the notification volume is nonzero; at
            // zero volume the player keeps its default stream.
            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                player.setLooping(false);
            }
            // prepare blocks until the sound is ready. Any of the caught exceptions only prints a
            // stack trace, leaving the player unprepared while the window still works.
            player.prepare();
            // When the sound finishes playing, any running vibration is cancelled as well.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (vibrator != null) {
                        vibrator.cancel();
                    }
                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void showWindows(String message,String path) {
        this.message = message;

        // 显示信息
        if (tv_message != null && message != null) {
            // Both labels are updated only for a non-null message, and the title shows the raw
            // path string.
            tv_message.setText(message);
            tv_title.setText(path);
        }
        // A null path keeps the previous filePath, so the open button then targets the last file
        // given.
        if (path != null)
            filePath = new File(path);

        // A second call while the view is attached only updates the text instead of adding the
        // view twice.
        if (isExist){
            wm.addView(view, wmParams);
            isExist = false;
        }
        // The pattern {100, 100} waits 100 ms and then vibrates for 100 ms; repeat index -1 plays
        // it once.
        long[] pattern = {100,100};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Repeated calls remove the view at most once. The player is released and set to null, so
     * after the first call this instance holds no player.
     */
    public void removeWindows() {
        if (!isExist) {
            wm.removeView(view);
            isExist = true;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }
    /**
     * Takes a View visibility constant such as View.GONE and applies it only to the open-file
     * button.
     */
    public void setVisible(int visible){
        btn2.setVisibility(visible);
    }
}
