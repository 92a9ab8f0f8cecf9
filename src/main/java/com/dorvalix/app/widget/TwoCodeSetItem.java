/*
 * A compound row view inflated from listview_twocode_item_1, with an editable name limited to 12
 * characters and a tappable area that fires a delete callback. A LazyQueuSetInfo backs the row.
 * initialized() gives it id 0 and an empty name, getInfo() copies the current text into it, and
 * addItem() replaces it and displays its name. Until setOnDeleteClickLinstener is called, a tap on
 * the area does nothing.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvalix.app.R;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.LazyQueuSetInfo;
import com.dorvalix.util.Util_G;

public class TwoCodeSetItem extends LinearLayout implements View.OnClickListener {
    private EditText editView;
    private RelativeLayout rt;
    private ImageView imageView;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * No-op default, so onClick can call onDelete before a real listener is set.
     */
    private OnDeleteClickLinstener deleteClickLinstener = new OnDeleteClickLinstener() {

        @Override
        public void onDelete() {

        }
    };

    private LazyQueuSetInfo info;

    public TwoCodeSetItem(Context context) {
        // Builds the views the same way as the XML constructor.
        super(context, null);
        this.context = context;
        getWidget();
        initialized();

    }

    public TwoCodeSetItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // views must exist before initialized() clears the text
        getWidget();
        initialized();

    }

    /**
     * Inflates the layout into this view itself and wires the watcher and the click area; it must
     * run before initialized(), which writes to editView.
     */
    public void getWidget() {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.listview_twocode_item_1, this, true);
        editView = (EditText) findViewById(R.id.item_msg);
        editView.addTextChangedListener(new EditTextWatcher());
        rt = (RelativeLayout) findViewById(R.id.item_lt);
        rt.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.item_img);

    }

    /**
     * Replaces any previous model with a fresh one, so data held by an earlier info object is no
     * longer reached through this row.
     */
    public void initialized() {
        info = new LazyQueuSetInfo();
        info.setId(0);
        info.setName("");
        editView.setText("");
    }

    public void setOnDeleteClickLinstener(OnDeleteClickLinstener deleteClickLinstener) {
        this.deleteClickLinstener = deleteClickLinstener;

    }

    public interface OnDeleteClickLinstener {
        public void onDelete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_lt:
                deleteClickLinstener.onDelete();
                break;
            default:
                break;
        }
    }

    /**
     * temp keeps the sequence seen in beforeTextChanged, and afterTextChanged tests its length
     * against the 12-character limit.
     */
    class EditTextWatcher implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editView.getSelectionStart();
            editEnd = editView.getSelectionEnd();
            // Over the limit it removes the range from one before the selection start to the
            // selection end. For example, typing a 13th character at the end gives start = end =
            // 13, and delete(12, 13) removes it.
            if (temp.length() > 12) {
                Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.only_12_words), Toast.LENGTH_SHORT);
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                editView.setText(s);
                editView.setSelection(tempSelection);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * Copies the current text into the name on each call; the id is left as it is.
     */
    public LazyQueuSetInfo getInfo() {
        info.setName(editView.getText().toString());
        return info;
    }

    /**
     * Clears only the model's name, not the EditText, so a later getInfo() writes the visible text
     * back.
     */
    public void deleteItem() {
        info.setName("");
    }

    /**
     * Keeps the caller's object itself, so later getInfo() calls write the edited name into that
     * same object.
     */
    public void addItem(LazyQueuSetInfo info) {
        System.out.println("!!!!!!!111");
        this.info = info;
        System.out.println("!!!!!!!11144");
        this.setEditText(info.getName());
    }

    public void setEditText(String text) {
        System.out.println("!!!!!!!111445555555");
        editView.setText(text);
        System.out.println("!!!!!!!111445566655555");
    }

}
