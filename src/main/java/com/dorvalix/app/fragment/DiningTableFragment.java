/*
 * Shows the restaurant's tables as a grid split into area tabs, loads them from the server, and
 * lets the user book, disable or clear tables in bulk. submitInitOrRefresh runs on each resume, on
 * pull-down and on a DINING broadcast. Its reply is parsed into mTableInfoEntity, reported to the
 * host through flagChange, and turned into tabs and a grid by initializeTabs and setAdatper. The
 * overflow menu puts the adapter into an action mode and swaps the top buttons through
 * setTopVisible. Confirm turns the adapter's changes into a request with getSubmintData, which
 * submitUpdateStatus sends, and its reply rebuilds the view the same way.
 */
package com.dorvalix.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorvalix.adapter.DiningTableAdapterNew;
import com.dorvalix.app.NetWorkUnit;
import com.dorvalix.app.R;
import com.dorvalix.app.dining.DiningMenu;
import com.dorvalix.app.dining.EditAreaActivity;
import com.dorvalix.app.interfaces.GoToNext;
import com.dorvalix.app.interfaces.IsShowImage;
import com.dorvalix.app.widget.SingleTabWidget;
import com.dorvalix.app.widget.UpdateDialog;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MyResponse;
import com.dorvalix.model.dining.TableAreaEntity;
import com.dorvalix.model.dining.TableHouseEntity;
import com.dorvalix.model.dining.TableInfoEntity;
import com.dorvalix.model.dining.TwoTuple;
import com.dorvalix.resolver.JsonNecessary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiningTableFragment extends Fragment {
    private Button btn_top_left;
    private Button btn_top_right, btn_top_sure;
    private TextView tx_top_mid;
    private GridView gridview;
    private PullToRefreshGridView mPullRefreshGridView;
    private SingleTabWidget tabWidget;
    private HorizontalScrollView hsv_tab;
    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    /**
     * Latest table data, taken from the list or update reply or from the edit screen; it is null
     * after an empty or failed reply, and setAdatper's click handler and getSubmintData(1) read
     * it.
     */
    private TableInfoEntity mTableInfoEntity;
    private DiningTableAdapterNew diningtableAdapter;
    private TextView id_more_tv_nodata;
    private ImageView iv_tip;
    /**
     * Position of the shown area tab in the area list; it is -1 while tabs are being rebuilt, and
     * goToNext uses it to look up the area name, so it must match the tab on screen.
     */
    private int indexSelect = -1;

    /**
     * typeId of the area the user last picked, used by initializeTabs to reopen the same area
     * after a reload; it is set to -1 when that area is no longer in the list.
     */
    private int mTypeId;

    /**
     * register receiver
     */
    public void registerBoradcastReceiver() {
        // Listens only for the DINING action. Calls must stay paired with the unregister in
        // onPause, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addCategory("android.intent.category.DEFAULT");
        myIntentFilter.addAction("DINING");
        // register
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Host callback that flagChange uses to show or hide the dining indicator.
     */
    IsShowImage isShowImage;

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement IsShowImage, or this cast throws ClassCastException.
        isShowImage = (IsShowImage) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        indexSelect = 0;
        View view = inflater.inflate(R.layout.dining_table_fragment, container,
                false);
        id_more_tv_nodata = (TextView) view.findViewById(R.id.id_more_tv_nodata);
        iv_tip = (ImageView) view.findViewById(R.id.iv_tip);
        hsv_tab = (HorizontalScrollView) view.findViewById(R.id.hsv_tab);
        // top begin
        btn_top_left = (Button) view.findViewById(R.id.btn_top_left);
        // Cancel returns to normal mode, undoes the marks with recoveryAll and sets the action
        // status to -1, which getSubmintData treats as no operation.
        btn_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTopVisible(true);
                if (diningtableAdapter != null) {
                    diningtableAdapter.recoveryAll();
                    diningtableAdapter.setmAction_status(-1);
                }
            }
        });
        tx_top_mid = (TextView) view.findViewById(R.id.tx_top_mid);
        tx_top_mid.setText(R.string.common_house_table);
        // Hidden at first; setTopVisible(true) below then makes it INVISIBLE, so it keeps its
        // space in the bar.
        view.findViewById(R.id.btn_top_left).setVisibility(View.GONE);
        btn_top_right = (Button) view.findViewById(R.id.btn_top_right);
        btn_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMini();
            }
        });
        btn_top_sure = (Button) view.findViewById(R.id.btn_top_sure);
        btn_top_sure.setText(android.R.string.ok);
        // Confirm calls getSubmintData(-1), which collects only tables whose status was changed. A
        // null result means nothing changed, so the adapter is reset and no request is sent.
        btn_top_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setTopVisible(true);
                    JSONObject obj = getSubmintData(-1);
                    if (obj == null) {
                        if (diningtableAdapter != null) {
                            diningtableAdapter.recoveryAll();
                            diningtableAdapter.setmAction_status(-1);
                        }
                    } else {
                        submitUpdateStatus(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // top end

        tabWidget = (SingleTabWidget) view.findViewById(R.id.tabs);
        mPullRefreshGridView = (PullToRefreshGridView) view
                .findViewById(R.id.pull_refresh_grid);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            // Pull-down leaves any action mode, undoes marks and reloads everything; pull-up does
            // nothing.
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                setTopVisible(true);
                if (diningtableAdapter != null) {
                    diningtableAdapter.recoveryAll();
                }
                submitInitOrRefresh();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {

            }
        });
        gridview = mPullRefreshGridView.getRefreshableView();

        setTopVisible(true);
        return view;
    }

    /**
     * Builds one tab per area and shows the tables of the selected area.
     */
    public void initializeTabs(final List<TableAreaEntity> tableAreaList) {
        // Tabs are rebuilt from scratch on each reload. With a null or empty list the grid is
        // cleared, mTableInfoEntity is dropped and only the tip image is shown.
        tabWidget.removeAllViews();
        indexSelect = -1;
        tabWidget.setLayout(R.layout.single_tab_indicator);
        if (tableAreaList == null || tableAreaList.size() < 1) {
            diningtableAdapter = null;
            gridview.setAdapter(null);
            mTableInfoEntity = null;
            iv_tip.setVisibility(View.VISIBLE);
            hsv_tab.setVisibility(View.INVISIBLE);
            id_more_tv_nodata.setVisibility(View.INVISIBLE);
            return;
        }
        hsv_tab.setVisibility(View.VISIBLE);
        iv_tip.setVisibility(View.INVISIBLE);
        // add tabs
        for (int i = 0; i < tableAreaList.size(); i++) {
            TableAreaEntity areaEntity = tableAreaList.get(i);
            if (mTypeId == areaEntity.typeId) {
                indexSelect = i;
            }
            tabWidget.addTab(R.drawable.single_tab_indicator_android_red_selector, areaEntity.typeName);
        }
        if (indexSelect == -1) {
            indexSelect = 0;
            mTypeId = -1;
        }
        // On a tab switch, marks are undone, the no-data text is shown when the area has no
        // tables, a new adapter is built and the area's typeId is kept for the next reload. The
        // listener captures tableAreaList, so it reads the list passed to this call.
        tabWidget.setOnTabChangedListener(new SingleTabWidget.OnTabChangedListener() {

            @Override
            public void onTabChanged(int index) {
                indexSelect = index;
                setTopVisible(true);
                if (diningtableAdapter != null) {
                    diningtableAdapter.recoveryAll();
                }
                if (tableAreaList.get(indexSelect).getTable().size() == 0) {
                    id_more_tv_nodata.setVisibility(View.VISIBLE);
                } else {
                    id_more_tv_nodata.setVisibility(View.INVISIBLE);
                }
                setAdatper(tableAreaList.get(indexSelect).getTable());
                mTypeId = tableAreaList.get(indexSelect).typeId;
            }
        });

        tabWidget.setCurrentTab(indexSelect);

        // Same display step as the tab listener, applied to the initially selected tab.
        if (tableAreaList.get(indexSelect).getTable().size() == 0) {
            id_more_tv_nodata.setVisibility(View.VISIBLE);
        } else {
            id_more_tv_nodata.setVisibility(View.INVISIBLE);
        }
        setAdatper(tableAreaList.get(indexSelect).getTable());

    }

    /**
     * @param list tables of the selected area
     */
    public void setAdatper(List<TableHouseEntity> list) {
        // A new adapter is built for each area, so each area starts with the adapter's initial
        // action status. goToNext opens DiningMenu with the whole table info plus the tapped
        // table.
        diningtableAdapter = new DiningTableAdapterNew(getActivity(), list);
        diningtableAdapter.setGoToNext(new GoToNext<TableHouseEntity>() {
            @Override
            public void goToNext(TableHouseEntity t) {
                Intent intent = new Intent(getActivity(), DiningMenu.class);
                TwoTuple<TableInfoEntity, TableHouseEntity> twoTuple = new TwoTuple<TableInfoEntity, TableHouseEntity>();
                // Fills in the area name from the current tab; this needs mTableInfoEntity to be
                // non-null and indexSelect to lie inside its diningTable list.
                t.areaName = mTableInfoEntity.diningTable.get(indexSelect).typeName;
                twoTuple.a = mTableInfoEntity;
                twoTuple.b = t;
                intent.putExtra("data", twoTuple);
                startActivity(intent);
            }
        });
        gridview.setAdapter(diningtableAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume registers the receiver and reloads the whole list from the server.
        registerBoradcastReceiver();
        submitInitOrRefresh();
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, matching the register in onResume.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    public void popupMini() {
        // Turns the dining_setting strings into one map per row under the key "text", shown in
        // list_more_tv. Row positions pick the action in the switch below, so the order of the
        // resource array must match it.
        List<String> menuBuff = new ArrayList<String>();
        String[] array = getResources().getStringArray(R.array.dining_setting);
        for (int i = 0; i < array.length; i++) {
            menuBuff.add(array[i]);
        }
        final String[] arr = new String[menuBuff.size()];
        for (int i = 0; i < menuBuff.size(); i++) {
            arr[i] = menuBuff.get(i);
        }
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < arr.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", arr[i]);
            data.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.list_item_more, new String[]{"text"}, new int[]{R.id.list_more_tv});
        View view = inflater.inflate(R.layout.list_view, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Position 0 enters booking mode and 1 disabling mode. Position 2 asks how to
                // clear. Position 3 opens the area editor with the current data, or an empty
                // TableInfoEntity, under request code 100, which onActivityResult handles.
                switch (position) {
                    case 0:
                        setTopVisible(false);
                        if (diningtableAdapter != null) {
                            diningtableAdapter.setmAction_status(0);
                        }
                        break;
                    case 1:
                        setTopVisible(false);
                        if (diningtableAdapter != null) {
                            diningtableAdapter.setmAction_status(1);
                        }
                        break;
                    case 2:
                        showClearDialog();
                        break;
                    case 3:
                        setTopVisible(true);
                        Intent intent = new Intent(getActivity(), EditAreaActivity.class);
                        if (mTableInfoEntity == null) {
                            intent.putExtra("tableInfo", new TableInfoEntity());
                        } else {
                            intent.putExtra("tableInfo", mTableInfoEntity);
                        }
                        startActivityForResult(intent, 100);
                        break;

                    default:
                        break;
                }
            }
        });
        // Focusable popup 3/7 of the screen width wide; for example, a 1080 px screen gives 462
        // px.
        popupWindow = new PopupWindow(view, UIApplication.getInstance().getScreenWidth() * 3 / 7, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch dismisses the popup; returning false lets the popup's normal
                // touch handling go on.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
        popupWindow.showAsDropDown(btn_top_right, UIApplication.getInstance().getScreenHeight() - btn_top_right.getWidth() - 2, 0);
    }

    /**
     * Reloads the table list whenever a DINING broadcast arrives while the fragment is resumed.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("DINING")) {
                submitInitOrRefresh();
            }

        }
    };

    public void showClearDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Clear all sets mode 2, then getSubmintData(1) lists every table in all areas. If there
        // are none, the adapter is reset and the method returns before dismiss is called.
        alertDialog.setPositiveButton(R.string.common_clear_all, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setTopVisible(true);
                if (diningtableAdapter != null) {
                    diningtableAdapter.setmAction_status(2);
                }
                try {
                    JSONObject obj = getSubmintData(1);
                    if (obj == null) {
                        if (diningtableAdapter != null) {
                            diningtableAdapter.recoveryAll();
                            diningtableAdapter.setmAction_status(-1);
                        }
                        return;
                    }
                    submitUpdateStatus(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        // Clear one by one sets mode 3, which shows the cancel and confirm buttons. The tables
        // marked on the grid are then sent as clearing by the confirm button.
        alertDialog.setNegativeButton(R.string.common_clear_one_by_one, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setTopVisible(false);
                if (diningtableAdapter != null) {
                    diningtableAdapter.setmAction_status(3);
                }
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * load init data or refresh data
     */
    public void submitInitOrRefresh() {
        // The request is an empty body plus the common head from JsonNecessary.
        JSONObject obj = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            obj.put("body", body);
            obj.put("head", JsonNecessary.getJsonHead());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jr = new JsonObjectRequest(
                Request.Method.POST, "https://api.diningservice.example/2.3//diningtable/getlist", obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The pull indicator is stopped on both success and error.
                        mPullRefreshGridView.onRefreshComplete();
                        try {
                            MyResponse response2 = MyResponse.getResponse(response);

                            // Every reply passes its version and time to UpdateDialog, and any
                            // desc text is shown as a toast.
                            UpdateDialog.newInstance().show(getChildFragmentManager(), response2.version, response2.time);
                            if (!TextUtils.isEmpty(response2.desc)) {
                                Toast.makeText(getActivity(), response2.desc, Toast.LENGTH_SHORT).show();
                            }
                            // On status 200 the data replaces mTableInfoEntity, the host indicator
                            // is updated and the tabs are rebuilt. Any other status clears the
                            // grid through initializeTabs(null). A JSONException while parsing
                            // leaves the current view as it is.
                            if (response2.status == 200) {
                                mTableInfoEntity = TableInfoEntity.getTableInfoEntity(response2.data);
                                flagChange(mTableInfoEntity);
                                initializeTabs(mTableInfoEntity.diningTable);
                            } else {
                                initializeTabs(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the indicator is stopped, and the grid keeps its old
                // contents.
                mPullRefreshGridView.onRefreshComplete();
            }
        });
        // Starts the shared queue and then adds the request to it.
        UIApplication.getInstance().getRequestQueue().start();
        UIApplication.getInstance().getRequestQueue().add(jr);

    }

    /**
     * Sets flag when any table in any area has unconfirmed == 1, and tells the host to show or
     * hide the dining indicator. The break exits only the current area's loop; later areas are
     * still scanned, but they cannot turn the flag back off.
     */
    public void flagChange(final TableInfoEntity mTableInfoEntity) {
        boolean flag = false;
        for (int i = 0; i < mTableInfoEntity.getDiningTable().size(); i++) {
            TableAreaEntity tableAreaEntity = mTableInfoEntity.getDiningTable().get(i);
            for (int j = 0; j < tableAreaEntity.getTable().size(); j++) {
                TableHouseEntity tableHouseEntity = tableAreaEntity.getTable().get(j);
                if (tableHouseEntity.unconfirmed == 1) {
                    flag = true;
                    break;
                }
            }
        }
        isShowImage.showOrHide(FragmentTag.tag_dining, flag);
    }

    /**
     * @return the request to send, or null when there is nothing to submit
     */
    public JSONObject getSubmintData(int type) throws JSONException {
        // Maps the adapter's action status to operationType: 0 is booking, 1 is disabling, and 2
        // or 3 is clearing; any other status leaves it out. With type -1 only changed tables are
        // sent; any other type sends every table of every area. Returns null when there is no
        // adapter or nothing to send.
        JSONObject obj = new JSONObject();
        JSONObject body = new JSONObject();
        if (diningtableAdapter != null) {
            int mAction_status = diningtableAdapter.getmAction_status();
            JSONArray tableInfo = new JSONArray();
            switch (mAction_status) {
                case 0:
                    body.put("operationType", "booking");
                    break;
                case 1:
                    body.put("operationType", "disabling");
                    break;
                case 2:
                case 3:
                    body.put("operationType", "clearing");
                    break;

                default:
                    break;
            }
            if (type == -1) {
                List<TableHouseEntity> tableHouseEntities = diningtableAdapter.getData();
                for (TableHouseEntity houseEntity : tableHouseEntities) {
                    // Only tables whose status differs from update_status are sent. recovery()
                    // runs before status is read, so the status sent is the value it leaves.
                    if (houseEntity.status != houseEntity.update_status) {
                        houseEntity.recovery();
                        JSONObject tempObj = new JSONObject();
                        tempObj.put("id", houseEntity.id);
                        tempObj.put("status", houseEntity.status);
                        tableInfo.put(tempObj);
                    }
                }
            } else {
                // Walks a clone of mTableInfoEntity and flattens all areas into one list; for
                // example, areas of 3 and 4 tables give 7 entries. This needs mTableInfoEntity to
                // be non-null.
                TableInfoEntity infoEntity = (TableInfoEntity) mTableInfoEntity.clone();
                List<TableHouseEntity> houseEntitiesList = new ArrayList<>();
                List<TableHouseEntity> houseEntities;
                for (TableAreaEntity areaEntity : infoEntity.diningTable) {
                    houseEntitiesList.addAll(areaEntity.getTable());
                }
                houseEntities = houseEntitiesList;
                for (TableHouseEntity houseEntity : houseEntities) {
                    houseEntity.recovery();
                    JSONObject tempObj = new JSONObject();
                    tempObj.put("id", houseEntity.id);
                    tempObj.put("status", houseEntity.status);
                    tableInfo.put(tempObj);
                }
            }
            // An empty tableInfo becomes null, so the callers reset the adapter instead of sending
            // a request.
            if (tableInfo.length() == 0) {
                obj = null;
            } else {
                System.out.println(tableInfo);
                Log.d("Tag", tableInfo.toString());
                body.put("tableInfo", tableInfo);
                obj.put("body", body);
                obj.put("head", JsonNecessary.getJsonHead());
            }
        } else {
            obj = null;
        }
        return obj;
    }

    /**
     * @param obj request body built by getSubmintData
     */
    public void submitUpdateStatus(final JSONObject obj) {
        // Passes the status change to NetWorkUnit. The reply is handled like submitInitOrRefresh
        // without the update dialog: status 200 rebuilds the tabs from the returned data and then
        // updates the host indicator.
        new NetWorkUnit(getActivity(), Request.Method.POST,
                "https://api.diningservice.example/2.3//diningtable/updateStatus", obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mPullRefreshGridView.onRefreshComplete();
                        try {
                            MyResponse response2 = MyResponse.getResponse(response);
                            if (!TextUtils.isEmpty(response2.desc)) {
                                Toast.makeText(getActivity(), response2.desc, Toast.LENGTH_SHORT).show();
                            }
                            if (response2.status == 200) {
                                mTableInfoEntity = TableInfoEntity.getTableInfoEntity(response2.data);
                                initializeTabs(mTableInfoEntity.diningTable);
                                flagChange(mTableInfoEntity);
                            } else {
                                initializeTabs(null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only stop the pull indicator and print the error.
                mPullRefreshGridView.onRefreshComplete();
                System.out.println(error.toString());
            }
        });
    }

    /**
     * true shows the normal bar: the menu button is visible, and cancel and confirm are hidden.
     * false shows the edit bar with cancel and confirm, and removes the menu button from the
     * layout with GONE.
     */
    public void setTopVisible(boolean flag) {
        if (flag) {
            btn_top_left.setVisibility(View.INVISIBLE);
            btn_top_sure.setVisibility(View.INVISIBLE);
            btn_top_right.setVisibility(View.VISIBLE);
        } else {
            btn_top_left.setVisibility(View.VISIBLE);
            btn_top_sure.setVisibility(View.VISIBLE);
            btn_top_right.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 comes back from EditAreaActivity with the edited data under tableInfo; a null
        // intent keeps the current data. Code 200 reads a TwoTuple under data and takes its table
        // info. Both cases rebuild the tabs.
        switch (requestCode) {
            case 100:
                if (data == null) {
                    break;
                }
                mTableInfoEntity = (TableInfoEntity) data.getExtras().getSerializable("tableInfo");
                initializeTabs(mTableInfoEntity.diningTable);
                break;
            case 200:
                TwoTuple<TableInfoEntity, TableHouseEntity> twoTuple = (TwoTuple<TableInfoEntity, TableHouseEntity>) data.getExtras().getSerializable("data");
                mTableInfoEntity = twoTuple.a;
                initializeTabs(mTableInfoEntity.diningTable);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
