/*
 * Builds raw printer command streams for receipt printers reached over TCP and sends them to port
 * 9100. Each builder method collects bytes in an ArrayList<Byte>, mixing style command arrays
 * (alignment, size, bold, colour) with GBK-encoded text. It then appends a feed command and a
 * trailing byte 7, unboxes the list into a byte[] and hands it to print, which wraps the payload
 * and writes it over a fresh socket. Subclasses supply the ticket body text through
 * printDiningData and printTakeOutData. The static print_* labels must be loaded by init() before
 * queue tickets are built; printQueenMsg does this itself.
 */
package com.dorvalix.app.printer.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dorvalix.app.R;
import com.dorvalix.app.printer.util.PrinterUtil;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.model.DishesInfo_PackageList;
import com.dorvalix.model.DishesList;
import com.dorvalix.model.MobleTwoTuple;
import com.dorvalix.model.ModelUtil;
import com.dorvalix.model.dining.ShopCar;
import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.util.MathUnit;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public abstract class PrinterFunctions {
	/**
	 * Every text fragment in this class is encoded with this charset before it is queued, so the
	 * printer must be set up for the same encoding.
	 */
	public static final String CHAR_SET = "GBK";
	
    public static final int BLUETOOTH_SIZE = 3; 
	public static final int NET_SIZE = 6;
	public Context context;
	public String strIp;
	public static PrinterFunctions instance;
	public SharedPreferences pref;
	public String portName = "";
	/**
	 * Label strings for queue tickets; they stay null until init() runs.
	 */
	public static String print_people_num = null;
	public static String print_phone_num =null;
	public static String print_cate = null;
	public static String print_address = null;
	public static String print_wait_front = null;
	public static String print_wait_back = null;
	public static String print_tips = null;
	public static String print_ren = null;
	public static String print_time = null;
	public abstract void printQueueMessage(Context context, String people,
			String phone, int page, int num) throws UnknownHostException,
			IOException;
	public abstract String printDiningData(Context context,
			ShopCar shopCar);

	/**
	 * Loads the localized queue-ticket labels from the application resources into the static
	 * fields; calling it again only reloads the same values.
	 */
	public static void init() {
		Resources resources = UIApplication.getInstance().getResources();
		print_people_num = resources.getString(R.string.print_people_num);
		print_phone_num = resources.getString(R.string.print_phone_num);
		print_cate = resources.getString(R.string.print_cate);
		print_address = resources.getString(R.string.print_address);
		print_wait_front = resources.getString(R.string.print_wait_front);
		print_wait_back = resources.getString(R.string.print_wait_back);
		print_tips = resources.getString(R.string.print_tips);
		print_ren = resources.getString(R.string.print_ren);
		print_time = resources.getString(R.string.print_time);
	}
	
	public PrinterFunctions(String strIp) {
		this.strIp = strIp;
		
	}
	/**
	 * Looks up "portName" in the "ipAddress" preferences and returns true only when it is
	 * non-empty; as a side effect it leaves pref and portName set on this instance.
	 */
	public boolean isHasIpAddress(){
		pref = UIApplication.getInstance().getSharedPreferences("ipAddress", Context.MODE_PRIVATE);
		portName = pref.getString("portName", "");
		if (TextUtils.isEmpty(portName)) {
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * Appends a boxed command array to the byte list in order; used for the fixed style constants
	 * below.
	 */
	public static void AddRange(ArrayList<Byte> list, Byte[] myBytes) {
		for (int i = 0; i < myBytes.length; i++) {
	    	list.add(myBytes[i]);
	    }
	}
	
	
	/**
	 * Boxes the first myBytes.length entries of oldBytes into myBytes, so oldBytes must be at
	 * least that long or an index exception is thrown.
	 */
	public static void CopyArray(byte[] oldBytes, Byte[] myBytes) {
		for (int i = 0; i < myBytes.length; i++) {
			myBytes[i] = oldBytes[i];
		}
	}
	
	/**
	 * Prints a centered, double-size, bold heading showing strIpAddress followed by a test line,
	 * but sends the data to the strIp given at construction.
	 */
	public void printTest(Context context, String strIpAddress)
			throws UnknownHostException, IOException {
	
		ArrayList<Byte> tempList = new ArrayList<Byte>();
		try {
				AddRange(tempList, ESC_ALIGN_CENTER);
	            //Receipt Title
	            AddRange(tempList, FS_FONT_DOUBLE);
	            // Bold
	            AddRange(tempList,ESC_SETTING_BOLD);
	            // The "\r\n" ends the heading line so the next text starts on its own line.
	            byte[] bs = (strIpAddress + "\r\n").getBytes(CHAR_SET);
	            Byte[] cpyBs = new Byte[bs.length];
    			CopyArray(bs, cpyBs);
	            tempList.addAll(Arrays.asList(cpyBs));
	            
	            // IP Address
	            bs = context.getString(R.string.test_ip_address).concat("\n").getBytes(CHAR_SET);
	            cpyBs = new Byte[bs.length];
    			CopyArray(bs, cpyBs);
	            tempList.addAll(Arrays.asList(cpyBs));
	            // Feed lines
	            tempList.addAll(Arrays.asList(new Byte[] { ESC, 'd', EOT }));
	            
	            tempList.addAll(Arrays.asList(new Byte[] { 7}));

	        } catch (UnsupportedEncodingException e1) {
	            e1.printStackTrace();
	        }
	        
	        // Unboxes the list so print can write it in one call; if encoding failed above, the
	        // bytes queued so far are still sent.
	        byte[] mainData = new byte[tempList.size()];
	        
	        for (int i=0;i<mainData.length;i++)
	        {
	        	mainData[i] = tempList.get(i);
	        }
		
		print(strIp, mainData);

	}
	
	/**
	 * Returns enough spaces to pad key1 + key2 out to the character length of formatReference. For
	 * example, a 10-character reference with keys "2" and "36.00" (6 characters) gives 4 spaces.
	 * Lengths are counted in Java characters, not in encoded bytes.
	 */
	public String getSpaceHolder(String formatReference, String key1, String key2)
	{
		StringBuilder space = new StringBuilder("");
		int spaceWidth = " ".length();
		int refLength = formatReference.length();
		int keyLength = key1.length() + key2.length();
		// When the keys are as long as or longer than the reference, no padding is returned, so a
		// caller that trims this result must expect an empty string.
		if (keyLength <= refLength) {
			int spaceCount = (refLength - keyLength) / spaceWidth;
			for (int k = 0; k < spaceCount; k++) {
				space.append(" ");
			}
			return space.toString();
		} else
			return "";
	}
	
	/**
	 * The returned text must begin with the padded title line that formatNetMessageInTakeOut
	 * strips off.
	 */
	public abstract String printTakeOutData( Context context, DinnerAndTakeoutInfo info, String totalPrice, String peisongFee, String vipDiscFee, String realFee);
	
	
	/**
	 * Appends package details to pdfMsg in place, since packageInfo is the same builder.
	 */
	public void formatBTmsgWithPacketInfo(StringBuilder pdfMsg,	DishesList dishesInfo) {
		StringBuilder packageInfo = pdfMsg;
		ArrayList<DishesInfo_PackageList> packages = dishesInfo.getDishesInfo_PackageLists();

		// For each package group, an empty or null title prints nothing for the first group and a
		// blank line for later groups; otherwise it prints the title and a colon. Each group line
		// is indented with two ideographic spaces.
		for (int k = 0; k < packages.size(); k++) {
			// 套餐详情
			String display = ((packages.get(k).getTitle() == null || "".equals(packages
					.get(k).getTitle())) ? (k == 0) ? ""
							: "\n" : packages.get(k).getTitle() +":\n");
			packageInfo.append("　　"+ display);

			// Numbering restarts at 1 for every group, and only checked items consume a number.
			int num = 1;
			for (int m = 0; m < packages.get(k).getPackageList().size(); m++) {
				ModelUtil packageModeUtil = packages.get(k).getPackageList().get(m);
				boolean isChecked = packageModeUtil.isChecked();
				if (isChecked) {
					String packageName = packages.get(k).getPackageList()
							.get(m).getName();
					packageInfo.append("    " + num + "）" + packageName + "\n");
					num++;
				}

			}

		}
	}
	
	/**
	 * 外卖数据
	 * 
	 * @param context
	 * @param info
	 * @param totalPrice
	 * @param peisongFee
	 * @param vipDiscFee
	 * @param realFee
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public void formatNetMessageInTakeOut(Context context,
			DinnerAndTakeoutInfo info, String totalPrice, String peisongFee,
			String vipDiscFee, String realFee) throws UnknownHostException,
			IOException {
		// Refreshes pref and portName from preferences; the print itself still goes to strIp.
		pref = UIApplication.getInstance().getSharedPreferences("ipAddress", Context.MODE_PRIVATE);
		portName = pref.getString("portName", "");
		Byte[] bs;
		ArrayList<Byte> tempList = new ArrayList<Byte>();
		// 标题
		AddRange(tempList, ESC_ALIGN_CENTER);
		AddRange(tempList, FS_FONT_DOUBLE);
		AddRange(tempList, ESC_SETTING_BOLD);
		bs = getBytefrombyte(context.getString(R.string.takeout_ticket_title)
				.concat("\r\n"));
		tempList.addAll(Arrays.asList(bs));
		AddRange(tempList, ESC_ALIGN_LEFT);
		AddRange(tempList, ESC_FONT_COLOR_DEFAULT);
		AddRange(tempList, FS_FONT_ALIGN);
		// The subclass text is printed left-aligned in the regular size set just above, while the
		// title is printed separately, centered, in double size and bold.
		String message = printTakeOutData(context, info, totalPrice, peisongFee,
				vipDiscFee, realFee);
		// The subclass message must start with exactly nine spaces, the title, five spaces and a
		// newline, and must have at least three more characters after that. For a 4-character
		// title the cut starts at character 19, and the last three characters are always dropped.
		String takeout = context.getString(R.string.takeout_ticket_title);
		// Skip the title line that printTakeOutData puts in front
		message = message.substring(
				("         " + takeout + "     \n").length(),
				message.length() - 3);
		bs = getBytefrombyte(message);
		tempList.addAll(Arrays.asList(bs));
		// Feed lines
		tempList.addAll(Arrays.asList(new Byte[] { ESC, 'd',
				2
		}));
		tempList.addAll(Arrays.asList(new Byte[] { 7}));
		byte[] mainData = new byte[tempList.size()];

		for (int i = 0; i < mainData.length; i++) {
			mainData[i] = tempList.get(i);
		}
		print(strIp, mainData);


	}

	/**
	 * Single control bytes used to build the command arrays below.
	 */
	static public final byte CAN = 0x18;
	static public final byte DLE = 0x10;
	static public final byte EOT = 0x04;
	static public final byte US = 0x1f; // Unit Separator
	static public final byte GS = 0x1d;
	static public final byte FS = 0x1c;
	static public final byte STX = 0x02; // Start Of Text
	static public final byte ESC = 0x1b;
	static public final byte CLR = 0x0c; // Clear, change to page-mode
	static public final byte HT = 0x09; // Horizontal Tab
	static public final byte LF = 0x0a;
	static public final byte CR = 0x0d;

	// Initialization
	static public final byte[] ESC_INIT = new byte[] { ESC, 0x40 };


	// Standard mode
	static public final Byte[] ESC_STANDARD = new Byte[] { ESC, 0x53 };
	// Set character bold
	static public final Byte[] ESC_SETTING_BOLD = new Byte[] { ESC, 0x45, 0x01 };
	// Cancel character bold
	static public final Byte[] ESC_CANCEL_BOLD = new Byte[] { ESC, 0x45, 0x00 };
	// Chinese font mode
	static public final byte[] ESC_CN_FONT = new byte[] { FS, 0x26 };

	// Set up international character set
	static public final byte[] ESC_SELECT_CHARACTER = new byte[] { ESC, 0x52, 0x09 };
	// Set difference
	static public final byte[] ESC_FS_2 = new byte[] { FS, 0x32, 0x71, CAN };
	// Cancel custom character setting
	static public final Byte[] ESC_CANCEL_DEFINE_FONT = new Byte[] { ESC, 0x25, 0x00 };

	// Open the drawer
	static public final Byte[] ESC_OPEN_DRAWER = new Byte[] { ESC, 0x70, 0x00, DLE,
			(byte) 0xff };
	// Cut mode
	static public final Byte[] POS_CUT_MODE_FULL = new Byte[] { 0x1d, 0x56, 0x00 };
	static public final byte[] POS_CUT_MODE_PARTIAL = new byte[] { 0x1d, 0x56, 0x01 };

	// Character size control
	// Font A
	static public final Byte[] ESC_FONT_A = new Byte[] { ESC, 0x21, 0x00 };
	// Font B
	static public final Byte[] ESC_FONT_B = new Byte[] { ESC, 0x21, 0x01 };
	// Font Type- 9x24(A)
	static public final Byte[] ESC_FONTA = new Byte[] { ESC, 0x4D, 0x30 };
	// Font Type- 7x24(B)
	static public final Byte[] ESC_FONTB = new Byte[] { ESC, 0x4D, 0x1 };
	// 字体颜色，0：默认，1：红色
	static public final Byte[] ESC_FONT_COLOR_DEFAULT = new Byte[] { ESC, 0x72, 0x00 };
	static public final Byte[] ESC_FONT_COLOR_RED = new Byte[] { ESC, 0x72, 0x01 };

	// font size 
	static public final Byte[] FS_FONT_ALIGN = new Byte[] { FS, 0x21, 2, ESC, 0x21,
			2 };
	// font size
	static public final Byte[] FS_FONT_ALIGN_DOUBLE = new Byte[] { FS, 0x21, 4, ESC,
			0x21, 4 };
	// font vertical size 
	static public final Byte[] FS_FONT_VERTICAL_DOUBLE = new Byte[] { FS, 0x21, 8,
			ESC, 0x21, 8, GS, 0x21, 1 };
	// font size
	static public final Byte[] FS_FONT_DOUBLE = new Byte[] { FS, 0x21, 12, ESC, 0x21,
			0x30 };
	public final String LEFT = "LEFT";
	public final String CENTER = "CENTER";
	public final String RIGHT = "RIGHT";

	// Set up left-justified
	static public final Byte[] ESC_ALIGN_LEFT = new Byte[] { ESC, 0x61, 0x00 };
	// Set up centered justified
	static public final Byte[] ESC_ALIGN_CENTER = new Byte[] { ESC, 0x61, 0x01 };
	// Set up right-justified
	static public final Byte[] ESC_ALIGN_RIGHT = new Byte[] { ESC, 0x61, 0x02 };
	/**
	 * Instance fields reassigned by every print call, so overlapping print calls on one instance
	 * share and overwrite them.
	 */
	Socket socket=null;
	OutputStream socketOut=null;
	
	public static SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Every ticket is sent to this TCP port on the target address.
	 */
	static int PRINT_PORT = 9100;
	
	/**
	 * Opens a new connection for each ticket. It first sends ESC 0x40 (the same bytes as ESC_INIT)
	 * so that style settings left from a previous job do not carry over. It then writes the
	 * payload, feeds one line with ESC 'd' 1 and sends the partial-cut command. Unknown-host and
	 * I/O failures post message 0 with R.string.disconnect_printer to the application handler
	 * instead of propagating.
	 */
	public void print(String ip, byte[] printData) {
		try {
			try{
				socket = new Socket(ip, PRINT_PORT);
				socketOut = socket.getOutputStream();
				if (!socket.isClosed()) {
			    	socketOut.write(0x1B);
			        socketOut.write(0x40);
			        socketOut.write(printData);
			        socketOut.write(0x1B);
			        socketOut.write(0x64);
			        socketOut.write(1);
			    	socketOut.write(POS_CUT_MODE_PARTIAL);
				}
				// The streams are closed here and again in finally; the second close covers the
				// failure paths, and errors from closing are caught by the outer catch.
				socketOut.close();
				socket.close();
			}catch (UnknownHostException e) {
				UIApplication.getInstance().handler.obtainMessage(0, R.string.disconnect_printer).sendToTarget();
				e.printStackTrace();
			} catch (IOException e) {
				UIApplication.getInstance().handler.obtainMessage(0, R.string.disconnect_printer).sendToTarget();
				e.printStackTrace();
			}finally{
				   if (socketOut != null) {  
					   socketOut.close(); 
				   }
				   if (socket != null) {  
					   socket.close();  
				   }
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Encodes text as GBK and boxes it for the ArrayList-based builders; it throws if the charset
	 * is unavailable instead of skipping the text.
	 */
	public Byte[] getBytefrombyte(String text)
			throws UnsupportedEncodingException {
		byte[] bs = text.getBytes("GBK");

		Byte[] b = new Byte[bs.length];
		CopyArray(bs, b);
		return b;
	}

	/**
	 * Builds a queue ticket from top to bottom: shop name, people count, phone, address, a rule,
	 * the large queue number, an optional wait line, a rule, the print time and a tips line. It
	 * always returns 100. Being synchronized, it builds one ticket at a time per instance.
	 */
	public synchronized int printQueenMsg(int pageWidth, String shopName,
			String number, String tele, String foodStyle, String address,
			String orderNumber, String waitAmount)
			throws UnsupportedEncodingException {
		// Reloads the labels on every call so print_people_num and the other labels are never null
		// here.
		init();
		int flag = 100;
		byte[] bs = null;
		ArrayList<Byte> tempList = new ArrayList<Byte>();
		AddRange(tempList, ESC_ALIGN_CENTER);
		AddRange(tempList, FS_FONT_DOUBLE);
		AddRange(tempList, ESC_SETTING_BOLD);
		bs = (shopName + "\r\n").getBytes(CHAR_SET);
		addRange(tempList, bs);

		AddRange(tempList, ESC_ALIGN_LEFT);
		AddRange(tempList, ESC_FONT_COLOR_DEFAULT);
		AddRange(tempList, FS_FONT_ALIGN);
		bs = (print_people_num + number + print_ren + "\r\n")
				.getBytes(CHAR_SET);

		addRange(tempList, bs);

		AddRange(tempList, ESC_ALIGN_LEFT);
		AddRange(tempList, ESC_FONT_COLOR_DEFAULT);
		AddRange(tempList, FS_FONT_ALIGN);
		bs = (print_phone_num + tele + "\r\n").getBytes(CHAR_SET);

		addRange(tempList, bs);

		AddRange(tempList, ESC_ALIGN_LEFT);
		AddRange(tempList, ESC_FONT_COLOR_DEFAULT);
		AddRange(tempList, FS_FONT_ALIGN);
		bs = (print_address + address + "\r\n").getBytes(CHAR_SET);

		addRange(tempList, bs);

		String str;
		// A pageWidth of 1 selects the longer rule; any other value, including 2, gets the shorter
		// one.
		if (pageWidth == 1)
			str = "______________________________________________"
					.concat("\r\n");
		else if (pageWidth == 2)
			str = "______________________________"
					.concat("\r\n");
		else
			str = "______________________________"
					.concat("\r\n");
		AddRange(tempList, ESC_ALIGN_CENTER);
		AddRange(tempList, ESC_FONT_COLOR_DEFAULT);
		AddRange(tempList, FS_FONT_ALIGN);
		addRange(tempList, str.getBytes(CHAR_SET));

		AddRange(tempList, ESC_ALIGN_CENTER);
		AddRange(tempList, FS_FONT_DOUBLE);
		AddRange(tempList, ESC_SETTING_BOLD);
		String text;
		// With a null foodStyle only the order number is printed, without a leading space.
		if (foodStyle != null)
			text = "\r\n" + foodStyle + " " + orderNumber + "\r\n";
		else
			text = "\r\n" + orderNumber + "\r\n";
		addRange(tempList, text.getBytes(CHAR_SET));

		// The waiting-count line is printed only when waitAmount is non-null, placed between the
		// front and back labels.
		if (waitAmount != null) {
			AddRange(tempList, ESC_ALIGN_CENTER);
			AddRange(tempList, FS_FONT_ALIGN);
			AddRange(tempList, ESC_FONT_COLOR_DEFAULT);
			AddRange(tempList, ESC_SETTING_BOLD);
			text = "\r\n".concat(print_wait_front).concat(waitAmount)
					.concat(print_wait_back).concat("\r\n");
			addRange(tempList, text.getBytes(CHAR_SET));
		}
		AddRange(tempList, ESC_ALIGN_CENTER);
		AddRange(tempList, ESC_FONT_COLOR_DEFAULT);
		AddRange(tempList, FS_FONT_ALIGN);
		addRange(tempList, str.getBytes(CHAR_SET));

		// The print time is formatted to the second with the device's default locale and time
		// zone.
		SimpleDateFormat simFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = simFormat.format(new Date());

		date = print_time.concat(date).concat("\r\n");

		AddRange(tempList, ESC_ALIGN_CENTER);
		AddRange(tempList, ESC_FONT_COLOR_DEFAULT);
		AddRange(tempList, FS_FONT_ALIGN);
		addRange(tempList, date.getBytes(CHAR_SET));

		AddRange(tempList, ESC_ALIGN_CENTER);
		AddRange(tempList, ESC_FONT_COLOR_DEFAULT);
		AddRange(tempList, FS_FONT_ALIGN);
		addRange(
				tempList,
				print_tips.concat("\r\n").getBytes(CHAR_SET));

		// Feeds four lines, then appends byte 7, as the other builders do.
		tempList.addAll(Arrays.asList(new Byte[] { ESC, 'd', 4 }));
		tempList.addAll(Arrays.asList(new Byte[] { 7}));
		byte[] mainData = new byte[tempList.size()];
		for (int i = 0; i < tempList.size(); i++) {
			mainData[i] = tempList.get(i);
		}
		print(strIp, mainData);
		return flag;

	}
	
	/**
	 * Appends raw bytes that were already encoded with CHAR_SET.
	 */
	private void addRange(ArrayList<Byte> tempList, byte[] bs) {
		for (int i = 0; i < bs.length; i++) {
			tempList.add(bs[i]);
		}
	}
	
	/**
	 * 格式化信息(网络)
	 * 
	 * @throws IOException
	 * @throws UnknownHostException
	 */
	public void formatNetMessageInDining(Context context, ShopCar shopCar,
			String floor, String houseName) throws UnknownHostException, IOException {
		// The shop name and the floor/room line are centered in double size and bold, each
		// followed by a blank line.
		Byte[] bs = null;
		ArrayList<Byte> tempList = new ArrayList<Byte>();
		AddRange(tempList, ESC_ALIGN_CENTER);
		AddRange(tempList, FS_FONT_DOUBLE);
		AddRange(tempList, ESC_SETTING_BOLD);
		bs = getBytefrombyte(shopCar.getCorpInfo().name + "\r\n\n");
		tempList.addAll(Arrays.asList(bs));
		bs = getBytefrombyte(floor+"　　"+houseName + "\r\n\n");
		tempList.addAll(Arrays.asList(bs));
		AddRange(tempList, ESC_ALIGN_LEFT);
		AddRange(tempList, ESC_FONT_COLOR_DEFAULT);
		AddRange(tempList, FS_FONT_ALIGN);
		// The body comes from the subclass and is printed left-aligned in regular size.
		String message = printDiningData(context, shopCar);
		bs = getBytefrombyte(message);
		tempList.addAll(Arrays.asList(bs));
		// Feed lines
		tempList.addAll(Arrays.asList(new Byte[] { ESC, 'd',
				4
		}));
		tempList.addAll(Arrays.asList(new Byte[] { 7}));
		byte[] mainData = new byte[tempList.size()];

		for (int i = 0; i < mainData.length; i++) {
			mainData[i] = tempList.get(i);
		}
		print(strIp, mainData);
	}
	
	/**
	 * 格式化餐台订单信息
	 * 
	 * @throws IOException
	 * @throws UnknownHostException
	 */
	public void printDing(Context context, int pageWidth, String strIpAddress,
			String title, String floor, String houseName, String time,
			ArrayList<MeunsDishItem> list) throws UnknownHostException, IOException {
		
		byte[] bs = null;
		ArrayList<Byte> tempList = new ArrayList<Byte>();
		AddRange(tempList, character_large);
		AddRange(tempList, alignment_center);
		AddRange(tempList, ESC_SETTING_BOLD);
		bs = (title + "\r\n").getBytes(CHAR_SET);
		addRange(tempList, bs);
		// Each header line is ended with LF sent as a raw byte instead of being part of the
		// encoded text.
		tempList.add(LF);
		AddRange(tempList, character_small);
		AddRange(tempList, alignment_left);
		AddRange(tempList, ESC_SETTING_BOLD);
		bs = (context.getResources().getString(R.string.diningtable_point) + floor + "　" + houseName)
				.getBytes(CHAR_SET);
		addRange(tempList, bs);
		tempList.add(LF);
		String str_line;
		String space;
		// 58 mm paper uses the narrower layout
		if (pageWidth == 58) {
			// Each rule string begins with "\n", so its length is one more than its visible
			// dashes; the substring(1) calls below make up for that extra character.
			str_line = "\n-------------------------------";
			space = "                 ";
		} else {
			str_line = "\n--------------------------------------------";
			space = "                     ";
		}

		StringBuilder orderinfo = new StringBuilder();
		orderinfo.append(context.getResources().getString(R.string.ticketTime)
				+ time);
		orderinfo.append(str_line + "\n ");

		// Reused for each dish line and then for the total line.
		String amount = "";
		String price = "";
		if (pageWidth == 58) {
			orderinfo.append(
					context.getString(R.string.dish_name_detail) + "       "
							+ context.getString(R.string.dish_number_detail)
							+ "           "
							+ context.getString(R.string.dish_checkout_detail))
					.append("\n");
		} else {
			orderinfo.append(
					context.getString(R.string.dish_name_detail)
							+ "                 "
							+ context.getString(R.string.dish_number_detail)
							+ "              "
							+ context.getString(R.string.dish_checkout_detail))
					.append("\n");
		}
		List<MeunsDishItem> dishs=list;
		int index;
		// For each dish it prints the numbered name and any current style in parentheses, the
		// package text when page info is non-empty, and the remarks. It then prints a line with
		// the quantity and line price padded to the right edge of the rule.
		for (index = 0; index < dishs.size(); index++) {
			MeunsDishItem dish=dishs.get(index);
			orderinfo.append(
					String.format(" %1$s.%2$s", index + 1, dish.getName()))
					.append(TextUtils.isEmpty(dish.getCurrentStyle()) ? "" : "(" + dish.getCurrentStyle() + ")").append("\n");
			if(!dish.getPageInfo().equals("")){
				orderinfo.append(dish.getPackageStr());
			}
			// Each remark tuple's string array is joined with ";" and shown after a label built
			// from the tuple's second value and the dish's current style.
			if (dish.getRemark() != null) {
				List<MobleTwoTuple<String[], Integer>> remarks = dish.getCurrentRemark();
				for (int j = 0; j < remarks.size(); j++) {
					StringBuilder remarkBuilder = new StringBuilder();
					MobleTwoTuple<String[], Integer> remark = remarks.get(j);
					String[] remarkArray = remark.getA();
					for (int k = 0; k < remarkArray.length; k++) {
						if (k == 0) {
							remarkBuilder.append(remarkArray[k]);
						} else {
							remarkBuilder.append(";" + remarkArray[k]);
						}
					}
					orderinfo.append(String.format(" %1$s%2$s",
							"\u3000" + context.getResources().getString(R.string.remark_no_point) + "("
									+ remark.getB() + dish.getCurrentStyle() + "):",
							remarkBuilder.toString())).append("\n");
				}
			}
			// The line price is quantity times current price, formatted by MathUnit.addZero to two
			// decimals.
			amount = dish.getQuantity() + "";
			price = MathUnit.addZero(
					MathUnit.mul(dish.getQuantity(), dish.getCurrentPrice()), 2);
			// The outer padding right-aligns the combined "amount + gap + price" text against the
			// rule, and the inner gap aligns the price under its column. Both texts must be
			// shorter than their references, because substring(1) fails on an empty padding.
			String str = getSpaceHolder(str_line, "", amount + getSpaceHolder(space, amount, price) + price);
			// The last dish gets no trailing newline because the closing rule added next already
			// starts with "\n".
			if (index == dishs.size() - 1) {
				orderinfo.append(str.substring(1)).append(amount + getSpaceHolder(space, amount, price) + price);
			} else {
				orderinfo.append(str.substring(1)).append(amount + getSpaceHolder(space, amount, price) + price)
				.append("\n");
			}
		}
		orderinfo.append(str_line + "\n ");
		// PrinterUtil.getTotal supplies the total quantity (A) and total price (B); the price is
		// rounded to two places before it is padded to two decimals.
		MobleTwoTuple<Integer, Double> total = PrinterUtil.getTotal(list);
		amount = context.getResources().getString(R.string.order_unit3) + total.getA()
				+ context.getResources().getString(R.string.order_unit2);
		price = MathUnit.addZero(
				MathUnit.round(total.getB(), 2), 2);
		String data = getSpaceHolder(str_line, "", amount + getSpaceHolder(space, amount, price) + price);
		String totoalPrice = context.getResources().getString(R.string.total_price_str);
		// Four spaces are trimmed from each padding to make room for the total-price label placed
		// before the price. Each padding must therefore be at least four characters long, or
		// substring(4) throws.
		orderinfo.append(data.substring(4) + amount + getSpaceHolder(space, amount, price).substring(4) + totoalPrice + price);
		orderinfo.append("\n");
		addRange(tempList, orderinfo.toString());
		AddRange(tempList, new Byte[] { ESC, 'd',
				4});
		AddRange(tempList, new Byte[] { 7});
		byte[] mainData2 = new byte[tempList.size()];

		for (int i = 0; i < mainData2.length; i++) {
			mainData2[i] = tempList.get(i);
		}
		print(strIpAddress, mainData2);
	}

	/**
	 * Encodes text with CHAR_SET and appends the bytes; if encoding fails, nothing is appended and
	 * the ticket is printed without that text.
	 */
	public static void addRange(ArrayList<Byte> tempList, String text) {
		byte[] bs = null;
		try {
			bs = text.getBytes(CHAR_SET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (bs != null) {
			for (int i = 0; i < bs.length; i++) {
				tempList.add(bs[i]);
			}
		}
	}

	/**
	 * Mutable copies of the command bytes: character_small and character_large hold the same bytes
	 * as FS_FONT_ALIGN and FS_FONT_DOUBLE (28 is FS, 33 is 0x21), and the alignment arrays match
	 * ESC_ALIGN_*.
	 */
	public static Byte[] character_small = new Byte[] { 28, 33, 2, ESC, 0x21,
			2 };
	public static Byte[] character_large = new Byte[] { 28, 33, 12, ESC, 0x21,
			0x30 };
	public static Byte[] alignment_left = new Byte[] { ESC, 0x61, 0x00 };
	public static Byte[] alignment_center = new Byte[] { ESC, 0x61, 0x01 };
	public static Byte[] alignment_right = new Byte[] { ESC, 0x61, 0x02 };
}
