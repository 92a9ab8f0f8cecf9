/*
 * Shows a non-cancelable dialog that searches the LAN for printers, lists them, and hands the
 * confirmed list back to the caller. Each search runs on a worker thread and posts its result to
 * the handler, which runs on the looper of the thread that created the dialog and updates the
 * adapter there. isSearchPrinter keeps a second search from starting until the first result has
 * been handled. Discovered printers are merged with a stored list supplied through
 * setPrintMessagesList before they are shown, and the confirm icon reports the adapter's list to
 * the listeners.
 */
package com.dorvalix.app.printer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvalix.app.R;
import com.dorvalix.app.common.Constants;
import com.dorvalix.app.common.DialogTag;
import com.dorvalix.app.printer.interfaces.OnAddListener;
import com.dorvalix.app.printer.util.PrinterFunctions;
import com.dorvalix.model.PrintMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Description  打印机管理界面Dialog
 */

public class PrinterManageDialog extends DialogFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, AbsListFlag,DialogTag {
    private PullToRefreshListView mPullToRefreshListView;
    private ProgressDialogFragment mProgressDialog;
    private PrinterManageAdapter adapter;
    private List<PrintMessage> list;
    /**
     * True from the start of a search until its result is handled, so a pull-to-refresh during the
     * initial search does not start a second discovery thread.
     */
    private boolean isSearchPrinter;
    private ImageView iv_confirm, iv_cancel;
    private DialogInterface.OnClickListener onClickListener;
    private OnAddListener onAddListener;
    /**
     * Stored printers whose connection state and names are copied onto matching discovered
     * entries; replaced by the adapter's list when the user confirms.
     */
    private List<PrintMessage> printMessagesList;
    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    public void setOnAddListener(OnAddListener onAddListener) {
        this.onAddListener = onAddListener;
    }
    public void setPrintMessagesList(List<PrintMessage> printMessagesList) {
        this.printMessagesList = printMessagesList;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(R.style.ThemeCustomDialog, R.style.ThemeCustomDialog);
        // Not cancelable, so the dialog closes only through the confirm or cancel icon, each of
        // which calls dismiss.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_printer_manage, container, false);
        initView(view);
        return view;
    }
    private void initView(View view) {
        iv_confirm = (ImageView) view.findViewById(R.id.iv_confirm);
        iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.pull_to_refresh_list);
        iv_confirm.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(this);
        // Kept across view recreation so the handler later dismisses the same fragment instance
        // that was shown.
        mProgressDialog = mProgressDialog == null ? new ProgressDialogFragment() : mProgressDialog;
        initListView();
        // Every view creation starts a search with the progress dialog, unless a search is still
        // running.
        searchPrinter(ACTION_INIT);
    }

    private void initListView() {
        // The existing list and adapter are reused when the view is rebuilt, and the adapter is
        // attached only if the list view has none, so recreation does not replace it.
        list = list == null ? new ArrayList<PrintMessage>() : list;
        adapter = adapter == null ? new PrinterManageAdapter(getActivity(), list) : adapter;
        if (mPullToRefreshListView.getRefreshableView().getAdapter() == null) {
            mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
        }
    }
    /**
     * 查找打印机
     *
     * @param action 查找切换 (ACTION_INIT 初始化, ACTION_REFRESH 下拉刷新)
     */
    private void searchPrinter(final int action) {
        if (!isSearchPrinter) {
            isSearchPrinter = true;
            if (action == ACTION_INIT) {
                if (mProgressDialog != null) {
                    mProgressDialog.setMessageId(R.string.dialog_printer_manage_searching);
                }
                mProgressDialog.show(getChildFragmentManager(), "printer_manage_init");
            }
            new Thread() {
                @Override
                public void run() {
                    // Discovery runs on this worker thread, and its result goes to the handler
                    // rather than touching any view here.
                    List<PrintMessage> list = PrinterFunctions.getPortDiscovery("LAN");
                    // arg1 carries the action: ACTION_INIT dismisses the progress dialog,
                    // ACTION_REFRESH ends the pull-to-refresh animation.
                    handler.obtainMessage(Constants.MSG_SEARCH_PRINTER, action, 0, list).sendToTarget();
                }
            }.start();
        }
    }
    // 处理查找打印机的结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.MSG_SEARCH_PRINTER:
                    // Cleared first, so a new search can start even when this result is empty.
                    isSearchPrinter = false;
                    if (msg.arg1 == ACTION_INIT && mProgressDialog != null) {
                        mProgressDialog.dismissAllowingStateLoss();
                    }
                    // Makes sure the list and adapter exist before setList is called below.
                    initListView();
                    if (msg.arg1 == ACTION_REFRESH) {
                        mPullToRefreshListView.onRefreshComplete();
                    }
                    List<PrintMessage> tempList = (ArrayList<PrintMessage>) msg.obj;
                    // An empty or null result leaves the previously shown list in place.
                    if (tempList != null && tempList.size() != 0) {
                        if(printMessagesList!=null&&printMessagesList.size()>0){
                            // For each discovered printer, any stored STAR printer with the same
                            // MAC address passes on its connected flag and name. For example, a
                            // found printer that matches a stored one marked connected is shown as
                            // connected under the stored name. Stored entries without info are
                            // skipped.
                            for(int i=0;i<tempList.size();i++){
                                for(int j=0;j<printMessagesList.size();j++){
                                    if(printMessagesList.get(j).getType()==PrinterType.STAR){
                                        if(printMessagesList.get(j).getInfo()!=null&&printMessagesList.get(j).getInfo().getMacAddress().equals(tempList.get(i).getInfo().getMacAddress())){
                                            tempList.get(i).setConnected(printMessagesList.get(j).isConnected());
                                            tempList.get(i).getInfo().setName(printMessagesList.get(j).getInfo().getName());
                                        }
                                    }
                                }
                            }
                        }
                        // The list field now holds the merged discovery result that the adapter
                        // shows.
                        list = tempList;
                        adapter.setList(list);
                    }
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_confirm:
                // Confirm takes the adapter's current list and reports it to onAddListener first.
                // It then signals BUTTON_POSITIVE and dismisses; both listeners are optional.
                printMessagesList = adapter.list;
                if(onAddListener!=null) {
                    onAddListener.add(printMessagesList);
                }
                if (onClickListener != null) {
                    onClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
                break;
            case R.id.iv_cancel:
                // Cancel signals BUTTON_NEGATIVE without passing any list.
                if (onClickListener != null) {
                    onClickListener.onClick(getDialog(),DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // ACTION_REFRESH skips the progress dialog and finishes the pull-to-refresh when done.
        this.searchPrinter(ACTION_REFRESH);
    }
}
