/*
 * Formats three kinds of printer output through the superclass: takeout orders and dine-in carts
 * become plain-text receipts returned as strings, while a queue ticket is built as a byte list of
 * printer command sequences and GBK-encoded text and printed at once. In both text receipts,
 * columns are aligned with getSpaceHolder measured against a dashed separator string. Each row
 * then trims a fixed number of leading characters from that padding, so the offsets depend on the
 * label placed before it. printDiningData reads the two width fields below, while printTakeOutData
 * shadows them with locals.
 */
package com.dorvalix.app.printer.net;

import android.content.Context;
import android.text.TextUtils;

import com.dorvalix.adapter.TakeoutAdapterForFragment;
import com.dorvalix.app.R;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.model.DishesList;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.model.dining.ShopCar;
import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.util.CommonUtil;
import com.dorvalix.util.MathExtend;
import com.dorvalix.util.MathUnit;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PrnterFunctions58 extends PrinterFunctions{
	/**
	 * Separator printed between receipt sections and also used as the full line width passed to
	 * getSpaceHolder when aligning a row.
	 */
	String formatReference="\n-------------------------------";
	/**
	 * Narrower width reference, used only to size the gap between a quantity and its price inside
	 * a row.
	 */
	String subReference="            ";
	public PrnterFunctions58(String strIp){
		super(strIp);
	}
	
	@Override
	public  synchronized String printTakeOutData(Context context,DinnerAndTakeoutInfo information,
			 String  totalPrice,String  discountedRate,String discountedPrice,String finalTotalPrice) {
		ArrayList<DishesList> dishesLists=information.getDishesListItem();
		String sendTime ;
		// The takeout-time description is used only when the time type is nonzero and the
		// description is non-blank; otherwise the meal times value is printed.
		if(information.getTakeoutTimeType()!=0 && information.getTakeoutTimeTypeDesc()!=null && !"".equals(information.getTakeoutTimeTypeDesc().trim())){
			sendTime=information.getTakeoutTimeTypeDesc();
		}else{
			sendTime=information.getMealTimes();
		}
		String timeTitle;
		// Delivery type "1" selects the printer_format_get_it_yourself1 label and, at the check
		// further down, leaves out the address line; any other value, including null, gets the
		// send label and the address.
		if("1".equals(information.getTakeoutDeliveryType())){
			timeTitle=context.getString(R.string.printer_format_get_it_yourself1);
		}else{
			timeTitle=context.getString(R.string.printer_format_send1);
		}
		StringBuilder printerMessage = new StringBuilder();
		// This local separator starts with a space, unlike the field, so rows built here are
		// measured against it rather than the field.
		String formatReference="\n ------------------------------";
		String subReference="            ";
		printerMessage.append("         "+context.getString(R.string.takeout_ticket_title)+"     \n");
		printerMessage.append(context.getString(R.string.takeout_pinter_format1, information.getGuestName(),
				CommonUtil.getSex(information.getGuestSex()), information.getGuestPhone(),TakeoutAdapterForFragment.convertToDate3(information.getOrderDate()),
				timeTitle,sendTime));
		if(!"1".equals(information.getTakeoutDeliveryType())){
			printerMessage.append(context.getString(R.string.takeout_pinter_format1_address,
					information.getTakeoutAddress()));
		}
		printerMessage.append(formatReference).append("\n ");
		printerMessage.append(context.getString(R.string.dish_name_detail) + "           "
				+   context.getString(R.string.dish_number_detail) + "     "
				+  context.getString(R.string.dish_checkout_detail))
				.append("\n");
		// Running sum of every dish quantity, printed later in the total-count line; it stays 0
		// when the dish list is null.
		int totalCopyInt=0;
		if (dishesLists != null) {
			for (int m = 0; m < dishesLists.size(); m++) {
				DishesList dishesInfo = dishesLists.get(m);
				totalCopyInt+=dishesInfo.getQuantity();
				String dishName;
				if(!TextUtils.isEmpty(dishesInfo.getCurrentStyle())){
					 dishName=dishesInfo.getDishesName()+" ("+dishesInfo.getCurrentStyle()+")";
				}else{
					 dishName=dishesInfo.getDishesName();
				}
				String quantity=dishesInfo.getQuantity()+"";
				String price;
				// A line price is computed only when the original price type is 0, as quantity
				// times the parsed current price at scale 2; any other type prints "0". A
				// non-numeric current price makes Float.valueOf throw NumberFormatException.
				if(dishesInfo.getOriginalPriceType()==0){
					price =  ""+MathExtend.multiply(dishesInfo.getQuantity(),Float.valueOf(dishesInfo.getCurrentPrice()),2); 
				}else{
					price="0";
				}
				printerMessage.append(
						String.format(" %1$s.%2$s", (m + 1), dishName)).append(
						"\n");
				if(dishesInfo.getIsPackage()!=0)
				{
					formatBTmsgWithPacketInfo(printerMessage,dishesInfo);
				}
				// The dish remark line is printed only for a non-empty remark; the remark must not
				// be null here, since equals is called on it.
				if(!dishesInfo.getRemark().equals("")){
					printerMessage.append(
							String.format(
									" %1$s%2$s",
									"　"+context.getResources().getString(
											R.string.remark_print),
									dishesInfo.getRemark())).append("\n");
				}
				// The row is the quantity, a gap sized from subReference, and the price. It is
				// preceded by the separator-based padding with its first character dropped, to
				// offset the leading space on other rows.
				printerMessage.append(getSpaceHolder(formatReference,"",
						quantity + getSpaceHolder(subReference, quantity, price) + price).substring(1)+
				quantity + getSpaceHolder(subReference, quantity, price) + price).append("\n");
			}
		}
		String remark=context.getString(R.string.remark_print);
		// The order remark has no trailing newline because the next separator itself begins with a
		// newline.
		if(!information.getRemark().equals("")){
			printerMessage.append(formatReference).append("\n");
			printerMessage.append(remark+information.getRemark());
		}
		printerMessage.append(formatReference).append("\n ");
		String totalPriceName=context.getString(R.string.price_1);
		String discountedPriceName=context.getString(R.string.price_2,discountedRate);
		String takeoutPrivilegeName=context.getString(R.string.takeout_privilege);
		String carryFeeName=context.getString(R.string.price_3);
		String finalTotalPriceName=context.getString(R.string.total_price);
		String totalCopy=context.getResources().getString(R.string.order_unit3)+String.valueOf(totalCopyInt)+context.getResources().getString(R.string.order_unit2);
		// Each summary row trims a different count (4, 5, 4, 3, 4, 3) from its padding to match
		// its label. If the padding is shorter than that count, substring throws
		// StringIndexOutOfBoundsException.
		printerMessage.append("　"+getSpaceHolder(formatReference,"　",totalCopy).substring(4)+totalCopy);
		printerMessage.append("\n ").
		append(totalPriceName+getSpaceHolder(formatReference,totalPriceName,totalPrice).substring(5)+totalPrice);
		// The discount row prints only for a non-empty rate below 10, so "8.5" prints and "10"
		// does not. A non-numeric rate makes Double.valueOf throw.
		if(discountedRate!=null&&!"".equals(discountedRate)&&(Double.valueOf(discountedRate)<10)){
			printerMessage.append("\n ").
			append(discountedPriceName+getSpaceHolder(formatReference,discountedPriceName,discountedPrice).substring(4)+discountedPrice);
		}
		String takeoutPrivilege = information.getCouponAmount() + "";
		// The coupon row appears only for a positive amount, rounded half-up to two places, so
		// 3.456 prints as 3.46.
		if (information.getCouponAmount()>0&&!"".equals(takeoutPrivilege) && !".".equals(takeoutPrivilege)) {
			takeoutPrivilege = new BigDecimal(takeoutPrivilege).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			printerMessage.append("\n ").
			append(takeoutPrivilegeName+getSpaceHolder(formatReference,takeoutPrivilegeName,takeoutPrivilege).substring(3)+takeoutPrivilege);
		}
		String carry_fee = information.getCarryfee();
		// The carry fee is printed only when it parses to a value above 0, and it is shown with
		// two decimals, so "5" becomes "5.00".
		if (carry_fee!=null&&!"".equals(carry_fee)&&!".".equals(carry_fee) && Double.valueOf(carry_fee)>0) {
			carry_fee = new BigDecimal(carry_fee).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			printerMessage.append("\n ").
			append(carryFeeName+getSpaceHolder(formatReference,carryFeeName,carry_fee).substring(4)+carry_fee);
		}
		printerMessage.append(formatReference).append("\n ");
		printerMessage.append(finalTotalPriceName+getSpaceHolder(formatReference,
				finalTotalPriceName,finalTotalPrice).substring(3)+finalTotalPrice).append("\n\n\n\n\n");
		return printerMessage.toString();

	}

	@Override
	public void printQueueMessage(Context context,String title,String queueStation,
			int quantity,int effectQuantity)
			throws UnknownHostException, IOException {
		// Collects boxed bytes in order: command constants via AddRange and each text segment as
		// GBK bytes boxed through CopyArray.
		ArrayList<Byte> list = new ArrayList<Byte>();
		try {
		AddRange(list, ESC_ALIGN_CENTER);//对齐方式 居中
      	AddRange(list, FS_FONT_DOUBLE);//文字大小，是否加粗
      	AddRange(list, ESC_SETTING_BOLD);//是否加粗
      	byte[] datatemp = (title+"\r\n\n").getBytes("GBK");
      	Byte[] temp = new Byte[datatemp.length];
      	CopyArray(datatemp, temp);
      	list.addAll(Arrays.asList(temp));
      	
      	AddRange(list, ESC_ALIGN_LEFT);//对齐方式 向左
      	AddRange(list, ESC_FONT_COLOR_DEFAULT);//文字颜色
      	AddRange(list, FS_FONT_ALIGN);//文字大小，是否加粗
      	datatemp = (context.getString(R.string.queu_category)+
      			queueStation+"\t\n").getBytes("GBK");
      	temp = new Byte[datatemp.length];
      	CopyArray(datatemp, temp);
      	list.addAll(Arrays.asList(temp));
      	
      	AddRange(list, ESC_ALIGN_LEFT);//对齐方式 向左
      	datatemp = (context.getString(R.string.queu_station)+
      			"\r\t\n").getBytes("GBK");
      	temp = new Byte[datatemp.length];
      	CopyArray(datatemp, temp);
      	list.addAll(Arrays.asList(temp));
      	
      	AddRange(list, ESC_ALIGN_LEFT);//对齐方式 向左
      	AddRange(list, FS_FONT_DOUBLE);//文字大小，是否加粗
      	AddRange(list, ESC_SETTING_BOLD);//是否加粗
      	datatemp = (
				"       "+quantity+" ").getBytes("GBK");
      	temp = new Byte[datatemp.length];
      	CopyArray(datatemp, temp);
      	list.addAll(Arrays.asList(temp));
      	
      	AddRange(list, ESC_ALIGN_LEFT);//对齐方式 向左
      	AddRange(list, ESC_FONT_COLOR_DEFAULT);//文字颜色
      	AddRange(list, FS_FONT_ALIGN);//文字大小，是否加粗
      	datatemp = (context.getString(R.string.queu_pep_front)
      			+(effectQuantity-1)+context.getString(R.string.queu_people)+"\r\n\n")
      			.getBytes("GBK");
      	temp = new Byte[datatemp.length];
      	CopyArray(datatemp, temp);
      	list.addAll(Arrays.asList(temp));

      	AddRange(list, ESC_ALIGN_LEFT);//对齐方式 向左
      	datatemp = (context.getString(R.string.queu_msg)+
      			"\r\n").getBytes("GBK");
      	temp = new Byte[datatemp.length];
      	CopyArray(datatemp, temp);
      	list.addAll(Arrays.asList(temp));
      	
		AddRange(list, ESC_ALIGN_RIGHT);//对齐方式 向右
		// The timestamp is the device's current local time, printed right-aligned.
		SimpleDateFormat format2= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		datatemp = (format2.format(new Date())+"\r\n").getBytes("GBK");
      	Byte[] temp1 = new Byte[datatemp.length];;
      	CopyArray(datatemp, temp1);
      	list.addAll(Arrays.asList(temp1));
      	
      	Byte[] print_Down = new Byte[]{0x1B,0x64,0x04};//打印并走纸4行
      	list.addAll(Arrays.asList(print_Down));
        
      	Byte[] print_sion = new Byte[]{0x07};//声音
      	list.addAll(Arrays.asList(print_sion));
		
		
		
		} catch (UnsupportedEncodingException e1) {
			// On an encoding failure the remaining segments are skipped, yet the bytes gathered so
			// far are still unboxed and sent below.
			e1.printStackTrace();
		}
		// Unboxes the list into the primitive array that print expects.
		byte[] mbyte=new byte[list.size()];
		for(int i=0;i<mbyte.length;i++)
		{
			mbyte[i]=list.get(i);
		}
		// Sets the inherited pref and portName fields from the "ipAddress" preferences, with "" as
		// the default port name, before printing.
		pref = UIApplication.getInstance().getSharedPreferences("ipAddress", Context.MODE_PRIVATE);
		portName = pref.getString("portName", "");
		print(portName, mbyte);
	}

	@Override
	public String printDiningData(Context context,ShopCar shopCar) {
		StringBuilder printerMessage = new StringBuilder();
		printerMessage.append(context.getResources().getString(R.string.ticketTime));
		printerMessage.append(shopCar.getTicketTime()+"\n");
		// getCorpInfo must not return null, since addr is read from it directly.
		String corpAddress=shopCar.getCorpInfo().addr;
		printerMessage.append(context.getResources().getString(R.string.restaurantAddress)+corpAddress);
		printerMessage.append(formatReference).append("\n ");
		printerMessage.append(context.getString(R.string.dish_name_detail) + "           "
				+   context.getString(R.string.dish_number_detail) + "     "
				+  context.getString(R.string.dish_checkout_detail))
				.append("\n");
		//菜
		List<MeunsDishItem> dishItemList=shopCar.getDishes();
		for(int i=0;i<dishItemList.size();i++){
			MeunsDishItem dishItem = dishItemList.get(i);
			printerMessage.append(
					String.format(" %1$s.%2$s", (i + 1),
							dishItem.getName())).append(TextUtils.isEmpty(dishItem.getCurrentStyle()) ? "" : "(" + dishItem.getCurrentStyle()  + ")").append(
					"\n");
			// Package details are appended only when getPageInfo is non-empty, and a null value
			// would throw here.
			if(!dishItem.getPageInfo().equals("")){
				printerMessage.append(dishItem.getPackageStr());
			}
			// A null remark skips the block, but the rows themselves come from getCurrentRemark.
			// Each tuple's string array is joined with ";", so {"a","b"} prints "a;b", after a
			// label carrying the tuple's number and the current style.
			if(dishItem.getRemark()!=null){
				List<MobleTwoTuple<String[], Integer>> mobleList=dishItem.getCurrentRemark();
				for(int j=0;j<mobleList.size();j++){
					StringBuilder reamrkBuilder=new StringBuilder();
					MobleTwoTuple<String[], Integer> moble=mobleList.get(j);
					String [] remarkArray=moble.getA();
					for(int k=0;k<remarkArray.length;k++){
						if(k==0){
							reamrkBuilder.append(remarkArray[k]);
						}else{
							reamrkBuilder.append(";" + remarkArray[k]);
						}
					}
					printerMessage.append(
							String.format(
									" %1$s%2$s",
									"　"+context.getResources().getString(
											R.string.remark_no_point)+"("+String.valueOf(moble.getB())+dishItem.getCurrentStyle()+")"+":",
											reamrkBuilder.toString())).append("\n");
				}
			}
			String quantity=dishItem.getQuantity()+"";
			// Line price is quantity times current price, padded by MathUnit.addZero to two
			// decimals.
			String price = MathUnit.addZero(MathUnit.mul(dishItem
					.getQuantity(),dishItem.getCurrentPrice()), 2);
			// The last dish row gets no newline because the following separator begins with one.
			if (i==(dishItemList.size()-1)) {
				printerMessage.append(getSpaceHolder(formatReference,"",
						quantity + getSpaceHolder(subReference, quantity, price) + price).substring(1)+
				quantity + getSpaceHolder(subReference, quantity, price) + price);
			}else{
				printerMessage.append(getSpaceHolder(formatReference,"",
						quantity + getSpaceHolder(subReference, quantity, price) + price).substring(1)+
				quantity + getSpaceHolder(subReference, quantity, price) + price).append("\n");
			}
		}
		printerMessage.append(formatReference).append("\n ");
		String quantity=context.getResources().getString(R.string.order_unit3)+shopCar.getCount()+
				context.getResources().getString(R.string.order_unit2);
		// The cart total is rounded to two places and then padded to two decimals.
		String price = MathUnit.addZero(MathUnit.round(shopCar
				.getTotalPrice(), 2), 2);
		String totoalPriceStr=context.getResources().getString(R.string.total_price_str);
		// The total_price_str label is inserted before the price after the padding was computed
		// without it, and the padding's first 8 characters are dropped.
		printerMessage.append(getSpaceHolder(formatReference,"",
				quantity + getSpaceHolder(subReference, quantity, price) + price).substring(8)+
		quantity + getSpaceHolder(subReference, quantity, price) + totoalPriceStr+price).append("\n");
		 
		return printerMessage.toString();
	}


}
