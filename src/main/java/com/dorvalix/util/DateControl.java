/*
 * Static date and time helpers that read the clock through new Date or GregorianCalendar, format
 * and parse with a new SimpleDateFormat on each call, and check or shift calendar values. Many
 * string helpers expect dash-separated year-month-day text, optionally followed by a space and an
 * H:m or H:m:s time. isLegalDate and isLegalDatetime act as gates that getDateFromStr,
 * getDateTimeFromStr and getTimeFormStr run before they parse. Several helpers return fallback
 * values instead of throwing: 1900-01-01 for dates, "00:00:00" for times, "" for formatting and 0
 * for differences. There is no shared mutable state, so the methods can be called in any order.
 */
package com.dorvalix.util;

import java.sql.Timestamp;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**常用时间日期格式化
 *
 */
public class DateControl {

	/**统一的日期时间显示格式*/
	public static final String FORMAT1 ="yyyy-MM-dd"; //FORMAT1
	public static final String FORMAT2 ="yyyy.MM.dd"; //FORMAT2
	public static final String FORMAT3 ="yyyy/MM/dd"; //FORMAT3
	public static final String FORMAT4 ="yyyy-MM-dd HH:mm";  //FORMAT4
	public static final String FORMAT5 ="yyyy.MM.dd HH:mm";  //FORMAT5
	public static final String FORMAT6 ="yyyy/MM/dd HH:mm"; //FORMAT6
	public static final String FORMAT7 ="yyyy-MM-dd HH:mm:ss";  //FORMAT7
	public static final String FORMAT8 ="yyyy.MM.dd HH:mm:ss";  //FORMAT8
	public static final String FORMAT9 ="yyyy/MM/dd HH:mm:ss";  //FORMAT9
    /**
     * FORMAT10 and FORMAT11 have no separators, giving a 12-digit minute stamp and an 8-digit day
     * stamp.
     */
    public static final String FORMAT10 ="yyyyMMddHHmm";  //FORMAT10
    public static final String FORMAT11 ="yyyyMMdd";  //FORMAT11

   /**获取当前系统日期时间，按格式FORMAT4 yyyy-MM-dd HH:mm
	 */
	public static String getCurrentDate(){
		Date myDate = new Date();//获取当前系统日期
		SimpleDateFormat formatter = new SimpleDateFormat (FORMAT4);//把系统当前的日期放到格式为"yyyy-MM-dd HH:mm"的SimpleDateFormat里面。
		return formatter.format(myDate);

   }
	   /**获取当前系统日期时间，按给定格式*/
		public static String getCurrentDate(String FORMAT){
			Date myDate = new Date();//获取当前系统日期
			// An invalid pattern makes the SimpleDateFormat constructor throw
			// IllegalArgumentException; nothing catches it here.
			SimpleDateFormat formatter = new SimpleDateFormat (FORMAT);//按给定格式格式化当前日期
			return formatter.format(myDate);
	   }

	/**获得当前日*/
	public static int getCurrentDay(){
		java.util.GregorianCalendar d=new java.util.GregorianCalendar();
		return d.get(java.util.Calendar.DATE);
	}

	/**获得当前月*/
	public static int getCurrentMonth(){
		java.util.GregorianCalendar d = new java.util.GregorianCalendar();
		// Calendar.MONTH counts from 0, so 1 is added to return 1 to 12.
		return d.get(java.util.Calendar.MONTH) + 1;
	}

	/**获得当前年*/
	public static int getCurrentYear(){
		java.util.GregorianCalendar d=new java.util.GregorianCalendar();
		return d.get(java.util.Calendar.YEAR);
	}

	/**获得给定月份和年份后最大的日*/
	public static int getMaxDayForYearAndMonth(int year,int month){
		// The month is 1-based here and is shifted to the calendar's 0-based month. For example,
		// month 2 of a leap year gives 29, and of other years 28.
		GregorianCalendar glc=new GregorianCalendar(year,month-1,1);
		return glc.getActualMaximum(Calendar.DATE);
	}


	/**获取当前日期减去N天的日期，按格式FORMAT1*/
	public static String getStartDate(int N){
		Date myDate = new Date();
		long myTime = myDate.getTime(); //毫秒数
		// Each pass subtracts exactly 86,400,000 ms, so N = 3 steps back 72 hours. An N of 0 or
		// less leaves the current moment unchanged.
		for(int i=1; i <= N;i++){
			myTime -=1000 * 60 * 60 *24;
		}
		myDate.setTime(myTime);
		SimpleDateFormat formatter = new SimpleDateFormat (FORMAT1);
		return formatter.format(myDate);
	}
	/**获取当前日期减去N天的日期，按给定格式*/
	public static String getStartDate(int N,String FORMAT){
		Date myDate = new Date();
		long myTime = myDate.getTime(); //毫秒数
		for(int i=1; i <= N;i++){
			myTime -=1000 * 60 * 60 *24;
		}
		myDate.setTime(myTime);
		SimpleDateFormat formatter = new SimpleDateFormat (FORMAT);
		return formatter.format(myDate);
	}
	/**获取当前日期加上N天的日期，按格式FORMAT1*/
	public static String getEndDate(int N){
		Date myDate = new Date();
		long myTime = myDate.getTime(); //毫秒数
		// Each pass adds exactly 24 hours; N of 0 or less formats today.
		for(int i=1; i <= N;i++){
			myTime += 1000 * 60 * 60 * 24;
		}

		myDate.setTime(myTime);
		SimpleDateFormat formatter = new SimpleDateFormat (FORMAT1);
		return formatter.format(myDate);
	}
	/**给定的时间加上N天（会修改传入的对象），按格式FORMAT7*/
	public static String getEndDate(Timestamp datetime,int N){
		long myTime = datetime.getTime(); //毫秒数
		// The result is written back into the caller's Timestamp before formatting, and FORMAT7
		// drops any fractional seconds.
		for(int i=1; i <= N;i++){
			myTime += 1000 * 60 * 60 * 24;
		}
		datetime.setTime(myTime);
		SimpleDateFormat formatter = new SimpleDateFormat (FORMAT7);
		return formatter.format(datetime);
	}
	/**获取当前日期加上N天的日期，按给定格式*/
	public static String getEndDate(int N,String format){
		Date myDate = new Date();
		long myTime = myDate.getTime(); //毫秒数
		for(int i=1; i <= N;i++){
			myTime += 1000 * 60 * 60 * 24;
		}
		myDate.setTime(myTime);
		SimpleDateFormat formatter = new SimpleDateFormat (format);
		return formatter.format(myDate);
	}
	/*** 返回给定日期所在的星期的星期一的日期（如给定日期为星期一的，返回同一天的日期）
	 */
	public static String getMondayForDate(String datestr){
		String result="";
		// The year is the text before the first dash, the month is between the first and last
		// dash, and the day is after the last dash. Text without two dashes throws from substring
		// or parseInt.
		int theyear = Integer.parseInt(datestr.substring(0,datestr.indexOf("-")));
		int themonth = Integer.parseInt(datestr.substring(datestr.indexOf("-")+1,datestr.lastIndexOf("-")));
		int theday = Integer.parseInt(datestr.substring(datestr.lastIndexOf("-")+1));
		// The loop walks back one day at a time until it hits a Monday, which takes at most six
		// steps. The calendar is lenient, so day 0 or a negative day becomes a day of the previous
		// month.
		for (int i = theday; true; i--) {
		    GregorianCalendar d = new GregorianCalendar(theyear,themonth-1,i);
		    if(d.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY){
		    	// Month and day are not zero-padded in the result.
		    	result = d.get(Calendar.YEAR) + "-" + (d.get(Calendar.MONTH)+1) + "-" + d.get(Calendar.DAY_OF_MONTH);
		    	break;
		    }
		}
		return result;
	}
	/*** 从给定日期起向后查找，返回第一个星期五的日期（如给定日期为星期五的，返回同一天的日期）
	 */
	public static String getSaturdayForDate(String datestr){
		String result="";
		int theyear = Integer.parseInt(datestr.substring(0,datestr.indexOf("-")));
		int themonth = Integer.parseInt(datestr.substring(datestr.indexOf("-")+1,datestr.lastIndexOf("-")));
		int theday = Integer.parseInt(datestr.substring(datestr.lastIndexOf("-")+1));
		// The loop walks forward at most six days to the next Friday; days past the month end roll
		// into the next month because the calendar is lenient.
		for (int i = theday; true; i++) {
		    GregorianCalendar d = new GregorianCalendar(theyear,themonth-1,i);

		    if(d.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY){
		    	result = d.get(Calendar.YEAR) + "-" + (d.get(Calendar.MONTH)+1) + "-" + d.get(Calendar.DAY_OF_MONTH);
		    	break;
		    }
		}
		return result;
	}
	/**
	 * 判断给定的日期是否合法
	 * @param datestr yyyy-MM-dd
	 */
	public static boolean isLegalDate(String datestr){
		boolean blnFlag = true;
		String[] tempDate;
		int theyear,themonth,theday;
		int maxiumDay;
		try {
			// Fewer than three parts throws ArrayIndexOutOfBoundsException and null input throws
			// NullPointerException; the generic catch turns both into false.
			tempDate=datestr.split("-");
			theyear=Integer.parseInt(tempDate[0]);
			themonth=Integer.parseInt(tempDate[1]);
			theday=Integer.parseInt(tempDate[2]);

			GregorianCalendar   glc=new GregorianCalendar();
			glc.set(theyear,themonth-1,1);
			// The maximum is read for the given month, so a February day 29 fails in non-leap
			// years.
			maxiumDay=glc.getActualMaximum(Calendar.DATE);
			if(theday>maxiumDay||theday<=0||themonth<1||themonth>12){
				blnFlag = false;
			}


		} catch (NumberFormatException e) {
			blnFlag = false;
		}  catch(Exception e){
			blnFlag = false;
		}
		return blnFlag;
	}

	/**
	 * 判断给定的日期时间是否合法
	 */
	public static boolean isLegalDatetime(String datetime){
		boolean blnFlag = true;
		// The input needs a space between date and time, and the time parts must be numeric;
		// otherwise the result is false.
		int cut = datetime.indexOf(" ");
		if(cut<0){
			return false;
		}
		String date = datetime.substring(0,cut);
		String time = datetime.substring(cut+1);

		// A valid time never resets this flag, so an illegal date still gives false.
		blnFlag = isLegalDate(date);

		// The first time part must be 0 to 23 and every later part 0 to 59. Any number of parts is
		// accepted. An empty part fails parseInt and returns false at once, even when the date is
		// valid.
		String[] tempTime;
		tempTime=time.split(":");
		for(int i=0;i<tempTime.length;i++){
			int temp;
			try {
				temp = Integer.parseInt(tempTime[i]);
			} catch (NumberFormatException e) {
				return false;
			}
			if(i==0){
				if(temp<0 || temp>23){
					blnFlag = false;
					break;
				}
			}else{
				if(temp<0 || temp>59){
					blnFlag = false;
					break;
				}
			}
		}

		return blnFlag;
	}

	/**
	 * 判断给定的日期是否合法
	 */
	public static boolean isLegal(int year, int month, int day){
		boolean blnFlag = true;
		int maxiumDay;
		GregorianCalendar   glc=new GregorianCalendar();
		// The month is not range-checked. The lenient calendar rolls month 13 into January of the
		// next year before the maximum day is read.
		glc.set(year,month-1,1);
		maxiumDay=glc.getActualMaximum(Calendar.DATE);
		if(day>maxiumDay||day<=0){
			blnFlag = false;
		}

		return blnFlag;
	}

	/**
	 * 判断给定的日期时间是否合法
	 * @param h 小时
	 * @param m 分钟
	 */
	public static boolean isLegal(int year, int month, int day,int h,int m){
		boolean blnFlag = true;
		// The time check can only lower the date result, never raise it.
		blnFlag = isLegal(year,month,day);

		if(h>23 || h<0 || m>59 || m<0){
			blnFlag = false;
		}

		return blnFlag;
	}


	/**
	 * 比较两个int型的时间是否前者小于后者
	 * @return  若前者小于后者，则返回真，反之则返回假
	 */
	public static boolean before5(int year1, int month1, int day1,int h1,int m1,int year2, int month2, int day2,int h2,int m2){

		// Months go to the calendar unchanged, as 0-based values. The result is true only when the
		// second moment is strictly later, so equal moments give false.
		GregorianCalendar glcs = new GregorianCalendar(year1,month1,day1,h1,m1);
		GregorianCalendar glce = new GregorianCalendar(year2,month2,day2,h2,m2);

		return glce.after(glcs);
	}

	/**
	 * 比较两个int型的日期是否前者小于后者
	 * @return  若前者小于后者，则返回真，反之则返回假
	 */
	public static boolean before3(int year1, int month1, int day1,int year2, int month2, int day2){

		// Like before5 but at day precision; equal dates give false.
		GregorianCalendar glcs = new GregorianCalendar(year1,month1,day1);
		GregorianCalendar glce = new GregorianCalendar(year2,month2,day2);

		return glce.after(glcs);
	}

	/**
	 * 比较两个日期类型的日期是否先后
	 */
	public static boolean beforeStr(String strStartDate, String strEndDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		boolean blnFlag = false;
		Date dt1;
		try {
			dt1 = formatter.parse(strStartDate);
			Date dt2 = formatter.parse(strEndDate);
			// Only a strictly later end date gives true; equal dates and unparseable input both
			// give false.
			if (dt2.after(dt1)) {
				blnFlag = true;
			} else {
				blnFlag = false;
			}
		} catch (ParseException e) {
			blnFlag = false;
		}
		return blnFlag;
	}

	/**
	 * 比较两个日期类型的日期是否先后
	 */
	public static boolean beforeStr(String strStartDate, String strEndDate, String FORMAT) {
		SimpleDateFormat formatter = new SimpleDateFormat( FORMAT);
		boolean blnFlag = false;
		Date startDate;
		try {
			startDate = formatter.parse(strStartDate);
			Date endDate = formatter.parse(strEndDate);
			// The same rule as the single-pattern overload, with both strings parsed by the given
			// pattern.
			if (endDate.after(startDate)) {
				blnFlag = true;
			} else {
				blnFlag = false;
			}
		} catch (ParseException e) {
			blnFlag = false;
		}
		return blnFlag;
	}

	/**
	 * 获取当前月第一天
	 */
	public static String getCurrentMonthStart(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar glc=new GregorianCalendar();
		// The time of day is kept, and only the date part is formatted.
		glc.set(Calendar.DAY_OF_MONTH,1);
		return df.format(glc.getTime());
	}

	/**
	 * 获取当前月最后一天
	 */
	public static String getCurrentMonthEnd(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar glc=new GregorianCalendar();
		// The maximum day is read for the current month, for example 30 or 31, or 28 or 29 in
		// February.
		int maxiumDay = glc.getActualMaximum(Calendar.DATE);
		glc.set(Calendar.DAY_OF_MONTH,maxiumDay);
		return df.format(glc.getTime());
	}

	/**
	 * 获取当前星期的周一
	 */
	public static String getCurrentWeekStart() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar glc = new GregorianCalendar();
		// The week used follows the default locale's first day of the week.
		glc.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return df.format(glc.getTime());
	}

	/**
	 * 获取当前星期的周五
	 */
	public static String getCurrentWeekEnd() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		GregorianCalendar glc = new GregorianCalendar();
		// The actual maximum of DAY_OF_WEEK is 7 (SATURDAY), so max is 6, which is
		// Calendar.FRIDAY.
		int maxiumDay = glc.getActualMaximum(Calendar.DAY_OF_WEEK);
		int max = maxiumDay - 1;
		glc.set(Calendar.DAY_OF_WEEK, max);
		return df.format(glc.getTime());
	}

	/**
	 * 获取当前日期的最小时间
	 * 2010-12-27 0:0:0
	 */
	public static String getTodayStart(){
		GregorianCalendar glc = new GregorianCalendar();
		// No zero padding is applied, so a single-digit month or day appears as one digit.
		String s = glc.get(Calendar.YEAR)+"-"+(glc.get(Calendar.MONTH)+1)
				+"-"+glc.get(Calendar.DAY_OF_MONTH)+" "+"0:0:0";
		return s;
	}

	/**
	 * 获取当前日期的最大时间
	 * 2010-12-27 23:59:59
	 */
	public static String getTodayEnd(){
		GregorianCalendar glc = new GregorianCalendar();
		String s = glc.get(Calendar.YEAR)+"-"+(glc.get(Calendar.MONTH)+1)
				+"-"+glc.get(Calendar.DAY_OF_MONTH)+" "+"23:59:59";
		return s;
	}
	/**
	 * 将date装换为str，常用格式
	 */
	public static String format(Date date){
		String temp="";
		// A null date, or any exception from formatting, leaves the empty string.
		if(date!=null)
		try{
			temp =new SimpleDateFormat("yyyy-MM-dd").format(date);
		}catch(Exception e){}
		return temp;
	}

	public static String format(GregorianCalendar gc){
		String temp="";
		if(gc!=null)
		{
			// The calendar is formatted through its Date, with the same empty-string fallback as
			// the Date overload.
			Date date=gc.getTime();
			try{
				temp =new SimpleDateFormat("yyyy-MM-dd").format(date);
			}catch(Exception e){}
		}
		return temp;
	}

	/**
	 * 将date装换为str，可以设置格式
	 * @param format 格式
	 */
	public static String format(Date date,String format){
		String temp="";
		if(date!=null)
			try{
				// An invalid pattern throws from the constructor, and that is caught here too, so
				// the result is "".
				temp =new SimpleDateFormat(format).format(date);
			}catch(Exception e){}
		return temp;
	}

	public static String format(GregorianCalendar gc,String format){
		String temp="";
		if(gc!=null)
		{
			Date date=gc.getTime();
			try{
				// The same null and exception handling as the Date overload with a pattern.
				temp =new SimpleDateFormat(format).format(date);
			}catch(Exception e){}
		}
		return temp;
	}

	/**
	 * 获取给定日期的前一天
	 * @param myDate 2010-12-29
	 */
	public static String  getDayBefore(String myDate){

		//处理myDate
		String[] dates = myDate.split("-");

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// The day minus one goes to the lenient calendar, so day 1 becomes the last day of the
		// previous month, and across January it becomes the previous year. Non-numeric parts throw
		// NumberFormatException.
		GregorianCalendar glc = new GregorianCalendar(Integer.parseInt(dates[0]), Integer.parseInt(dates[1])-1, Integer.parseInt(dates[2])-1);
		return df.format(glc.getTime());
	}

   /**
   *把给人的 2010-08-29 01:26这样的字符串变成2010-08-29
   */
	  public static String  getFormatDate(String myDate){
		//处理myDate
		myDate=myDate.substring(0, myDate.indexOf(" "));
		String[] dates = myDate.split("-");

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Text without a space makes substring throw. The date is rebuilt through the calendar, so
		// the output is zero-padded yyyy-MM-dd.
		GregorianCalendar glc = new GregorianCalendar(Integer.parseInt(dates[0]), Integer.parseInt(dates[1])-1, Integer.parseInt(dates[2]));
		return df.format(glc.getTime());
	}
	/**
	 * 字符串转换成日期 yyyy-MM-dd
	 * @return 非法时返回1900-01-01
	 */
	public static Date getDateFromStr(String strDate) {
		Date tmpDate;
		// The check splits on dashes, so only plain year-month-day text can pass; anything else
		// falls back.
		boolean blnDate = isLegalDate(strDate);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		if (blnDate) {
			try {
				tmpDate = format.parse(strDate);
			} catch (ParseException e) {
				// The deprecated constructor counts years from 1900 and months from 0, so (0, 0,
				// 1) is 1 January 1900 local time.
				tmpDate = new Date(0, 0, 1);
			}
		} else {
			tmpDate = new Date(0, 0, 1);
		}
		return tmpDate;
	}

	/**
	 * 字符串转换成日期，按给定格式解析
	 * @return 非法时返回1900-01-01
	 */
	public static Date getDateFromStr(String strDate,String FORMAT) {
		Date tmpDate;
		// The check still expects dash-separated year-month-day text whatever FORMAT is, so other
		// shapes get the fallback.
		boolean blnDate = isLegalDate(strDate);
		SimpleDateFormat format = new SimpleDateFormat(FORMAT);
		if (blnDate) {
			try {
				tmpDate = format.parse(strDate);
			} catch (ParseException e) {
				tmpDate = new Date(0, 0, 1);
			}
		} else {
			tmpDate = new Date(0, 0, 1);
		}
		return tmpDate;
	}

	public static Date getDateTimeFromStr(String strDate) {
		Date tmpDate;
		// A value without seconds passes this check; getTimeFormStr pads it before parsing.
		boolean blnDate = isLegalDatetime(strDate);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (blnDate) {
			try {
				// The date part, including its space, is joined with the time padded to H:m:s so
				// that the seconds pattern can parse it.
				tmpDate = format.parse(strDate.substring(0, strDate.indexOf(" ") + 1) + getTimeFormStr(strDate));
			} catch (ParseException e) {
				tmpDate = new Date(0, 0, 1);
			}
		} else {
			tmpDate = new Date(0, 0, 1);
		}
		return tmpDate;
	}

	/**
	 * 得到当前时间 格式 00:00:00
	 */
	public static String getCurrentTime(){
		String currentDated=DateControl.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		// Slicing after the space of a fixed yyyy-MM-dd HH:mm:ss string gives zero-padded
		// HH:mm:ss.
		return currentDated.substring(currentDated.indexOf(" ")+1);
	}

	/**
	 * 得到当前小时 格式 00
	 */
	public static String getCurrentHour(){
		String currentTime=getCurrentTime();
		// Fixed-width input means this is always two digits, for example "08".
		return currentTime.substring(0,currentTime.indexOf(":"));
	}

	/**
	 * 得到当前分钟 格式 00
	 */
	public static String getCurrentMin(){
		String currentTime=getCurrentTime();
		return currentTime.substring(currentTime.indexOf(":")+1,currentTime.lastIndexOf(":"));
	}

	/**
	 * 得到当前秒 格式 00
	 */
	public static String getCurrentSec(){
		String currentTime=getCurrentTime();
		return currentTime.substring(currentTime.lastIndexOf(":")+1);
	}

	/**
	 * 从一个Date中获取特定格式的时间
	 */
	public static String getTimeFormat(Date theDate,String formatStr){
		Format printformat=new SimpleDateFormat(formatStr);
		return printformat.format(theDate);
	}

	/**
	 * Formats the full timestamp and keeps only the HH:mm:ss part after the space.
	 */
	public static String getTimeFromDate(Date theDate){
		String TIMEFORMAT = "yyyy-MM-dd HH:mm:ss";
		Format printformat=new SimpleDateFormat(TIMEFORMAT);
		String time = printformat.format(theDate);
		return time.substring(time.indexOf(" ")+1);
	}

	/**
	 * 把输入的字符串转化为时分秒
	 * 比如1999年10月30分23：59里面要23：59
	 * 返回的格式是23:59:00
	 * st 如果给的是yyyy-mm-dd HH:mm 或yyyy-mm-dd HH:mm:ss都可以处理
	 */

	public static String getTimeFormStr(String st){
		String res="00:00:00";

		if(!isLegalDatetime(st)){
			return res;
		}else{
			// Everything after the first space is kept as written, so unpadded values like "8:5"
			// stay unpadded.
			res=st.substring(st.indexOf(" ")+1);
		}

		//判断格式是冒号否够，格式不够要补齐到时分秒的三位格式
		String[] tmp=res.split(":");

		// Two parts get ":00" appended, so "23:59" becomes "23:59:00". A single hour part like "8"
		// becomes "8:00".
		if(tmp.length<=2){
			res+=":00";
		}
		return res;
	}

	/**
	 * 当前的一天到如今过去的分钟数
	 */
	public static long getCurrentMintues(){
		String hour=DateControl.getCurrentHour();
		String min=DateControl.getCurrentMin();
		long H=Long.parseLong(hour);
		long MI=Long.parseLong(min);
		// For example, 13:45 gives 13 * 60 + 45 = 825.
		return H*60+MI;
	}

	/**
	 * 给一个年月日时分或年月日时分秒，得到从一天开始到该时间过去的分钟数
	 */
	 public static  long getMintues(String st){
		// Invalid input comes back as "00:00:00", which gives 0 minutes.
		String tmp=getTimeFormStr(st);
		String hour=tmp.substring(0,tmp.indexOf(":"));
		String min=tmp.substring(tmp.indexOf(":")+1,tmp.lastIndexOf(":"));
		long H=Long.parseLong(hour);
		long MI=Long.parseLong(min);
		return H*60+MI;
	 }

	 /**
	  *从一个Date到java.sql.Date
	  */
	public static java.sql.Date getSqlDate(Date utilDate ){
		  // Only the millisecond value is carried over; the time of day is not cleared.
		  return new java.sql.Date(utilDate.getTime());
	 }

	/**
	 * 从某个字符串（yyyy-MM-dd）获取sql.date
	 */
	 public static java.sql.Date getSqlDateFromStr(String str){
		 // Illegal input gives the 1900-01-01 fallback rather than an exception.
		 return new java.sql.Date(DateControl.getDateFromStr(str).getTime());
	 }

	 /**
	  * 两个时间相减天数
	  * @param d1 yyyy-mm-dd
	  * @param d2 yyyy-mm-dd
	  */
	public static long subtract(String d1,String d2){
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		long day=0;
		try {
			java.util.Date date=myFormatter.parse(d1);
			java.util.Date mydate=myFormatter.parse(d2);
			// This is d1 minus d2 in whole days, rounded so daylight-saving shifts do not lose a
			// day. A parse failure gives 0.
			day=Math.round((date.getTime()-mydate.getTime())/(24*60*60*1000.0));
		} catch (ParseException e) {
		}
		return day;
	}



	/**
	 * 根据给定日期计算另一日期
	 * @param date  基准日期
	 * @param N 计算相差N天得到另一日期
	 * @return  返回date-N天日期
	 */
	public static Date getAnotherDate(Date date,long N)
	{
		// The day constant is an int, but multiplying by the long N is done in long arithmetic.
		// For example, N = 2 subtracts 172,800,000 ms.
		long aa = date.getTime()-1000*60*60*24*N; //毫秒数
		return new Date(aa);
	}

	/**
	 * 根据给定日期计算另一日期
	 * @param date  基准日期
	 * @param N 计算相差N天得到另一日期
	 * @return  返回date+N天日期
	 */
	public static Date getAnotherDateByAdd(Date date,long N)
	{
		// The same day arithmetic as getAnotherDate, added instead of subtracted.
		long aa = date.getTime()+1000*60*60*24*N; //毫秒数
		return new Date(aa);
	}

	/**
	 * 获取两个日期的时间差多少天
	 * @param date 基准日期
	 * @param lastDay 减去date
	 * @return date – lastDay
	 */
	public static int getSubDay(Date date,Date lastDay)
	{
		long aa = date.getTime()-lastDay.getTime(); //毫秒数
		// Integer division truncates toward zero, so a 36-hour gap gives 1 and a gap of -36 hours
		// gives -1.
		return (int) (aa/(24L*60*60*1000));
	}

	/**
	 * 给两个时间相减
	 * yyyy-MM-dd HH:mm
	 * @return 返回毫秒
	 */
	public static long subdate(String startDate,String endDate){
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long day=0;

		try {
			java.util.Date date=myFormatter.parse(startDate);
			java.util.Date mydate=myFormatter.parse(endDate);
			// The result is start minus end, so it is negative when the end is later; 10:30 minus
			// 10:00 gives 1,800,000. If either string fails to parse, the trace is printed and 0
			// is returned.
			day=date.getTime()-mydate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}

	 public static String getDateToC(String s){
         // Returns null for every input.
         return null;
	 }


	public static void main(String [] args){


		  String cutDate=getCurrentDate();
		  Date datejs = null;

		  SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
		  try {
			// Parsing the yyyy-MM-dd HH:mm text with a date-only pattern ignores the time, giving
			// midnight today.
			datejs=sdf.parse(cutDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		  Date cuttingDate=new Date();
          // The deprecated setDate is lenient, so going seven days past the month end rolls into
          // the next month.
          datejs.setDate(datejs.getDate()+7);


		  new SimpleDateFormat ("yyyy-MM-dd");
		  	new Timestamp(new Date().getTime());
    }


  }
