/*
 * Builds byte command streams for receipt printing: three test prints, a takeout ticket, a queue
 * ticket and two dining order tickets. Each ticket method fills a fresh ArrayList<Byte> with the
 * initial command bytes. For every printed line it then appends format byte groups from the shared
 * static arrays, GBK text through addRange, and a 0x0A byte. It finishes with five extra 0x0A
 * bytes and cut_full before a single PrinterFunctions.sendCommand call. Columns are laid out with
 * spaces, with text measured by getWordCount against 30 columns when paperSize is 58 and 47 or 48
 * otherwise; the static arrays are only read here.
 */
package com.dorvalix.app.printer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.dorvalix.app.R;
import com.dorvalix.app.printer.PortInfo;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.model.DishesInfo_PackageList;
import com.dorvalix.model.DishesList;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.model.ModelUtil;
import com.dorvalix.model.dining.ShopCar;
import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.util.DateUtil;
import com.dorvalix.util.MathUnit;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PrinterUtil {
	/**
	 * Sample text shared by the three test prints: printTest and printTest3 send it as GBK bytes,
	 * while printTest2 draws it into a bitmap.
	 */
	private static String text = "打印测试";
	// 空格
	private static Byte[] space = { 0x1b, 0x20, 0x00 };
	// 小字
	private static Byte[] character_small = { 0x1b, 0x69, 0x30, 0x30 };
	// 大字
	private static Byte[] character_large = { 0x1b, 0x69, 0x31, 0x31 };
	// 左对齐
	private static Byte[] alignment_left = { 0x1b, 0x1d, 0x61, 0x30 };
	// 居中
	private static Byte[] alignment_center = { 0x1b, 0x1d, 0x61, 0x31 };
	// 右对齐
	private static Byte[] alignment_right = { 0x1b, 0x1d, 0x61, 0x32 };
	// 全切
	private static Byte[] cut_full = { 0x1b, 0x64, 0x30 };
	/**
	 * 打印测试文档
	 * 
	 * @param context
	 * @param portInfo
	 */
	public static void printTest(Context context, PortInfo portInfo) {
		// Uses the same GBK charset that addRange uses for ticket text; Charset.forName throws if
		// the charset is missing, whereas addRange just drops the text.
		byte[] sendTest = text.getBytes(Charset.forName("GBK"));
		// 打印文档
		PrinterFunctions.printText(context, portInfo.getPortName(),
				"", false, false, false, false, false, false, 1, 1, 
				(byte)0, PrinterFunctions.Alignment.Left, sendTest);

	}
	/**
	 * 打印测试，图片方式
	 * 
	 * @param context
	 * @param portInfo
	 */
	public static void printTest2(Context context, PortInfo portInfo) {

		// The paint's text size is set to twice this value, so the text is drawn at 54 pixels.
		float fontsize = 27;
		// The same value is the StaticLayout wrap width and the width argument to PrintBitmap, so
		// changing it here changes both.
		int width = 576;

		Typeface typeface = Typeface.DEFAULT;
		int textStyle = Typeface.NORMAL;

		Paint mPaint = new Paint();

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.BLACK);
		mPaint.setAntiAlias(true);
		mPaint.setTypeface(Typeface.create(typeface, textStyle));
		mPaint.setTextSize(fontsize * 2);

		// TextPaint copies mPaint's settings at construction, so any later change to mPaint would
		// not reach the layout.
		TextPaint textPaint = new TextPaint(mPaint);

		// Lines wrap at width pixels with spacing multiplier 1.0, no extra spacing and no font
		// padding. The layout's own width and height then size the bitmap.
		StaticLayout myStaticLayout = new StaticLayout(text, textPaint, width,
				Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		// A new bitmap starts with all-zero pixels, which is black in RGB_565, so the white fill
		// below must come before the black text is drawn.
		Bitmap bitmap = Bitmap.createBitmap(myStaticLayout.getWidth(),
				myStaticLayout.getHeight(), Bitmap.Config.RGB_565);
		Canvas cans = new Canvas(bitmap);

		cans.drawColor(Color.WHITE);

		cans.translate(0, 0);
		// The layout draws at the canvas origin, the top-left corner of the bitmap.
		myStaticLayout.draw(cans);

		PrinterFunctions.PrintBitmap(
				context, portInfo.getPortName(),
				"", bitmap, width,true);

	}
	
	/**
	 * 打印测试，命令方式
	 */
	public static void printTest3(Context context,PortInfo portInfo,String shopName){
		// One buffer collects every command and text byte, and nothing reaches the printer until
		// sendCommand at the end.
		ArrayList<Byte> data = new ArrayList<Byte>();

		// 初始化
		Byte[] commands3 = { 0x1b, 0x40 };
		// The initialization bytes must come first, ahead of any format or text bytes.
		PrinterFunctions.AddRange(data, commands3);
		// A null or empty shopName skips the heading, so the test text becomes the first printed
		// line.
		if (!TextUtils.isEmpty(shopName)) {
			PrinterFunctions.AddRange(data, character_large);
			PrinterFunctions.AddRange(data, alignment_center);
			addRange(data, shopName);
			data.add((byte) 0x0A);
		}
		// 大字
		PrinterFunctions.AddRange(data, character_large);
		// 居中
		PrinterFunctions.AddRange(data, alignment_center);
		addRange(data, text);
		// This byte ends the text line; the five that follow only feed blank lines before the cut
		// bytes.
		data.add((byte) 0x0A);

		// 换行五行
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);

		// 全切
		PrinterFunctions.AddRange(data, cut_full);
		// portSettings is passed as an empty string here, whereas the ticket methods take it from
		// their caller.
		PrinterFunctions.sendCommand(context,
				portInfo.getPortName(), "",data);
		
	}

	/**
	 * 生成外卖单
	 * 
	 * @param paperSize
	 *            58：每行30字符，其他：每行48字符
	 */
	public static void formatNetMessageInTakeOut(int paperSize,Context context,String portName,String portSettings,
			DinnerAndTakeoutInfo info_take,String totalPrice,String discountRate,String discounted,String onlinePrice) {
		// Every line below repeats its own space, size and alignment byte groups before its text,
		// so each line carries its own format; any line added should do the same.
		ArrayList<Byte> data = new ArrayList<Byte>();

		// 初始化
		Byte[] commands = { 0x1b, 0x40 };
		PrinterFunctions.AddRange(data, commands);
		PrinterFunctions.AddRange(data, character_large);
		// 居中
		PrinterFunctions.AddRange(data, alignment_center);
		addRange(data, context.getString(R.string.takeout_ticket_title));
		data.add((byte) 0x0A);
		// 留空
		PrinterFunctions.AddRange(data, space);
		// 小字
		PrinterFunctions.AddRange(data, character_small);
		// 左对齐
		PrinterFunctions.AddRange(data, alignment_left);
		// Name and phone share one line, separated by a space; a null value from either getter
		// prints as the text null.
		addRange(data, info_take.getGuestName() + " " + info_take.getGuestPhone());
		data.add((byte) 0x0A);
		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		// The order date is formatted by DateUtil.convertToDate3 and appended after the label.
		addRange(data, context.getString(R.string.common_order_time) + DateUtil.convertToDate3(info_take.getOrderDate()));
		data.add((byte) 0x0A);
		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		// A getTakeoutTimeType() of 0 prints the concrete getMealTimes() value; any other type
		// prints getTakeoutTimeTypeDesc() instead.
		addRange(data,
				context.getString(R.string.common_reach_time)
						+ (info_take.getTakeoutTimeType() == 0 ? info_take
								.getMealTimes() : info_take
								.getTakeoutTimeTypeDesc()));
		data.add((byte) 0x0A);
		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		addRange(data, context.getString(R.string.common_address)
				+ info_take.getTakeoutAddress());
		data.add((byte) 0x0A);
		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		// getLine gives 30 dashes for paperSize 58 and 48 dashes for any other value.
		addRange(data, getLine(paperSize));
		data.add((byte) 0x0A);

		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		// The header uses fixed gaps of 9 and 9 spaces on 58 paper and 18 and 17 otherwise. The
		// label widths are not measured, so the resource strings' lengths also decide where the
		// column titles fall.
		addRange(data, context.getString(R.string.dish_name_detail)
						+ getSpace(paperSize == 58 ? 9 : 18)
						+ context.getString(R.string.dish_number_detail)
						+ getSpace(paperSize == 58 ? 9 : 17)
						+ context.getString(R.string.dish_checkout_detail));
		data.add((byte) 0x0A);
		// Accumulates the quantity of every dish for the total-count line after the rows.
		int totalNum = 0;
		ArrayList<DishesList> itemList = info_take.getDishesListItem();
		// A null dish list prints no rows and leaves totalNum at 0.
		if (itemList != null) {
			for (int i = 0; i < itemList.size(); i++) {
				DishesList item = itemList.get(i);
				PrinterFunctions.AddRange(data, space);
				PrinterFunctions.AddRange(data, character_small);
				PrinterFunctions.AddRange(data, alignment_left);
				// Rows are numbered from 1 in list order.
				addRange(data, (i + 1)+"." + item.getDishesName());
				data.add((byte) 0x0A);
				// Any nonzero getIsPackage() expands the package's checked choices into one
				// multi-line block built by formatBTmsgWithPacketInfo.
				if (item.getIsPackage() != 0) {
					StringBuilder sb = new StringBuilder();
					formatBTmsgWithPacketInfo(sb, item);
					PrinterFunctions.AddRange(data, space);
					PrinterFunctions.AddRange(data, character_small);
					PrinterFunctions.AddRange(data, alignment_left);
					addRange(data, sb.toString());
					data.add((byte) 0x0A);
				}
				if (!TextUtils.isEmpty(item.getRemark())) {
					PrinterFunctions.AddRange(data, space);
					PrinterFunctions.AddRange(data, character_small);
					PrinterFunctions.AddRange(data, alignment_left);
					// The dish remark prints only when non-empty and is indented by two spaces.
					addRange(data,"  "+ context.getString(R.string.common_remark) + item.getRemark());
					data.add((byte) 0x0A);
				}
				PrinterFunctions.AddRange(data, space);
				PrinterFunctions.AddRange(data, character_small);
				PrinterFunctions.AddRange(data, alignment_center);
				// Amount is the parsed current price times quantity, formatted with two decimals:
				// price "12.5" and quantity 3 give "37.50". getCurrentPrice() must parse as a
				// double, or parseDouble throws before anything is sent.
				addRange(data,getCenterRightStr(paperSize,String.valueOf(item.getQuantity()),
								new DecimalFormat("0.00").format(Double
										.parseDouble(item.getCurrentPrice())
										* item.getQuantity())));
				data.add((byte) 0x0A);
				totalNum += item.getQuantity();
			}
		}
		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		addRange(data, getLine(paperSize));
		data.add((byte) 0x0A);
		// The order remark is right-aligned and gets an extra separator line after it, both only
		// when the remark is non-empty.
		if (!TextUtils.isEmpty(info_take.getRemark())) {
			// 右对齐
			PrinterFunctions.AddRange(data, space);
			PrinterFunctions.AddRange(data, character_small);
			PrinterFunctions.AddRange(data, alignment_right);
			addRange(data,context.getString(R.string.common_remark) + info_take.getRemark());
			data.add((byte) 0x0A);
			PrinterFunctions.AddRange(data, space);
			PrinterFunctions.AddRange(data, character_small);
			PrinterFunctions.AddRange(data, alignment_left);
			addRange(data, getLine(paperSize));
			data.add((byte) 0x0A);
		}

		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_right);
		// The common_total_copy resource is used as a String.format pattern, with totalNum as its
		// argument.
		addRange(data, String.format(context.getString(R.string.common_total_copy), totalNum));
		data.add((byte) 0x0A);
		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		// getLeftRightStr puts the label at the left edge and the caller's totalPrice string at
		// the right edge.
		addRange(data, getLeftRightStr(paperSize, context.getString(R.string.price_1),
						totalPrice));
		data.add((byte) 0x0A);
		// The discount line appears only when getTakeoutDiscount() is positive. discountRate fills
		// the price_2 pattern, and discounted is printed exactly as passed.
		if (info_take.getTakeoutDiscount() > 0) {
			PrinterFunctions.AddRange(data, space);
			PrinterFunctions.AddRange(data, character_small);
			PrinterFunctions.AddRange(data, alignment_left);
			addRange(data,getLeftRightStr(paperSize,String.format(context.getString(R.string.price_2),
											discountRate), discounted));
			data.add((byte) 0x0A);
		}
		// getCarryfee() is parsed twice, once for the test and once for formatting. A null or
		// non-numeric value throws here, and a fee of 0 or less omits the line.
		if (Double.parseDouble(info_take.getCarryfee()) > 0) {
			PrinterFunctions.AddRange(data, space);
			PrinterFunctions.AddRange(data, character_small);
			PrinterFunctions.AddRange(data, alignment_left);
			addRange(data,getLeftRightStr(paperSize,context.getString(R.string.price_3),
					new DecimalFormat("0.00").format(Double.parseDouble(info_take.getCarryfee()))));
			data.add((byte) 0x0A);
		}
		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
			addRange(data, getLine(paperSize));
		data.add((byte) 0x0A);
		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		// The final line prints the caller's onlinePrice string unchanged; nothing is recomputed
		// from the dish rows.
		addRange(data, getLeftRightStr(paperSize, context.getString(R.string.total_price),
						onlinePrice));
		data.add((byte) 0x0A);
		// 换行五行
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);
		// 全切
		PrinterFunctions.AddRange(data, cut_full);
		PrinterFunctions.sendCommand(context,
				portName, portSettings,data);
	}

	/**
	 * 拼接套餐内已选菜品信息
	 * 
	 * @param builder
	 * @param dishesInfo
	 */
	public static void formatBTmsgWithPacketInfo(StringBuilder builder, DishesList dishesInfo) {
		ArrayList<DishesInfo_PackageList> packageLists = dishesInfo.getDishesInfo_PackageLists();
		// Each group starts with two ideographic spaces. A non-empty title becomes "title:" on its
		// own line. An untitled first group adds nothing, and an untitled later group adds a
		// newline to set it apart from the group before. packageLists must not be null, and every
		// package entry must be a ModelUtil or reading it throws.
		for (int j = 0; j < packageLists.size(); j++) {
			String title;
			if (packageLists.get(j).getTitle() != null && !"".equals(packageLists.get(j).getTitle())) {
				title = packageLists.get(j).getTitle() + ":\n";
			} else if (j == 0) {
				title = "";
			} else {
				title = "\n";
			}
			builder.append("\u3000\u3000" + title);
			// k counts only checked entries and restarts at 1 for each group, so a group whose
			// third and fifth entries are checked prints 1） and 2）.
			int k = 1;
			for (int i = 0; i < packageLists.get(j).getPackageList().size(); i++) {
				ModelUtil modelUtil = packageLists.get(j).getPackageList().get(i);
				if (modelUtil.isChecked()) {
					// Each checked choice gets its own line: four spaces, the number, a fullwidth
					// parenthesis, the name, then a newline.
					builder.append("    ").append(k).append("\uff09")
							.append(modelUtil.getName()).append("\n");
					k++;
				}
			}
		}
	}
	
	/**
	 * 生成排队单
	 * 
	 * @param paperSize
	 *            58：每行30字符，其他：每行48字符
	 */
	public static void printQueenMsg(int paperSize,Context context,String portName,String portSettings,String shopName,String people_num,String phone_num,
			String cateName,String address,String queenNum,String waitNum) {
		ArrayList<Byte> data = new ArrayList<Byte>();

		// 初始化
		Byte[] commands = { 0x1b, 0x40 };
		PrinterFunctions.AddRange(data, commands);
		PrinterFunctions.AddRange(data, character_large);
		// 居中
		PrinterFunctions.AddRange(data, alignment_center);
		// shopName goes straight to addRange, so it must not be null. The other fields are joined
		// to labels, so a null in any of them would print as null.
		addRange(data, shopName);
		data.add((byte) 0x0A);
		
		PrinterFunctions.AddRange(data, space);
		// 小字
		PrinterFunctions.AddRange(data, character_small);
		// 左对齐
		PrinterFunctions.AddRange(data, alignment_left);
		addRange(data,context.getString(R.string.common_people_number) + people_num);
		data.add((byte) 0x0A);

		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		addRange(data,context.getString(R.string.common_phone_number) + phone_num);
		data.add((byte) 0x0A);

		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		addRange(data, context.getString(R.string.common_address) + address);
		data.add((byte) 0x0A);

		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		addRange(data, getLine(paperSize));
		data.add((byte) 0x0A);

		PrinterFunctions.AddRange(data, space);
		// 大字
		PrinterFunctions.AddRange(data, character_large);
		// 居中
		PrinterFunctions.AddRange(data, alignment_center);

		// Category name and queue number share one large centered line, separated by a space.
		addRange(data, cateName+" "+queenNum);
		data.add((byte) 0x0A);

		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_center);
		// The waiting count sits between the print_wait_front and print_wait_back strings.
		addRange(data, context.getString(R.string.print_wait_front)+waitNum+context.getString(R.string.print_wait_back));
		data.add((byte) 0x0A);

		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		addRange(data, getLine(paperSize));
		data.add((byte) 0x0A);
		
		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_center);
		// The print time is read at build time through DateUtil.convertCurrentTime.
		addRange(data, context.getString(R.string.print_time) + DateUtil.convertCurrentTime());
		data.add((byte) 0x0A);
		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_center);
		addRange(data, context.getString(R.string.print_tips));
		data.add((byte) 0x0A);

		// 换行五行
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);

		// 全切
		PrinterFunctions.AddRange(data, cut_full);
		PrinterFunctions.sendCommand(context,
				portName, portSettings,data);

	}
	/**
	 * 订单
	 */
	public static void printDing(int paperSize,Context context,String portName,String portSettings,ShopCar shopCar,String tableNum,String allNum) {
		ArrayList<Byte> data = new ArrayList<Byte>();

		// 初始化
		Byte[] commands = { 0x1b, 0x40 };
		PrinterFunctions.AddRange(data, commands);
		PrinterFunctions.AddRange(data, character_large);
		// 居中
		PrinterFunctions.AddRange(data, alignment_center);
		// The shop name comes from shopCar.getCorpInfo(), so both shopCar and its corp info must
		// be non-null.
		addRange(data, shopCar.getCorpInfo().name);
		data.add((byte) 0x0A);
		
		// 大字
		PrinterFunctions.AddRange(data, character_large);
		// 居中
		PrinterFunctions.AddRange(data, alignment_center);

		// Table number and count are joined by two ideographic spaces, which getWordCount measures
		// as four columns.
		addRange(data, tableNum+"　　"+allNum);
		data.add((byte) 0x0A);
		
		PrinterFunctions.AddRange(data, space);
		// 小字
		PrinterFunctions.AddRange(data, character_small);
		// 左对齐
		PrinterFunctions.AddRange(data, alignment_left);
		addRange(data,context.getString(R.string.print_time) + DateUtil.convertCurrentTime());
		data.add((byte) 0x0A);

		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		addRange(data,context.getString(R.string.restaurantAddress) + shopCar.getCorpInfo().addr);
		data.add((byte) 0x0A);

		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		addRange(data, getLine(paperSize));
		data.add((byte) 0x0A);

		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		addRange(data, context.getString(R.string.dish_name_detail)
						+ getSpace(paperSize == 58 ? 9 : 18)
						+ context.getString(R.string.dish_number_detail)
						+ getSpace(paperSize == 58 ? 9 : 17)
						+ context.getString(R.string.dish_checkout_detail));
		data.add((byte) 0x0A);
		List<MeunsDishItem> dishItems = shopCar.getDishes();
		if (dishItems != null) {
			for (int i = 0; i < dishItems.size(); i++) {
				MeunsDishItem item = dishItems.get(i);
				PrinterFunctions.AddRange(data, space);
				PrinterFunctions.AddRange(data, character_small);
				PrinterFunctions.AddRange(data, alignment_left);
				// A non-empty current style is appended in parentheses after the dish name.
				addRange(data, (i + 1) + "." + item.getName() + (TextUtils.isEmpty(item.getCurrentStyle()) ? "" : "(" + item.getCurrentStyle() + ")"));
				data.add((byte) 0x0A);
				if (!TextUtils.isEmpty(item.getPackageStr())) {
					PrinterFunctions.AddRange(data, space);
					PrinterFunctions.AddRange(data, character_small);
					PrinterFunctions.AddRange(data, alignment_left);
					addRange(data,item.getPackageStr());
					data.add((byte) 0x0A);
				}
				// Remark rows come from getCurrentRemark(), and getRemark() only gates the loop.
				// getCurrentRemark() must therefore be non-null whenever getRemark() is.
				if (item.getRemark() != null) {
					StringBuilder reamrkBuilder;
					List<MobleTwoTuple<String[], Integer>> mobleList = item
							.getCurrentRemark();
					for (int j = 0; j < mobleList.size(); j++) {
						reamrkBuilder = new StringBuilder();
						MobleTwoTuple<String[], Integer> moble = mobleList
								.get(j);
						String[] remarkArray = moble.getA();
						// Joins the tuple's strings with semicolons: {"a","b","c"} gives "a;b;c",
						// and an empty array gives an empty string.
						for (int k = 0; k < remarkArray.length; k++) {
							if (k == 0) {
								reamrkBuilder.append(remarkArray[k]);
							} else {
								reamrkBuilder.append(";" + remarkArray[k]);
							}
						}
						PrinterFunctions.AddRange(data, space);
						PrinterFunctions.AddRange(data, character_small);
						PrinterFunctions.AddRange(data, alignment_left);
						// Each line reads label(B and style):joined text, with getB() and the
						// current style run together. For example, B 2 with style L gives
						// (2L):a;b.
						addRange(data,context.getResources().getString(
												R.string.remark_no_point)
												+ "(" + moble.getB()
												+ item.getCurrentStyle()
												+ "):"
												+ reamrkBuilder.toString());
						data.add((byte) 0x0A);

					}

				}
				PrinterFunctions.AddRange(data, space);
				PrinterFunctions.AddRange(data, character_small);
				PrinterFunctions.AddRange(data, alignment_center);
				// The amount comes from MathUnit.mul of quantity and price, then passes through
				// MathUnit.addZero with 2.
				addRange(data,getCenterRightStr(paperSize,String.valueOf(item.getQuantity()),
								MathUnit.addZero(
										MathUnit.mul(item.getQuantity(),
												item.getCurrentPrice()), 2)));
				data.add((byte) 0x0A);
			}
		}
		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		addRange(data, getLine(paperSize));
		data.add((byte) 0x0A);
		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_center);
		// The totals line takes its count and price from shopCar.getCount() and
		// shopCar.getTotalPrice(), not from the rows printed above. The price is passed through
		// MathUnit.round and addZero, each with 2.
		addRange(data,getCenterRightStr(paperSize, context.getResources().getString(R.string.order_unit3)
								+ shopCar.getCount()
								+ context.getResources().getString(
										R.string.order_unit2), MathUnit.addZero(
								MathUnit.round(shopCar.getTotalPrice(), 2), 2)));
		data.add((byte) 0x0A);
		// 换行五行
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);

		// 全切
		PrinterFunctions.AddRange(data, cut_full);
		PrinterFunctions.sendCommand(context,
				portName, portSettings,data);
	}
	/**
	 * 按中对齐居右显示字符串
	 * 
	 * @param center
	 * @param right
	 * @return
	 */
	private static String getCenterRightStr(int paperSize,String center,String right) {
		int centerlen = PrinterUtil.getWordCount(center);
		int rightlen = PrinterUtil.getWordCount(right);

		// The centered text starts at column 15 (58 paper) or 24 (other paper), minus half its
		// width rounded down.
		int start = (paperSize == 58 ? 15 : 24) - centerlen / 2;
		// Spaces fill the gap from the end of the center text to the right text. On 58 paper,
		// center "3" (width 1) and right "12.00" (width 5) give start 15 and gap 15-1-5=9, a
		// 30-column line. On other paper the start is 24 and the gap 23-1-5=17, making 47 columns.
		int centerRightEmpty = (paperSize == 58 ? 15 : 23) - (centerlen-centerlen/2) - rightlen;

		// A negative count makes getSpace return an empty string, so wide text yields a line
		// longer than 30 or 47 columns instead of an error.
		return getSpace(start) + center + getSpace(centerRightEmpty) + right;
	}
	/**
	 * 获取用空格分开的左右字符串
	 * 
	 * @param left
	 * @param right
	 * @return
	 */
	private static String getLeftRightStr(int paperSize,String left, String right) {
		int leftlen = PrinterUtil.getWordCount(left);
		int rightlen = PrinterUtil.getWordCount(right);
		// The right text ends at column 30 on 58 paper and at 47 otherwise, one column short of
		// getLine's 48. For example, a left width of 4 and right "25.50" on 58 paper leave
		// 30-4-5=21 spaces.
		int centerEmpty = (paperSize == 58 ? 30 : 47) - leftlen - rightlen;
		return left + getSpace(centerEmpty) + right;
	}
	/**
	 * 获取当前容量的空格字符
	 * @param length
	 * @return
	 */
	private static String getSpace(int length) {
		StringBuffer sBuffer = new StringBuffer();
		// A zero or negative length skips the loop and returns an empty string, and the padding
		// helpers depend on this when text is too wide.
		for (int i = 0; i < length; i++) {
			sBuffer.append(" ");
		}
		return sBuffer.toString();
	}
	/**
	 * 获取分割线
	 * @return
	 */
	private static String getLine(int paperSize){
		StringBuffer sBuffer = new StringBuffer();
		// The dash count matches the line width for the paper: 30 for paperSize 58, and 48 for any
		// other value, including unexpected ones.
		for (int i = 0; i < (paperSize == 58 ? 30 : 48); i++) {
			sBuffer.append("-");
		}
		return sBuffer.toString();
	}

	/**
	 * Measures printed width in columns for the padding helpers, so s must not be null. For
	 * example, "A1" followed by two CJK characters counts 2+4=6.
	 */
	public static int getWordCount(String s) 
	{
		// 码位0~255的字符占一格，其他字符（如中文）占两格
	    int length = 0; 
	    for(int i = 0; i < s.length(); i++)
	    { 
	       int ascii = Character.codePointAt(s, i); 
	       if(ascii >= 0 && ascii <=255)
	       length++; 
	       else
	       length += 2; 

	    } 
	    return length; 

	}
	/**
	 * GBK格式输出
	 * 
	 * @param commands
	 * @param newData
	 */
	private static void addRange(ArrayList<Byte> commands, String newData) {
		byte[] tmp = null;
		try {
			// newData must not be null, or getBytes throws.
			tmp = newData.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If GBK is unsupported, the stack trace is printed and tmp stays null, so this text is
		// left out while the rest of the ticket is still sent.
		if (tmp != null) {
			for (int i = 0; i < tmp.length; i++) {
				// Bytes are appended in order, after whatever command bytes the list already
				// holds.
				commands.add(tmp[i]);
			}

		}

	}
	/**
	 * 移除地址头
	 * 
	 * @param portName
	 * @return
	 */
	public static String removeStart(String portName) {
		String start = "TCP:";
		// Null or empty input returns null.
		if (TextUtils.isEmpty(portName)) {
			return null;
		} else {
			// The prefix test and the result both use the trimmed string, so " TCP:abc " gives
			// "abc". Without the prefix, the input is returned untrimmed.
			if (portName.trim().startsWith(start)) {
				return portName.trim().substring(start.length());
			} else {
				return portName;
			}
		}
	}
	
	/**
	 * 替换地址头
	 * 
	 * @param portName
	 * @return
	 */
	public static String replaceStart(String portName) {
		String start = "TCP:";
		if (TextUtils.isEmpty(portName)) {
			return null;
		} else {
			if (portName.trim().startsWith(start)) {
				// The prefix test uses the trimmed string, but replace runs on the original and
				// swaps every TCP: for IP:, keeping surrounding whitespace: " TCP:abc" gives "
				// IP:abc".
				return portName.replace(start, "IP:");
			} else {
				return portName;
			}
		}
	}
	
	/**
	 * 点餐单
	 */
	public static void printDing(Context context,int paperSize,String portName,String portSettings,String shop ,String tableNum,String allNum,String time,ArrayList<MeunsDishItem> itemList) {
		// Same layout as the ShopCar overload, but shop, time and dishes come from parameters, and
		// the totals are computed by getTotal over itemList.
		ArrayList<Byte> data = new ArrayList<Byte>();

		// 初始化
		Byte[] commands = { 0x1b, 0x40 };
		PrinterFunctions.AddRange(data, commands);
		PrinterFunctions.AddRange(data, character_large);
		// 居中
		PrinterFunctions.AddRange(data, alignment_center);
		addRange(data, shop);
		data.add((byte) 0x0A);
		
		// 小字
		PrinterFunctions.AddRange(data, character_small);
		// 左对齐
		PrinterFunctions.AddRange(data, alignment_left);
		// The table line is prefixed by diningtable_point, with a single ideographic space before
		// allNum.
		addRange(data, context.getResources().getString(R.string.diningtable_point)+tableNum+"　"+allNum);
		data.add((byte) 0x0A);
		
		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		// time is printed as given; unlike the ShopCar overload, this method never reads the
		// clock.
		addRange(data,context.getString(R.string.print_time) + time);
		data.add((byte) 0x0A);
		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		addRange(data, getLine(paperSize));
		data.add((byte) 0x0A);

		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		addRange(data, context.getString(R.string.dish_name_detail)
						+ getSpace(paperSize == 58 ? 9 : 18)
						+ context.getString(R.string.dish_number_detail)
						+ getSpace(paperSize == 58 ? 9 : 17)
						+ context.getString(R.string.dish_checkout_detail));
		data.add((byte) 0x0A);
		List<MeunsDishItem> dishItems = itemList;
		// A null itemList skips the rows here.
		if (dishItems != null) {
			for (int i = 0; i < dishItems.size(); i++) {
				MeunsDishItem item = dishItems.get(i);
				PrinterFunctions.AddRange(data, space);
				PrinterFunctions.AddRange(data, character_small);
				PrinterFunctions.AddRange(data, alignment_left);
				addRange(data, (i + 1) + "." + item.getName() + (TextUtils.isEmpty(item.getCurrentStyle()) ? "" : "("+ item.getCurrentStyle() + ")"));
				data.add((byte) 0x0A);
				if (!TextUtils.isEmpty(item.getPackageStr())) {
					PrinterFunctions.AddRange(data, space);
					PrinterFunctions.AddRange(data, character_small);
					PrinterFunctions.AddRange(data, alignment_left);
					addRange(data,item.getPackageStr());
					data.add((byte) 0x0A);
				}
				if (item.getRemark() != null) {
					StringBuilder reamrkBuilder;
					List<MobleTwoTuple<String[], Integer>> mobleList = item
							.getCurrentRemark();
					for (int j = 0; j < mobleList.size(); j++) {
						reamrkBuilder = new StringBuilder();
						MobleTwoTuple<String[], Integer> moble = mobleList
								.get(j);
						String[] remarkArray = moble.getA();
						for (int k = 0; k < remarkArray.length; k++) {
							if (k == 0) {
								reamrkBuilder.append(remarkArray[k]);
							} else {
								reamrkBuilder.append(";" + remarkArray[k]);
							}
						}
						PrinterFunctions.AddRange(data, space);
						PrinterFunctions.AddRange(data, character_small);
						PrinterFunctions.AddRange(data, alignment_left);
						addRange(data,context.getResources().getString(
												R.string.remark_no_point)
												+ "(" + moble.getB()
												+ item.getCurrentStyle()
												+ "):"
												+ reamrkBuilder.toString());
						data.add((byte) 0x0A);

					}

				}
				PrinterFunctions.AddRange(data, space);
				PrinterFunctions.AddRange(data, character_small);
				PrinterFunctions.AddRange(data, alignment_center);
				addRange(data,getCenterRightStr(paperSize,String.valueOf(item.getQuantity()),
								MathUnit.addZero(
										MathUnit.mul(item.getQuantity(),
												item.getCurrentPrice()), 2)));
				data.add((byte) 0x0A);
			}
		}
		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_left);
		addRange(data, getLine(paperSize));
		data.add((byte) 0x0A);
		PrinterFunctions.AddRange(data, space);
		PrinterFunctions.AddRange(data, character_small);
		PrinterFunctions.AddRange(data, alignment_center);
		
		// getTotal does not check for null, so a null itemList throws here before anything is
		// sent.
		MobleTwoTuple<Integer, Double> mobleTwoTuple = PrinterUtil.getTotal(itemList);
		// Unlike the ShopCar overload, the right column also carries the total_price_str label
		// before the rounded total.
		addRange(data,getCenterRightStr(paperSize,
										context.getResources()
												.getString(
														R.string.order_unit3)
												+ mobleTwoTuple.getA()
												+ context
														.getResources()
														.getString(
																R.string.order_unit2),
										context.getResources().getString(
												R.string.total_price_str)
												+ MathUnit
														.addZero(
																MathUnit.round(
																		mobleTwoTuple
																				.getB(),
																		2), 2)));
		data.add((byte) 0x0A);
		// 换行五行
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);
		data.add((byte) 0x0A);

		// 全切
		PrinterFunctions.AddRange(data, cut_full);
		PrinterFunctions.sendCommand(context,
				portName, portSettings,data);
	}
	/**
	 * 获取点餐信息总价和数量
	 * @param dishItems
	 * @return MobleTwoTuple<Integer, Double>,<0>保留为个数,<1>保留为总价
	 */
	public static MobleTwoTuple<Integer, Double> getTotal(ArrayList<MeunsDishItem> dishItems) {
		int allNum = 0;
		Double total_price = 0d;
		// dishItems must not be null. An empty list returns (0, 0.0).
		for (int i = 0; i < dishItems.size(); i++) {
			MeunsDishItem item = dishItems.get(i);
			allNum += item.getQuantity();
			// Plain double arithmetic with no rounding: (qty 2, price 3.5) and (qty 1, price 10)
			// give (3, 17.0). Rounding happens only when printDing formats the value.
			total_price += item.getCurrentPrice() * item.getQuantity();
		}
		MobleTwoTuple<Integer, Double> mobleTwoTuple = new MobleTwoTuple<Integer, Double>(
				allNum, total_price);
		return mobleTwoTuple;
	}
}
