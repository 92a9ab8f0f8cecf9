/*
 * Shows one dining table's status, guest count and ordered dishes, lets the user change them, and
 * posts the result as JSON to a booking endpoint. onCreate calls initialized to read the table and
 * area name from the launching intent, then getWidget to fill the title bar, the buttons and one
 * row per ordered dish. The commit button goes through setCheckDishes: if isMenuChange finds a
 * reduced dish count, resetDinnerTable asks for a password first, otherwise ChangeStatusThread
 * runs at once. The dish list is edited in DishesOrder and comes back through onActivityResult
 * under request code 1. After a successful response, ChangeStatusThread writes the dishes and
 * guest count back into info.
 */
package com.dorvalix.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.feedback.FeedbackStatus;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DiningTableInfo;
import com.dorvalix.model.DishesInfo;
import com.dorvalix.resolver.JsonParse_dishes;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.String_Util;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_JsonParse;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared between the click handlers, the dialogs and ChangeStatusThread, so a value set
 * in a dialog (status, guest count, password) is what the next commit sends.
 */
public class DinnerTableDetails extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private Button btn_status;
    private Button btn_peopleNum;
    private EditText et_password;
    private LinearLayout layout_dishes;
    private TextView tv_info;
    /**
     * Table passed in under the "DiningTableInfo" extra; the status pickers change its status in
     * place, and nothing reaches the server until commit.
     */
    private DiningTableInfo info;

    private String seatsAreaName;
    /**
     * Seeded from the table's repast number in getWidget and replaced by the number dialog; a zero
     * blocks commit unless the status is 0 or 6.
     */
    public long peopleNum = 0;

    /**
     * Copy of the dish list taken once in initialized and never updated, so isMenuChange always
     * compares against the list the screen opened with.
     */
    public ArrayList<DishesInfo> oldChooseList;
    /**
     * Current selection; starts as the table's own list and is replaced by what DishesOrder
     * returns.
     */
    public ArrayList<DishesInfo> chooseList;
    /**
     * GroupList and childList stay null until DishesOrder first returns them; they are handed back
     * to it on the next visit.
     */
    private ArrayList<DishesInfo> GroupList;
    private ArrayList<ArrayList<DishesInfo>> childList;

    /**
     * Running sums filled by getWidget's row loop; they are not reset there, so they hold the
     * totals of the initial list.
     */
    int quantity = 0;
    float total = 0;
    /**
     * Becomes true once a non-empty list exists; onActivityResult reads the lists from a cancelled
     * DishesOrder result only when it is set.
     */
    boolean isChoosedMenu = false;

    private TextView btn_dishes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dinnertable_details_layout);

        // initialized must run first because getWidget reads info, seatsAreaName and chooseList.
        initialized();
        getWidget();

        // Creates and configures myPopupWindow with the same three status choices as the status
        // dialog.
        showPopUP();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void getWidget() {
        titleBar = (TitleBar) findViewById(R.id.dinnertable_details_titleBar);
        titleBar.setTitle(seatsAreaName + "-"
                + info.getSeatsName());
        // Each title button is first given the btn_null drawable and then a text resource through
        // the same TitleBar method.
        titleBar.setBackground(R.drawable.btn_null, titleBar.btn_left);
        titleBar.setBackground(R.drawable.btn_null, titleBar.btn_right);
        titleBar.setBackground(R.string.back, titleBar.btn_left);
        titleBar.setBackground(R.string.common_commit, titleBar.btn_right);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnButtomClickListener() {
            public void onClick() {
                finish();
            }
        });
        // Statuses other than 0 and 6 commit straight away; for 0 or 6 a confirmation is shown
        // first, since that commit sends an empty dish array and clears the table's dishes on
        // success.
        titleBar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener() {
            public void onClick() {
                if (info.getStatus() != 0 && info.getStatus() != 6) {
                    setCheckDishes();
                } else {
                    // The outer Dialog hosts the CustomDialog view, so the button listeners
                    // dismiss the outer dialog rather than the custom view.
                    final Dialog dialog = new Dialog(DinnerTableDetails.this,
                            R.style.AliDialog);

                    CustomDialog customDialog = new CustomDialog(
                            DinnerTableDetails.this);
                    customDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    // The message starts with the label for the current status, such as the
                    // empty_table text for status 0.
                    String msg = getStatus(info.getStatus())
                            + getResources().getString(
                                    R.string.dialog_message05);
                    customDialog.setTitle(R.string.alert_01);
                    customDialog.setMessage(msg);

                    customDialog.setPositiveButton(R.string.confirm,
                            new android.view.View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    setCheckDishes();
                                }
                            });

                    customDialog.setNegativeButton(R.string.cancel,
                            new android.view.View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });

                    dialog.setContentView(customDialog);
                    dialog.show();
                }
            }
        });

        layout_dishes = (LinearLayout) findViewById(R.id.dinnertable_details_layout_dishes);

        btn_status = (Button) findViewById(R.id.dinnertable_details_btn_status);
        btn_peopleNum = (Button) findViewById(R.id.dinnertable_details_btn_peopleNum);
        btn_dishes = (TextView) findViewById(R.id.dinnertable_details_btn_dishes);

        btn_status.setOnClickListener(this);
        btn_peopleNum.setOnClickListener(this);
        btn_dishes.setOnClickListener(this);

        // Statuses 2 to 5 also show the in_using label, because getStatus maps all of 1 to 5 to
        // it.
        btn_status.setText(getStatus(info.getStatus()));
        btn_peopleNum.setText(info.getRepastNum() + getString(R.string.guy));
        // Seeding peopleNum here means a commit without opening the number dialog sends the
        // table's existing count.
        peopleNum = info.getRepastNum();

        tv_info = (TextView) findViewById(R.id.dinnertable_details_tv_info);
        // Segments are slash-separated: the least per-table count with its label, the lowest-cost
        // label with the minimum, and a literal 靠窗 segment only when isNearWindow is 1.
        if (info.getIsNearWindow() == 1) {
            tv_info.setText(info.getLimitLeast()
                    + getString(R.string.number_per_table) + "/"
                    + getString(R.string.lowest_cost)
                    + info.getMinimumConsumption() + "/" + "靠窗");
        } else {
            tv_info.setText(info.getLimitLeast()
                    + getString(R.string.number_per_table) + "/"
                    + getString(R.string.lowest_cost)
                    + info.getMinimumConsumption());
        }

        // Rebuilds the rows from scratch so the list always mirrors chooseList.
        layout_dishes.removeAllViews();
        if (chooseList.size() > 0) {
            for (DishesInfo dishesInfo : chooseList) {
                View view = LayoutInflater.from(this).inflate(
                        R.layout.list_item_dishes_already, null);
                TextView tv_info01 = (TextView) view
                        .findViewById(R.id.list_da_tv_info01);
                TextView tv_info02 = (TextView) view
                        .findViewById(R.id.list_da_tv_info02);
                tv_info02.getPaint().setFakeBoldText(true);
                TextView tv_remark = (TextView) view
                        .findViewById(R.id.td_tv_remark);
                TextView tv_quantity = (TextView) view
                        .findViewById(R.id.list_da_tv_quantity);
                LinearLayout layout = (LinearLayout) view
                        .findViewById(R.id.id_layout_container1);

                // A non-empty style is appended in parentheses, so name "A" with style "B" shows
                // "A (B)".
                if (!TextUtils.isEmpty(dishesInfo.getStyle())) {
                    tv_info01.setText(dishesInfo.getDishesName() + " ("
                            + dishesInfo.getStyle() + ")");
                } else {
                    tv_info01.setText(dishesInfo.getDishesName());
                }
                tv_quantity.setText(dishesInfo.getQuantity() + "份");
                try {
                    String price = dishesInfo.getShowPrice();
                    // Price type 0 means showPrice holds a number; if it contains a slash after
                    // the first character, only the part after the last slash is used, so "38/32"
                    // shows and sums 32, formatted "32.00" before subZeroAndDot.
                    if (dishesInfo.getOriginalPriceType() == 0) {
                        // indexOf > 0 means a slash at index 0 is not treated as a separator.
                        if (price.indexOf("/") > 0) {
                            price = price.substring(price.lastIndexOf("/") + 1);
                        }
                        DecimalFormat df = new DecimalFormat("###0.00");
                        String strValue = df.format(Float
                                .valueOf(price));
                        tv_info02.setText("￥"
                                + String_Util.subZeroAndDot(strValue));
                    } else {
                        // Any other price type shows its description text and adds nothing to
                        // total.
                        tv_info02.setText(dishesInfo.getOriginalPriceTypeDesc());
                    }

                    // Both sums sit inside the try after the price parse, so a row whose price
                    // cannot be parsed is still drawn but adds nothing to quantity or total.
                    quantity += dishesInfo.getQuantity();

                    if (dishesInfo.getOriginalPriceType() == 0) {
                        // Each row adds quantity times unit price, e.g. 2 portions at 32 add 64.
                        total += dishesInfo.getQuantity()
                                * Float.valueOf(price);
                    } else {
                        total += dishesInfo.getQuantity() * 0;
                    }
                } catch (Exception e) {
                }

                tv_remark.setText(dishesInfo.getRemark());
                // The remark container is hidden when the remark is empty so no blank space is
                // left.
                if (TextUtils.isEmpty(dishesInfo.getRemark())) {
                    layout.setVisibility(View.GONE);
                } else {
                    layout.setVisibility(View.VISIBLE);
                }
                layout_dishes.addView(view);
            }
            // The summary is first drawn on one line; the layout listener below may switch it to
            // two lines once the view width is known.
            DecimalFormat df = new DecimalFormat("###0.00");
            String strValue = df.format(total);

            Spanned spanned = Html.fromHtml(getGroupTitle(quantity,
                    String_Util.subZeroAndDot(strValue)));
            btn_dishes.setText(spanned);

            ViewTreeObserver vto = btn_dishes.getViewTreeObserver();
            // The listener removes itself on its first call, so the width check runs once after
            // the first layout pass.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    btn_dishes.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    // TextUtils.ellipsize returns the original text object when it fits the width
                    // and a new shortened sequence when it doesn't, which is why the reference
                    // comparison below tells whether the text overflows.
                    CharSequence charSequence = TextUtils
                            .ellipsize(btn_dishes.getText(),
                                    btn_dishes.getPaint(),
                                    btn_dishes.getWidth(),
                                    TextUtils.TruncateAt.END);

                    DecimalFormat df = new DecimalFormat("###0.00");
                    String strValue = df.format(total);
                    Spanned spanned;
                    // When the one-line text would be cut, the two-line variant puts the price on
                    // its own line.
                    if (btn_dishes.getText() != charSequence) {
                        spanned = Html.fromHtml(getGroupTitle(quantity, "\n",
                                String_Util.subZeroAndDot(strValue)));
                        btn_dishes.setText(spanned);
                    } else {
                        spanned = Html.fromHtml(getGroupTitle(quantity,
                                String_Util.subZeroAndDot(strValue)));
                        btn_dishes.setText(spanned);
                    }
                }
            });
        } else {
            // With no dishes the summary shows the not_order_dish text instead of counts.
            btn_dishes.setText(getString(R.string.not_order_dish));
        }
    }

    private PopupWindow myPopupWindow;

    private void setCheckDishes() {
        // A zero guest count is refused only for statuses other than 0 and 6, since those two send
        // an empty order anyway.
        if (info.getStatus() != 0 && info.getStatus() != 6 && peopleNum == 0) {
            Util_G.DisplayToast(getString(R.string.number_can_not_be_zero),
                    Toast.LENGTH_SHORT);
        } else {
            // A reduced order needs the password dialog; any other change is posted directly.
            if (isMenuChange()) {
                resetDinnerTable();
            } else {
                // Runs ChangeStatusThread through MyAsyncThread; setData builds and posts the
                // request and getData handles the response.
                new MyAsyncThread(this, new ChangeStatusThread()).execute();
            }
        }
    }

    /**
     * Returns true when some dish id visited in chooseList has a lower summed quantity than in
     * oldChooseList, adding up entries that share an id. Example: old [A×2], new [A×1, B×1] gives
     * 1 < 2 for A, so true; old [A×2], new [A×2] gives false.
     */
    private boolean isMenuChange() {

        boolean flag = false;

        if (chooseList != null || oldChooseList != null) {
            // When sizes differ and the new list is the shorter one while the old list is not
            // empty, the result is true without counting, e.g. old [A×1, B×1] and new [A×3].
            if (chooseList.size() != oldChooseList.size()) {
                if (chooseList.size() > oldChooseList.size()
                        || oldChooseList.size() == 0) {

                    // chooseList > oldChooseList

                    for (int i = 0; i < chooseList.size(); i++) {
                        DishesInfo dishesInfo = chooseList.get(i);
                        // tempCount1 is the new total for this dish id and tempCount2 the old one.
                        int tempCount1 = 0;
                        int tempCount2 = 0;
                        // 获取更改后的中的对应菜的份数
                        for (int j = 0; j < chooseList.size(); j++) {
                            if (dishesInfo.getDishesId() == chooseList.get(j)
                                    .getDishesId()) {
                                tempCount1 += chooseList.get(j).getQuantity();
                            }
                        }
                        // 获取更改前中的对应菜的份数
                        for (int j = 0; j < oldChooseList.size(); j++) {
                            if (dishesInfo.getDishesId() == oldChooseList
                                    .get(j).getDishesId()) {
                                tempCount2 += oldChooseList.get(j).getQuantity();
                            }
                        }
                        // 对比份数是否减少
                        if (tempCount1 < tempCount2) {
                            return true;
                        }
                    }
                } else
                    flag = true;
            } else {
                // Equal sizes run the same per-id count comparison as the growing case.
                for (int i = 0; i < chooseList.size(); i++) {
                    DishesInfo dishesInfo = chooseList.get(i);
                    int tempCount1 = 0;
                    int tempCount2 = 0;
                    // 获取更改后的中的对应菜的份数
                    for (int j = 0; j < chooseList.size(); j++) {
                        if (dishesInfo.getDishesId() == chooseList.get(j)
                                .getDishesId()) {
                            tempCount1 += chooseList.get(j).getQuantity();
                        }
                    }
                    // 获取更改前中的对应菜的份数
                    for (int j = 0; j < oldChooseList.size(); j++) {
                        if (dishesInfo.getDishesId() == oldChooseList.get(j)
                                .getDishesId()) {
                            tempCount2 += oldChooseList.get(j).getQuantity();
                        }
                    }

                    // 对比份数是否减少
                    if (tempCount1 < tempCount2) {
                        return true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Prompts for a password before a reduced order is posted; et_password stays a field because
     * ChangeStatusThread reads it to add "password" to the request.
     */
    public void resetDinnerTable() {

        final Dialog dialog = new Dialog(DinnerTableDetails.this,
                R.style.AliDialogInput);

        CustomDialog customDialog = new CustomDialog(DinnerTableDetails.this);
        customDialog.setIcon(android.R.drawable.ic_dialog_alert);
        customDialog.setTitle(R.string.alert_01);
        customDialog.setMessage(R.string.alert_31);
        customDialog
                .setMessage(R.string.activity_dinnertable_reset_dialog_et_password);
        customDialog
                .setEditMessage(R.id.activity_dinnertable_reset_et_ps);
        // The field keeps this view after the dialog closes, so a later commit also sends whatever
        // text it still holds.
        et_password = (EditText) customDialog
                .findViewById(R.id.activity_dinnertable_reset_et_ps);
        et_password.setTextColor(Color.BLACK);

        customDialog.setPositiveButton(R.string.confirm,
                new android.view.View.OnClickListener() {
                    // Confirm dismisses the dialog and posts; cancel sends nothing and leaves the
                    // screen as it was.
                    public void onClick(View v) {
                        dialog.dismiss();
                        new MyAsyncThread(DinnerTableDetails.this,
                                new ChangeStatusThread()).execute();
                    }
                });

        customDialog.setNegativeButton(R.string.cancel,
                new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

        dialog.setContentView(customDialog);
        dialog.show();
    }

    @SuppressWarnings("unchecked")
    public void initialized() {
        info = (DiningTableInfo) getIntent().getSerializableExtra(
                "DiningTableInfo");
        seatsAreaName = getIntent().getExtras().getString("seatsAreaName");

        chooseList = new ArrayList<DishesInfo>();
        // The empty list made on the line above is replaced at once, so chooseList is whatever
        // list the table holds.
        chooseList = info.getDishes();

        // The copy from Util_G.deepCopy is the baseline for isMenuChange; if it throws IOException
        // or ClassNotFoundException, oldChooseList stays null.
        try {
            oldChooseList = (ArrayList<DishesInfo>) Util_G
                    .deepCopy(chooseList);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (chooseList != null && chooseList.size() > 0) {
            isChoosedMenu = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dinnertable_details_btn_status:
            // arrStatus and arrStr are index-aligned, so choosing item 1 sets status 1 and the
            // in_using label; only info changes locally until commit.
            final int[] arrStatus = { 0, 1, 6 };
            final String[] arrStr = { getString(R.string.empty_table),
                    getString(R.string.in_using),
                    getString(R.string.stop_using) };
            AlertDialog.Builder builder = new AlertDialog.Builder(DinnerTableDetails.this);
            builder.setItems(arrStr, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    info.setStatus(arrStatus[which]);
                    btn_status.setText(arrStr[which]);
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
            break;
        case R.id.dinnertable_details_btn_peopleNum:
            final EditText et_number = new EditText(this);
            // The width of 360 is in pixels, since LayoutParams takes raw sizes.
            et_number.setLayoutParams(new ViewGroup.LayoutParams(360,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // TYPE_CLASS_NUMBER brings up a digit keyboard.
            et_number.setInputType(InputType.TYPE_CLASS_NUMBER);
            final Dialog dialog2 = new Dialog(
                    DinnerTableDetails.this, R.style.AliDialog);

            CustomDialog customDialog = new CustomDialog(
                    DinnerTableDetails.this);
            customDialog.setView(et_number);
            customDialog.setPositiveButton(R.string.confirm,
                    new android.view.View.OnClickListener() {
                        public void onClick(View v) {
                            // An empty field shows the alert_30 toast and keeps the dialog open.
                            if (!TextUtils.isEmpty(et_number.getText())) {
                                try {
                                    // When the text does not fit a long, the first 18 characters
                                    // are parsed instead, e.g. "12345678901234567890" becomes
                                    // 123456789012345678; 18 digits always fit in a long.
                                    peopleNum = Long.parseLong(et_number
                                            .getText().toString());
                                } catch (Exception e) {
                                    String s = et_number.getText().toString()
                                            .substring(0, 18);
                                    peopleNum = Long.parseLong(s);
                                }

                                // The button shows the text as typed with the 人 suffix, not the
                                // parsed value.
                                btn_peopleNum.setText(et_number.getText()
                                        .toString() + "人");
                                dialog2.dismiss();
                            } else {
                                Util_G.DisplayToast(R.string.alert_30,
                                        Toast.LENGTH_LONG);
                            }
                        }
                    });
            customDialog.setNegativeButton(R.string.cancel,
                    new android.view.View.OnClickListener() {
                        public void onClick(View v) {
                            dialog2.dismiss();
                        }
                    });

            dialog2.setContentView(customDialog);
            dialog2.show();
            // After 200 ms, once the dialog is on screen, the Timer thread toggles the soft
            // keyboard for the number field and then cancels itself so its thread ends.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) et_number
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    timer.cancel();
                }
            }, 200);
            break;
        case R.id.dinnertable_details_btn_dishes:
            // Passes the current lists to DishesOrder; GroupList and childList are null on the
            // first visit. Request code 1 is the one onActivityResult checks.
            Intent intent = new Intent(this, DishesOrder.class);
            intent.putExtra("chooseList", chooseList);
            intent.putExtra("GroupList", GroupList);
            intent.putExtra("childList", childList);
            startActivityForResult(intent, 1);
            break;
        }
    }

    /**
     * Each map holds one "text" entry bound to twocode_pop_tv_options in list_item_twocode_pop.
     */
    private void showPopUP() {
        final int[] arrStatus = { 0, 1, 6 };
        final String[] arrStr = { getString(R.string.empty_table),
                getString(R.string.in_using), getString(R.string.stop_using) };

        // 创建一个list对象，list对象的元素是Map。一个Map对象生成一个列表项
        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < arrStr.length; i++) {
            // 创建一个Map对象
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("text", arrStr[i]);
            data.add(map);
        }
        // 创建一个simpleAdapter
        SimpleAdapter popAdapter = new SimpleAdapter(this, data,
                R.layout.list_item_twocode_pop, new String[] { "text" },
                new int[] { R.id.twocode_pop_tv_options });
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.list_view_pop, null);

        ListView listViewmini = (ListView) view.findViewById(R.id.listView);
        listViewmini.setDivider(null);

        listViewmini.setAdapter(popAdapter);
        listViewmini
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Item positions use the same index mapping as the status dialog in
                        // onClick.
                        myPopupWindow.dismiss();
                        info.setStatus(arrStatus[position]);
                        btn_status.setText(arrStr[position]);
                    }
                });

        // Width is five sevenths of the screen width with integer division, e.g. 1080 gives 771;
        // the true flag makes the popup focusable.
        myPopupWindow = new PopupWindow(view,
                UIApplication.getInstance().getScreenWidth() * 5 / 7,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        myPopupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        myPopupWindow.setBackgroundDrawable(dw);

        // An outside touch dismisses the popup, and returning false leaves the event unconsumed.
        myPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    myPopupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
        myPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    /**
     * Statuses 1 to 5 share the in_using label, 6 gives stop_using, and 0 and any other value such
     * as -1 give empty_table.
     */
    public String getStatus(int status) {
        String s = null;
        switch (status) {
        case 0:
            s = getString(R.string.empty_table);
            break;
        case 1:
            s = getString(R.string.in_using);
            break;
        case 2:
            s = getString(R.string.in_using);
            break;
        case 3:
            s = getString(R.string.in_using);
            break;
        case 4:
            s = getString(R.string.in_using);
            break;
        case 5:
            s = getString(R.string.in_using);
            break;
        case 6:
            s = getString(R.string.stop_using);
            break;
        default:
            s = getString(R.string.empty_table);
            break;
        };
        return s;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK carries the edited order; the summary figures come from
        // the "quantity" and "total" extras, both defaulting to 0.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            int quantity = data.getIntExtra("quantity", 0);
            float total = data.getFloatExtra("total", 0f);
            chooseList = (ArrayList<DishesInfo>) data
                    .getSerializableExtra("chooseList");
            GroupList = (ArrayList<DishesInfo>) data
                    .getSerializableExtra("GroupList");
            childList = (ArrayList<ArrayList<DishesInfo>>) data
                    .getSerializableExtra("childList");

            // isChoosedMenu is only ever set to true here, never back to false.
            if (quantity > 0) {
                isChoosedMenu = true;
            }

            DecimalFormat df = new DecimalFormat("###0.00");
            String strValue = df.format(total);

            Spanned spanned = Html.fromHtml(getGroupTitle(quantity,
                    String_Util.subZeroAndDot(strValue)));

            btn_dishes.setText(spanned);

            // Final copies are needed for the anonymous layout listener to capture the values.
            final int quantity1 = quantity;
            final float total1 = total;
            ViewTreeObserver vto = btn_dishes.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    btn_dishes.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    DecimalFormat df = new DecimalFormat("###0.00");
                    String strValue = df.format(total1);
                    CharSequence charSequence = TextUtils
                            .ellipsize(btn_dishes.getText(),
                                    btn_dishes.getPaint(),
                                    btn_dishes.getWidth(),
                                    TextUtils.TruncateAt.END);
                    // Same overflow check as in getWidget: a different object from ellipsize means
                    // the one-line text doesn't fit, so the two-line variant is used.
                    if (btn_dishes.getText() != charSequence) {
                        Spanned spanned = Html.fromHtml(getGroupTitle(
                                quantity1, "\n",
                                String_Util.subZeroAndDot(strValue)));
                        btn_dishes.setText(spanned);
                    } else {
                        Spanned spanned = Html.fromHtml(getGroupTitle(
                                quantity1,
                                String_Util.subZeroAndDot(strValue)));
                        btn_dishes.setText(spanned);
                    }
                }
            });

            // Redraws the rows from the returned chooseList, as getWidget does for the initial
            // list.
            layout_dishes.removeAllViews();
            if (chooseList.size() > 0) {
                for (DishesInfo dishesInfo : chooseList) {
                    View view = LayoutInflater.from(this).inflate(
                            R.layout.list_item_dishes_already, null);
                    TextView tv_info01 = (TextView) view
                            .findViewById(R.id.list_da_tv_info01);
                    TextView tv_info02 = (TextView) view
                            .findViewById(R.id.list_da_tv_info02);
                    tv_info02.getPaint().setFakeBoldText(true);
                    TextView tv_remark = (TextView) view
                            .findViewById(R.id.td_tv_remark);
                    LinearLayout layout = (LinearLayout) view
                            .findViewById(R.id.id_layout_container1);
                    TextView tv_quantity = (TextView) view
                            .findViewById(R.id.list_da_tv_quantity);

                    if (dishesInfo.getStyle().length() > 0) {
                        tv_info01.setText(dishesInfo.getDishesName() + " ("
                                + dishesInfo.getStyle() + ")");
                    } else {
                        tv_info01.setText(dishesInfo.getDishesName());
                    }
                    tv_quantity.setText(dishesInfo.getQuantity() + "份");
                    try {
                        // Type 0 shows the price rounded by String_Util.round, type 1 the
                        // current_price text, type 2 the free text; a showPrice containing a slash
                        // makes Float.valueOf throw, which is caught and leaves the price view as
                        // inflated.
                        if (dishesInfo.getOriginalPriceType() == 0) {
                            String strValue1 = df.format(Float
                                    .valueOf(String_Util.round(
                                            Float.valueOf(dishesInfo
                                                    .getShowPrice()), 2, 4)));
                            tv_info02.setText("￥"
                                    + String_Util.subZeroAndDot(strValue1));
                        } else if (dishesInfo.getOriginalPriceType() == 1) {
                            tv_info02.setText(getString(R.string.current_price));
                        } else if (dishesInfo.getOriginalPriceType() == 2) {
                            tv_info02.setText(getString(R.string.free));
                        }
                    } catch (Exception e) {
                    }

                    quantity += dishesInfo.getQuantity();

                    // For a slash price only the last segment counts, e.g. "38/32" with quantity 2
                    // adds 64.
                    if (dishesInfo.getOriginalPriceType() == 0) {
                        if (dishesInfo.getShowPrice().indexOf("/") > 0) {
                            int position = dishesInfo.getShowPrice()
                                    .lastIndexOf("/");
                            String currentPrice = dishesInfo.getShowPrice()
                                    .substring(position + 1,
                                            dishesInfo.getShowPrice().length());
                            total += dishesInfo.getQuantity()
                                    * Float.valueOf(currentPrice);
                        } else {
                            total += dishesInfo.getQuantity()
                                    * Float.valueOf(dishesInfo.getShowPrice());
                        }
                    } else {
                        total += 0;
                    }

                    tv_remark.setText(dishesInfo.getRemark());
                    if (TextUtils.isEmpty(dishesInfo.getRemark())) {
                        layout.setVisibility(View.GONE);
                    } else {
                        layout.setVisibility(View.VISIBLE);
                    }
                    layout_dishes.addView(view);
                }
            } else {
                // An empty returned list shows the not_order_dish text.
                btn_dishes.setText(getString(R.string.not_order_dish));
            }
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED
                && isChoosedMenu) {
            // On cancel, once a selection exists, the returned lists still replace the current
            // ones so DishesOrder's state is kept, but the rows and summary are not redrawn.
            chooseList = (ArrayList<DishesInfo>) data
                    .getSerializableExtra("chooseList");
            GroupList = (ArrayList<DishesInfo>) data
                    .getSerializableExtra("GroupList");
            childList = (ArrayList<ArrayList<DishesInfo>>) data
                    .getSerializableExtra("childList");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds one-line summary HTML for Html.fromHtml: bold 共, the count, bold 份, four non-breaking
     * spaces, a bold label and the price in orange. For num 3 and prices "64" the visible text is
     * 共3份, the label, then ￥64.
     */
    public String getGroupTitle(int num, String prices) {
        StringBuffer buffer = new StringBuffer();
        buffer.delete(0, buffer.length());
        buffer.append("<font  size='14'><b><big>");
        buffer.append("共");
        buffer.append("</big></b></font>");
        buffer.append("<font  size='14'><big>");
        buffer.append(num);
        buffer.append("</big></font>");
        buffer.append("<font  size='14'><b><big>");
        buffer.append("份");
        buffer.append("</big></b></font>");
        buffer.append("<font  size='14'><b><big>");
        buffer.append("&nbsp&nbsp&nbsp&nbsp;"
                + "预估总价：");
        buffer.append("</big></b></font>");
        buffer.append("<font color='#FE8237' size='14'><b><big>");
        buffer.append("￥" + prices);// 价格参数传入
        buffer.append("</big></b></font>");
        return buffer.toString();
    }

    /**
     * Two-line variant of the summary: a br tag puts the price_1 label and the orange price below
     * the count.
     */
    public String getGroupTitle(int num, String wrap, String prices) {
        StringBuilder buffer = new StringBuilder();
        buffer.delete(0, buffer.length());
        buffer.append("<font  size='14'><b><big>");
        buffer.append("共");
        buffer.append("</big></b></font>");
        buffer.append("<font  size='14'><big>");
        buffer.append(num);
        buffer.append("</big></font>");
        buffer.append("<font  size='14'><b><big>");
        buffer.append("份");
        buffer.append("</big></b></font>");
        buffer.append("<br></br>");
        buffer.append("<font  size='14'><b><big>");
        buffer.append(getString(R.string.price_1) + "：");
        buffer.append("</big></b></font>");
        buffer.append("<font color='#FE8237' size='14'><b><big>");
        buffer.append("￥" + prices);// 价格参数传入
        buffer.append("</big></b></font>");
        return buffer.toString();
    }

    /**
     * setData builds and posts the request and stores the reply in the static
     * MyAsyncThread.RESPONDING, and getData reads that same field, so setData must run before
     * getData.
     */
    public class ChangeStatusThread implements DataInterface {

        @Override
        public void setData() {
            JSONObject json = new JSONObject();
            try {
                json.put("seatsId", info.getSeatsId());
                json.put("seatsName", info.getSeatsName());
                json.put("status", info.getStatus());
                json.put("repastNum", peopleNum);
                // The password is sent only when the password dialog created et_password and it
                // holds text.
                if (et_password != null
                        && !TextUtils.isEmpty(et_password.getText())) {
                    json.put("password", et_password.getText().toString());
                }
                // Statuses 0 and 6 send an empty dish array whatever chooseList holds; other
                // statuses send the current list.
                if (info.getStatus() != 0 && info.getStatus() != 6) {
                    json.put("dishes", JsonParse_dishes.getJsonArray(chooseList));
                } else {
                    json.put("dishes", new JSONArray());
                }

                // The reply goes into a static field shared through MyAsyncThread rather than
                // being returned.
                MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult(
                        "https://api.restaurant.example/2.3/DiningTableBooking", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getData() {
            try {
                // Only when FeedbackStatus.dinnertableStatus accepts the "responseStatus" value is
                // info updated: it keeps the sent dishes and count, or for status 0 or 6 an empty
                // list and a count of 0.
                if (FeedbackStatus.dinnertableStatus(Util_JsonParse
                        .getSingleObj(MyAsyncThread.RESPONDING, "responseStatus"))) {
                    if (info.getStatus() != 0 && info.getStatus() != 6) {
                        info.setDishes(chooseList);
                        info.setRepastNum(peopleNum);
                    } else {
                        info.setDishes(new ArrayList<DishesInfo>());
                        info.setRepastNum(0L);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
