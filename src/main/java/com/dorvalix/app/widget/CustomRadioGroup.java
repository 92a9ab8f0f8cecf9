/*
 * Vertical or horizontal LinearLayout that tracks each RadioButton passed through addView(child,
 * width, height). It lets at most one tracked button stay checked, and a second click on the
 * checked button unchecks it. The current choice is kept as the tag string of the clicked button
 * in radioButtonTag, and UnCheckTag marks "nothing chosen". getCheckedButtonString reads the
 * checked state back from the buttons rather than from the tag.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class CustomRadioGroup extends LinearLayout {  
    /**
     * Sentinel tag meaning no button is selected. A button whose tag equals this string would be
     * treated as already selected.
     */
    private final String UnCheckTag = "_RadioButton_Unchecked_State_";  
    private List<RadioButton> radioButtonList;  
    private String radioButtonTag = UnCheckTag;  
    public CustomRadioGroup(Context context) {  
        super(context);  
        // Only this constructor forces vertical orientation; the attribute constructor keeps
        // whatever the layout specifies.
        this.setOrientation(LinearLayout.VERTICAL);  
        init();  
    }  
  
    public CustomRadioGroup(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        init();  
    }  
  
    private void init() {  
        radioButtonList = new ArrayList<RadioButton>();  
    }  
  
    @Override   
    public void addView(View child, int width, int height) {  
         
        if(child instanceof RadioButton){  
            radioButtonList.add((RadioButton) child);  
            // Replaces any click listener the button already had. A button with a null tag gets
            // this listener, but clicking it changes nothing here.
            child.setOnClickListener(new OnClickListener() {  
                @Override  
                public void onClick(View v) {  
                    if(v instanceof RadioButton){  
                        if(v.getTag()!=null){  
                            // Selection is matched by tag text, so two buttons with equal tags
                            // count as the same choice.
                            if (radioButtonTag.equals(v.getTag().toString())) {  
                                radioButtonTag = UnCheckTag;  
                                ((RadioButton) v).setChecked(false);  
                            }  
                            else{  
                                // Unchecks every tracked button and resets the tag before
                                // recording the new one, so only the clicked button ends up
                                // checked.
                                clearCheck();  
                                radioButtonTag = v.getTag().toString();  
                                ((RadioButton) v).setChecked(true);  
                            }  
                        }  
                    }  
                }  
            });  
        }  
        super.addView(child, width, height);  
    }  
  
    public void clearCheck(){  
        radioButtonTag = UnCheckTag;  
        if(radioButtonList!=null&&radioButtonList.size()>=1){  
            for (RadioButton radioButton : radioButtonList) {  
                radioButton.setChecked(false);  
            }  
        }  
    }  
    /**
     * Returns the text of the first checked tracked button in the order the buttons were added, or
     * null when none is checked.
     */
    public String getCheckedButtonString(){  
        String temp = null;  
        if(radioButtonList!=null&&radioButtonList.size()>=1){ 
            for (RadioButton radioButton : radioButtonList) {  
                if(radioButton!=null&&radioButton.isChecked()){  
                    if(radioButton.getText()!=null){  
                        temp = radioButton.getText().toString();  
                        break;  
                    }  
                }  
            }  
        }  
        return temp ;  
    }  
}
