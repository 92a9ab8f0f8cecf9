/*
 * Drives the screen that adds or edits one dish card and sends it to the server as JSON. onCreate
 * runs initData, which reads the mode and the MenusInfo from the launching Intent, and then
 * getWidget, which binds the views, fills the fields in edit mode and builds one PriceItem row per
 * stored price. The photo flow chains request codes through onActivityResult: gallery or camera,
 * then ImageCutActivity, whose result sets savePicPath. The done button runs checkNmae,
 * checkPackingFee, checkAllFormat and checkPrice in that order before starting MyAsyncThread with
 * EditMenusInfo or AddMenusInfo. On success, the rebuilt group and item lists go back to the
 * caller through setResult.
 */
package com.dorvalix.app;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dorvalix.app.widget.CustomDialog;
import com.dorvalix.app.widget.MyCustomAnimation;
import com.dorvalix.app.widget.PriceItem;
import com.dorvalix.app.widget.TitleBar;
import com.dorvalix.logic.Consts;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.MenusInfo;
import com.dorvalix.model.MenusPriceInfo;
import com.dorvalix.resolver.JsonListResolver;
import com.dorvalix.resolver.JsonParse_menus;
import com.dorvalix.thread.async.DataInterface;
import com.dorvalix.thread.async.MyAsyncThread;
import com.dorvalix.util.Bitmap_Util;
import com.dorvalix.util.LogUtil;
import com.dorvalix.util.StringUtil;
import com.dorvalix.util.String_Util;
import com.dorvalix.util.Util_File;
import com.dorvalix.util.Util_HttpClient;
import com.dorvalix.util.alertdialog.AlertMeseage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜品卡片编辑类
 */
public class MenusEdit extends BaseFragmentActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Tapping this button moves the spec name in et_format and the price in et_money into a new
	 * PriceItem row, once both are filled in and the name is unique.
	 */
	private ImageView iv_add;

	// 隐藏状态：不可售
	private int isSoldOut = 0;
	// 套餐选项：可外卖
	private int isAllowTakeout = 1;
	/**
	 * et_format and et_money hold a spec row that has not been added yet. packing_fee holds the
	 * text that is sent as "packfee" whether or not takeout is checked.
	 */
	private EditText et_name, et_num, et_remark, packing_fee, et_format, et_money;
	private CheckBox cb_flag1, cb_flag2;
	private TextView tv_num, tv_name, tv_in, tv_soldout, tv_takeout;
	private ImageView iw_pic;
	private Button btn_edit;
	/**
	 * groupList and itemList are rebuilt by getData from the server reply. itemList at index i
	 * holds the dishes of groupList at index i.
	 */
	private ArrayList<MenusInfo> groupList;
	private ArrayList<ArrayList<MenusInfo>> itemList;

	private TitleBar titleBar;

	/**
	 * Filled from the Intent extra "MenusInfo" in edit mode or "MenusInfo_add" otherwise.
	 * getWidget calls methods on it, so the caller must always pass one under the key that matches
	 * the mode.
	 */
	private MenusInfo menusInfo;
	private DisplayImageOptions options;

	// 界面共通属性,用于区别操作权限
	Consts.EditType editType = Consts.EditType.EDIT_TYPE;

	// 图片相关字段
	public static final String IMAGE_URI = "iamge_uri";
	/**
	 * Extra key that readCropImage uses to read the cropped image's Uri. ACTION_CROP_IMAGE is the
	 * action that startPhotoCrop launches.
	 */
	public static final String CROP_IMAGE_URI = "crop_image_uri";
	public static final String ACTION_CROP_IMAGE = "android.intent.action.CROP";
	// 裁剪图片
	public static final int REQ_CODE_PHOTO_CROP = 102;
	// 编辑时的图片文件路径
	private String savePicPath = null;

	/**
	 * Parent of the PriceItem views. It is shown only while it has at least one row.
	 */
	private LinearLayout lt_style_price;

	/**
	 * Rows are sent to the server in list order under "price". The same list is handed to every
	 * PriceItem constructor.
	 */
	private ArrayList<PriceItem> priceItemList;

	// 打包费的布局
	private RelativeLayout packingFeeLayout;

	// 打包费的最大值和最小值
	private int max_packing_fee = 1000;
	private int min_packing_fee = 0;
	private BigDecimal maxPrice = new BigDecimal("1000000");

	// 获取焦点用的输入框
	private EditText et_focus;

	// 规格名称是否需要查重
	private boolean isCheck = true;

	/**
	 * initData must run before getWidget, because getWidget reads both editType and menusInfo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menus_edit_layout);

		priceItemList = new ArrayList<PriceItem>();
		et_focus = (EditText)findViewById(R.id.et_focus);
		// Focus is placed on et_focus first, so no form field holds focus when the screen opens.
		et_focus.requestFocus();
		// The add-image placeholder shows both while loading and when the URL is empty. Loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.menus_edit_add_img_bg)
				.showStubImage(R.drawable.menus_edit_add_img_bg).cacheInMemory().cacheOnDisc().build();

		initData();
		getWidget();

	}

	/**
	 * editType is read first because it decides which extra holds the MenusInfo. The new MenusInfo
	 * is always replaced by whatever that extra contains.
	 */
	public void initData() {
		Intent gIntent = getIntent();
		menusInfo = new MenusInfo();
		editType = (Consts.EditType)gIntent.getSerializableExtra("EditType");

		if (editType == Consts.EditType.EDIT_TYPE) {
			menusInfo = (MenusInfo)gIntent.getSerializableExtra("MenusInfo");
		} else {
			menusInfo = (MenusInfo)gIntent.getSerializableExtra("MenusInfo_add");
		}
	}

	/**
	 * Binds every view and its listeners, fills the fields, and sets up the title bar: left
	 * cancels, right validates and submits.
	 */
	public void getWidget() {
		titleBar = (TitleBar)findViewById(R.id.od_titleBar);

		if (editType == Consts.EditType.EDIT_TYPE) {
			titleBar.setTitle(R.string.bar_title20);
		} else {
			titleBar.setTitle(R.string.bar_title25);
		}

		titleBar.setBackground(R.drawable.btn_null, titleBar.btn_left);
		titleBar.setBackground(R.drawable.btn_null, titleBar.btn_right);

		titleBar.setButtonText(getString(R.string.cancel), titleBar.btn_left);
		titleBar.setButtonText(getString(R.string.done), titleBar.btn_right);

		titleBar.setLeftBtnOnClickListener(new TitleBar.OnButtomClickListener() {

			@Override
			public void onClick() {
				MenusEdit.this.finish();
			}
		});

		// The checks short-circuit in order: name, packing fee, unique spec names, prices. Each
		// failing check shows its own alert. If checkPrice throws JSONException, only the trace is
		// printed and the request still starts.
		titleBar.setRightBtnOnClickListener(new TitleBar.OnButtomClickListener() {

			@Override
			public void onClick() {

				if (editType == Consts.EditType.EDIT_TYPE) {
					if (checkNmae()) {
						if (checkPackingFee()) {
							if (checkAllFormat()) {
								try {
									if (!checkPrice()) {
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Edit mode posts the dish id, while AddMenusInfo below posts the
								// cuisineId. Both read the shared form fields and the flags.
								new MyAsyncThread(MenusEdit.this, new EditMenusInfo()).execute();
							}
						} else {
							AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.menu_wrong_packing_fee));
						}
					}
				} else {
					if (checkNmae()) {
						if (checkPackingFee()) {
							if (checkAllFormat()) {
								try {
									if (!checkPrice()) {
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								new MyAsyncThread(MenusEdit.this, new AddMenusInfo()).execute();
							}
						} else {
							AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.menu_wrong_packing_fee));
						}
					}
				}
			}
		});

		et_num = (EditText)findViewById(R.id.menus_edit_id_title_et);
		et_name = (EditText)findViewById(R.id.menus_edit_name_et);
		et_name.setImeOptions(EditorInfo.IME_ACTION_DONE);
		et_name.addTextChangedListener(new EdNameWatcher());
		iw_pic = (ImageView)findViewById(R.id.menus_edit_pic_iw);
		// The preview opens the full-size viewer only when a picture exists. onActivityResult and
		// readCropImage enable it after a new crop.
		if (menusInfo.getPicture() == null || menusInfo.getPicture().equals("")) {
			iw_pic.setEnabled(false);
			iw_pic.setClickable(false);
		} else {
			iw_pic.setEnabled(true);
			iw_pic.setClickable(true);
			iw_pic.setOnClickListener(this);
		}

		btn_edit = (Button)findViewById(R.id.menus_edit_pic_btn);
		btn_edit.setOnClickListener(this);

		packingFeeLayout = (RelativeLayout)findViewById(R.id.packing_fee_layout);

		lt_style_price = (LinearLayout)findViewById(R.id.menus_edit_container);

		et_remark = (EditText)findViewById(R.id.menus_edit_et_remark);
		et_remark.addTextChangedListener(new EditTextWatcher());
		packing_fee = (EditText)findViewById(R.id.editext_detail_packing_fee);
		cb_flag1 = (CheckBox)findViewById(R.id.menus_edit_dtnumFlag1);
		cb_flag2 = (CheckBox)findViewById(R.id.menus_edit_dtnumFlag2);
		cb_flag1.setOnCheckedChangeListener(this);
		cb_flag2.setOnCheckedChangeListener(this);
		/**
		 * 编辑状态
		 */
		if (editType == Consts.EditType.EDIT_TYPE) {
			// Only edit mode pre-fills the fields and loads the remote picture, whose URL is
			// imgBaseURL followed by the picture name. Add mode keeps the layout defaults, with
			// isSoldOut 0 and isAllowTakeout 1.
			setDate();
			imgDownload(menusInfo.getImgBaseURL() + menusInfo.getPicture());
		}

		// Runs in both modes, so a MenusInfo passed for adding can also bring initial price rows.
		getPriceView();

		tv_num = (TextView)findViewById(R.id.menus_edit_id_tw);
		tv_name = (TextView)findViewById(R.id.menus_edit_name_tw);
		tv_in = (TextView)findViewById(R.id.menus_edit_tv_in);
		tv_soldout = (TextView)findViewById(R.id.menus_edit_check_tw1);
		tv_takeout = (TextView)findViewById(R.id.menus_edit_check_tw2);

		tv_num.getPaint().setFakeBoldText(true);
		tv_name.getPaint().setFakeBoldText(true);
		tv_in.getPaint().setFakeBoldText(true);
		tv_soldout.getPaint().setFakeBoldText(true);
		tv_takeout.getPaint().setFakeBoldText(true);

		// 打包费字体加粗
		((TextView)findViewById(R.id.prefix_tv_packing_charges)).getPaint().setFakeBoldText(true);
		((TextView)findViewById(R.id.tv_suffix_packing_charges)).getPaint().setFakeBoldText(true);

		// The stored fee is displayed through subZeroAndDot before it is placed in the field.
		if (menusInfo.getPackfee() != null) {
			packing_fee.setText(String_Util.subZeroAndDot(menusInfo.getPackfee()));
		}

		et_format = (EditText)findViewById(R.id.et_format);
		// Spec names are capped at 7 characters.
		et_format.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
		et_money = (EditText)findViewById(R.id.et_money);
		// Removes a leading "." from the price as it is typed.
		et_money.addTextChangedListener(new MyTextWatcher(et_money));

		iv_add = (ImageView)findViewById(R.id.iv_add);
		// Both fields must be non-empty, otherwise the same alert appears. formatCheck gets
		// position -1, so the name is compared with every existing row. For example, with rows
		// "Large" and "Small", entering "Large" shows the duplicate alert and adds nothing. On
		// success the new row is stored and both inputs are cleared.
		iv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String moneyStr = et_money.getText().toString();
				String formatStr = et_format.getText().toString();
				
				if(TextUtils.isEmpty(formatStr)) {
					AlertMeseage.showSure(getSupportFragmentManager(), getResources().getString(R.string.plz_input_complte));
				}else if(TextUtils.isEmpty(moneyStr)) {
					AlertMeseage.showSure(getSupportFragmentManager(), getResources().getString(R.string.plz_input_complte));
				}else if (formatCheck(et_format, -1)) {

					PriceItem priceItem = new PriceItem(getApplicationContext(), lt_style_price, priceItemList);
					priceItem.setValue(formatStr, moneyStr);
					priceItemList.add(priceItem);
					et_money.setText("");
					et_format.setText("");
					
					if (lt_style_price.getChildCount() > 0) {
						lt_style_price.setVisibility(View.VISIBLE);
					} else {
						lt_style_price.setVisibility(View.GONE);
					}
				}
			}
		});

	}

	/**
	 * Copies menusInfo into the form and sets the two flag fields to match the checkboxes.
	 */
	public void setDate() {

		if (menusInfo.getCode() != null && !menusInfo.getCode().equals("")) {
			et_num.setText(menusInfo.getCode());
		} else {
			et_num.setHint(getString(R.string.choose_to_input));
		}
		et_name.setText(StringUtil.replaceBlank(menusInfo.getName()));

		if (!TextUtils.isEmpty(menusInfo.getIntroduction())) {
			et_remark.setGravity(Gravity.LEFT);
			et_remark.setText(menusInfo.getIntroduction());
		}

		/**
		 * 不可售选中
		 */
		if (menusInfo.getIsSoldOut() == 1) {
			cb_flag1.setChecked(true);
			isSoldOut = 1;
		} else {
			cb_flag1.setChecked(false);
			isSoldOut = 0;
		}

		/**
		 * 可外卖选中
		 */
		if (menusInfo.getIsAllowTakeout() == 1 || menusInfo.getIsAllowTakeout() == 3) {
			cb_flag2.setChecked(true);
			isAllowTakeout = 1;
			// 当选中外卖时显示打包费
			packingFeeLayout.setVisibility(View.VISIBLE);
		} else {
			cb_flag2.setChecked(false);
			isAllowTakeout = 0;
			// 当不选中外卖时隐藏打包费
			packingFeeLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Creates one PriceItem per MenusPriceInfo, in list order, and hides the container when there
	 * are none.
	 */
	private void getPriceView() {
		if (menusInfo != null && menusInfo.getPriceListInfo() != null && menusInfo.getPriceListInfo().size() > 0) {
			lt_style_price.setVisibility(View.VISIBLE);
			for (MenusPriceInfo info : menusInfo.getPriceListInfo()) {
				PriceItem priceItem = new PriceItem(getApplicationContext(), lt_style_price, priceItemList);
				priceItem.setValue(info);
				priceItemList.add(priceItem);
			}
		} else {
			lt_style_price.setVisibility(View.GONE);
		}
	}

	/**
	 * FIT_XY is applied only when the URL ends in a known image extension. A URL that is just the
	 * base, such as one with an empty picture name, keeps the default scale type and shows the
	 * placeholder.
	 */
	public void imgDownload(String url) {
		if (url.endsWith("jpeg") || url.endsWith("jpg") || url.endsWith("gif") || url.endsWith("bmp")
				|| url.endsWith("png")) {
			// 设置显示模式 按照图片位置拉伸
			iw_pic.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		ImageLoader.getInstance().displayImage(url, iw_pic, options);
		iw_pic.startAnimation(new MyCustomAnimation());
	}

	/**
	 * The preview shows the newly cropped local file when savePicPath is set, and the remote
	 * picture otherwise.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menus_edit_pic_iw:
				Intent intent = new Intent(MenusEdit.this, ShowImageActivity.class);
				intent.putExtra("imageUrl",
						savePicPath == null ? menusInfo.getImgBaseURL() + menusInfo.getPicture() : savePicPath);
				startActivity(intent);
				break;
			case R.id.menus_edit_pic_btn:
				selectPicDialog();
				break;
			default:
				break;
		}

	}

	/**
	 * Unchecking takeout only hides the fee layout. The text in packing_fee stays and is still
	 * submitted.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.menus_edit_dtnumFlag1:
				if (isChecked) {
					isSoldOut = 1;
				} else {
					isSoldOut = 0;
				}
				break;
			case R.id.menus_edit_dtnumFlag2:
				// 隐藏键盘
				if (packing_fee != null) {
					// Hides the keyboard, since the fee field may disappear while it is being
					// edited.
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(packing_fee.getWindowToken(), 0);
				}

				if (isChecked) {
					isAllowTakeout = 1;
					// 当选中外卖时显示打包费
					packingFeeLayout.setVisibility(View.VISIBLE);
				} else {
					isAllowTakeout = 0;
					// 当不选中外卖时隐藏打包费
					packingFeeLayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Bottom dialog with camera, gallery and cancel buttons. Each button dismisses the dialog
	 * before acting.
	 */
	public void selectPicDialog() {

		View view = LayoutInflater.from(MenusEdit.this).inflate(R.layout.takeout_set_selecte_pic, null);
		Button btn_camera = (Button)view.findViewById(R.id.button1);
		Button btn_localPic = (Button)view.findViewById(R.id.button2);
		Button btn_cancle = (Button)view.findViewById(R.id.button3);

		final Dialog customDialog = new Dialog(MenusEdit.this, R.style.addQueueMenuDialog);
		customDialog.setContentView(view);
		customDialog.show();

		btn_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}
				getPic();
			}
		});

		btn_localPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Any image type can be picked. onActivityResult later rejects paths that do not
				// end in a known extension.
				startActivityForResult(intent, FILE_RESULT_CODE_MEDIA);
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Only works when external storage is mounted, otherwise an alert is shown. The photo goes
	 * into an app folder on the SD card or, if none exists, into the image loader's cache
	 * directory. The target file is named with sdf's pattern plus ".jpg" and stored in imagePath,
	 * so the camera result handler can find it. A missing camera app makes the method return
	 * silently.
	 */
	public void getPic() {
		// 定义Intent，调用拍照功能
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			try {

				// 新建image目录
				String localTempImgDir = "";
				if (Util_File.isSDCardExit()) {
					localTempImgDir = Environment.getExternalStorageDirectory() + "/york_it/project/os/";
					// Any "/data/data" part of the path is replaced with "/sdcard/Android/data".
					if (localTempImgDir.contains("/data/data")) {
						localTempImgDir = localTempImgDir.replace("/data/data", "/sdcard/Android/data");
					}
				} else {
					localTempImgDir = StorageUtils.getIndividualCacheDirectory(
							UIApplication.getInstance()).getAbsolutePath()
							+ "/imageCache/";
				}

				File dir = new File(localTempImgDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// 定义图片保存路径
				imagePath = dir + "/" + sdf.format(new Date()) + ".jpg";
				File file = new File(imagePath);

				// 删除原图片
				file.delete();
				// 若原图片不存在则创建目标文件
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
				}

				Uri uri = Uri.fromFile(file);

				intent.putExtra("orientation", 0);

				// 启动Intent
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, FILE_RESULT_CODE_SDCARD);
			} catch (ActivityNotFoundException anf) {
				return;
			}
		} else {
			AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.can_not_save_image));
		}

	}

	private final int ONE_K = 1024;
	private final int ONE_M = 1024 * ONE_K;
	/**
	 * 2 * 1024 * 1024 = 2,097,152 bytes, the upper bound that datasException checks.
	 */
	private final int MAX_AVATAR_SIZE = 2 * ONE_M;

	// from camera
	public final static int FILE_RESULT_CODE_SDCARD = 1;
	// from Photo Library
	public final static int FILE_RESULT_CODE_MEDIA = 2;
	// return from cut page
	public final static int CROP_PIC_RESULT_CODE = 3;

	/**
	 * kk is the hour from 1 to 24, so two photos taken within the same second share a file name.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss");

	// capture an image's path
	private String imagePath;

	/**
	 * The dialog field is shared so the listener built in alert can dismiss the dialog that alert
	 * created.
	 */
	Cursor cursor = null;
	Dialog dialog = null;

	/**
	 * Only RESULT_OK is handled, and the superclass is called only in that case. Gallery and
	 * camera results both forward a file path to ImageCutActivity. Its result (code 3) carries the
	 * image bytes in "bitmap" and the saved file path in "path".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			// result from photo library.
			if (FILE_RESULT_CODE_MEDIA == requestCode) {
				try {
					Uri uri = data.getData();
					final String[] pojo = { MediaStore.Images.Media.DATA };
					// Looks up the file path behind the picked content Uri through the MediaStore
					// DATA column. Any failure along the way, including missing data, falls into
					// the catch and shows the invalid-image alert.
					cursor = managedQuery(uri, pojo, null, null, null);
					if (cursor != null) {
						this.getContentResolver();
						int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();

						String path = cursor.getString(colunm_index);

						if (path.endsWith("jpeg") || path.endsWith("jpg") || path.endsWith("gif") || path.endsWith("bmp")
								|| path.endsWith("png")) {
							Intent intent = new Intent(this, ImageCutActivity.class);
							intent.putExtra("imageUrl", path);
							startActivityForResult(intent, CROP_PIC_RESULT_CODE);

						} else {
							alert();
						}

					} else {
						alert();
					}
				} catch (Exception e) {
					alert();
				}
			}

			if (FILE_RESULT_CODE_SDCARD == requestCode) {

				// Forwards imagePath, the file prepared in getPic, since the camera writes to it
				// rather than returning data.
				Intent intent = new Intent(this, ImageCutActivity.class);
				intent.putExtra("imageUrl", imagePath);
				startActivityForResult(intent, CROP_PIC_RESULT_CODE);
			}

			if (CROP_PIC_RESULT_CODE == requestCode) {
				Bitmap bitmap = null;
				if (data != null) {
					byte[] bis = data.getByteArrayExtra("bitmap");
					bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
					// savePicPath now points at the cropped file. From here on, the submit sends
					// it as Base64 instead of the old picture name.
					savePicPath = data.getExtras().getString("path");
				}

				// With no returned data the bitmap stays null, and the result is only logged.
				if (bitmap == null) {
					LogUtil.e("11", "bitmap is NULL !");
				} else {
					iw_pic.setImageBitmap(bitmap);
					iw_pic.setScaleType(ImageView.ScaleType.FIT_XY);
					iw_pic.setEnabled(true);
					iw_pic.setClickable(true);
					iw_pic.setOnClickListener(this);
				}

			}

			if (requestCode == REQ_CODE_PHOTO_CROP) {
				readCropImage(data);
			}

			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Each call replaces the shared dialog field, so the OK button dismisses the most recent
	 * alert.
	 */
	private void alert() {
		dialog = new Dialog(MenusEdit.this, R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(MenusEdit.this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(getString(R.string.invalid_image));
		customDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(customDialog);
		dialog.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 验证菜单名称
	public boolean checkNmae() {
		boolean isNull = false;
		if (et_name.getText().toString() == null || et_name.getText().toString().equals("")) {
			setShake(et_name);
			AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.dish_name_must_not_be_empty));
		} else {
			isNull = true;
		}
		return isNull;
	}

	// 验证打包费,可外卖且为空时填0
	public boolean checkPackingFee() {
		boolean flag = false;
		
		if (isAllowTakeout != 0) {
			
			if (TextUtils.isEmpty(packing_fee.getText().toString())) {
				packing_fee.setText("0");
			}
		}
		flag = true;

		return flag;
	}

	// 输入框抖动效果
	public void setShake(EditText et) {
		Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		et.startAnimation(shakeAnim);
	}

	/**
	 * Loads savePicPath scaled to Consts.ORDER_IMAGE_WIDTH by ORDER_IMAGE_HEIGHT and encodes it as
	 * Base64. It returns null when the path is unset or decoding fails. A null passed to
	 * JSONObject.put removes the "picture" key from the request.
	 */
	public String getImageURLToByte64() {

		String s = null;

		if (savePicPath != null) {

			Bitmap btm = Bitmap_Util.convertToBitmap(savePicPath, Consts.ORDER_IMAGE_WIDTH, Consts.ORDER_IMAGE_HEIGHT);
			if (btm != null) {
				s = Bitmap_Util.bitmapToBase64(btm);
			} else {
				LogUtil.i("upload bitmap error==>>", "bitmap is null");
			}
		} else {
			LogUtil.i("upload bitmap error==>>", "savePicPath is null");
		}

		return s;
	}

	public String getImageToByte64() {
		iw_pic.setDrawingCacheEnabled(true);
		Bitmap btm = Bitmap_Util.bitmapTurn(BitmapFactory.decodeResource(getResources(), iw_pic.getId()));
		iw_pic.setDrawingCacheEnabled(false);
		String s = null;
		if (btm != null) {
			s = Bitmap_Util.bitmapToBase64(btm);
		} else {
			LogUtil.i("upload bitmap error==>>", "bitmap is null");
		}
		return s;

	}

	/**
	 * setData builds the request and stores the raw reply in the static MyAsyncThread.RESPONDING.
	 * getData parses that same text, so it depends on setData having run first.
	 */
	class EditMenusInfo implements DataInterface {

		@Override
		public void setData() {

			JSONObject object = new JSONObject();
			JSONArray jArray = new JSONArray();

			try {
				object.put("id", menusInfo.getId());
				object.put("name", et_name.getText().toString());
				object.put("code", et_num.getText().toString());
				// Keeps the existing picture name unless a new crop was made.
				object.put("picture", savePicPath == null ? menusInfo.getPicture() : getImageURLToByte64());
				object.put("isSoldOut", isSoldOut);
				object.put("isAllowTakeout", isAllowTakeout);
				object.put("introduction", et_remark.getText().toString());
				object.put("packfee", packing_fee.getText().toString());

				
				for (int i = 0; i < priceItemList.size(); i++) {
					PriceItem priceItem = priceItemList.get(i);
					jArray.put(priceItem.getJsonObject());
				}
				object.put("price", jArray);

			} catch (JSONException e_api) {

				e_api.printStackTrace();
			}
			MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult(
					"https://mobile.dishcard.example/2.3/DishCard/editItem", object);
		}

		/**
		 * A reply counts as success when responseStatus contains "200". Every entry of data.list
		 * becomes one group, plus one dish list parsed from its "cookbook" string. On failure,
		 * alertMsg is shown and the screen stays open. getString throws when a key is absent, so a
		 * missing alertMsg sends even a successful reply into the catch.
		 */
		@Override
		public void getData() {
			groupList = new ArrayList<MenusInfo>();
			itemList = new ArrayList<ArrayList<MenusInfo>>();
			try {
				JSONObject responseObject = new JSONObject(MyAsyncThread.RESPONDING);
				String responseStatus = responseObject.getString("responseStatus");
				String msg = responseObject.getString("alertMsg");
				JSONObject obj;
				JSONArray jsonArray;
				if (responseStatus.contains("200")) {
					obj = new JSONObject(MyAsyncThread.RESPONDING).getJSONObject("data");
					String imgBaseURL = obj.getString("imgBaseURL");
					jsonArray = obj.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						MenusInfo groupInfo = new MenusInfo();
						groupInfo.setImgBaseURL(imgBaseURL);
						groupInfo.setCuisineId(jsonObject.getInt("cuisineId"));
						groupInfo.setCuisineName(jsonObject.getString("cuisineName"));
						JsonParse_menus json = new JsonParse_menus(jsonObject.getString("cookbook"), imgBaseURL);
						itemList.add((ArrayList<MenusInfo>)new JsonListResolver(json).getLists());
						groupList.add(groupInfo);
					}
					Intent intent = new Intent();
					intent.putExtra("groupList", groupList);
					intent.putExtra("itemList", itemList);
					if (getIntent() != null && getIntent().getExtras() != null) {
						// Forwards the "groupPosition" extra, which is 0 when absent.
						intent.putExtra("group_position", getIntent().getExtras().getInt("groupPosition"));
					}
					setResult(RESULT_OK, intent);
					MenusEdit.this.finish();
				} else {
					AlertMeseage.showSure(getSupportFragmentManager(), msg);
				}
			} catch (JSONException e) {
				// On a parse error, the screen still finishes with RESULT_OK, carrying the lists
				// built so far, which may be empty or partial.
				Intent intent = new Intent();
				intent.putExtra("groupList", groupList);
				intent.putExtra("itemList", itemList);
				setResult(RESULT_OK, intent);
				MenusEdit.this.finish();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same flow as EditMenusInfo, except it sends cuisineId instead of id and posts to the add
	 * endpoint.
	 */
	class AddMenusInfo implements DataInterface {

		@Override
		public void setData() {
			JSONObject object = new JSONObject();
			JSONArray jArray = new JSONArray();

			try {
				object.put("cuisineId", menusInfo.getCuisineId());
				object.put("name", et_name.getText().toString());
				object.put("code", et_num.getText().toString());
				object.put("picture", savePicPath == null ? menusInfo.getPicture() : getImageURLToByte64());
				object.put("isSoldOut", isSoldOut);
				object.put("isAllowTakeout", isAllowTakeout);
				object.put("introduction", et_remark.getText().toString());
				object.put("packfee", packing_fee.getText().toString());

				
				for (int i = 0; i < priceItemList.size(); i++) {
					PriceItem priceItem = priceItemList.get(i);
					jArray.put(priceItem.getJsonObject());
				}
				object.put("price", jArray);

			} catch (JSONException e_api) {

				e_api.printStackTrace();
			}
			MyAsyncThread.RESPONDING = new Util_HttpClient().getPostResult(
					"https://mobile.dishcard.example/2.3/DishCard/addItem", object);
		}

		@Override
		public void getData() {
			groupList = new ArrayList<MenusInfo>();
			itemList = new ArrayList<ArrayList<MenusInfo>>();
			try {
				JSONObject responseObject = new JSONObject(MyAsyncThread.RESPONDING);
				String responseStatus = responseObject.getString("responseStatus");
				String msg = responseObject.getString("alertMsg");
				JSONObject obj;
				JSONArray jsonArray;
				if (responseStatus.contains("200")) {
					obj = new JSONObject(MyAsyncThread.RESPONDING).getJSONObject("data");
					String imgBaseURL = obj.getString("imgBaseURL");
					jsonArray = obj.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						MenusInfo groupInfo = new MenusInfo();
						groupInfo.setImgBaseURL(imgBaseURL);
						groupInfo.setCuisineId(jsonObject.getInt("cuisineId"));
						groupInfo.setCuisineName(jsonObject.getString("cuisineName"));
						JsonParse_menus json = new JsonParse_menus(jsonObject.getString("cookbook"), imgBaseURL);
						itemList.add((ArrayList<MenusInfo>)new JsonListResolver(json).getLists());
						groupList.add(groupInfo);
					}
					Intent intent = new Intent();
					intent.putExtra("groupList", groupList);
					intent.putExtra("itemList", itemList);
					if (getIntent() != null && getIntent().getExtras() != null) {
						// Reads the extra named "group_position", while the edit path reads
						// "groupPosition".
						intent.putExtra("group_position", getIntent().getExtras().getInt("group_position"));
					}
					setResult(RESULT_OK, intent);
					MenusEdit.this.finish();
				} else {
					AlertMeseage.showSure(getSupportFragmentManager(), msg);
				}
			} catch (JSONException e) {
				Intent intent = new Intent();
				intent.putExtra("groupList", groupList);
				intent.putExtra("itemList", itemList);
				setResult(RESULT_OK, intent);
				MenusEdit.this.finish();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the system-crop result. The cropped image is decoded from the Uri under
	 * CROP_IMAGE_URI and shown, then re-encoded as JPEG at quality 100 and written as
	 * "crop_img.jpg". savePicPath is set to the path that Util_File reports, so the submit uploads
	 * this file.
	 */
	private void readCropImage(Intent data) {
		if (data != null) {
			Uri uri = data.getParcelableExtra(CROP_IMAGE_URI);
			Bitmap photo = getBitmap(uri);
			new BitmapDrawable(photo);
			if (photo != null) {
				iw_pic.setImageBitmap(photo);
				iw_pic.setEnabled(true);
				iw_pic.setClickable(true);
				iw_pic.setOnClickListener(this);
				iw_pic.setScaleType(ImageView.ScaleType.FIT_XY);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] datas = null;
				try {
					datas = baos.toByteArray();
					Util_File.writeFile(datas, "crop_img.jpg", 0);
					savePicPath = Util_File.getFileSavePath();
					baos.flush();
					baos.close();

				} catch (IOException e) {
					e.printStackTrace();
				}

				if (datasException(datas)) {
				}
			}
		}
	}

	/**
	 * Returns null when the stream cannot be opened or decoded. The stream is always closed in
	 * finally.
	 */
	private Bitmap getBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = getInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * "file" Uris are read directly from their path, and all other schemes go through the
	 * ContentResolver. A FileNotFoundException yields a null stream instead of an error.
	 */
	private InputStream getInputStream(Uri mUri) throws IOException {
		InputStream stream = null;
		try {
			stream = mUri.getScheme().equals("file") ? new FileInputStream(mUri.getPath()) : getContentResolver()
					.openInputStream(mUri);
		} catch (FileNotFoundException e) {
		}
		return stream;
	}

	/**
	 * True for null, empty or oversized data. For example, 3,000,000 bytes is over 2,097,152 and
	 * counts as an exception, while 500,000 does not.
	 */
	private boolean datasException(byte[] datas) {
		return datas == null || datas.length <= 0 || datas.length > MAX_AVATAR_SIZE;
	}

	/**
	 * Lets the user choose between the in-app cropper, which is given the file path and returns to
	 * CROP_PIC_RESULT_CODE, and the system crop, which is given the Uri and returns to
	 * REQ_CODE_PHOTO_CROP. Tapping outside the dialog cancels it.
	 */
	public void selectDialog(final Uri uri, final String path) {
		final Dialog dialog = new Dialog(this, R.style.AliDialog);
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setIcon(android.R.drawable.ic_dialog_alert);
		customDialog.setTitle(R.string.alert_01);
		customDialog.setMessage(getString(R.string.image_cut_way_select));
		customDialog.setPositiveButton(getString(R.string.custom_crop_image), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(MenusEdit.this, ImageCutActivity.class);
				intent.putExtra("imageUrl", path);
				startActivityForResult(intent, CROP_PIC_RESULT_CODE);
			}
		});
		customDialog.setNegativeButton(getString(R.string.os_crop_image), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startPhotoCrop(uri, null, REQ_CODE_PHOTO_CROP);

			}
		});
		dialog.setContentView(customDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * preCrop runs before the crop intent starts, so rotateImage has already rewritten the source
	 * file's EXIF orientation. The Uri travels under the IMAGE_URI key.
	 */
	private void startPhotoCrop(Uri uri, String duplicatePath, int reqCode) {
		preCrop(uri, duplicatePath);
		Intent intent = new Intent(ACTION_CROP_IMAGE);
		intent.putExtra(IMAGE_URI, uri);
		startActivityForResult(intent, reqCode);
	}

	/**
	 * Without a given path, the path is resolved from the Uri itself through getUriString.
	 */
	private Uri preCrop(Uri uri, String duplicatePath) {
		Uri duplicateUri;
		if (duplicatePath == null) {
			duplicateUri = getDuplicateUri(uri);
		} else {
			duplicateUri = getDuplicateUri(uri, duplicatePath);
		}
		return duplicateUri;
	}

	private Uri getDuplicateUri(Uri uri) {
		String uriString = getUriString(uri);
		return getDuplicateUri(uri, uriString);
	}

	/**
	 * Every "." in the path becomes "_duplicate.". For example, "/sdcard/a.jpg" becomes
	 * "/sdcard/a_duplicate.jpg", and "/x.y/a.jpg" becomes "/x_duplicate.y/a_duplicate.jpg".
	 */
	private Uri getDuplicateUri(Uri uri, String uriString) {
		Uri duplicateUri;
		String duplicatePath = uriString.replace(".", "_duplicate.");
		rotateImage(uriString);
		duplicateUri = Uri.fromFile(new File(duplicatePath));
		return duplicateUri;
	}

	/**
	 * Reads the EXIF orientation, defaulting to 1 when the tag is missing. Only values 6, 3 and 8
	 * are written back and saved. Read or write errors are printed, and the file is left as it
	 * was.
	 */
	private void rotateImage(String uriString) {
		ExifInterface exifInterface;
		try {
			exifInterface = new ExifInterface(uriString);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			if (orientation == 6 || orientation == 3 || orientation == 8) {
				String value = String.valueOf(orientation);
				exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, value);
				exifInterface.saveAttributes();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String getUriString(Uri uri) {
		String imgPath = null;
		if (uri != null) {
			String uriString = uri.toString();
			if (uriString.startsWith("file")) {
				imgPath = uriString.substring(7, uriString.length());
			} else {
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				cursor.moveToFirst();
				imgPath = cursor.getString(1);
			}
		}
		return imgPath;
	}

	/**
	 * Each text change posts a message. The Handler is created along with the watcher, on the
	 * thread that constructs it, and it edits the field from that thread's queue.
	 */
	class MyTextWatcher implements TextWatcher {
		EditText et;

		public MyTextWatcher(EditText et) {
			super();
			this.et = et;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			handler.sendEmptyMessage(0);
		}

		// 去掉开头的小数点
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int pos;
				// The text is trimmed, and a leading "." is removed, so ".5" becomes "5". The
				// setText call fires the watcher again, but that pass finds no leading dot and
				// stops.
				StringBuffer buffer = new StringBuffer(et.getText().toString().trim());

				if ((pos = buffer.indexOf(".")) == 0) {
					buffer = buffer.delete(0, 1);
					et.setText(buffer.toString());
				}

			}
		};

	}

	class MyLengthFilter implements InputFilter {

		EditText et;

		private MyLengthFilter(EditText et) {
			super();
			this.et = et;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// 限制小数点后的两位

			return elInput(source, start, end, dest, dstart, dend);
		}

		/**
		 * Returning null keeps the input, and returning "" rejects it. A "." typed into an empty
		 * field is rejected. Once the existing text has a fractional part, diff = fraction length
		 * - 1, and input typed after the integer part is cut by diff characters. For example, with
		 * "3.2" (diff 0), typing "7" gives "3.27". With "3.25" (diff 1), a "7" at the end is cut
		 * to "" and rejected.
		 */
		private String elInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			if (!TextUtils.isEmpty(source)) {
				String destStr = dest.toString();
				if (!TextUtils.isEmpty(dest) || !source.equals(".")) {
					String[] splitArray = destStr.split("\\.");
					if (splitArray.length > 1) {
						String dotValue = splitArray[1];
						// 保存两位数溢出位数
						int diff = (dotValue.length() + 1) - 2;

						if (diff > 0) {
							if (dstart > splitArray[0].length()) {
								return source.subSequence(start, Math.max(start, end - diff)).toString();
							}
						}

					}
				} else {
					return "";

				}
			}

			return null;
		}

	}

	/**
	 * position is the index of the row being checked, which is skipped so a row does not match
	 * itself. -1 compares the name with every row. Names must match exactly, and the first
	 * duplicate shows an alert and ends the loop. When isCheck is false, the method always returns
	 * true.
	 */
	public boolean formatCheck(EditText format, int position) {
		boolean isUnique = true;
		if (isCheck) {
			String content = format.getText().toString();
			for (int i = 0; i < priceItemList.size(); i++) {
				PriceItem priceItem = priceItemList.get(i);
				String formatStr = priceItem.getFormat();
				if (i == position) {

				} else {
					if (content.equals(formatStr)) {
						isUnique = false;
						AlertMeseage.showSure(getSupportFragmentManager(), getResources().getString(R.string.formar_name_cant_same));
						break;
					}
				}
			}

		}
		return isUnique;
	}

	/**
	 * Compares the count of names in a list with the count in a set. For example, "Large",
	 * "Small", "Large" gives 3 versus 2, so the check fails. Two rows with null names also count
	 * as a duplicate.
	 */
	public boolean checkAllFormat() {
		boolean flag = true;
		List<String> strList = new ArrayList<String>();
		Set<String> set = new HashSet<String>();
		for (int i = 0; i < priceItemList.size(); i++) {
			PriceItem priceItem = priceItemList.get(i);
			String formatStr = priceItem.getFormat();
			strList.add(formatStr);
			set.add(formatStr);
		}
		if (strList.size() != set.size()) {
			flag = false;
			AlertMeseage.showSure(getSupportFragmentManager(), getResources().getString(R.string.formar_name_cant_same));
		}

		return flag;
	}

	/**
	 * The first row that fails checkNull stops the check with the set-price alert. Otherwise, rows
	 * whose getJsonObject is non-null are counted. With zero such rows, including when there are
	 * no rows at all, the add-price alert is shown and saving is blocked. The array built here is
	 * only used for counting.
	 */
	public boolean checkPrice() throws JSONException {
		boolean hasPrice=false;
		JSONArray jsonArray=new JSONArray();
		
		for (int i = 0; i < priceItemList.size(); i++) {
			PriceItem priceItem = priceItemList.get(i);
			if(!priceItem.checkNull()){
				AlertMeseage.showSure(getSupportFragmentManager(), getResources().getString(R.string.plz_set_price));
				return hasPrice;
			}else{
				if(priceItem.getJsonObject()!=null){
					jsonArray.put(priceItem.getJsonObject());
				}
			}
		}
		if(jsonArray.length()>0){
			hasPrice=true;
		}else{
			AlertMeseage.showSure(getSupportFragmentManager(), getResources().getString(R.string.plz_add_price));
		}
		
		return hasPrice;
		
	}

	class EditTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit to the introduction aligns it to the left, matching what setDate does for
			// existing text.
			et_remark.setGravity(Gravity.LEFT);

		}
	}

	class EdNameWatcher implements TextWatcher {

		private int editStart;
		private int editEnd;
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		/**
		 * Newlines are removed from the end toward the start, so each removal leaves the lower
		 * indices still to be checked unchanged. When temp is longer than 14, the character just
		 * before the cursor is deleted. For example, typing a 15th character with the cursor at 15
		 * deletes index 14.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_name.getSelectionStart();
			editEnd = et_name.getSelectionEnd();
			// 去掉换行符，字符个数超过14时进行截断操作
			for (int i = s.length(); i > 0; i--) {
				if (s.subSequence(i - 1, i).toString().equals("\n")) {
					s.replace(i - 1, i, "");
				}
			}
			if (temp.length() > 14) {
				AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.dish_name_limited_14_words));
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_name.setText(s);
				et_name.setSelection(tempSelection);
			}
		}
	}

	public class EditTextEnterFilter implements InputFilter {

		private Context context;

		public EditTextEnterFilter(Context context) {
			this.context = context;
		}

		/**
		 * A source equal to "\n" is replaced by the dest range it would overwrite, so the text
		 * stays as it was and an alert is shown. Any other source is returned as is, because the
		 * dest slice from dstart to dstart is empty.
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			CharSequence tempChar = "";
			if (source.equals("\n")) {
				AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.can_not_input_enter));
				tempChar = dest.subSequence(dstart, dend);
				return tempChar;
			} else {
				tempChar = dest.subSequence(dstart, dstart) + source.toString();
				return tempChar;
			}
		}
	}

}
