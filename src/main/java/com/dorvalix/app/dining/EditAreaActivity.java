/*
 * Lets the user edit the list of dining areas held in the TableInfoEntity passed under
 * "tableInfo", and submit the result to the server. The entity is cloned, and the adapter works on
 * the clone's dining-table list: names can be added, rows dragged into a new order, or everything
 * cleared. Tapping an area opens EditHouseActivity with request code 200, and the returned tuple's
 * area list replaces the adapter data. Confirming turns the adapter's data into a head/body JSON
 * and POSTs it. Only a status-200 reply returns the rebuilt entity. The left button and the back
 * key return the original entity.
 */
package com.dorvalix.app.dining;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.dorvalix.adapter.AreaAdatper;
import com.dorvalix.app.NetWorkUnit;
import com.dorvalix.app.R;
import com.dorvalix.app.fragment.DiningTableFragment;
import com.dorvalix.app.interfaces.GoToNext;
import com.dorvalix.model.MyResponse;
import com.dorvalix.model.dining.TableAreaEntity;
import com.dorvalix.model.dining.TableHouseEntity;
import com.dorvalix.model.dining.TableInfoEntity;
import com.dorvalix.model.dining.TwoTuple;
import com.dorvalix.resolver.JsonNecessary;
import com.dorvalix.util.CompareName;
import com.dorvalix.util.alertdialog.AlertMeseage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <р>文件名:EditAreaActivity.java</р>
 * <р>描述:区域编辑界面   </р>
 */
public class EditAreaActivity extends FragmentActivity {

	private TextView tx_top_mid;
	private Button btn_top_left, btn_top_sure;
	private ImageButton ib_add;
	private DragSortListView dslv_list;
	private EditText et_add, et_hide;
	/**
	 * mTableInfoEntity is what back() hands to the caller, and a successful submit replaces it
	 * with the server's copy; mCloneTableInfoEntity feeds the adapter and is passed on to the
	 * house screen.
	 */
	private TableInfoEntity mTableInfoEntity, mCloneTableInfoEntity;
	private AreaAdatper mAdatper;

	private DragSortController mController;
	/**
	 * These five settings are read once, by buildController and setDragEnabled in onCreate, so
	 * changing them afterwards does not reconfigure the list.
	 */
	public int dragStartMode = 0;
	public boolean removeEnabled = false;
	public int removeMode = 1;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_area);

		et_add = (EditText) findViewById(R.id.et_add);
		et_hide = (EditText) findViewById(R.id.et_hide);
		et_add.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Names are capped at 8 characters: the alert is shown, the text is cut back, and
				// the cursor is restored. For example, typing a 9th character at the end gives a
				// selection end of 9; the text is cut to 8 and the cursor is clamped to 8. The
				// setText call fires this watcher again, but the length is then 8, so it does not
				// loop.
				final int maxLen = 8;
				Editable editable = et_add.getText();
				int len = editable.length();

				if (len > maxLen) {
					AlertMeseage.showSure(getSupportFragmentManager(),
							getString(R.string.area_name_maxleng));
					// The selection is read before setText, because replacing the text loses the
					// old cursor position.
					int selEndIndex = Selection.getSelectionEnd(editable);
					String newStr = editable.toString().substring(0, maxLen);
					et_add.setText(newStr);
					editable = et_add.getText();

					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}

					Selection.setSelection(editable, selEndIndex);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		ib_add = (ImageButton) findViewById(R.id.ib_add);
		ib_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String content = et_add.getText().toString();

				// For an empty name, the keyboard is hidden first by moving focus to the hidden
				// field, so the alert is not covered.
				if (TextUtils.isEmpty(content)) {
					hideSoftWindow(et_hide);
					AlertMeseage.showSure(getSupportFragmentManager(),
							getString(R.string.common_area_null));
					return;
				}

				if (mAdatper != null) {
					// A new area starts with an empty table list.
					List<TableHouseEntity> list = new ArrayList<TableHouseEntity>();
					boolean flag = CompareName.compareNowIsEquals(
							EditAreaActivity.this, R.string.area_cant_same,
							mAdatper.getList(), content, -1);

					// The area is added and the field cleared only when compareNowIsEquals returns
					// true; otherwise the typed name stays in the field.
					if (flag) {
						mAdatper.add(new TableAreaEntity(0, content, list));
						et_add.setText("");
					}

				}

			}
		});

		// getExtras() must be non-null here, so the activity has to be started with the
		// "tableInfo" extra or this line throws.
		mTableInfoEntity = (TableInfoEntity) getIntent().getExtras()
				.getSerializable("tableInfo");

		// The adapter works on the clone, so cancelling with the left button or the back key
		// returns mTableInfoEntity as it was received.
		mCloneTableInfoEntity = (TableInfoEntity) mTableInfoEntity.clone();

		btn_top_left = (Button) findViewById(R.id.btn_top_left);
		btn_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(mTableInfoEntity);

			}
		});
		tx_top_mid = (TextView) findViewById(R.id.tx_top_mid);
		tx_top_mid.setText(R.string.common_edit_area);

		btn_top_sure = (Button) findViewById(R.id.btn_top_sure);
		btn_top_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// a name still being typed is committed when its field loses focus
				dslv_list.clearFocus();
				if (mAdatper != null) {
					JSONObject obj;
					try {
						// getSubmitData returns null for an empty list, so nothing is sent when no
						// areas remain and the screen stays open.
						obj = getSubmitData(mAdatper.getSubmitData());
						if (obj != null) {
							submitData(obj);
						}

					} catch (JSONException e) {

						e.printStackTrace();
					}

				}
			}
		});

		dslv_list = (DragSortListView) findViewById(R.id.dslv_list);

		// The controller both handles touches on the list and governs drag and remove through the
		// drag_handle and click_remove ids.
		mController = buildController(dslv_list);
		dslv_list.setOnTouchListener(mController);
		dslv_list.setDragEnabled(dragEnabled);
		dslv_list.setDropListener(onDrop);
		dslv_list.setRemoveListener(onRemove);

		findViewById(R.id.btn_clear_all).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mAdatper != null) {
							mAdatper.clearAll();
						}
					}
				});

		// The adapter is bound to the clone's dining-table list; a return from the house screen
		// later swaps its data through setData.
		mAdatper = new AreaAdatper(EditAreaActivity.this, R.layout.area_item,
				mCloneTableInfoEntity.getDiningTable());
		mAdatper.setGoToNext(new GoToNext<TableAreaEntity>() {

			@Override
			public void goToNext(TableAreaEntity t) {
				// The tuple carries the whole clone as A and the tapped area as B; the house
				// screen returns it under "data" with request code 200.
				Intent intent = new Intent(EditAreaActivity.this,
						EditHouseActivity.class);
				TwoTuple<TableInfoEntity, TableAreaEntity> twoTuple = new TwoTuple<TableInfoEntity, TableAreaEntity>();
				twoTuple.setA(mCloneTableInfoEntity);
				twoTuple.setB(t);
				intent.putExtra("data", twoTuple);
				startActivityForResult(intent, 200);

			}
		});

		dslv_list.setAdapter(mAdatper);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setClickRemoveId(R.id.click_remove);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);
		return controller;
	}

	/**
	 * 提交服务端处理
	 * 
	 * @param obj
	 */
	public void submitData(JSONObject obj) {

		// On a reply, any desc text is shown first. Only status 200 rebuilds mTableInfoEntity from
		// data and finishes the screen. The error listener does nothing, so a failed request
		// leaves the screen open with its edits.
		new NetWorkUnit(EditAreaActivity.this, Method.POST,
				"https://api.example/2.3//diningtable/edit", obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						try {
							MyResponse myResponse = MyResponse
									.getResponse(response);

							if (!TextUtils.isEmpty(myResponse.desc)) {
								AlertMeseage.showSure(getSupportFragmentManager(), myResponse.desc);
							}

							if (myResponse.status == 200) {

								// The entity is rebuilt from the response data, not from the
								// clone, so the caller receives the server's version.
								mTableInfoEntity = TableInfoEntity
										.getTableInfoEntity(myResponse.data);
								back(mTableInfoEntity);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

	}

	/**
	 * 返回 时返回当前的餐台区域数组
	 * 
	 * @param infoEntity
	 */
	public void back(TableInfoEntity infoEntity) {
		// The entity goes back under the same "tableInfo" key it arrived under, with RESULT_OK,
		// for every exit path.
		Intent intent = new Intent(this, DiningTableFragment.class);
		intent.putExtra("tableInfo", infoEntity);
		this.setResult(RESULT_OK, intent);
		this.finish();

	}

	/**
	 * 组装提交数据,列表为空时返回null
	 * 
	 * @param list
	 * @return
	 * @throws JSONException
	 */
	public JSONObject getSubmitData(List<TableAreaEntity> list)
			throws JSONException {
		// An empty list yields null, which the confirm handler treats as "send nothing".
		if (list.size() == 0) {
			return null;
		}

		JSONArray diningTableArray = new JSONArray();
		TableAreaEntity tableAreaEntity;
		List<TableHouseEntity> tableHouseList;
		JSONObject jsonTableAreaEntity;
		JSONArray jsonTableHouseArray;
		JSONObject jsontableHouseEntity;
		TableHouseEntity tableHouseEntity;
		// Each area becomes {"typeId","typeName","table":[{"id","name"}...]}, with the houses
		// taken from the area's getSubmitData(). The array is wrapped as
		// {"body":{"diningTable":[...]},"head":...}.
		for (int i = 0; i < list.size(); i++) {
			tableAreaEntity = list.get(i);
			tableHouseList = tableAreaEntity.getSubmitData();
			jsonTableAreaEntity = new JSONObject();
			jsonTableHouseArray = new JSONArray();
			for (int j = 0; j < tableHouseList.size(); j++) {
				tableHouseEntity = tableHouseList.get(j);
				jsontableHouseEntity = new JSONObject();
				jsontableHouseEntity.put("id", tableHouseEntity.id);
				jsontableHouseEntity.put("name", tableHouseEntity.name);
				jsonTableHouseArray.put(jsontableHouseEntity);
			}
			jsonTableAreaEntity.put("typeId", tableAreaEntity.typeId);
			jsonTableAreaEntity.put("typeName", tableAreaEntity.typeName);
			jsonTableAreaEntity.put("table", jsonTableHouseArray);
			diningTableArray.put(jsonTableAreaEntity);
		}

		JSONObject obj = new JSONObject();
		JSONObject body = new JSONObject();
		body.put("diningTable", diningTableArray);
		obj.put("body", body);
		obj.put("head", JsonNecessary.getJsonHead());
		return obj;

	}

	/**
	 * 拖动排序监听
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// Equal positions are ignored. Otherwise the item is removed and reinserted at the
			// target index: dropping from 0 to 2 in [A,B,C] gives [B,C] and then [B,C,A].
			if (from != to) {
				TableAreaEntity item = mAdatper.getItem(from);
				mAdatper.remove(item);
				mAdatper.insert(item, to);
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {

		@Override
		public void remove(int which) {

		}
	};

	/**
	 * 处理子界面的返回结果
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 100 appends a returned "list" of areas, but only when it is non-null and
		// non-empty.
		if (requestCode == 100) {

			ArrayList<TableAreaEntity> list = (ArrayList<TableAreaEntity>) data
					.getSerializableExtra("list");
			if (mAdatper != null && list != null && list.size() > 0) {
				mAdatper.myAddALL(list);
			}
		}
		// Request 200 is the house screen started by goToNext; it assumes the returned intent
		// carries the tuple under "data".
		if (requestCode == 200) {
			if (mAdatper != null) {
				TwoTuple<TableInfoEntity, TableAreaEntity> twoTuple = (TwoTuple<TableInfoEntity, TableAreaEntity>) data
						.getSerializableExtra("data");
				// The child returns a new tuple under "data"; its A's areas replace those in the
				// adapter's list, which stays the clone's dining-table list.
				
				System.out.println(mCloneTableInfoEntity);
				mAdatper.setData(twoTuple.getA().getDiningTable());
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		switch (keyCode) {
		// The hardware back key is consumed, and it returns the original entity just as the left
		// button does.
		case KeyEvent.KEYCODE_BACK:
			back(mTableInfoEntity);
			b = true;
			break;

		default:
			b = super.onKeyDown(keyCode, event);
			break;
		}

		return b;
	}

	/**
	 * The keyboard is hidden using the hidden field's window token; focusing that field then takes
	 * focus away from the name input.
	 */
	public void hideSoftWindow(EditText et_hide) {

		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_hide.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		et_hide.requestFocus();
	}
}
