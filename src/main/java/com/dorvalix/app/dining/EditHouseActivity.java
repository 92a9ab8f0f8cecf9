/*
 * Edits the tables of one dining area, received as B of the tuple under "data". The adapter works
 * on a clone of that area: tables can be added (up to 8 characters, names checked by CompareName),
 * reordered by dragging, or cleared. Confirming copies the clone's table and delete lists back
 * into B before returning the tuple. The left button and the back key return the same tuple
 * without copying, so those edits are dropped. The parent reads the returned tuple under request
 * code 200.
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

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.dorvalix.adapter.HouseAdatper;
import com.dorvalix.app.R;
import com.dorvalix.model.dining.TableAreaEntity;
import com.dorvalix.model.dining.TableHouseEntity;
import com.dorvalix.model.dining.TableInfoEntity;
import com.dorvalix.model.dining.TwoTuple;
import com.dorvalix.util.CompareName;
import com.dorvalix.util.alertdialog.AlertMeseage;

import java.util.ArrayList;

/**
 * <р>文件名:EditHouseActivity.java</р>
 * <р>描述:餐台编辑界面   </р>
 */
public class EditHouseActivity extends FragmentActivity {

	private TextView tx_top_mid;
	private Button btn_top_left, btn_top_sure;
	private EditText et_add, et_hide;
	private ImageButton ib_add;
	private DragSortListView dslv_list;
	private HouseAdatper mAdatper;
	/**
	 * mAreaEntity is the tuple's own area, changed only on confirm; mCopyAreaEntity is the
	 * adapter's working data.
	 */
	private TableAreaEntity mAreaEntity, mCopyAreaEntity;

	private DragSortController mController;
	public int dragStartMode = 0;
	public boolean removeEnabled = false;
	public int removeMode = 1;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;
	/**
	 * The tuple is kept whole, so that back() can return it with A and the updated B.
	 */
	private TwoTuple<TableInfoEntity, TableAreaEntity> twoTuple;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_house);
		// dataInit must run before the adapter is built below, since it sets mCopyAreaEntity.
		dataInit();
		et_hide = (EditText) findViewById(R.id.et_hide);
		et_add = (EditText) findViewById(R.id.et_add);
		et_add.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The limit of 8 characters and the cursor clamping match the area screen: a 9th
				// character is cut off and the cursor is clamped to 8.
				final int maxLen = 8;
				Editable editable = et_add.getText();
				int len = editable.length();

				if (len > maxLen) {
					AlertMeseage.showSure(getSupportFragmentManager(),
							getString(R.string.house_name_maxleng));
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

				// An empty name hides the keyboard and shows the same empty-name alert string used
				// by the area screen.
				if (TextUtils.isEmpty(content)) {
					hideSoftWindow(et_hide);
					AlertMeseage.showSure(getSupportFragmentManager(),
							getString(R.string.common_area_null));

					return;
				}
				if (mAdatper != null) {
					boolean flag = CompareName.compareNowIsEquals(
							EditHouseActivity.this, R.string.house_cant_same,
							mAdatper.getList(), content, -1);

					// The table is added and the field cleared only when compareNowIsEquals
					// returns true; otherwise the typed name stays in the field.
					if (flag) {
						mAdatper.add(new TableHouseEntity(0, content, 0));
						et_add.setText("");
					}
				}

			}
		});
		btn_top_left = (Button) findViewById(R.id.btn_top_left);
		btn_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the tuple without copying from mCopyAreaEntity, so the list edits are
				// discarded.
				back();

			}
		});
		tx_top_mid = (TextView) findViewById(R.id.tx_top_mid);
		tx_top_mid.setText(R.string.common_edit_table);

		btn_top_sure = (Button) findViewById(R.id.btn_top_sure);
		btn_top_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAdatper != null) {
					// Both the table list and the delete list are copied from the working copy
					// into the tuple's area; back() then returns that tuple.
					mAreaEntity
							.setTable(mCopyAreaEntity.getTable());
					mAreaEntity
							.setDelete(mCopyAreaEntity.getDelete());
					back();
				}
			}
		});

		dslv_list = (DragSortListView) findViewById(R.id.dslv_list);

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
		findViewById(R.id.btn_addmore).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
		// The adapter is built on the cloned area, so changes stay out of mAreaEntity until
		// confirm.
		mAdatper = new HouseAdatper(EditHouseActivity.this, R.layout.house_item,
				mCopyAreaEntity);

		dslv_list.setAdapter(mAdatper);

	}

	@SuppressWarnings("unchecked")
	public void dataInit() {

		// Throws if "data" is missing, because twoTuple is dereferenced right away.
		twoTuple = (TwoTuple<TableInfoEntity, TableAreaEntity>) getIntent()
				.getSerializableExtra("data");
		mAreaEntity = twoTuple.getB();
		mCopyAreaEntity = (TableAreaEntity) mAreaEntity.clone();
	}

	public void back() {
		Intent intent = new Intent(EditHouseActivity.this,
				EditAreaActivity.class);
		// The same tuple object is returned under "data" with RESULT_OK, for cancel and confirm
		// alike.
		intent.putExtra("data", twoTuple);
		this.setResult(RESULT_OK, intent);
		this.finish();

	}

	/**
	 * 根据当前成员设置构建DragSortController
	 * 
	 * @param dslv
	 *            The DSLV instance
	 * @return The controller which governs the DSLV instance
	 */
	public DragSortController buildController(DragSortListView dslv) {
		// The public drag/remove settings are read here once, when onCreate builds the controller.
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setClickRemoveId(R.id.click_remove);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);
		return controller;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		switch (keyCode) {
		// The back key is consumed and behaves like the left button, returning the tuple
		// unchanged.
		case KeyEvent.KEYCODE_BACK:
			back();
			b = true;
			break;

		default:
			b = super.onKeyDown(keyCode, event);
			break;
		}

		return b;
	}

	/**
	 * 处理子界面的返回结果
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 100 appends a returned "list" of tables, but only when the adapter exists and
		// the list is non-empty.
		if (requestCode == 100 && mAdatper != null) {

			ArrayList<TableHouseEntity> list = (ArrayList<TableHouseEntity>) data
					.getSerializableExtra("list");
			if (list != null && list.size() > 0) {
				mAdatper.myAddALL(list);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void hideSoftWindow(EditText et_hide) {

		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the hidden field's window token, then moves focus there, away
		// from the name input.
		imm.hideSoftInputFromWindow(et_hide.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		et_hide.requestFocus();
	}

	/**
	 * 拖动排序监听
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// The drop handler has the same semantics as the area screen: equal positions are
			// ignored; otherwise the item is removed and reinserted at the target index.
			if (from != to) {
				TableHouseEntity item = mAdatper.getItem(from);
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
}
