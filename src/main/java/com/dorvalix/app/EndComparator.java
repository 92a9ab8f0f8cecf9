/*
 * Orders TimeTakeoutInfo entries by end time by calling Util_Time.hoursTimeResolver in both
 * directions; lhs sorts first when only the first call returns true, and matching answers or a
 * parse failure return 0.
 */
package com.dorvalix.app;

import com.dorvalix.model.TimeTakeoutInfo;
import com.dorvalix.util.Util_Time;

import java.text.ParseException;
import java.util.Comparator;

class EndComparator implements Comparator<TimeTakeoutInfo> {

	@Override
	public int compare(TimeTakeoutInfo lhs, TimeTakeoutInfo rhs) {
		try {
			boolean before = Util_Time.hoursTimeResolver(lhs.getEndTime(), rhs.getEndTime());
			boolean after = Util_Time.hoursTimeResolver(rhs.getEndTime(), lhs.getEndTime());
			if (before != after) {
				return before ? -1 : 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

}
