/*
 * Turns tagged child views of a LinearLayout into a single-choice tab bar. Tagged children added
 * through addView are kept in subViewList, and tab positions are indices in that list rather than
 * child indices. A tab click, or setSelectedPosition, passes the tab's tag to
 * OnTabChangedListener, then clears all tabs and marks that one selected. The lookup methods
 * search subViewList by selection state, tag or index.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MenuTabGroup extends LinearLayout{
	OnTabChangedListener onTabChangedListener;
	/**
	 * Tracked tabs in the order they were added; untagged children are laid out but never appear
	 * here.
	 */
	private List<View> subViewList;
	public MenuTabGroup(Context context) {
		super(context);
		init();
	}
	
	public MenuTabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		subViewList = new ArrayList<View>();
	}
	
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if(child != null){
			// Only children that already carry a tag become tabs, since the tag string is what the
			// listener receives.
			if(child.getTag() != null){
				subViewList.add(child);
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener runs before the selection changes, so getSelectedView
						// inside the callback still returns the previous tab.
						if(onTabChangedListener != null){
							onTabChangedListener.onTabChanged(v.getTag().toString());
						}
						clearCheck();
						v.setSelected(true);
					}
				});
			}
		}
		super.addView(child, params);
	}
	
	/**
	 * Sets the tag before delegating so the child is always registered as a tab; a null child is
	 * neither tagged nor added.
	 */
	public void addView(View child,ViewGroup.LayoutParams params,String childTag) {
		if(child != null){
			child.setTag(childTag);
			addView(child,params);
		}
	}
	
	/** 清除所有子元素选择状态 */
	public void clearCheck(){
		if(subViewList != null && subViewList.size() >= 1){
			for(View view : subViewList){
				view.setSelected(false);
			}
		}
	}
	
	/** 返回已选择View */
	public View getSelectedView(){
		if(subViewList != null && subViewList.size() >= 1){
			for(View view : subViewList){
				if(view != null){
					if(view.isSelected()){
						return view;
					}
				}
			}
		}
		return null;
	}
	
	/** 根据Tag返回View */
	public View getChildViewByTag(String childTag){
		if(subViewList != null && subViewList.size() >= 1 && childTag != null){
			for(View view : subViewList){
				if(view != null){
					if(childTag.equals(view.getTag())){
						return view;
					}
				}
			}
		}
		return null;
	}
	
	/** 返回已选择View的位置 */
	public int getSelectedPosition(){
		// Returns the first selected tab's index, or -1 when none is selected.
		if(subViewList != null && subViewList.size() >= 1){
			for(int i = 0; i <subViewList.size(); i++){
				View r = subViewList.get(i);
				if(r != null){
					if(r.isSelected()){
						return i;
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * A negative index is not filtered here; setSelectedPosition checks for one before calling.
	 */
	public View getChildAtIndex(int index){
		View result = null;
		if(subViewList != null && subViewList.size() >= 1){
			if(index <= subViewList.size() - 1){
				result = subViewList.get(index);
			}
		}
		return result;
	}
	
	/**
	 * Returns the live list, so changes made by the caller affect tab tracking.
	 */
	public List<View> getMenuViewList(){
		return subViewList;
	}
	
	public int getLocationByTag(String tag){
		if(subViewList != null && subViewList.size() >= 1 && tag != null){
			for(int i = 0; i <subViewList.size(); i++){
				View r = subViewList.get(i);
				if(r != null){
					if(r.getTag() != null){
						if(r.getTag().equals(tag)){
							return i;
						}
					}
				}
			}
		}
		return -1;
	}
	
	public int getTabCount(){
		return !(subViewList == null || subViewList.size() < 1)? subViewList.size() : 0;
	}
	
	public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
		this.onTabChangedListener = onTabChangedListener;
	}
	
	/** 通过位置设置选中选项 */
	public void setSelectedPosition(int position){
		// Out-of-range positions are ignored, and selecting the tab that is already selected
		// neither fires the listener nor changes state.
		if(position >= 0 && getTabCount() >= 0){
			if(position <= getTabCount() - 1)
			if(getSelectedPosition() < 0 || position != getSelectedPosition()){
				// Tab positions come from subViewList, so the tab is looked up there.
				View v = getChildAtIndex(position);
				if(v != null){
					if(onTabChangedListener != null){
						onTabChangedListener.onTabChanged(v.getTag().toString());
					}
					clearCheck();
					v.setSelected(true);
				}
			}
		}
	}
	
	public void setMenuTextBold(){
		if(subViewList != null && subViewList.size() >= 1){
			for(View view:subViewList){
				// Each tab is searched for a descendant tagged "menu_text"; tabs without one are
				// skipped.
				View menuTextView = view.findViewWithTag("menu_text");
				if(menuTextView != null && menuTextView instanceof TextView){
					TextPaint tp = ((TextView)menuTextView).getPaint();
					tp.setFakeBoldText(true);
				}
			}
		}
	}
	
	/** 值改变回调 */
	public interface OnTabChangedListener{
		public void onTabChanged(String columnName);
	}
}
