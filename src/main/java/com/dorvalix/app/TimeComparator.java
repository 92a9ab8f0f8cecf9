/*
 * Orders TimeTakeoutInfo entries by their beginning time, calling Util_Time.hoursTimeResolver in
 * both directions.
 */
package com.dorvalix.app;

import com.dorvalix.model.TimeTakeoutInfo;
import com.dorvalix.util.Util_Time;

import java.text.ParseException;
import java.util.Comparator;

class TimeComparator implements Comparator<TimeTakeoutInfo> {

	@Override
	public int compare(TimeTakeoutInfo lhs, TimeTakeoutInfo rhs) {
		try {
			boolean after = Util_Time.hoursTimeResolver(lhs.getBengingTime(),
					rhs.getBengingTime());
			boolean before = Util_Time.hoursTimeResolver(rhs.getBengingTime(),
					lhs.getBengingTime());
			// If both checks agree the entries count as equal; otherwise lhs sorts after rhs only
			// when the first check is true.
			if (after == before) {
				return 0;
			}
			return after ? 1 : -1;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A ParseException in either check puts lhs first.
		return -1;
	}

}
