/*
 * An activity that shows printer entries as PrintWidget rows in a scrolling layout and lets the
 * user add, delete, search for and save them. Two collections move together: printList holds the
 * widget rows in display order and printMessagesList holds their PrintMessage data; addItem, each
 * row's delete callback and the search dialog's add listener update both along with the layout. On
 * create, entries read by UIApplication.readInfoXml become rows, or one blank row is added. Save
 * rebuilds the message list from the widgets, checks each entry's uses, name and IP, and writes
 * through saveInfoXml only when every IP fits the dotted-quad pattern.
 */
package com.dorvalix.app.printer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.app.BaseActivity;
import com.dorvalix.app.R;
import com.dorvalix.app.common.DialogTag;
import com.dorvalix.app.interfaces.DeleteWidget;
import com.dorvalix.app.printer.interfaces.OnAddListener;
import com.dorvalix.app.printer.util.PrinterUtil;
import com.dorvalix.app.widget.MyScorllView;
import com.dorvalix.app.widget.PrintWidget;
import com.dorvalix.app.widget.PrintWidget.NameChange;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.PrintMessage;
import com.dorvalix.util.alertdialog.AlertMeseage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrinterBind extends BaseActivity implements OnClickListener,DialogTag {

	private MyScorllView sv_content;
	private LinearLayout linear_print_contents;
	private Button btn_add_print2;
	private Button btn_search_printer;

	/**
	 * Widget rows in the order they were added to linear_print_contents; the duplicate checks use
	 * a row's index in this list as its position.
	 */
	private List<PrintWidget> printList;

	/**
	 * PrintMessage data behind the rows; rebuilt from the widgets on save and handed to the search
	 * dialog when it opens.
	 */
	private List<PrintMessage> printMessagesList;
	/**
	 * Stops a second search dialog from opening; set when one is shown and cleared only by the
	 * dialog's click listener.
	 */
	private boolean isShowDialog;

	private static final String PATTERN =
			"^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
					"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
					"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
					"([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
	private TextView tx_top_mid;
	private Button btn_top_left;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		if (printList == null) {  
			printList = new ArrayList<PrintWidget>();
		} else {
			printList.clear();
		}

		setContentView(R.layout.activity_printer_bind);
		btn_top_left = (Button) findViewById(R.id.btn_top_left);
		btn_top_left.setText(R.string.back);
		btn_top_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tx_top_mid = (TextView) findViewById(R.id.tx_top_mid);
		tx_top_mid.setText(R.string.activity_more_tv_manage_printer);

		findViewById(R.id.btn_top_sure).setVisibility(View.GONE);
		// 添加打印机
		btn_add_print2 = (Button) findViewById(R.id.btn_add_print2);
		// 自动搜索
		btn_search_printer = (Button) findViewById(R.id.btn_search_printer);
		btn_add_print2.setOnClickListener(addClickListener);
		btn_search_printer.setOnClickListener(this);

		sv_content = (MyScorllView) findViewById(R.id.sv_content);
		linear_print_contents = (LinearLayout) findViewById(R.id.linear_print_contents);
		/** 监听sv_content */
		if (Integer.valueOf(Build.VERSION.SDK) >= 11) {
			// From API 11 the platform layout listener is used, and older versions use
			// MyScorllView's own callback. In both cases the add button is made visible once the
			// scroll view is no taller than its content, meaning the rows fill or overflow the
			// visible area; nothing here hides it again.
			sv_content
					.addOnLayoutChangeListener(new OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View v, int left, int top,
								int right, int bottom, int oldLeft,
								int oldTop, int oldRight, int oldBottom) {
							int height = sv_content.getChildAt(0).getHeight();
							int height1 = v.getHeight();
							if (height1 <= height) {
								// 显示添加打印机按钮
								btn_add_print2.setVisibility(View.VISIBLE);
							}
						}
					});
		}else {
			sv_content.setChangeListener(new MyScorllView.OnLayoutChangeListener(){
				@Override
				public void onlayout(MyScorllView v) {
					int height = sv_content.getChildAt(0).getHeight();
					int height1 = v.getHeight();
					if (height1 <= height) {
						// 显示添加打印机按钮
						btn_add_print2.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		findViewById(R.id.tv_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves focus off whatever row field is being edited before the widgets' data is
				// read.
				tx_top_mid.requestFocus();
				// The message list is rebuilt from the rows on screen so the save matches what is
				// shown; rows whose getPrintMessage is null are skipped.
				if (printMessagesList==null) {
					printMessagesList=new ArrayList<PrintMessage>();
				}else{
					printMessagesList.clear();
				}
				for (PrintWidget printWidget : printList) {
					if (printWidget.getPrintMessage() != null) {
						printMessagesList.add(printWidget.getPrintMessage());
					}
				}

				String print_name;
				String ip;
				StringBuilder sb = new StringBuilder();
				// j counts the entries with a bad IP so that the first name goes into sb without
				// the separator.
				int j =0;
				//保存之前验证数据的有效性
				for (int i = 0; i < printMessagesList.size(); i++) {
					PrintMessage printMessage =printMessagesList.get(i);
					print_name=null;
					ip=null;
					// DEFAULT printers carry their name and IP directly. STAR printers use the
					// model name and the port name after PrinterUtil.removeStart. Any other type
					// leaves both null, so it fails the name check below.
					switch (printMessage.getType()) {
					case PrinterType.DEFAULT:
						print_name = printMessage.getPrint_name();
						ip=printMessage.getPrint_ip();
						break;
					case PrinterType.STAR:
						print_name = printMessage.getInfo().getModelName(); 
						ip = PrinterUtil.removeStart(printMessage.getInfo().getPortName());
						break;
					}
					// Checks run in the order uses, name, IP, and the first failing entry stops
					// the whole save with a dialog. Because uses comes first, an entry with no
					// name shows "" in that message.
					if (printMessage.getUses().size()==0) {
						AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.switch_applicable, print_name==null?"":print_name));
						return;
					}
					if (TextUtils.isEmpty(print_name)) {
						AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.print_name_null_message));
						return;
					}
					if (TextUtils.isEmpty(ip)) {
						AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.print_ip_null_mesage));
						return;
					}
					// A bad IP format does not stop the loop; names are joined with "、", for
					// example "A、B", and sb only decides whether the format error is shown.
					if (!verficationIP(ip)) {
						if (j==0) {
							sb.append(print_name);
						}else {
							sb.append("、"+print_name);
						}
						j++;
					}
				}
				// Nothing is saved if any IP failed the pattern.
				if (!sb.toString().equals("")) {
					AlertMeseage.showSure(getSupportFragmentManager(), getString(R.string.print_format_error));
				}else {
					//数据无误将保存到xml里面
					UIApplication.getInstance().saveInfoXml(printMessagesList,getSupportFragmentManager());
				}
			}
		});

		// Each saved entry becomes a row, and an empty saved list gives one blank row to fill in.
		printMessagesList=UIApplication.getInstance().readInfoXml();
		if (printMessagesList!=null&&printMessagesList.size()>0) {
			for (PrintMessage printMessage : printMessagesList) {
				addItem(printMessage);
			}
		}else if(printMessagesList.size()==0){
			addItem(null);
		}
	}

	/**
	 * Removes every row whose STAR message has the same MAC address as tempMsg, taking it out of
	 * both the layout and printList. It assumes every child of the layout is a PrintWidget.
	 */
	private void removeStarItem(PrintMessage tempMsg){
		if (linear_print_contents.getChildCount()>0) {
			for (int i = 0; i < linear_print_contents.getChildCount(); i++) {
				PrintWidget printWidget=(PrintWidget) linear_print_contents.getChildAt(i);
				if (printWidget!=null) {
					PrintMessage msg = printWidget.getPrintMessage();
					if (msg!=null&&msg.getType()==PrinterType.STAR&&msg.getInfo().getMacAddress().equals(tempMsg.getInfo().getMacAddress())) {
						linear_print_contents.removeView(printWidget);
						printList.remove(printWidget);
					}
				}
			}
		}
	}

	/**
	 * Asks for a blank row; addItem refuses it while the last row is still incomplete.
	 */
	OnClickListener addClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			addItem(null);
		}
	};

	/**
	 * A row counts as incomplete when its name is empty or both IP fields are empty. When a
	 * message is given, an incomplete last row is first removed from the list, the layout and
	 * printList so the new entry takes its place. When null is given, an incomplete last row
	 * blocks the add, so at most one blank row is pending. The new row is then wired with delete
	 * and duplicate-check callbacks.
	 */
	public void addItem(PrintMessage printMessage) {
		int count = 0;
		if (linear_print_contents != null) {
			count = linear_print_contents.getChildCount();
		}
		if (count > 0) {
			PrintWidget lastPrintWidget = (PrintWidget) linear_print_contents.getChildAt(count - 1);
			if (lastPrintWidget!=null) {
				if (printMessage!=null) {
					// 最后一项未填写完整时先移除
					if (TextUtils.isEmpty(lastPrintWidget.print_name.getText().toString().trim())||
							(TextUtils.isEmpty(lastPrintWidget.ip_address.getText().toString().trim())&&TextUtils.isEmpty(lastPrintWidget.ip_address_text.getText().toString().trim()))) {
						printMessagesList.remove(lastPrintWidget.getPrintMessage());
						linear_print_contents.removeView(lastPrintWidget);
						printList.remove(lastPrintWidget);
					}
				} else {
					if (TextUtils.isEmpty(lastPrintWidget.print_name.getText().toString().trim())||
							(TextUtils.isEmpty(lastPrintWidget.ip_address.getText().toString().trim())&&TextUtils.isEmpty(lastPrintWidget.ip_address_text.getText().toString().trim()))) {
						return;
					}
				}
			}
		}
		PrintWidget printWidget = new PrintWidget(this,printMessage);
		// Removes the row from all three collections together so their contents stay aligned.
		printWidget.setDeleteWidget(new DeleteWidget<PrintWidget>() {
			@Override
			public void delete(PrintWidget t) {
				printMessagesList.remove(t.getPrintMessage());
				linear_print_contents.removeView(t);
				printList.remove(t);
			}
		});
		printWidget.setChange(new NameChange() {
			@Override
			public boolean nameChanger(String compareStr,PrintWidget printWidget) {
				// Builds one name per row in printList order, with null at the edited row's index.
				// DEFAULT rows give their stored name and STAR rows give the current text of the
				// name field. For example, rows "A" and "B" where row 1 is edited to "A" give the
				// list ["A", null]; index 0 matches, so the method returns false and shows the
				// prompt.
				int position = printList.indexOf(printWidget);
				List<String> strList=new ArrayList<String>();
				String name=null;
				for (int i = 0; i < printList.size(); i++) {
					if (i == position) { strList.add(null); continue; } // getPrintMessage() would take in the text being checked
					name=null;
					if (printList.get(i).getPrintMessage().getType()==PrinterType.DEFAULT) { 
						name=printList.get(i).getPrintMessage().getPrint_name();
					}else if (printList.get(i).getPrintMessage().getType()==PrinterType.STAR) {
						name=printList.get(i).print_name.getText().toString().trim();
					}
					strList.add(name);
				}
				return compareNowIsEquals(PrinterBind.this,R.string.print_name_cant_same,strList,compareStr,position);
			}

			@Override
			public boolean ipChanger(String compareStr,PrintWidget printWidget) {
				// Works the same way for IPs; STAR rows are compared by port name after
				// removeStart, the same form the save check uses.
				int position = printList.indexOf(printWidget);
				List<String> strList=new ArrayList<String>();
				String ip = null;
				for (int i = 0; i < printList.size(); i++) {
					if (i == position) { strList.add(null); continue; }
					ip=null;
					if (printList.get(i).getPrintMessage().getType()==PrinterType.DEFAULT) { 
						ip=printList.get(i).getPrintMessage().getPrint_ip();
					}else if (printList.get(i).getPrintMessage().getType()==PrinterType.STAR) {
						ip=PrinterUtil.removeStart(printList.get(i).getPrintMessage().getInfo().getPortName());
					}
					strList.add(ip);
				}
				return compareNowIsEquals(PrinterBind.this,R.string.ip_name_cant_same,strList,compareStr,position);
			}

		});
		// The row is added to the layout and to printList in the same step, so the index of a row
		// in printList matches its place among the layout's children.
		linear_print_contents.addView(printWidget);
		printList.add(printWidget);
	}
	/**验证Ip格式
	 */
	public static boolean verficationIP(String ip){
		// The pattern is compiled on every call; matches() needs the whole string to fit, so a
		// trailing space or a port suffix fails.
		Pattern pattern = Pattern.compile(PATTERN);
		Matcher matcher = pattern.matcher(ip);
		return matcher.matches();
	}

	@Override
	public void onClick(View v) {
		// Only the search button is routed here; any other id does nothing.
		switch (v.getId()) {
		case R.id.btn_search_printer:
			showPrinterManageDialog();
			break;

		default:
			break;
		}
	}
	/**
	 * Returns false and shows the prompt string at the first entry, other than the one at postion,
	 * that equals string. An empty string never counts as a match, so the method returns true.
	 */
	public boolean compareNowIsEquals(Context context,int prompt,List<?> list,String string,int postion){
		for (int i = 0; i < list.size(); i++) {
			if (i!=postion) {
				if (!TextUtils.isEmpty(string)) {
					if (list.get(i).equals(string)) {
						AlertMeseage.showSure(getSupportFragmentManager(), getString(prompt));
						return false;
					}
				}
			}
		}
		return true;
	}

	//显示打印机管理
	private void showPrinterManageDialog() {
		// While a dialog is up, further taps do nothing until its click listener resets the flag.
		if (!isShowDialog) {
			isShowDialog = true;
			PrinterManageDialog dialog = new PrinterManageDialog();
			dialog.setPrintMessagesList(printMessagesList);
			dialog.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isShowDialog=false;
				}
			});
			dialog.setOnAddListener(new OnAddListener() {
				@Override
				public void add(List<PrintMessage> selectedViewList) {
					// The selection is split by isConnected: disconnected entries go into
					// removeList and connected ones into addList.
					if (selectedViewList==null||selectedViewList.size()==0) {
						return;
					}
					List<PrintMessage> removeList = new ArrayList<PrintMessage>();
					List<PrintMessage> addList = new ArrayList<PrintMessage>();
					for (int i = 0; i < selectedViewList.size(); i++) {
						if (!selectedViewList.get(i).isConnected()) {
						    removeList.add(selectedViewList.get(i));
						}
					}
					for (int i = 0; i < selectedViewList.size(); i++) {
						if (selectedViewList.get(i).isConnected()) {
							addList.add(selectedViewList.get(i));
						}
					}
					// When there are no entries yet, the connected selections become the list and
					// each one gets a row.
					if (printMessagesList==null||printMessagesList.size()<=0) {
						printMessagesList=addList;
						for (PrintMessage printMessage : printMessagesList) {
							addItem(printMessage);
						}
					}else {
						//先移除打印机
						for (int i = 0; i < removeList.size(); i++) {
							for (int j = 0; j < printMessagesList.size(); j++) {
								if (printMessagesList.get(j).getType()==PrinterType.STAR&&printMessagesList.get(j).getInfo().getMacAddress().equals(removeList.get(i).getInfo().getMacAddress())) {
									removeStarItem(printMessagesList.get(j));
									printMessagesList.remove(printMessagesList.get(j));
								}
							}
						}
						//找出需要添加的项目
						for (int i = 0; i < addList.size(); i++) {
							PrintMessage addMsg = addList.get(i);
							for (int j = 0; j < printMessagesList.size(); j++) {
								if (printMessagesList.get(j).getType()==PrinterType.STAR&&printMessagesList.get(j).getInfo().getMacAddress().equals(addMsg.getInfo().getMacAddress())) {
									addList.remove(addMsg);
									i--;
									break;
								}
							}
						}

						//添加打印机
						for (int i = 0; i < addList.size(); i++) {
							addItem(addList.get(i));
							printMessagesList.add(addList.get(i));
						}
					}
				}
			});

			dialog.show(getSupportFragmentManager(), "printer_manage");
		}
	}
}
