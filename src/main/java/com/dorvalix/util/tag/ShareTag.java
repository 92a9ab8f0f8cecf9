/*
 * Key names for SharedPreferences entries holding booking and takeout times.
 */
package com.dorvalix.util.tag;

/**
 * SharePreference中的key
 */
public interface ShareTag {
    public static final String BOOKINGTIME = "bookingTime";         // 订餐的时间
    public static final String TAKEOUTTIME = "takeoutTime";         // 外卖的时间
}
