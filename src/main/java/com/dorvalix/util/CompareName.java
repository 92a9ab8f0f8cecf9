/*
 * Reports whether nowStr is unique among a list's values, skipping index now. On the first match
 * it shows the toast for resource id and returns false. An empty or null nowStr always passes.
 */
package com.dorvalix.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvalix.app.interfaces.CompareSameMoble;

import java.util.List;

/**比较列表中的值 只要有相同的 Toast提示
 * 
 */
public class CompareName {
	public static boolean compareNowIsEquals(Context cxt,int id,List<?> data,String nowStr,int now){
		
		for(int i = 0; i < data.size(); i++){
			if(i != now){
				if(!TextUtils.isEmpty(nowStr)){
					// The unchecked cast needs every element to implement CompareSameMoble,
					// otherwise a ClassCastException is thrown.
					CompareSameMoble<String> name = (CompareSameMoble<String>) data.get(i);
					if(name.getSameT().equals(nowStr)){
						Toast.makeText(cxt, id, Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			}
		}
		return true;
	}
}
