/*
 * A DialogFragment with a message and a single sure button. onCreate reads "content" from the
 * arguments, and onCreateView inflates the layout and calls init. init looks up the widgets before
 * wiring the button, so setListener depends on initWidget having run first. A click goes to the
 * ListenerInfo's click listener if one is set; otherwise the dialog dismisses itself.
 */
package com.dorvalix.util.alertdialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorvalix.app.R;

/**
 * 只有确定按钮的对话框
 */
public class DialogSure extends DialogFragment{
    private String content;

    private ListenerInfo mListenerInfo;
    private TextView tv_content;
    private Button btn_sure;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置style
        setStyle(R.style.alertDialog, R.style.alertDialog);

        // The arguments are expected to be non-null; a missing "content" key just leaves the
        // layout's own text.
        Bundle bundle = getArguments();
        content = bundle.getString("content");
    }

    /**
     * Creates an empty ListenerInfo on the first call, so callers can fill in its fields on the
     * returned object.
     */
    public ListenerInfo getListenerInfo() {
        if (mListenerInfo != null) {
            return mListenerInfo;
        }
        mListenerInfo = new ListenerInfo();
        return mListenerInfo;
    }

    /**
     * 设置监听器
     *
     * @param li
     */
    public void setListenerInfo(ListenerInfo li) {
        mListenerInfo = li;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(R.layout.alert_dialog_sure, container, false);
        init(view);
        return view;
    }

    /**
     * 初始化参数
     *
     * @param view
     */
    public void init(View view) {
        // 初始化控件
        initWidget(view);
        // 设置监听器
        setListener();
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    public void initWidget(View view) {
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        if (content != null) {
            tv_content.setText(content);
        }
        btn_sure = (Button) view.findViewById(R.id.btn_sure);
    }

    /**
     * 设置监听器
     */
    public void setListener() {
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When a listener handles the click, nothing dismisses the dialog here; the
                // listener receives the Dialog and decides what to do.
                if (mListenerInfo != null && mListenerInfo.dialogOnClickListener != null) {
                    mListenerInfo.dialogOnClickListener.onClick(getDialog());
                } else {
                    DialogSure.this.dismiss();
                }
            }
        });
    }
}
