package com.dorvalix.app;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorvalix.app.fragment.HomeActivity;
import com.dorvalix.app.fragment.TakeOutFragment;
import com.dorvalix.app.interfaces.Statusable;
import com.dorvalix.app.printer.net.Print;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.CustomDialogUpload;
import com.dorvalix.app.widget.CustomRadioGroup;
import com.dorvalix.app.widget.CustomTextView;
import com.dorvalix.app.widget.SysNotifyWindows;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.app.widget.TitleBar.OnButtomClickListener;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DiningTableInfo;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.model.DishesInfo_PackageList;
import com.dorvalix.model.DishesList;
import com.dorvalix.model.ModelUtil;
import com.dorvalix.resolver.JsonParse_orderAndTakeout;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.DateUtil;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.MathExtend;
import com.dorvalix.util.String_Util;
import com.dorvalix.util.Util_G;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.Util_JsonParse;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One OnClickListener implementation (onClick) serves every button and row registered in
 * getWidget, dispatching on the view id; the nested DataInterface classes and tasks read and write
 * the activity's fields directly, so they always act on the order currently held in information.
 */
@SuppressLint("SimpleDateFormat")
public class TakeoutDetails extends BaseActivity implements OnClickListener,Statusable {
	/**
	 * Broadcast action this activity registers for in onCreate; the receiver only reacts to
	 * intents carrying exactly this action.
	 */
	public static final String TAG_UPDATE_PAGE="tag_update_page";
	/**
	 * Extra key under which the broadcast carries a serialized DinnerAndTakeoutInfo; the receiver
	 * ignores the broadcast when the extra is absent.
	 */
	public static final String TAG_UPDATED_ID="tag_updated_id";
	/**
	 * Set to this in onCreate and used as the Context when the package-group layouts are created
	 * inside setDefault.
	 */
	private  TakeoutDetails instance;
	private LinearLayout layout_dishes;
	private LinearLayout layout_dishes_lt;
	private TextView invoice_tx;
	private LinearLayout layout_bottom_btns;
	private LinearLayout layout_order;
	private RelativeLayout layout_vip;
	private TitleBar titleBar;
	private EditText et_address;
	private TextView tv_guestName;
	private TextView tv_statusHistory;
	private LinearLayout layout_container_history;
	private TextView tv_statusNew;
	private TextView tv_remark;
	private TextView tv_vipName;
	
	private LinearLayout layout_modify;
	private ImageView img_address;
	private ImageView img_date;

	private TextView tv_change_carry_fee;
	
	private TextView cancel_reason_indicator;
	private RelativeLayout remark_content;
	
	private TextView btn_confirm_order;
	private TextView btn_cancel_order;
	private Button   btn_modify;
	private Button btn_confirm_modify;
	private Button btn_cancel_modify;
	
	private Button btn_phoneNum;
	private Button btn_date;
	private Button btn_order_time;
	
	private TextView btn_accomplish;
	private TextView btn_sending;
	private TextView btn_guestSign;
	private TextView btn_abolish;
	
	public int seatsId = 0;
	public String date = "";
	private String lam = "";
	
	/**
	 * The order being shown; null when the intent carries no DinnerAndTakeoutInfo extra, until
	 * RefreshPage fills it. It is replaced by RefreshPage and the update broadcast, and mutated in
	 * place by orderStatusThread, orderUpdateThread and ModifyShippingFee, so setDefault must be
	 * called afterwards for the screen to match.
	 */
	private DinnerAndTakeoutInfo information;
	/**
	 * Target status sent by orderStatusThread.setData; every click path assigns it just before
	 * starting the request: 1 confirm, 2 cancel, 3 accomplish or delivered, 4 for the self-pickup
	 * variant of the sending button, 5 signed.
	 */
	public int statusValue;
	/**
	 * Number of decimal places passed to MathExtend when multiplying prices.
	 */
	public static final int valueScale = 2;
	
	/**
	 * Baseline values for change detection: index 0 holds the address (id "4") and index 1 the
	 * meal time (id "5"). setDefault rebuilds it on every render and orderUpdateThread overwrites
	 * the names after a successful update.
	 */
	ArrayList<ModelUtil> editIdLsit;
	
	/**
	 * Pixel width of the first two summary price cells; 0 means not yet measured, so setDefault
	 * measures once and reuses the value on later renders.
	 */
	int widht = 0;
	
	/**
	 * Subtotal before discount, saved by setDefault as the BigDecimal text and handed to the
	 * printer.
	 */
	private String  totalPrice="0";
	/**
	 * Discount shown as a rate out of ten; it keeps "10" unless the order has a positive
	 * takeoutDiscount, e.g. a discount of 0.85 is stored as "8.5".
	 */
	private String discounted_rate="10";
	/**
	 * Subtotal after the discount multiplier, only recomputed when a discount exists; otherwise it
	 * keeps its previous value.
	 */
	private String  discounted_price="0";
	/**
	 * Carry fee text used for the summary row, taken from the override passed to setDefault or
	 * else from the order.
	 */
	private String  carry_fee="0";
	/**
	 * Grand total text for the printer, always carrying two decimals; see how setDefault derives
	 * it.
	 */
	private String final_totalPrice="0";
	private View viewDiscount;
	
	/**
	 * Row index the caller passed in; echoed back in broadcasts so TakeOutFragment can update that
	 * row.
	 */
	private int position;
	/**
	 * Set when the page was opened with an intent type and an unchecked order, and after
	 * successful updates.
	 */
	private boolean isUpdateList=false;
	/**
	 * Intent type of the launching intent; when it equals SysNotifyWindows.OUT_APP the back paths
	 * start HomeActivity before finishing.
	 */
	private String WhereFromType=null;
	
	/**
	 * Managed dialog ids for showDialog and onCreateDialog; picking a date opens the time dialog
	 * next.
	 */
	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG = 1;
	/**
	 * Inclusive bounds checked in createModifyFeeDialog before a new carry fee is sent.
	 */
	private final double maxShippingFee = 1000d;
	private final double minShippingFee = 0d;
	/**
	 * Fee parsed from the dialog input; ModifyShippingFee.setData reads it, so it must be set
	 * before the request starts.
	 */
	private double modifiedFee;
	/**
	 * Value of isCarryfeeChanged meaning the server applied a fee change; setDefault also disables
	 * the confirm button when the order holds this value.
	 */
	private final String carryFeeHasChanged = "1";
	/**
	 * Holds the date and time being edited; getWidget seeds it from date and both picker listeners
	 * write into it.
	 */
	Calendar mCalendar = Calendar.getInstance();
	/**
	 * Format of the date string stored in date and sent to the server as mealTimes; format1 is
	 * only for the button label.
	 */
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	DateFormat format1=new SimpleDateFormat("yyyy/MM/dd EE HH:mm");
	
	/**
	 * Status most recently rendered by setOrderStatusInfo; it is sent as oldStatusValue with the
	 * status and update requests.
	 */
	private int oldStatusValue;
	/**
	 * Starts an optional fetch, reads the intent, binds and renders views, then listens for update
	 * broadcasts. RefreshPage is started first, but its onPostExecute is posted to the main thread
	 * and cannot run until onCreate has returned, so the views exist by the time it renders.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.takeout_details_layout);
		instance = this;

		
		// When an orderId extra is present the order is fetched from the server even if a
		// serialized order was also passed; the fetched copy replaces it once the reply arrives.
		String ID = getIntent().getStringExtra("orderId");
		if(ID != null) {
		  new RefreshPage().execute(ID);
		}
		initialized();
		getWidget();
		
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or the unregister throws.
		IntentFilter intentFilter=new IntentFilter(TAG_UPDATE_PAGE);
	    registerReceiver(broadcastReceiver, intentFilter);
	    
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	/**
	 * Handles only the first back press (no repeats): when the page was launched from outside the
	 * app it opens HomeActivity so the user lands inside the app, then finishes. Unlike the title
	 * bar's back button it sets no result and passes no tab extra.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if(!TextUtils.isEmpty(WhereFromType)&&SysNotifyWindows.OUT_APP.equals(WhereFromType)){
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), HomeActivity.class);
				startActivity(intent);
			}
			finish();
		}
		return false;
	} 
	/**
	 * Binds every view, configures the title bar and registers click listeners, then renders the
	 * order if initialized already found one. Must run after initialized, because it reads date
	 * and information.
	 */
	@SuppressLint("ResourceAsColor")
	public void getWidget(){
		
		invoice_tx = (TextView) findViewById(R.id.invoice_tx);
		remark_content=(RelativeLayout) findViewById(R.id.remark_content);
		
		layout_dishes = (LinearLayout)findViewById(R.id.td_layout_dishes);
		layout_dishes_lt = (LinearLayout)findViewById(R.id.td_layout_dishes_lt);
		layout_bottom_btns = (LinearLayout)findViewById(R.id.td_layout_bottom);
		layout_modify = (LinearLayout) findViewById(R.id.td_layout_modify);
		layout_order = (LinearLayout) findViewById(R.id.td_layout_order);
		
		layout_vip = (RelativeLayout)findViewById(R.id.td_layout_vip);
		titleBar = (TitleBar) findViewById(R.id.td_titleBar);
		titleBar.setTitle(R.string.bar_title04);
		
		// The right title button becomes the print button and the left one the back button, both
		// with an empty background.
		titleBar.setVisibility(View.VISIBLE, titleBar.btn_right);
		titleBar.setBackground(R.drawable.btn_null, titleBar.btn_right);
		titleBar.setBackground(R.drawable.btn_null,titleBar.btn_left);
		
		titleBar.setButtonText(getString(R.string.Print), titleBar.btn_right);
		titleBar.setButtonText(getString(R.string.back), titleBar.btn_left);
		// Back from the title bar: from outside the app it opens HomeActivity asking for the
		// takeout tab first, then always reports RESULT_OK to the caller before finishing.
		titleBar.setLeftBtnOnClickListener(new OnButtomClickListener() {
			public void onClick() {
				if(!TextUtils.isEmpty(WhereFromType)&&WhereFromType.equals(SysNotifyWindows.OUT_APP)){
					Intent intent=new Intent();
					intent.putExtra("specified_first_opened_tag_name","takeout");
					intent.setClass(getApplicationContext(), HomeActivity.class);
					startActivity(intent);
				}
				TakeoutDetails.this.setResult(RESULT_OK);
				TakeoutDetails.this.finish();
			}
		});
		// Printing runs on a new plain thread so the network printer write stays off the main
		// thread; a failure reaches the user through handler.
		titleBar.setRightBtnOnClickListener(new OnButtomClickListener() {
			public void onClick() {
				Thread tt = new Thread(new SendMsg2NetPrinter());
				tt.start();
			}
		});
		et_address = (EditText) findViewById(R.id.td_et_address);
		// The address stays read-only until the modify button enables it.
		et_address.setEnabled(false);
		tv_guestName = (TextView)findViewById(R.id.td_tv_name);
		cancel_reason_indicator = (TextView) findViewById(R.id.cancel_reason_indicator);
		cancel_reason_indicator.setOnClickListener(this);
		
		tv_statusHistory = (TextView)findViewById(R.id.sd_tv_statusHistory);
		layout_container_history = (LinearLayout)findViewById(R.id.id_layout_container);
		tv_statusNew = (TextView)findViewById(R.id.td_tv_statusNew);
		
		// The status row and its inner view both route to onClick; the row only opens the cancel
		// reason when the indicator is visible.
		findViewById(R.id.takeout_current_state_RelativeLayout).setOnClickListener(this);
		findViewById(R.id.takeout_current_state).setOnClickListener(this);
		
		tv_remark = (TextView)findViewById(R.id.td_tv_remark);
		tv_vipName = (TextView)findViewById(R.id.td_tv_vip);
		
		img_address = (ImageView) findViewById(R.id.td_img_address);
		img_date = (ImageView) findViewById(R.id.td_img_date);
		
		btn_confirm_order = (TextView)findViewById(R.id.td_btn_confirm_order);
		btn_cancel_order = (TextView)findViewById(R.id.td_btn_cancel_order);
		btn_cancel_order.getPaint().setFakeBoldText(true);
		btn_modify = (Button)findViewById(R.id.td_btn_modify);
		btn_confirm_modify = (Button)findViewById(R.id.td_btn_confirm_modify);
		btn_cancel_modify = (Button)findViewById(R.id.td_btn_cancel_modify);

		btn_phoneNum=(Button)findViewById(R.id.td_btn_phoneNum);
		btn_date=(Button)findViewById(R.id.td_btn_date);
		btn_order_time=(Button)findViewById(R.id.td_btn_order_time);
		
		
		btn_accomplish = (TextView)findViewById(R.id.td_btn_accomplish);
		btn_sending = (TextView)findViewById(R.id.td_btn_sending);
		btn_guestSign = (TextView)findViewById(R.id.td_btn_sign);
		btn_abolish = (TextView)findViewById(R.id.td_btn_abolish);
		btn_accomplish.getPaint().setFakeBoldText(true);
		btn_sending.getPaint().setFakeBoldText(true);
		btn_guestSign.getPaint().setFakeBoldText(true);
		btn_abolish.getPaint().setFakeBoldText(true);
	
		btn_confirm_order.setOnClickListener(this);
		btn_cancel_order.setOnClickListener(this);
		btn_modify.setOnClickListener(this);
		btn_confirm_modify.setOnClickListener(this);
		btn_cancel_modify.setOnClickListener(this);
		btn_phoneNum.setOnClickListener(this);
		btn_date.setOnClickListener(this);
		btn_accomplish.setOnClickListener(this);
		btn_sending.setOnClickListener(this);
		btn_guestSign.setOnClickListener(this);
		btn_abolish.setOnClickListener(this);
		
		tv_change_carry_fee = (TextView) findViewById(R.id.change_shipping_fee);
		tv_change_carry_fee.setOnClickListener(this);
	
		// Parses the order's meal time so the pickers open on it; when date is empty or in another
		// format the exception is swallowed and the calendar keeps the current time.
		try {
		   final Date date2 = df.parse(date);
		   mCalendar.setTime(date2);
		} catch (Exception e) {
		    
		}
		// Without an order from the intent nothing is rendered here; RefreshPage renders once its
		// reply arrives.
		if(information != null) {
		  setDefault(null);
		}
	}
	/**
	 * Rebuilds the whole page from information, so it can be called repeatedly; the dish
	 * containers are cleared first so rows never duplicate. A non-null carryFee overrides the
	 * order's fee in both the fee row and the grand total, which lets a freshly changed fee show
	 * before information is updated. It also refreshes the price strings the printer uses and the
	 * editIdLsit baselines.
	 */
	@SuppressLint("ResourceAsColor")
	private void setDefault(BigDecimal carryFee){
		// Invoicing 1 shows yes; any other value shows no.
		if(information.getInvoicing() == 1){
		    invoice_tx.setText(getResources().getString(R.string.common_yes));
		} else {
		    invoice_tx.setText(getResources().getString(R.string.common_no));
		}
		
		// Status rendering goes first because it also records oldStatusValue and sets which action
		// buttons exist.
		setOrderStatusInfo(information.getStatus());
		tv_statusNew.setText(information.getStatusString());
		setStatusColors(information.getStatus());

		tv_vipName.setText(information.getUserName());
		setHistoryLog(information.getLogList());
		// Sex 0 or an unknown code yields an empty word, leaving only a trailing space after the
		// name.
		tv_guestName.setText(information.getGuestName() + " " + getSex(information.getGuestSex()));
		// The remark block only appears for a non-null, non-empty remark.
		if(information.getRemark() != null&&information.getRemark().length()>0){
			remark_content.setVisibility(View.VISIBLE);
			tv_remark.setText(information.getRemark());
		} else {
			remark_content.setVisibility(View.GONE);
			tv_remark.setText(getString(R.string.not_have));
		}


	    btn_phoneNum.setText(information.getGuestPhone());
	    // A nonzero time type with a non-blank description shows that description instead of the
	    // formatted meal time.
	    if(information.getTakeoutTimeType() !=0 && information.getTakeoutTimeTypeDesc() != null && !"".equals(information.getTakeoutTimeTypeDesc().trim())){
	    	btn_date.setText(information.getTakeoutTimeTypeDesc());
	    }else{
		    btn_date.setText(DateUtil.convertToDate(information.getMealTimes()));
	    }
		btn_order_time.setText(DateUtil.convertToDate2(information.getOrderDate()));
		et_address.setText(information.getTakeoutAddress());
		// Delivery type "1" switches the time label to the get-it-yourself text and hides the
		// whole address row.
		if("1".equals(information.getTakeoutDeliveryType())){
			((TextView)findViewById(R.id.id_tv_default001)).setText(R.string.takeout_time_get_it_yourself);
			findViewById(R.id.takeout_address_layout).setVisibility(View.GONE);
		}
		layout_vip.setVisibility(View.GONE);
		
		// Each dish becomes one inflated row: plain dishes and packages use different layouts, and
		// both add to the quantity count and, when priced, to the subtotal.
		ArrayList<DishesList> dishesLists = information.getDishesListItem();
		layout_dishes.removeAllViews();
		layout_dishes_lt.removeAllViews();
		BigDecimal totalMoneyNum = new BigDecimal("0");
		int totalQuantityNum = 0;
		if(dishesLists!=null){
			for(int m=0;m<dishesLists.size();m++){
				LinearLayout layoutRemark;
				TextView tv_info02;
				TextView tv_info01;
				
				View view;
				TextView tv_quantity;
				DishesList dishesInfo = dishesLists.get(m);
				// isPackage 0 is a plain dish; any other value takes the package branch below.
				if(dishesInfo.getIsPackage()== 0){
					view = 
					LayoutInflater.from(this).inflate(R.layout.list_item_dishes_already, null);
					tv_info01 = (TextView)view.findViewById(R.id.list_da_tv_info01);
					tv_info02 = (CustomTextView)view.findViewById(R.id.list_da_tv_info02);
					tv_info02.getPaint().setFakeBoldText(true);
					TextView tv_remark = (TextView)view.findViewById(R.id.td_tv_remark);
					tv_quantity = (TextView)view.findViewById(R.id.list_da_tv_quantity);
					layoutRemark = (LinearLayout) view.findViewById(R.id.id_layout_container1);
					StringBuilder mStringBuilder = new StringBuilder();
					mStringBuilder.append(dishesInfo.getDishesName());
					// A multi-style dish with a style appends it in parentheses, e.g. name
					// "Noodles" and style "Large" read "Noodles(Large)".
					if(dishesInfo.getIsMultiStyle()==1&&!TextUtils.isEmpty(dishesInfo.getCurrentStyle())){
						mStringBuilder.append("("+dishesInfo.getCurrentStyle()+")");
					}
					tv_info01.setText(mStringBuilder.toString());
					// Price type 0 shows price times quantity, e.g. "12.5" times 3 gives 37.5; any
					// other type shows its description text instead and is left out of the
					// subtotal.
					if(dishesInfo.getOriginalPriceType()==0){
					    BigDecimal prices = MathExtend.multiply(Double.valueOf(dishesInfo.getCurrentPrice()).doubleValue(),dishesInfo.getQuantity(),valueScale);
				        tv_info02.setText(UIApplication.getInstance().getCurrecy()+String_Util.subZeroAndDot(prices.toString()));
					}else{
						tv_info02.setText(dishesInfo.getOriginalPriceTypeDesc());
					}
					
					tv_quantity.setText("X"+dishesInfo.getQuantity());
					// Quantities count toward the total for every dish, including ones without a
					// numeric price.
					totalQuantityNum+=dishesInfo.getQuantity();
					if(dishesInfo.getOriginalPriceType()==0){
					    // Only numeric-priced dishes add to totalMoneyNum, the running subtotal
					    // used by the summary rows.
					    BigDecimal sigleTotal = MathExtend.multiply(dishesInfo.getQuantity(),Float.valueOf(dishesInfo.getCurrentPrice()).floatValue(),valueScale);
					    totalMoneyNum=MathExtend.add(totalMoneyNum, sigleTotal);
					}
	
					// A blank remark hides both the remark text and its title inside this row.
					if(TextUtils.isEmpty(dishesInfo.getRemark().trim())){
						layoutRemark.setVisibility(View.GONE);
						tv_remark.setText(getString(R.string.not_have));
						tv_remark.setVisibility(View.GONE);
						view.findViewById(R.id.td_tv_remark_title).setVisibility(View.GONE);
					}else{
						layoutRemark.setVisibility(View.VISIBLE);
						tv_remark.setText(dishesInfo.getRemark());
						tv_remark.setVisibility(View.VISIBLE);
						view.findViewById(R.id.td_tv_remark_title).setVisibility(View.VISIBLE);
					}
						
				}else{
					// Package rows add a block per package group showing which options were
					// chosen.
					view = LayoutInflater.from(this).inflate(R.layout.list_item_dishes_setmeal, null);
					tv_info01 = (TextView)view.findViewById(R.id.list_da_tv_info01);
					tv_info02 = (CustomTextView)view.findViewById(R.id.list_da_tv_info02);
					tv_info02.getPaint().setFakeBoldText(true);
					tv_quantity = (TextView)view.findViewById(R.id.list_da_tv_quantity);
					layoutRemark = (LinearLayout) view.findViewById(R.id.id_layout_container);
					tv_quantity.setText("X"+dishesInfo.getQuantity());
					totalQuantityNum+=dishesInfo.getQuantity();
					
					if(dishesInfo.getOriginalPriceType()==0){
					    // The package line price is a double rounded to cents by scaling: a
					    // product of 39.8 becomes 3980 after multiplying by 100 and 39.8 after
					    // dividing back.
					    double prices = MathExtend.multiply(Double.valueOf(dishesInfo.getCurrentPrice()).doubleValue(),dishesInfo.getQuantity());
					    double ret = Math.round(prices*100)/100.0;
					    tv_info02.setText(UIApplication.getInstance().getCurrecy()+String_Util.subZeroAndDot(ret+""));
					}else{
						tv_info02.setText(dishesInfo.getOriginalPriceTypeDesc());
					}
					
					if(dishesInfo.getOriginalPriceType()==0){
						BigDecimal sigleTotal = MathExtend.multiply(dishesInfo.getQuantity(),Float.valueOf(dishesInfo.getCurrentPrice()).floatValue(),valueScale);
						totalMoneyNum = MathExtend.add(totalMoneyNum, sigleTotal);
					}
					
					StringBuilder mStringBuilder = new StringBuilder();
					mStringBuilder.append(dishesInfo.getDishesName());
					if(dishesInfo.getIsMultiStyle()==1&&!TextUtils.isEmpty(dishesInfo.getCurrentStyle())){
						mStringBuilder.append("("+dishesInfo.getCurrentStyle()+")");
					}
					
					tv_info01.setText(mStringBuilder.toString());
					// Container for the per-group blocks built in the loop below.
					LinearLayout ly_staple_food=(LinearLayout) view.findViewById(R.id.staple_food);
					
					final TextView final_remark=(TextView) view.findViewById(R.id.td_tv_remark);
					
					if(TextUtils.isEmpty(dishesInfo.getRemark().trim())){
						layoutRemark.setVisibility(View.GONE);
						final_remark.setText(getString(R.string.not_have));
						final_remark.setVisibility(View.GONE);
						view.findViewById(R.id.td_tv_remark_title).setVisibility(View.GONE);
					}else{
						layoutRemark.setVisibility(View.VISIBLE);
						final_remark.setText(dishesInfo.getRemark());
						final_remark.setVisibility(View.VISIBLE);
						view.findViewById(R.id.td_tv_remark_title).setVisibility(View.VISIBLE);
					}
					
					ArrayList<DishesInfo_PackageList>  dishesInfos = dishesInfo.getDishesInfo_PackageLists();
					
	            // one block per package group, listing only the chosen items
	            for(int j=0;j<dishesInfos.size();j++){
	            	 LinearLayout layout =new LinearLayout(instance);
			        
	            	 layout.setOrientation(LinearLayout.VERTICAL); 
                 TextView tv_tmp=new TextView(this);
                 // A null or empty group title gives a blank line; otherwise the title is followed
                 // by a colon.
                 if(dishesInfos.get(j).getTitle() == null || dishesInfos.get(j).getTitle().equals("")){
               	  tv_tmp.setText("");
                 }else{
               	  tv_tmp.setText(dishesInfos.get(j).getTitle()+":");
                 }
 
                 tv_tmp.setTextColor(getResources().getColor(R.color.color_01));
                 tv_tmp.setTextSize(16);
                 layout.addView(tv_tmp);
                 
                 // Numbering counts only checked options, so flags true, false, true give lines
                 // "1." and "2." for the first and third options.
                 int k=1;
                 for(int i=0;i<dishesInfos.get(j).getPackageList().size();i++){
                  
                                  if(dishesInfos.get(j).getPackageList().get(i).isChecked()){
                                   TextView tv_tmp1=new TextView(this);
                                   tv_tmp1.setTextColor(getResources().getColor(R.color.color_01));
                                   tv_tmp1.setTextSize(15);
                                   tv_tmp1.setText("    "+k+"."+dishesInfos.get(j).getPackageList().get(i).getName());
                                   k++;
                                   layout.addView(tv_tmp1);
                  }
                        
                 }
                 ly_staple_food.addView(layout);
	            }
				}
				layout_dishes_lt.addView(view);
		    }
		}

		
		
		// Summary block with rows for the subtotal, discount, coupon and carry fee; the optional
		// rows are shown or hidden per order.
		viewDiscount = LayoutInflater.from(this).inflate(
				R.layout.list_item_dishes_discount, null);

		RelativeLayout layout = (RelativeLayout) viewDiscount
		.findViewById(R.id.rt_01);
		RelativeLayout layout1 = (RelativeLayout) viewDiscount
		.findViewById(R.id.rt_02);
		RelativeLayout layout2 = (RelativeLayout) viewDiscount
		.findViewById(R.id.rt_03);
		TextView tv_total_name01 = (TextView) viewDiscount
		.findViewById(R.id.list_da_tv_info01);
		TextView tv_total_name02 = (TextView) viewDiscount
		.findViewById(R.id.list_da_tv_info02);
		TextView tv_total_name03 = (TextView) viewDiscount
		.findViewById(R.id.list_da_tv_info03);
		CustomTextView tv_total_price01 = (CustomTextView) viewDiscount
		.findViewById(R.id.list_da_tv_info_01);
		CustomTextView tv_total_price02 = (CustomTextView) viewDiscount
		.findViewById(R.id.list_da_tv_info_02);
		CustomTextView tv_total_price03 = (CustomTextView) viewDiscount
		.findViewById(R.id.list_da_tv_info_03);
		
		// Measured once from a sample amount so the first two price cells share a fixed width and
		// their amounts line up.
		if(widht == 0) {
		  final TextPaint paint = tv_total_price01.getPaint();
	       widht = (int) paint.measureText("￥99999");
		}
		LayoutParams layoutParams = tv_total_price01.getLayoutParams();
		layoutParams.width = widht;
		layoutParams.height = LayoutParams.FILL_PARENT;
		tv_total_price01.setLayoutParams(layoutParams);
		layoutParams = tv_total_price02.getLayoutParams();
		layoutParams.width = widht; 
		layoutParams.height = LayoutParams.FILL_PARENT;
		tv_total_price02.setLayoutParams(layoutParams);
		tv_total_name01.setText(getString(R.string.in_all)+totalQuantityNum+""+"份");
		tv_total_price01.getPaint().setFakeBoldText(true);
		// Saved before any discount for the printer.
		totalPrice = totalMoneyNum.toString();
		tv_total_price01.setText(UIApplication.getInstance().getCurrecy()+String_Util.subZeroAndDot(totalPrice));
		// takeoutDiscount is a multiplier: 0.85 is shown as rate "8.5" and a subtotal of 40 gives
		// a discounted price of 34.00.
		if(information.getTakeoutDiscount()>0){
			layout1.setVisibility(View.VISIBLE);
			discounted_rate = String_Util.subZeroAndDot(String_Util.mul(information.getTakeoutDiscount(), 10.0) + "");
			tv_total_name02.setText(getString(R.string.takeout_price_discount,discounted_rate));
			
			BigDecimal num = MathExtend.multiply(totalMoneyNum, new BigDecimal(information.getTakeoutDiscount()), valueScale);
			tv_total_price02.getPaint().setFakeBoldText(true);
			discounted_price = num.toString();
			tv_total_price02.setText(UIApplication.getInstance().getCurrecy()+String_Util.subZeroAndDot(discounted_price));
		}else{
			layout1.setVisibility(View.GONE);
		}
		// The coupon row appears only for a positive coupon amount.
		if(information.getCouponAmount() > 0.00) {
		  viewDiscount.findViewById(R.id.takeout_privilege_layout).setVisibility(View.VISIBLE);
		  ((CustomTextView)viewDiscount.findViewById(R.id.list_da_tv_info_02_privilege)).getPaint().setFakeBoldText(true);
		  ((CustomTextView)viewDiscount.findViewById(R.id.list_da_tv_info_02_privilege)).setText("￥"+String_Util.subZeroAndDot(information.getCouponAmount() + ""));
		}
		
		// The fee row appears when either the order's fee or the override is positive; the
		// override wins for the text.
		if(Double.parseDouble(information.getCarryfee())>0||(carryFee!=null&&carryFee.doubleValue()>0)){
			layout2.setVisibility(View.VISIBLE);
			tv_total_name03.setText(getString(R.string.price_3));
			tv_total_price03.getPaint().setFakeBoldText(true);
			carry_fee= carryFee != null ? carryFee.toString() : information.getCarryfee()+"";
			tv_total_price03.setText(UIApplication.getInstance().getCurrecy()+String_Util.subZeroAndDot(carry_fee));
		}else{
			layout2.setVisibility(View.GONE);
		}
		layout_dishes_lt.addView(viewDiscount);
		// Grand total row, appended after the summary block.
		View view = LayoutInflater.from(this).inflate(
				R.layout.list_item_dishes_title, null);
		TextView tv_info01 = (TextView) view
		.findViewById(R.id.list_da_tv_info01);
		CustomTextView tv_info02 = (CustomTextView) view
		.findViewById(R.id.list_da_tv_info02);
		ImageView iv_line = (ImageView) view.findViewById(R.id.td_iv_line);
		iv_line.setVisibility(View.GONE);
		tv_info02.getPaint().setFakeBoldText(true);
		tv_info01.setText(getString(R.string.total_price));
		// Grand total is subtotal times discount, plus carry fee, minus coupon, floored at zero:
		// subtotal 40, discount 0.85, fee 5 and coupon 10 give 34 + 5 - 10 = 29.
		if(information.getTakeoutDiscount()>0.0){
			totalMoneyNum = MathExtend.multiply(totalMoneyNum, new BigDecimal(information.getTakeoutDiscount()), valueScale);
		}
		
		// With an override the order's stored fee is ignored for the total; otherwise the stored
		// fee is parsed from its string.
		if(carryFee == null) {
		  if(Double.parseDouble(information.getCarryfee())>0.0) {
		    totalMoneyNum = MathExtend.add(totalMoneyNum, new BigDecimal(information.getCarryfee()));
		  }
		} else {
		  if(carryFee.doubleValue() > 0.0) {
		    totalMoneyNum=MathExtend.add(totalMoneyNum, carryFee);  
		  }
		}
		totalMoneyNum = totalMoneyNum.subtract(new BigDecimal(information.getCouponAmount()));
		// A coupon larger than the total would go negative, so the total is clamped to zero.
		if(totalMoneyNum.doubleValue()<0.0){
			totalMoneyNum = new BigDecimal("0");
		}
		// Rounded half up to one decimal and padded with "0" so the printer gets two decimals,
		// e.g. 12.35 becomes "12.4" and then "12.40"; the screen shows the one-decimal value.
		this.final_totalPrice = totalMoneyNum.setScale(1, BigDecimal.ROUND_HALF_UP).toString()+"0";
		tv_info02.setText(UIApplication.getInstance().getCurrecy()+String_Util.subZeroAndDot(totalMoneyNum.setScale(1, BigDecimal.ROUND_HALF_UP).toString()));

		layout_dishes_lt.addView(view);
		
		// Payment methods row, added only when the order lists at least one method, one text line
		// per method.
		View view2 = LayoutInflater.from(this).inflate(
				R.layout.list_item_dishes_title, null);
		TextView tv_info03 = (TextView) view2
				.findViewById(R.id.list_da_tv_info01);
		CustomTextView tv_info04 = (CustomTextView) view2
				.findViewById(R.id.list_da_tv_info02);
		LinearLayout llyt_more = (LinearLayout) view2.findViewById(R.id.list_da_tv_info02_more);
		ImageView iv_line2 = (ImageView) view2.findViewById(R.id.td_iv_line);
		tv_info04.setVisibility(View.GONE);
		iv_line2.setVisibility(View.GONE);
		tv_info03.setText(R.string.pay_type);
		List<String> paymentWay = information.getPaymentWay();
		if (paymentWay != null) {
			if (paymentWay.size() > 0) {
				llyt_more.setVisibility(View.VISIBLE);
				for (int i = 0; i < paymentWay.size(); i++) {
					TextView tv_more_item = (TextView) getLayoutInflater().inflate(R.layout.list_item_dishes_title_item, null);
					tv_more_item.setText(paymentWay.get(i));
					llyt_more.addView(tv_more_item);
				}
				layout_dishes_lt.addView(view2);				
			}	    	
		}
		
		
		// remembers the original address (id 4) and meal time (id 5) to detect edits
		editIdLsit = new ArrayList<ModelUtil>();
		
		ModelUtil modelUtil = new ModelUtil();
		modelUtil.setId("4");
		modelUtil.setName(information.getTakeoutAddress());
		modelUtil.setChecked(false);
		editIdLsit.add(modelUtil);
		
		ModelUtil modelUtil1 = new ModelUtil();
		modelUtil1.setId("5");
		modelUtil1.setName(information.getMealTimes());
		modelUtil1.setChecked(false);
		editIdLsit.add(modelUtil1);
		// isCarryfeeChanged "0" enables confirming and "1" disables it and greys the text; any
		// other value leaves the button as it was.
		if("0".equals(information.getIsCarryfeeChanged())) {
		  btn_confirm_order.setEnabled(true);
		} else if("1".equals(information.getIsCarryfeeChanged())) {
		  btn_confirm_order.setTextColor(getResources().getColor(R.color.text_light_gray));
		  btn_confirm_order.setEnabled(false);
		}
		btn_confirm_order.getPaint().setFakeBoldText(true);

	}
	
	/**
	 * Statuses 0, 1 and 2 get the same color; any other status keeps the text color already set.
	 */
	private void setStatusColors(int key) {
        switch (key) {
		case 0:
		  tv_statusNew.setTextColor(getResources().getColor(R.drawable.color_order_status_05));
			break;
		case 1:
			tv_statusNew.setTextColor(getResources().getColor(R.drawable.color_order_status_05));
			break;
		case 2:
			tv_statusNew.setTextColor(getResources().getColor(R.drawable.color_order_status_05));
			break;
                }
        }

	/**
	 * Reads the order, list position and intent type from the launching intent. information ends
	 * up null when the extra is absent, since the fresh object is replaced by the extra's value;
	 * date is seeded from the meal time only when an order exists.
	 */
	public void initialized() {
		lam = "";
		information = new DinnerAndTakeoutInfo();
		Intent gIntent = getIntent();
		
		information = (DinnerAndTakeoutInfo)gIntent.getSerializableExtra("DinnerAndTakeoutInfo");
		position=gIntent.getIntExtra("position", 0);
		WhereFromType=getIntent().getType();
		if(information != null) date = information.getMealTimes();
		// An intent type together with a check flag of 0 marks the list as needing an update.
		if(!TextUtils.isEmpty(WhereFromType)&&information!=null&&information.getCheck()==0){
			isUpdateList=true;
		}
	}

	
	
	/**
	 * The date dialog stores the chosen day and then opens the time dialog; the time listener
	 * stores hour and minute and writes both date, in df format for the server, and the button
	 * label. As managed dialogs, each is created once, so later openings reuse the picker values
	 * from their first creation.
	 */
	@Override
	protected Dialog onCreateDialog(int id,Bundle args) {
		Dialog dialog = null;
	    switch( id ) {
	     case DATE_DIALOG:
	        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
	        @Override
	        public void onDateSet( DatePicker view , int year , int monthOfYear , int dayOfMonth ) {
	            mCalendar.set( Calendar.YEAR , year );
	            mCalendar.set( Calendar.MONTH , monthOfYear );
	            mCalendar.set( Calendar.DAY_OF_MONTH , dayOfMonth );
	        showDialog( TIME_DIALOG );
	        }
	        };
	         dialog = new DatePickerDialog( this , dateListener ,
	                           mCalendar.get( Calendar.YEAR ) , mCalendar.get( Calendar.MONTH ) ,
	                           mCalendar.get( Calendar.DAY_OF_MONTH ) );
	      break;
	    case TIME_DIALOG:
	        OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
	        public void onTimeSet( TimePicker timerPicker , int hourOfDay , int minute ) {
	            mCalendar.set( Calendar.HOUR_OF_DAY , hourOfDay );
	            mCalendar.set( Calendar.MINUTE , minute );
	        date = df.format(mCalendar.getTime());
	                    btn_date.setText(format1.format(mCalendar.getTime()));
	        }
	        };
	         dialog = new TimePickerDialog( this , timeListener ,
	                      mCalendar.get( Calendar.HOUR_OF_DAY )  , mCalendar.get( Calendar.MINUTE ) , true );
	      break;
	    }
	    return dialog;
	}
	
	/**
	 * A fresh Dialog wrapping a CustomDialog is built on every click but shown only by the
	 * branches that need a confirmation or input dialog.
	 */
	@Override
	public void onClick(View v) {
		final Dialog dialog = new Dialog(this,R.style.AliDialog);
		final CustomDialog customDialog = new CustomDialog(this);
		dialog.setContentView(customDialog);
		switch (v.getId()){
		// Sends the edited address and meal time; orderUpdateThread leaves edit mode only when the
		// server accepts.
		case R.id.td_btn_confirm_modify:
			new MyAsyncThread(this, new orderUpdateThread()).execute();
			break;
		// Leaves edit mode locally and restores seatsId and date from the order, so a later
		// confirm compares against the original meal time.
		case R.id.td_btn_cancel_modify:
			layout_modify.setVisibility(View.GONE);
			btn_modify.setVisibility(View.VISIBLE);
			layout_bottom_btns.setVisibility(View.VISIBLE);
			btn_date.setEnabled(false);
			et_address.setEnabled(false);
			img_date.setVisibility(View.GONE);
			seatsId = information.getSeatsId();
			date = information.getMealTimes();
			break;
		// Enters edit mode: hides the status buttons, shows confirm and cancel for the edit, and
		// makes date and address editable.
		case R.id.td_btn_modify:
			layout_bottom_btns.setVisibility(View.GONE);
			layout_modify.setVisibility(View.VISIBLE);
			btn_modify.setVisibility(View.GONE);
			btn_date.setEnabled(true);
			et_address.setEnabled(true);
			img_date.setVisibility(View.VISIBLE);
			img_address.setVisibility(View.GONE);
			break; 
		// Confirming a new order goes straight to status 1 without a confirmation dialog.
		case R.id.td_btn_confirm_order:
			statusValue = 1;
			new MyAsyncThread(this, new orderStatusThread()).execute();
			break;
		case R.id.td_btn_date:
			showDialog(DATE_DIALOG);
			break;
		case R.id.td_btn_cancel_order:
			cancelOrderDialog();
			break;
		// ACTION_DIAL only opens the dialer with the number filled in; nothing is called until the
		// user does so.
		case R.id.td_btn_phoneNum:
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+btn_phoneNum.getText().toString()));
			startActivity(intent);
			break;
		// Abolish uses the same cancel flow as the cancel button, ending in status 2.
		case R.id.td_btn_abolish:
		    cancelOrderDialog();
			break;
		// Accomplish asks for confirmation, then requests status 3.
		case R.id.td_btn_accomplish:
			customDialog.setIcon(android.R.drawable.ic_dialog_alert);
			customDialog.setTitle(R.string.alert_01);
			customDialog.setMessage(R.string.dialog_message07);
			customDialog.setPositiveButton(R.string.confirm, new OnClickListener() {
				public void onClick(View arg0) {
					dialog.dismiss();
					statusValue = 3;
					new MyAsyncThread(TakeoutDetails.this, new orderStatusThread()).execute();
				}
			});
			customDialog.setNegativeButton(R.string.cancel,new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			dialog.show();
			break;
		// For self-pickup orders the message differs and the request uses status 4; otherwise it
		// is status 3, the same value accomplish sends.
		case R.id.td_btn_sending:
			 customDialog.setIcon(android.R.drawable.ic_dialog_alert);
			 customDialog.setTitle(R.string.alert_01);
			 		customDialog.setMessage( 
			 		("1".equals(information.getTakeoutDeliveryType()) ? R.string.dialog_message010 : R.string.dialog_message08) );
			 customDialog.setPositiveButton(R.string.confirm, new OnClickListener() {
			  @Override
			  public void onClick(View arg0) {
			    dialog.dismiss();
			    statusValue = "1".equals(information.getTakeoutDeliveryType()) ? 4 : 3;
			    new MyAsyncThread(TakeoutDetails.this, new orderStatusThread()).execute();
			  }
			 });
			 customDialog.setNegativeButton(R.string.cancel,new OnClickListener() {
			  @Override
			  public void onClick(View v) {
			    dialog.dismiss();
			   
			  }
			 });
			 dialog.show();
			 break;
		// Guest signature asks for confirmation, then requests status 5.
		case R.id.td_btn_sign:
			customDialog.setIcon(android.R.drawable.ic_dialog_alert);
			customDialog.setTitle(R.string.alert_01);
			customDialog.setMessage(R.string.dialog_message09);
			customDialog.setPositiveButton(R.string.confirm, new OnClickListener() {
				public void onClick(View arg0) {
					dialog.dismiss();
					statusValue = 5;
					new MyAsyncThread(TakeoutDetails.this, new orderStatusThread()).execute();
				}
			});
			customDialog.setNegativeButton(R.string.cancel,new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			dialog.show();
			break;
		// The indicator is visible only for statuses other than 0 and 1 that carry a non-blank
		// message, so tapping the row otherwise does nothing.
		case R.id.takeout_current_state_RelativeLayout:
			if(cancel_reason_indicator != null && cancel_reason_indicator.getVisibility() == View.VISIBLE) {
			  createCancelReasonDialog(dialog, customDialog);
			}
			break;
		case R.id.cancel_reason_indicator:
			createCancelReasonDialog(dialog, customDialog);
			break;
		case R.id.change_shipping_fee:
			createModifyFeeDialog(dialog, customDialog);
			break;
		}
	}

	/**
	 * Maps sex code 1 and 2 to their strings; 0 and any other value give an empty string.
	 */
	public String getSex(int sex){
		String s = "";
		switch (sex) {
		case 0:
			s = "";
			break;
		case 1:
			s = getString(R.string.sex_man);
			break;
		case 2:
			s = getString(R.string.sex_woman);
			break;
		default:
			s = "";
			break;
		}
		return s;
	}
	/**
	 * Renders the finish and cancel history from a JSON array of objects; a null string leaves the
	 * previous rows untouched. An empty array shows the no-history text, and a JSONException stops
	 * rendering, keeping rows added so far.
	 */
	public void setHistoryLog(String json){
		if(json != null){
			layout_container_history.removeAllViews();
			LayoutInflater mInflater =  LayoutInflater.from(this);
			try {
				JSONArray jsonArray = new JSONArray(json);
				if(jsonArray.length() > 0){					
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// The test looks for the substring anywhere in the object's JSON text, not
						// only as a key.
						if (jsonObject.toString().contains("finish")) {							
							View view = mInflater.inflate(R.layout.list_item_order_history,null);
							TextView title = (TextView) view.findViewById(R.id.id_lidt_item_order_history_title);
							TextView date = (TextView)view.findViewById(R.id.id_lidt_item_order_history_date);
							// An empty string or "[]" value means no such event, so no row is
							// added; otherwise the value must be an object with count and last.
							if(jsonObject.getString("finish")!=null&&!jsonObject.getString("finish").equals("")&&!jsonObject.getString("finish").equals("[]")){
							JSONObject obj=jsonObject.getJSONObject("finish");
							title.setText(getString(R.string.make_sure_order) + "    " + "(" + obj.getString("count") + "次" + ")");
							String last=obj.getString("last");
			                // An empty last time shows a dash instead of a converted date.
			                date.setText(getString(R.string.recent_time) +(TextUtils.isEmpty(last)?"  -  ":ScheduleDetails.convertToDate1(obj.getString("last"))));
				            layout_container_history.addView(view);
				            }
						}
						
						if (jsonObject.toString().contains("cancel")) {							
							View view = mInflater.inflate(R.layout.list_item_order_history,null);
							TextView title = (TextView) view.findViewById(R.id.id_lidt_item_order_history_title);
							TextView date = (TextView)view.findViewById(R.id.id_lidt_item_order_history_date);
							if(jsonObject.getString("cancel")!=null&&!jsonObject.getString("cancel").equals("")&&!jsonObject.getString("cancel").equals("[]")){
							JSONObject obj=jsonObject.getJSONObject("cancel");
							title.setText(getString(R.string.cancle_order) + "    " + "(" + obj.getString("count") + "次" + ")");
							String last=obj.getString("last");
							date.setText(getString(R.string.recent_time) +(TextUtils.isEmpty(last)?"  -  ":ScheduleDetails.convertToDate1(obj.getString("last"))));
				            layout_container_history.addView(view);
				            }
						}
					}
					layout_container_history.setVisibility(View.VISIBLE);
					tv_statusHistory.setVisibility(View.GONE);
				}else{
					tv_statusHistory.setVisibility(View.VISIBLE);
					layout_container_history.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				LogUtil.e("error="+e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sets which action areas are visible and enabled for a status and records it as
	 * oldStatusValue. Status 0 shows confirm and cancel with the progress buttons disabled and
	 * grey; status 1 enables the progress buttons and modify; any other status hides every action
	 * area and shows the cancel-reason indicator only when a message exists.
	 */
	public void setOrderStatusInfo(int status){
		oldStatusValue = status;
		System.out.println("setOrderStatusInfo==>>" + status);
		switch (status) {
		case 0:
			layout_order.setVisibility(View.VISIBLE);
			btn_modify.setEnabled(false);
			layout_bottom_btns.setVisibility(View.GONE);
			btn_modify.setVisibility(View.GONE);
			
			btn_accomplish.setEnabled(false);
			btn_sending.setEnabled(false);
			btn_guestSign.setEnabled(false);
			btn_abolish.setEnabled(false);
			
			btn_accomplish.setTextColor(Color.GRAY);
			btn_sending.setTextColor(Color.GRAY);
			btn_guestSign.setTextColor(Color.GRAY);
			btn_abolish.setTextColor(Color.GRAY);
			// The fee change link stays invisible for self-pickup orders, even while new.
			tv_change_carry_fee.setVisibility("1".equals(information.getTakeoutDeliveryType()) ? View.INVISIBLE : View.VISIBLE);
			cancel_reason_indicator.setVisibility(View.GONE);
			break;
		case 1:
			layout_order.setVisibility(View.GONE);
			btn_modify.setEnabled(true);
			btn_modify.setVisibility(View.VISIBLE);
			btn_accomplish.setEnabled(true);
			btn_sending.setEnabled(true);
			btn_guestSign.setEnabled(true);
			btn_abolish.setEnabled(true);
			layout_bottom_btns.setVisibility(View.VISIBLE);
			
			btn_accomplish.setTextColor(Color.WHITE);
			btn_sending.setTextColor(Color.WHITE);
			btn_guestSign.setTextColor(Color.WHITE);
			btn_abolish.setTextColor(Color.WHITE);
			cancel_reason_indicator.setVisibility(View.GONE);
			tv_change_carry_fee.setVisibility(View.INVISIBLE);
			// Self-pickup orders relabel the sending button as picked up; the label is not reset
			// for other orders.
			if("1".equals(information.getTakeoutDeliveryType())){
				btn_sending.setText(R.string.takeout_already_be_took);
			}
			break;
		default:
		  cancel_reason_indicator.setVisibility(View.GONE);
		  btn_modify.setVisibility(View.GONE);
		  tv_change_carry_fee.setVisibility(View.INVISIBLE);
		  layout_bottom_btns.setVisibility(View.GONE);
		  layout_modify.setVisibility(View.GONE);
          layout_order.setVisibility(View.GONE);
          if(information.getMessage()!=null&&information.getMessage().trim().length()>0){
			  cancel_reason_indicator.setVisibility(View.VISIBLE);
          }
			break;
		}
	}
	
	/**
	 * Re-renders only for the order on screen and only while the activity is not finishing;
	 * broadcasts for other orders are ignored.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {  
	       
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        String action = intent.getAction();  
	        DinnerAndTakeoutInfo orderInfo = null;
	        if(TAG_UPDATE_PAGE.equals(action)){
	        	orderInfo = (DinnerAndTakeoutInfo)intent.getSerializableExtra(TAG_UPDATED_ID);
	        }
	        if (!isFinishing() && orderInfo != null) {
	        	if(information.getOrderId() == orderInfo.getOrderId()) {
	        	  onDataUpdateFromServer(orderInfo);
	        	}
	        }
	    }  
	  
	};  
	
	/**
	 * Replaces the whole order with the broadcast copy and re-renders without a fee override.
	 */
	private void onDataUpdateFromServer(DinnerAndTakeoutInfo orderInfo) {
	  information = orderInfo;
	  setDefault(null);
	}
	
	
	/**
	 * Created with the activity on the main thread, so a message sent from the print thread shows
	 * its toast there; the message code is not inspected.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Util_G.DisplayToast(R.string.disconnect_printer, Toast.LENGTH_SHORT);
		};
	};

	
	
	/**
	 * Sends an edit of the address and meal time; setData builds and posts the request, and
	 * getData parses the reply left in MyAsyncThread.RESPONDING.
	 */
	public class orderUpdateThread implements DataInterface{
		@Override
		public void getData() {
			try {
				// On 200 both a success toast and alert_17 are shown.
				JSONObject jsonObject = new JSONObject(MyAsyncThread.RESPONDING);
				int key = jsonObject.getInt("responseStatus");
				switch (key) {
				case 200:
					Util_G.DisplayToast(getString(R.string.succeed_to_handle), Toast.LENGTH_SHORT); 
					break;
				default:
					break;
				}
				if(key==200){
					Util_G.DisplayToast(R.string.alert_17, Toast.LENGTH_SHORT); 
				}
				// The history log is refreshed from data before the status is checked; a reply
				// without data throws and skips the rest, leaving edit mode on.
				JSONObject obj=new JSONObject(jsonObject.getString("data"));
				information.setLogList(obj.getJSONArray("logList") .toString());
                setHistoryLog(information.getLogList());
                layout_bottom_btns.setVisibility(View.VISIBLE);
				// Statuses 200, 203 and 204 count as accepted: edit mode ends and the saved values
				// move into information and the baselines, so the next edit is compared against
				// them.
				if(key==200||key==203||key==204){
					layout_modify.setVisibility(View.GONE);
					btn_modify.setVisibility(View.VISIBLE);
					btn_date.setEnabled(false);
					et_address.setEnabled(false);
					img_date.setVisibility(View.GONE);
					img_address.setVisibility(View.GONE);

					information.setSeatsId(seatsId);
					information.setMealTimes(date);
					if(editIdLsit!=null&&editIdLsit.size()>1){
						editIdLsit.get(0).setName(et_address.getText().toString());
						editIdLsit.get(1).setName(date);
					}
					
					// Opened from the list (no intent type), the list row at position is told the
					// new date and address with a type 4 broadcast; otherwise only the flag is
					// set.
					if(TextUtils.isEmpty(WhereFromType)){
						sendBroadcast(new Intent(TakeOutFragment.BroadcastReceiverTakeOutTag).putExtra("type", 4).putExtra("position", position).putExtra("date", date).putExtra("et_address", et_address.getText().toString()));
					}else{
						isUpdateList=true;
					}
				} 

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void setData() {
			// editId lists which fields changed relative to the baselines, e.g. only a new address
			// gives [4] and both changes give [4,5]; the address and meal time are sent in any
			// case.
			try {
				JSONObject jsonObject = new JSONObject();
				
				JSONArray array=new JSONArray();
				if(editIdLsit!=null&&editIdLsit.size()>0){			
					
					ModelUtil modelUtil = editIdLsit.get(0);
					if(!modelUtil.getName().equals(et_address.getText().toString())){
						array.put(4);
					}
			
					ModelUtil modelUtil1 = editIdLsit.get(1);
					if(!modelUtil1.getName().equals(date)){
						array.put(5);
					}

				}
				jsonObject.put("editId", array);
				jsonObject.put("orderId", information.getOrderId());
				jsonObject.put("mealTimes", date);
				jsonObject.put("oldStatusValue",oldStatusValue);
				jsonObject.put("takeoutAddress", et_address.getText().toString());
				MyAsyncThread.RESPONDING = new Util_HttpClient().
						getPostResult("https://api.example/2.3/OrderUpdate", jsonObject);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Sends a status change built from statusValue, oldStatusValue and lam, then handles the
	 * reply. setData also copies status, statusString and logList from the reply into information;
	 * getData refreshes the full order from data and either finishes (200) or re-renders in place
	 * (206).
	 */
	public class orderStatusThread implements DataInterface{
		@Override
		public void getData() {
			try {
				String json = MyAsyncThread.RESPONDING;
				if(!TextUtils.isEmpty(json)) {
				  JSONObject jsonObject = new JSONObject(json);

				  // responseStatus is read as a string and parsed, so either a numeric or a string
				  // value in the reply is accepted.
				  int key = Integer.valueOf(jsonObject.getString("responseStatus"));
				  
				  // Only a 200 with data gets the success toast; any other status shows the
				  // server's alertMsg, and 206 with data still refreshes the order.
				  if(key == 200) {
				    if(jsonObject.has("data")){
				      Util_G.DisplayToast(R.string.alert_17, Toast.LENGTH_SHORT); 
				      updateData(jsonObject.getJSONObject("data"));
				    }
				  } else {
				    Util_G.DisplayToast(jsonObject.getString("alertMsg"), Toast.LENGTH_SHORT); 
				    if(key == 206 && jsonObject.has("data")) {
				      updateData(jsonObject.getJSONObject("data"));
				    }
				  }
				  
				  switch (key) {
				  case 200:
				    if(jsonObject.has("data")){
				      // The full re-render rebuilds everything; the status lines after it run even
				      // when data was absent, using what setData stored.
				      setDefault(null);
				    }
				    layout_order.setVisibility(View.GONE);
				    setHistoryLog(information.getLogList());
				    setOrderStatusInfo(information.getStatus());
				    tv_statusNew.setText(information.getStatusString());
				    setStatusColors(information.getStatus());
				    // Both paths tell the list to replace the row at position with the updated
				    // order (type 2), report RESULT_OK and finish; from outside the app
				    // HomeActivity is opened as well.
				    if(!TextUtils.isEmpty(WhereFromType)&&SysNotifyWindows.OUT_APP.equals(WhereFromType)){
				      sendBroadcast(new Intent(TakeOutFragment.BroadcastReceiverTakeOutTag).putExtra("type",2).putExtra("position", position).putExtra("information", information));
				      Intent mIntent=new Intent();
				      mIntent.setClass(getApplicationContext(), HomeActivity.class);
				      startActivity(mIntent);
				      TakeoutDetails.this.setResult(RESULT_OK);
				      finish();
				    }else{
				      sendBroadcast(new Intent(TakeOutFragment.BroadcastReceiverTakeOutTag).putExtra("type",2).putExtra("position", position).putExtra("information", information));
				      TakeoutDetails.this.setResult(RESULT_OK);
				      finish();
				      // finish only schedules the close, so this line and the type 1 broadcast
				      // below still run.
				      isUpdateList=true;
				    }
				    sendBroadcast(new Intent(TakeOutFragment.BroadcastReceiverTakeOutTag).putExtra("type",1));
				    break;
				  case 206:
				    setDefault(null);
				    break;
				  default:
				    break;
				  }

				} else {
				  Util_G.DisplayToast(getString(R.string.fail_to_get_data), Toast.LENGTH_SHORT); 
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * lam is only set by the cancel dialog, so other transitions send its current value, empty
		 * unless a cancel reason was composed earlier on this page.
		 */
		@Override
		public void setData() {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("orderId", information.getOrderId());
				jsonObject.put("orderType", information.getOrderType());
				jsonObject.put("statusValue", statusValue);
				jsonObject.put("oldStatusValue", oldStatusValue);
				jsonObject.put("message", lam);
				MyAsyncThread.RESPONDING = new Util_HttpClient().
						getPostResult("https://api.example/2.3/OrderStatus", jsonObject);
				// A JSONException here stops these updates, leaving information unchanged while
				// the raw reply stays in RESPONDING for getData.
				String data = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "data");
				JSONObject jsonObject1 = new JSONObject(data);
				information.setStatus(jsonObject1.getInt("status"));
				information.setStatusString(jsonObject1.getString("statusString"));
				information.setLogList(jsonObject1.getString("logList"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Copies the server's order object into information field by field and rebuilds its dish
		 * and seat lists. Every key except logList is required: a missing key throws and is
		 * caught, leaving the fields set before it updated and the rest as they were.
		 */
		public void updateData(JSONObject object) {
		  
		  try {
            information.setOrderId(object.getInt("orderId"));
            information.setOrderType(object.getInt("orderType"));
            information.setGuestName(object.getString("guestName"));
            information.setGuestSex(object.getInt("guestSex"));
            information.setGuestPhone(object.getString("guestPhone"));
            information.setMealTimes(object.getString("mealTimes"));
            information.setPeopleNum(object.getInt("peopleNum"));
            information.setStatus(object.getInt("status"));
            information.setStatusString(object.getString("statusString"));
            information.setCheck(object.getInt("isChecked"));

            information.setDishesList(object.getString("dishesList"));
            if(object.has("logList")) {
              information.setLogList(object.getString("logList"));
            }
            information.setTakeoutAddress(object.getString("takeoutAddress"));
            information.setRemark(object.getString("remark"));
            information.setMessage(object.getString("message"));
            information.setUserName(object.getString("userName"));
            information.setOrderDate(object.getString("orderDate"));
            
            // Rebuilds the dish items setDefault renders, including each package's groups and
            // options.
            JSONArray arrayFir = object.getJSONArray("dishesList");
            final ArrayList<DishesList> dishesLists = new ArrayList<DishesList>();
            for(int k = 0; k < arrayFir.length(); k++) {
              JSONObject object2 = arrayFir.getJSONObject(k);
              final DishesList dishesList = new DishesList();
              dishesList.setCurrentPrice(object2.getString("currentPrice"));
              dishesList.setOriginalPriceTypeDesc(object2.getString("originalPriceTypeDesc"));
              dishesList.setOriginalPriceType(object2.getInt("originalPriceType"));
              // priceStyle is held as a string containing a JSON array, so it is parsed a second
              // time.
              JSONArray array = new JSONArray(object2.getString("priceStyle"));
              for(int i = 0;i < array.length();i++){
                JSONObject obj = array.getJSONObject(0);
                dishesList.setSubStyle(obj.getString("style"));
                dishesList.setSubPrice(obj.getString("price"));
                dishesList.setPriceType(obj.getInt("priceType"));
                dishesList.setPriceTypeDesc(obj.getString("priceTypeDesc"));
              }
              dishesList.setCurrentStyle(object2.getString("currentStyle"));
              dishesList.setDishesName(object2.getString("dishesName"));
              dishesList.setQuantity(object2.getInt("quantity"));
              dishesList.setIsPackage(object2.getInt("isPackage"));
              dishesList.setRemark(object2.getString("remark"));
              
            
              
              JSONArray arraySec = object2.getJSONArray("packageData");
              final ArrayList<DishesInfo_PackageList> dishesInfo_PackageLists = new ArrayList<DishesInfo_PackageList>();
              for(int r = 0; r < arraySec.length(); r++) {
                final DishesInfo_PackageList packageList = new DishesInfo_PackageList();
                JSONObject objfinal = arraySec.getJSONObject(r);
                packageList.setTitle(objfinal.getString("title"));
                
                JSONArray arrayInner = objfinal.getJSONArray("list");
                ArrayList<ModelUtil> arrayList = new ArrayList<ModelUtil>();
                for(int v = 0; v < arrayInner.length();v++) {
                  ModelUtil modelUtil = new ModelUtil();
                  JSONObject objnext = arrayInner.getJSONObject(v);
                  // Each option keeps its price in the id slot of ModelUtil and its name in the
                  // name slot.
                  modelUtil.setId(objnext.getString("price"));
                  modelUtil.setName(objnext.getString("name"));
                  // isSelected 1 marks the option checked, which is what setDefault uses to list
                  // only chosen options.
                  modelUtil.setChecked(objnext.getInt("isSelected") == 1);
                  arrayList.add(modelUtil);
                }
                packageList.setPackageList(arrayList);
                dishesInfo_PackageLists.add(packageList);
              }
              dishesList.setDishesInfo_PackageLists(dishesInfo_PackageLists);
              dishesLists.add(dishesList);
            }
            information.setDishesListItem(dishesLists);
            
            // seatsList is required in the reply; its entries become DiningTableInfo objects on
            // the order.
            JSONArray array2 = object.getJSONArray("seatsList");
            final ArrayList<DiningTableInfo> infos = new ArrayList<DiningTableInfo>();
            for(int j = 0;j < array2.length();j++){
              JSONObject object2 = array2.getJSONObject(j);
              final DiningTableInfo tableInfo = new DiningTableInfo();
              tableInfo.setSeatsId(object2.getInt("seatsId"));
              tableInfo.setSeatsName(object2.getString("seatsName"));
              tableInfo.setSeatsAreaId(object2.getInt("seatsAreaId"));
              tableInfo.setMinimumConsumption(object2.getString("minimumConsumption"));

              infos.add(tableInfo);
            }
            information.setSeatsList(infos);
            
          } catch (JSONException e) {
            e.printStackTrace();
          }
		}
		
		
	}
	
	
		
	
	/**
	 * Shows a decimal input prefilled with the current fee, cursor at the end. Confirm rejects
	 * blank input, a lone "." and values outside 0 to 1000 with a shake and toast, keeping the
	 * dialog open; a valid value such as 12.5 is stored in modifiedFee and sent by
	 * ModifyShippingFee, while 1200 is refused.
	 */
	private void createModifyFeeDialog(final Dialog dialog, CustomDialog customDialog) {
	  final EditText et_remark = new EditText(this);
	  et_remark.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
	  et_remark.setText(String_Util.subZeroAndDot(information.getCarryfee()));
	  et_remark.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
	  customDialog.setView(et_remark);
	  et_remark.setSelection(String_Util.subZeroAndDot(information.getCarryfee()).length());
	  customDialog.setIcon(android.R.drawable.ic_dialog_alert);
	  customDialog.setTitle(R.string.modify_fee);
	  customDialog.setPositiveButton(R.string.confirm, new OnClickListener() {
	    public void onClick(View arg0) {
	    if (!"".equals(et_remark.getText().toString().trim())) {
	      if (!".".equals(et_remark.getText().toString().trim())) {
	              modifiedFee = Double.valueOf(et_remark.getText().toString());
	            if (minShippingFee <= modifiedFee && modifiedFee <= maxShippingFee) {
                      dialog.dismiss();
	              new MyAsyncThread(TakeoutDetails.this, new ModifyShippingFee()).execute();
	            } else {
	              Util_G.shakeAndToast(et_remark, TakeoutDetails.this.getString(R.string.shipping_fee_range));
	            }
	      } else {
	        Util_G.shakeAndToast(et_remark, TakeoutDetails.this.getString(R.string.input_correct_shipping_fee));
	      }
	    } else {
	      Util_G.shakeAndToast(et_remark, TakeoutDetails.this.getString(R.string.input_modified_shipping_fee));
	    }
	   }
	  });
	  customDialog.setNegativeButton(R.string.cancel, new OnClickListener() {
	    public void onClick(View v) {
	      dialog.dismiss();
	    }
	  });
	  dialog.show();
	}
	
	/**
	 * Builds the cancel dialog with one radio option per reason in
	 * TakeOutFragment.cancelReasonOptionsList. Confirm joins the typed text and the chosen option
	 * with a space into lam, e.g. empty text and option "A" give " A", then requests status 2.
	 */
	private void cancelOrderDialog() {
	   final Dialog dialog = new Dialog(this, R.style.AliDialog);
	   View cancelLayout = LayoutInflater.from(this).inflate(R.layout.cancel_order_dialog_layout, null);
	   if(cancelLayout != null) {
	      final EditText cancelEditText = (EditText) cancelLayout.findViewById(R.id.cancel_reason_to_commit);
	      final CustomRadioGroup radioGroup = (CustomRadioGroup) cancelLayout.findViewById(R.id.reason_group_to_choose);
	      autoAddRadioButton(radioGroup, TakeOutFragment.cancelReasonOptionsList);
	   
	      cancelLayout.findViewById(R.id.left_upper_cancel).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
	                      dialog.dismiss();
	              }
	      });
	      cancelLayout.findViewById(R.id.right_upper_confirm).setOnClickListener(new OnClickListener() {
	        
	         @Override
	         public void onClick(View v) {
	           dialog.dismiss();
	           statusValue = 2;
	           // With no option checked only the typed text and a trailing space are sent.
	           String s = radioGroup.getCheckedButtonString() != null ? radioGroup.getCheckedButtonString() : "";
	           lam = cancelEditText.getText().toString() + " " + s;
	           LogUtil.d("取消订单原因 = " + lam);
	           new MyAsyncThread(TakeoutDetails.this, new orderStatusThread()).execute();
	         }
	     });
	     dialog.addContentView(cancelLayout, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
	     dialog.show();
	   }
	}
	
		 /**
		  * Sends a new carry fee for the order and applies it only when the server reports it
		  * changed.
		  */
		 private class ModifyShippingFee implements DataInterface {
	
			@Override
			public void setData() {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("orderId", information.getOrderId());
					// The fee is sent as its double text, e.g. 12.5 gives "12.5" and 12 gives
					// "12.0".
					jsonObject.put("carryfee", "" + modifiedFee);
					
					MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult(
							"https://api.example/2.3//Order/modTakeoutCarryfee", jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	
			@Override
			public void getData() {
				BigDecimal carryfee = null;
				if(MyAsyncThread.RESPONDING != null) {
				  try {
				    JSONObject jsonObject = new JSONObject(MyAsyncThread.RESPONDING);
				    // A reply without responseStatus gets -999999, which matches no branch, so
				    // only the toast below runs.
				    int responseStatus = jsonObject.has("responseStatus") ? jsonObject.getInt("responseStatus") : -999999;
				    // A 401 with data refetches the whole order through RefreshPage instead of
				    // applying the fee locally.
				    if(responseStatus == 401) {
				      if(jsonObject.has("data")) {
				        new RefreshPage().execute(information.getOrderId() + "");
				      }
				    } else if(responseStatus == 200) {
				      if(jsonObject.has("data")) {
				        JSONObject dataObject = jsonObject.getJSONObject("data");
				        String isCarryfeeChanged = null;
				        if(dataObject.has("isCarryfeeChanged")) {
				          isCarryfeeChanged = dataObject.getString("isCarryfeeChanged");
				        }
				        if(dataObject.has("carryfee")) {
				          // The returned fee is rounded half up to two places, e.g. "7.125"
				          // becomes 7.13.
				          carryfee = new BigDecimal(dataObject.getString("carryfee")).setScale(2, BigDecimal.ROUND_HALF_UP);
				        }
				        if(carryFeeHasChanged.equals(isCarryfeeChanged)) {
	                                  // Rendering with the override comes first, before the new
	                                  // fee is stored in information; afterwards confirming is
	                                  // disabled and the list gets a type 5 broadcast.
	                                  setDefault(carryfee);
                                          information.setCarryfee(carryfee.toString());
                                          information.setIsCarryfeeChanged(isCarryfeeChanged);
                                          btn_confirm_order.setEnabled(false);
                                          btn_confirm_order.setTextColor(getResources().getColor(R.color.text_light_gray));
                                          sendBroadcast(new Intent(TakeOutFragment.BroadcastReceiverTakeOutTag).putExtra("type",5));
                                          setResult(RESULT_OK);
				        }
				      }
				    }
                                    // Every parsed reply ends in a toast: the server's alertMsg,
                                    // alert_45 when absent, or alert_48 when it is blank.
                                    String s = null;
                                    if(jsonObject.has("alertMsg")) {
                                      s = jsonObject.getString("alertMsg");
                                    } else {
                                      s = getString(R.string.alert_45);
                                    }
                                    if("".equals(s.trim())) {
                                      s = getString(R.string.alert_48);
                                    }
                                    Toast.makeText(TakeoutDetails.this, s, Toast.LENGTH_SHORT).show();
				  } catch (JSONException e) {
				    e.printStackTrace();
				  }
				} else {
				  // A null reply shows alert_46 and changes nothing.
				  Toast.makeText(TakeoutDetails.this, getString(R.string.alert_46), Toast.LENGTH_SHORT).show();
				}
			}
	
		}
	
		 /**
		  * Adds one full-width radio button per string in the array, tagged with its index; a null
		  * or empty array adds none, and an entry that cannot be read is skipped.
		  */
		 private void autoAddRadioButton(CustomRadioGroup group, JSONArray text) {
             if(text != null && text.length() >= 1) {
               for(int i = 0; i < text.length(); i++) {
                   try {
                           final RadioButton subButton = new RadioButton(this);
                           subButton.setTag(i);
                           subButton.setPadding(Util_G.dip2px(25), 0, 0, 0);
                           subButton.setButtonDrawable(R.drawable.custom_btn_cancle_radio_button);
                           subButton.setText(text.getString(i));
                           subButton.setTextColor(Color.BLACK);
                           group.addView(subButton,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
                   } catch (JSONException e) {
                           e.printStackTrace();
                   }
               }
        }
	}
	
	/**
	 * Shows the order's cancel message, or the none text when it is null or blank, with a single
	 * dismiss button.
	 */
	private void createCancelReasonDialog(final Dialog dialog, CustomDialog customDialog) {
	  customDialog.setTitle(R.string.takeout_reason_to_cancel);
	  customDialog.setMessage(information.getMessage() != null && information.getMessage().trim().length() >0?information.getMessage() : getString(R.string.not_have));
	  customDialog.setPositiveButton(R.string.confirm, new OnClickListener() {
	    public void onClick(View arg0) {
	      dialog.dismiss();
	    }
           });
	  dialog.show();
	}
	
		 /**
		  * Fetches the order by id behind a cancelable progress dialog and renders the reply.
		  * doInBackground returns the shared MyAsyncThread.RESPONDING value, null for a null id;
		  * onPostExecute replaces information, resets date and re-renders only on status 200 with
		  * data and while the activity is not finishing.
		  */
		 class RefreshPage extends AsyncTask<String, Void, String>{
	
			Dialog mProgressDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mProgressDialog = new Dialog(TakeoutDetails.this,R.style.AliDialog);
				CustomDialogUpload upload = new CustomDialogUpload(TakeoutDetails.this);
				
				upload.setMessage(getString(R.string.order_updating_for_takeout));
				mProgressDialog.setContentView(upload);
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
			}
	
			@Override
			protected String doInBackground(String... params) {
				String ID = params[0];
				if(ID == null) {
				  return null;
				} else {
				  JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("orderId", ID);
						// The order type is always sent as "2" for this page.
						jsonObject.put("orderType", "2");
						MyAsyncThread.RESPONDING = new Util_HttpClient().
								getPostResult("https://api.example/2.3/OrderView", jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
						
					}
				}
				return MyAsyncThread.RESPONDING;
			}
	
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Cancelling the progress dialog does not stop the request, so the reply can still
				// arrive and render later.
				if(mProgressDialog != null && mProgressDialog.isShowing()) {
				  mProgressDialog.dismiss();
				}

				if(result != null) {
	              try {
	                JSONObject jsonObject = new JSONObject(result);
	                int responseStatus = jsonObject.has("responseStatus") ? jsonObject.getInt("responseStatus") : -999999;
					if(200 == responseStatus) {
					  if(!isFinishing() && jsonObject.has("data")) {
					    JSONObject data = jsonObject.getJSONObject("data");
					    information = new JsonParse_orderAndTakeout().getOrderItemInfo(data);
					    date = information.getMealTimes();
					    setDefault(null);
					  }
					}
	              } catch(JSONException e) {
	            	  e.printStackTrace();
	              }
				}
			}
			 
		}
	
/**
 * Prints from a worker thread, passing the order and the price strings computed by the most recent
 * setDefault; an IOException sends a message to handler so the disconnect toast appears on the
 * main thread.
 */
class SendMsg2NetPrinter implements Runnable{
	@Override
	public void run() {
		try {
				Print.getInstance().formatNetMessageInTakeOut(TakeoutDetails.this, information,totalPrice,discounted_rate,discounted_price,final_totalPrice);
		} catch (IOException e) {
			handler.sendEmptyMessage(2);
			e.printStackTrace();
		}
	}	
}


 
}
