/*
 * A DialogFragment with a message and two buttons, sure and cancel, each routed to its own
 * listener in the shared ListenerInfo. onCreate reads "content" from the arguments. onCreateView
 * inflates the layout and runs initWidget before setListener, so the buttons exist when the
 * listeners are attached. Custom labels from setButtonName apply only if they are set before the
 * view is created.
 */
package com.dorvalix.util.alertdialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorvalix.app.R;

/**
 * 有确定按钮和取消按钮的对话框
 */
public class DialogSureAndCancle extends DialogFragment{
    private String content;

    private ListenerInfo mListenerInfo;
    private TextView tv_content;
    private Button btn_sure, btn_cancle;
    /**
     * Custom label for the sure button, used only when both names are non-empty.
     */
    private String name1;
    private String name2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置style
        setStyle(R.style.alertDialog, R.style.alertDialog);

        Bundle bundle = getArguments();
        // The arguments must be non-null; a missing "content" key leaves the layout's default
        // text.
        content = bundle.getString("content");
    }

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
        View view = inflater.inflate(R.layout.alert_dialog_sure_and_cancle, container, false);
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
        btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        // Both labels are replaced together or not at all; for example, setButtonName("是", "")
        // keeps both default labels.
        if (!TextUtils.isEmpty(name1) && !TextUtils.isEmpty(name2)) {
            btn_sure.setText(name1);
            btn_cancle.setText(name2);
        }
    }

    /**
     * Only stores the labels; they reach the buttons in initWidget, so a call made after the view
     * exists does not change them.
     */
    public void setButtonName(String name1, String name2) {
        this.name1 = name1;
        this.name2 = name2;
    }

    /**
     * 设置监听器
     */
    public void setListener() {
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click listener, if set, takes over and must dismiss the dialog itself;
                // otherwise the click just closes it.
                if (mListenerInfo != null && mListenerInfo.dialogOnClickListener != null) {
                    mListenerInfo.dialogOnClickListener.onClick(getDialog());
                } else {
                    DialogSureAndCancle.this.dismiss();
                }
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel uses the separate cancel listener, so a ListenerInfo with only a click
                // listener still dismisses on cancel.
                if (mListenerInfo != null && mListenerInfo.dialogOnCancelListener != null) {
                    mListenerInfo.dialogOnCancelListener.onCancel(getDialog());
                } else {
                    DialogSureAndCancle.this.dismiss();
                }
            }
        });
    }
}
