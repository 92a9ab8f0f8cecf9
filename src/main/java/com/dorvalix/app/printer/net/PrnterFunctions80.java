/*
 * Builds printer output for three kinds of ticket on top of PrinterFunctions. Takeout orders and
 * dine-in carts are rendered as plain text and returned to the caller without being sent. Queue
 * tickets are assembled into a GBK byte stream mixed with control codes and sent to the printer
 * directly. Column layout depends on the inherited getSpaceHolder, which is always given the
 * dashed separator or a run of spaces as its first argument, and each result is trimmed by a
 * per-line substring offset.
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

public class PrnterFunctions80 extends PrinterFunctions {
	/**
	 * Starts with a newline, so appending it always opens a fresh line before the dashes. It is
	 * also the first argument to every outer getSpaceHolder call.
	 */
	String formatReference = "\n --------------------------------------------";
	/**
	 * Gap string passed to getSpaceHolder between the quantity and the price. printDiningData
	 * replaces it with a longer local version.
	 */
	String subReference="            " ;
	
	/**
	 * Passes the printer address straight to PrinterFunctions and sets no state of its own.
	 */
	public PrnterFunctions80(String strIp) {
		
		super(strIp);
		
	}

	/**
	 * Returns the takeout ticket as text. Because the method is synchronized, calls on one
	 * instance run one at a time. The amount arguments are printed exactly as given, and only
	 * discountedRate is parsed.
	 */
	@Override
	public synchronized String printTakeOutData(Context context,
			DinnerAndTakeoutInfo information,
			String totalPrice ,
			String discountedRate, String discountedPrice,String finalTotalPrice){

		// Running sum of dish quantities, used later for the total-copies line.
		int temCount = 0;
		StringBuilder printerMessage = new StringBuilder();
		ArrayList<DishesList> dishesLists = information.getDishesListItem();
		String sendTime;
		// A non-zero time type with a non-blank description prints that description, for example
		// "ASAP". Any other case falls back to getMealTimes().
		if (information.getTakeoutTimeType() != 0 && information.getTakeoutTimeTypeDesc() != null && !"".equals(information.getTakeoutTimeTypeDesc().trim())) {
			sendTime = information.getTakeoutTimeTypeDesc();
		}else {
			sendTime = information.getMealTimes();
		}
		String timeTitle; 
		// Delivery type "1" is the self-pickup case, as the comment below notes. Every other value
		// gets the delivery title and also the address.
		if ("1".equals(information.getTakeoutDeliveryType())) {
			timeTitle = context.getString(R.string.printer_format_get_it_yourself1);
		} else {
			timeTitle = context.getString(R.string.printer_format_send1);
		}
		
				// These locals shadow the fields with the same values, so editing the fields does
				// not change this ticket.
				String formatReference = "\n --------------------------------------------"; 
				String subReference= "            ";
                printerMessage.append("         "+ context.getString(R.string.takeout_ticket_title)+"     "+"\n");
                // The format resource takes six arguments in this order: name, sex text, phone,
                // order date, time title, time.
                printerMessage.append(context.getString(R.string.takeout_pinter_format1, information.getGuestName(), CommonUtil.getSex(information.getGuestSex()),information.getGuestPhone(), TakeoutAdapterForFragment.convertToDate3(information.getOrderDate())
                		, timeTitle,
                		sendTime
                		));
				if(!"1".equals(information.getTakeoutDeliveryType())){//判断是否为自取
					printerMessage.append(
							context.getString(R.string.takeout_pinter_format1_address,
									information.getTakeoutAddress()));
				}
                printerMessage.append(formatReference).append("\n ");
                printerMessage.append(context.getString(R.string.dish_name_detail)
    					+ "                           " + context.getString(R.string.dish_number_detail)
    					+ "     " + context.getString(R.string.dish_checkout_detail)).append("\n");
                //开始遍历菜式列表
                if (dishesLists != null) {
    					// A null dish list prints no rows, but the totals still follow with a
    					// count of 0.
    					for (int m = 0; m < dishesLists.size(); m++) {
    						DishesList dishesInfo = dishesLists.get(m);
    						temCount += dishesInfo.getQuantity();
    						String dishName = null;
    						if (!TextUtils.isEmpty(dishesInfo.getCurrentStyle())) {
    							dishName = dishesInfo.getDishesName() + " (" + dishesInfo.getCurrentStyle() + ")";
    						}else {
    							dishName = dishesInfo.getDishesName() ;
    						}
    						String quantity = dishesInfo.getQuantity()+"";
    						String price = null;
    						// Only type 0 is charged. For example, quantity 2 and price "12.5"
    						// gives multiply(2, 12.5f, 2). Any other type prints "0". A
    						// non-numeric price makes Float.valueOf throw NumberFormatException.
    						if ( dishesInfo.getOriginalPriceType() == 0 ) {
								price = "" + MathExtend.multiply(dishesInfo.getQuantity(), Float.valueOf(dishesInfo.getCurrentPrice()).floatValue(), 2);
							}else {
								price = "0";
							}
    						// Numbering is 1-based, for example " 1.Rice (Large)".
    						printerMessage.append(String.format(" %1$s.%2$s", m + 1,dishName)).append("\n");
    						
    						if ( dishesInfo.getIsPackage() !=  0 ) {
    							formatBTmsgWithPacketInfo( printerMessage , dishesInfo);
    						}
    						
    						
    						// The remark is dereferenced directly, so it must be non-null. An
    						// empty remark skips the line.
    						if (!dishesInfo.getRemark().equals("")) {
    							printerMessage.append(String.format(" %1$s%2$s", "　"
    									+ context.getResources()
    											.getString(R.string.remark_print),
    									dishesInfo.getRemark())).append("\n");
    						}
 
    					// The inner padding sits between quantity and price. The outer padding is
    					// computed for the whole "quantity gap price" text against the separator,
    					// and its first character is dropped.
    					printerMessage.append(
    							getSpaceHolder(formatReference,"", quantity + getSpaceHolder(subReference,quantity,price) + price )
								.substring(1)+quantity +  getSpaceHolder(subReference,quantity,price) + price  )
						.append("\n");
    					}
                }
             
                
    			String remark=context.getString(R.string.remark_print);
				// The order remark line has no trailing newline because the separator that follows
				// begins with one.
				if (!information.getRemark().equals("")) {
				printerMessage.append(formatReference).append("\n");
				printerMessage.append(remark + information.getRemark());
				}
				printerMessage.append(formatReference).append("\n ");

				String totalPriceName = context.getString(R.string.price_1) ;
				String discountedPriceName = context.getString(R.string.price_2,discountedRate) ;
				String takeoutPrivilegeName = context.getString(R.string.takeout_privilege) ;
				String carryFeeName = context.getString(R.string.price_3) ;
				String finalTotalPriceName = context.getString(R.string.total_price );

				String totalCopy = context.getResources().getString(R.string.order_unit3)
						+ String.valueOf(temCount)
						+ context.getResources().getString(R.string.order_unit2);
				// Each summary line trims a different number of leading characters from its
				// padding (4, 5, 4, 3, 4, 3). String.substring throws if a padding result is
				// shorter than its offset.
				printerMessage.append("　"+ getSpaceHolder(formatReference,"　", totalCopy).substring(4)
										+ totalCopy);

				printerMessage.append("\n ").append(totalPriceName + getSpaceHolder(formatReference, totalPriceName, totalPrice).substring(5)+ totalPrice);
				// The discount line appears only when the rate is a number below 10. For example,
				// "8.5" is printed and "10" is skipped. A non-numeric rate throws
				// NumberFormatException.
				if (discountedRate != null && !"".equals(discountedRate) && Double.valueOf(discountedRate) < 10) {
					printerMessage.append("\n ").append( discountedPriceName + getSpaceHolder(formatReference, discountedPriceName, discountedPrice).substring(4) +discountedPrice);
				}
    			String takeoutPrivilege = information.getCouponAmount()+"";
    			if (information.getCouponAmount() > 0 && !"".equals(takeoutPrivilege) && !".".equals(takeoutPrivilege)) {
    				// Rounds half-up to two decimals, for example 3.456 becomes 3.46.
    				takeoutPrivilege = new BigDecimal(takeoutPrivilege).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    				printerMessage.append("\n ").append(takeoutPrivilegeName + getSpaceHolder(formatReference, takeoutPrivilegeName, takeoutPrivilege).substring(3)+ takeoutPrivilege);
				}
    			String carry_fee = information.getCarryfee();
    			// The carry fee must be present and above zero. For example, "6.5" is printed as
    			// "6.50".
    			if (carry_fee != null && !"".equals(carry_fee) && !".".equals(carry_fee) && Double.valueOf(carry_fee) > 0) {
    				carry_fee = new BigDecimal(carry_fee).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    				printerMessage.append("\n ").append(carryFeeName + getSpaceHolder(formatReference, carryFeeName, carry_fee).substring(4)+ carry_fee);
				}
				printerMessage.append(formatReference).append("\n ");
    			// The trailing newlines leave blank space after the final total.
    			printerMessage.append(finalTotalPriceName + getSpaceHolder(formatReference, finalTotalPriceName, finalTotalPrice).substring(3)+finalTotalPrice).append("\n\n\n\n\n");
		
		return printerMessage.toString();
		
	}
	
	/**
	 * Builds the queue ticket as a byte stream and sends it. Unlike the other two methods, it
	 * returns nothing.
	 */
	@Override
	public void printQueueMessage(Context context,String resName,String categoryName,int peopleSize,int index)
			throws UnknownHostException, IOException {
		// Boxed bytes are collected in print order and unboxed into one array before sending.
		ArrayList<Byte> list = new ArrayList<Byte>();
    	try {
			AddRange(list, ESC_ALIGN_CENTER);
	    	AddRange(list, FS_FONT_DOUBLE);
	    	AddRange(list, ESC_SETTING_BOLD); 
			// Each section follows the same pattern: append control bytes, encode the text as GBK,
			// box it through CopyArray, then append.
			byte[] data =(resName+"\r\n\n").getBytes("GBK");
	    	Byte[] tempList = new Byte[data.length];
	    	CopyArray(data, tempList);
	    	list.addAll(Arrays.asList(tempList));
	    	
	    	AddRange(list, ESC_ALIGN_LEFT);	
	    	AddRange(list, ESC_FONT_COLOR_DEFAULT);
	    	AddRange(list, FS_FONT_ALIGN);
	    	data = (context.getString(R.string.queu_category) + categoryName + "\t\n") .getBytes("GBK");
			tempList = new Byte[data.length];
			CopyArray(data, tempList);
			list.addAll(Arrays.asList(tempList));
			
			AddRange(list, ESC_ALIGN_LEFT);
			data = (context.getString(R.string.queu_station) + "\r\t\n").getBytes("GBK");
			tempList = new Byte[data.length];
			CopyArray(data, tempList);
			list.addAll(Arrays.asList(tempList));
			
			AddRange(list, ESC_ALIGN_LEFT);
	    	AddRange(list, FS_FONT_DOUBLE);
	    	AddRange(list, ESC_SETTING_BOLD); 
	    	data =("       "+peopleSize+" ").getBytes("GBK");
			tempList = new Byte[data.length];
			CopyArray(data, tempList);
			list.addAll(Arrays.asList(tempList));
			
			AddRange(list, ESC_ALIGN_LEFT);	
	    	AddRange(list, ESC_FONT_COLOR_DEFAULT);
	    	AddRange(list, FS_FONT_ALIGN);
			// The number of people waiting ahead is index minus 1, so index 3 prints 2.
			data = ("    "+context.getString(R.string.queu_pep_front)+(index-1)+context.getString(R.string.queu_people)+"\r\n\n").getBytes("GBK"); 
			tempList = new Byte[data.length];
			CopyArray(data, tempList);
			list.addAll(Arrays.asList(tempList));
			
			AddRange(list, ESC_ALIGN_LEFT);
			data = (context.getString(R.string.queu_msg)+"\r\n").getBytes("GBK");
			tempList = new Byte[data.length];
			CopyArray(data, tempList);
			list.addAll(Arrays.asList(tempList));
			
			AddRange(list, ESC_ALIGN_RIGHT);
			// Uses the device's default locale and time zone.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    Date curDate = new Date(System.currentTimeMillis());
		    String dateTime = formatter.format(curDate);
		    data = (dateTime+"\r\n").getBytes("GBK");
			tempList = new Byte[data.length];
			CopyArray(data, tempList);
			list.addAll(Arrays.asList(tempList));

			// These raw bytes close the stream after the timestamp.
			list.addAll(Arrays.asList(new Byte[]{0x1b, 0x64, 0x04}) );
			list.addAll(Arrays.asList(new Byte[]{0x07}));

		} catch (UnsupportedEncodingException e) {
			// If GBK is unsupported, the list keeps only the bytes appended before the failure,
			// and that partial stream is still sent.
			e.printStackTrace();
		}
		
		byte[] data = new byte[list.size()];
    	for (int i = 0; i < data.length; i++)
    	{
    		data[i] = list.get(i).byteValue();
    	}
    	// The port is read on every call, and its default is "" when nothing is stored. The
    	// inherited pref and portName fields are overwritten here.
    	pref = UIApplication.getInstance().getSharedPreferences("ipAddress", Context.MODE_PRIVATE);               
    	portName =pref.getString("portName", "");
		print(portName,data);
		
	}
	
	
	/**
	 * Returns the dine-in ticket as text. It shows time, address, dish rows with package and
	 * remark lines, then the count and the total.
	 */
	@Override
	public String printDiningData(Context context, ShopCar shopCar) {
		StringBuilder printerMessage = new StringBuilder();
		printerMessage.append(context.getResources().getString(R.string.ticketTime));
		printerMessage.append(shopCar.getTicketTime()+"\n");
		//餐厅信息
		String corpAddress=shopCar.getCorpInfo().addr;
		// The address comes from corpInfo, so getCorpInfo() must be non-null.
		printerMessage.append(context.getResources().getString(R.string.restaurantAddress)+corpAddress);
		printerMessage.append(formatReference).append("\n ");
		
		// This local gap is longer than the field, which widens the space between quantity and
		// price for this ticket.
		String subReference= "                  ";
		printerMessage.append(context.getString(R.string.dish_name_detail)
					+ "                     " + context.getString(R.string.dish_number_detail)
					+ "           " + context.getString(R.string.dish_checkout_detail)).append("\n");
    	List<MeunsDishItem> dishItemList = shopCar.getDishes();
		// getDishes() must be non-null. An empty list prints no rows.
		for(int i = 0; i < dishItemList.size(); i++){
			MeunsDishItem dishItem = dishItemList.get(i);
			printerMessage.append(String.format(" %1$s.%2$s",  i + 1,dishItem.getName()  ))
			.append(TextUtils.isEmpty(dishItem.getCurrentStyle()) ? "" : "(" + dishItem.getCurrentStyle() + ")").append("\n");
			//套餐
			if (!dishItem.getPageInfo().equals("")) {
				// Package details are appended only when the page info is non-empty.
				printerMessage.append(dishItem.getPackageStr());
			}
			//菜式标注
			if (dishItem.getRemark()!= null) {
				// Each tuple holds remark texts in A and a count in B. The count is printed in
				// parentheses followed by the unit string.
				List<MobleTwoTuple<String[], Integer>> mobleList=dishItem.getCurrentRemark();
				for(int j=0;j<mobleList.size();j++)
				{
					StringBuilder reamrkBuilder=new StringBuilder();
					MobleTwoTuple<String[], Integer> moble=mobleList.get(j);
					String[] remarkArray=moble.getA();
					// Joins the texts with ";" and no leading separator, for example {"less
					// salt","no ice"} becomes "less salt;no ice".
					for(int k=0;k<remarkArray.length;k++)
					{
						if (k==0) {
							reamrkBuilder.append(remarkArray[k]);
						}else
						reamrkBuilder.append(";"+remarkArray[k]);
					}
					printerMessage.append(String.format(" %1$s%2$s", "　"
							+ context.getResources().getString(R.string.remark_no_point)+"("+String.valueOf(moble.getB())+context.getResources().getString(R.string.order_unit2)+"):",
							reamrkBuilder.toString())).append("\n");
				}
			}
			String quantity = dishItem.getQuantity()+"";
			// The price is quantity times the current price, passed through addZero with 2.
			String price =MathUnit.addZero(MathUnit.mul(dishItem.getQuantity(),dishItem.getCurrentPrice()) , 2) ;
			// The last row gets no newline because the separator appended next starts with one.
			if (i==dishItemList.size()-1) {
				printerMessage.append(
    					getSpaceHolder(formatReference,"", quantity + getSpaceHolder(subReference,quantity,price) + price )
						.substring(1)+quantity +  getSpaceHolder(subReference,quantity,price) + price  );
			}else{
			printerMessage.append(
					getSpaceHolder(formatReference,"", quantity + getSpaceHolder(subReference,quantity,price) + price )
					.substring(1)+quantity +  getSpaceHolder(subReference,quantity,price) + price  )
					.append("\n");
			}
		}
		printerMessage.append(formatReference).append("\n ");
		String quantity = context.getResources().getString(R.string.order_unit3)
				+shopCar.getCount()
				+ context.getResources().getString(R.string.order_unit2);
		// The total is rounded with MathUnit.round(..., 1) and then passed to addZero with 2.
		String price =MathUnit.addZero(MathUnit.round(shopCar.getTotalPrice(), 1), 2);
		String totoalPriceStr=context.getResources().getString(R.string.total_price_str);
		// The total label sits between the padding and the price. Both padding calls measure only
		// the count and the price, so the label adds its own length to the line.
		printerMessage.append(
				getSpaceHolder(formatReference,"", quantity + getSpaceHolder(subReference,quantity,price) + price )
				.substring(8)+quantity +  getSpaceHolder(subReference,quantity,price) + totoalPriceStr + price  )
				.append("\n");
		return printerMessage.toString();
	}
	
	
}
