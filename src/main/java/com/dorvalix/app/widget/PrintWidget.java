/*
 * Edits one printer entry, a PrintMessage, through a settings row. The constructor inflates
 * print_item and fills the views from the message when one is given, or else creates an empty one.
 * It then installs checkbox listeners that add or remove use codes in the message's list. Name and
 * IP edits are stored only after the NameChange callback given to setChange approves them;
 * rejected text is replaced by the stored value. getPrintMessage copies the current field text
 * back into the message, and print checks it and then runs a test print on a new thread. Two
 * printer kinds are handled: PrinterType.DEFAULT with an editable IP, and PrinterType.STAR with a
 * read-only port address.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalix.app.R;
import com.dorvalix.app.interfaces.DeleteWidget;
import com.dorvalix.app.printer.PortInfo;
import com.dorvalix.app.printer.PrinterType;
import com.dorvalix.app.printer.net.Print;
import com.dorvalix.app.printer.util.PrinterUtil;
import com.dorvalix.model.PrintMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrintWidget extends LinearLayout{
	private View view;
	private CheckBox cb_switch_sure,cb_kitch,cb_outside,cb_queue;
	public MyEditText ip_address;
	public TextView ip_address_text;
	public MyEditText print_name;
	private PrintMessage mPrintMessage;
    private Context context;
    private String corpName;
    /*
     * 回调接口
    */
    private NameChange mChange;
    /**
     * Called with this widget when the delete button is clicked; if none is set, the click does
     * nothing.
     */
    private DeleteWidget<PrintWidget> deleteWidget;
    //是哪个按钮
    private int flag=58;
    private RadioGroup print_type;
	public PrintWidget(Context context, PrintMessage printMessage) {
		super(context);
		//获得打印机对象
		mPrintMessage = printMessage;
        this.context = context;
        //获得餐厅名称
		SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// corpName is null if user_info has no such key; it is only passed on to the test print
		// calls.
		corpName = sp.getString("corpName", null);
		this.view = LayoutInflater.from(context).inflate(R.layout.print_item, this);
		cb_switch_sure = (CheckBox) view.findViewById(R.id.cb_switch_sure);
		cb_kitch = (CheckBox) view.findViewById(R.id.cb_kitch);
		cb_outside = (CheckBox) view.findViewById(R.id.cb_outside);
		cb_queue = (CheckBox) view.findViewById(R.id.cb_queue);
		ip_address = (MyEditText) view.findViewById(R.id.ip_address);
		ip_address_text=(TextView) view.findViewById(R.id.ip_address_text);
		print_type=(RadioGroup) view.findViewById(R.id.print_type);
		//单选按钮
		print_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than flag58 counts as 80, and the message is updated at
				// once.
				if(checkedId==R.id.flag58){
					flag=58;
				} else {
					flag=80;
				}
				mPrintMessage.setPrint_type(flag);
			}
		});
		print_name = (MyEditText) view.findViewById(R.id.print_name);
		View btn_delete = view.findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(deleteWidget!=null)
					deleteWidget.delete(PrintWidget.this);
			}
		});
		
		ip_address.addTextChangedListener(new EditTextMaxLengthWatcher(15, ip_address));
		
		view.findViewById(R.id.testPrint).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getPrintMessage runs first, so the checks in print see the text now in the
				// fields rather than only what focus or compose events stored.
				print(getPrintMessage());
			}
		});
		//如果打印机对象不为空就设置
		if(mPrintMessage!=null){
			// setValue runs before setListener, so ticking boxes from the message's use list does
			// not fire the listeners and add each code a second time.
			setValue();
		}else{
		    // A missing message is replaced by one with an empty name and IP and the current flag,
		    // which is 58 at this point.
		    mPrintMessage=new PrintMessage("", "",flag);
		}
		setListener();
	}
	/**
	 * 设置需要删除的widget
	 * @param deleteWidget
	 * */
	public void setDeleteWidget(DeleteWidget<PrintWidget> deleteWidget){
		this.deleteWidget=deleteWidget;
	}
	
	/**
	 * 设置接口回调
	 * @param mChange
	*/
	public void setChange(NameChange mChange){
		this.mChange=mChange;
		//打印机名称焦点事件
		print_name.setOnFinishComposingListener(new MyEditText.OnFinishComposingListener() {
			
			@Override
			public void finishComposing() {
				String temp=print_name.getText().toString();
				if(PrintWidget.this.mChange!=null){
					boolean istrue=PrintWidget.this.mChange.nameChanger(temp, PrintWidget.this);
					// On approval the text becomes the stored name; on rejection the field shows
					// the stored name again, e.g. if nameChanger returns false for B, the previous
					// name A reappears.
					if(istrue){
						mPrintMessage.setPrint_name(temp);
					}else{
						//没有通过设置以前的值
						print_name.setText(mPrintMessage.getPrint_name());
					}
				}
			}
		});
		print_name.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only losing focus starts the check; gaining focus does nothing.
				if(!hasFocus){
					String temp=print_name.getText().toString();
					if(PrintWidget.this.mChange!=null){
						boolean istrue=PrintWidget.this.mChange.nameChanger(temp, PrintWidget.this);
						if(istrue){
							mPrintMessage.setPrint_name(temp);
						}else{
							//没有通过设置以前的值
							print_name.setText(mPrintMessage.getPrint_name());
						}
					}
				}
			}
		});
		
		//地址焦点事件
		ip_address.setOnFinishComposingListener(new MyEditText.OnFinishComposingListener() {
			
			@Override
			public void finishComposing() {
				String temp=ip_address.getText().toString();
				if(PrintWidget.this.mChange!=null){
					// Same rule as the name: approved text becomes the stored IP, and rejected
					// text is replaced by it.
					boolean istrue=PrintWidget.this.mChange.ipChanger(temp, PrintWidget.this);
					if(istrue){
						mPrintMessage.setPrint_ip(temp);
					}else{
						//不能通过以前的值
						ip_address.setText(mPrintMessage.getPrint_ip());
					}
				}
			}
		});
		ip_address.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					String temp=ip_address.getText().toString();
					if(PrintWidget.this.mChange!=null){
						//验证ip的正确性
						boolean istrue=PrintWidget.this.mChange.ipChanger(temp, PrintWidget.this);
						if(istrue){
							mPrintMessage.setPrint_ip(temp);
						}else{
							//不能通过以前的值
							ip_address.setText(mPrintMessage.getPrint_ip());
						}
					}
				}
			}
		});
	}
	
	/**
	 * 根据打印机对象设置界面
	*/
	public void setValue(){
		//网络打印机
		if(mPrintMessage.getType()==PrinterType.DEFAULT){
			//先设置可见
			ip_address.setVisibility(VISIBLE);
			// INVISIBLE keeps the label's space in the layout, unlike GONE, so the row does not
			// shift between printer kinds.
			ip_address_text.setVisibility(INVISIBLE);
			print_name.setText(mPrintMessage.getPrint_name());
			ip_address.setText(mPrintMessage.getPrint_ip());
			
			//如果等于58
			if(mPrintMessage.getPrint_type()==58){
				// Any print type other than 58 checks flag80. Checking a button here fires the
				// group listener, which writes the same value back.
				RadioButton flag58Btn=(RadioButton) view.findViewById(R.id.flag58);
				flag58Btn.setChecked(true);
			}else{
				RadioButton flag80Btn=(RadioButton) view.findViewById(R.id.flag80);
				flag80Btn.setChecked(true);
			}
		}else if(mPrintMessage.getType()==PrinterType.STAR){
			ip_address.setVisibility(INVISIBLE);
			ip_address_text.setVisibility(VISIBLE);
			//设置RadioButton
			print_type.check(
					mPrintMessage.getPrint_type()==58?R.id.flag58:R.id.flag80);
			// An empty custom name falls back to the model name, e.g. an empty name with model M
			// shows M.
			print_name.setText(TextUtils.isEmpty(mPrintMessage.getInfo().getName())?
					mPrintMessage.getInfo().getModelName():mPrintMessage.getInfo().getName());
			ip_address_text.setText(PrinterUtil.removeStart(mPrintMessage.getInfo().getPortName()));
		}
		// Codes 0 to 3 tick the matching boxes; other codes are ignored.
		for(int i=0;i<mPrintMessage.getUses().size();i++){
			switch (mPrintMessage.getUses().get(i)) {
			case PrintMessage.SWITCH_SURE:
				cb_switch_sure.setChecked(true);
				break;
			case PrintMessage.KITCH:
				cb_kitch.setChecked(true);
				break;
			case PrintMessage.OUTSIDE:
				cb_outside.setChecked(true);
				break;
			case PrintMessage.QUEUE:
				cb_queue.setChecked(true);
				break;
			}
		}
	}
	
	public void print(final PrintMessage printMessage){
		//普通的网络打印机就打印
		if(printMessage.getType()==PrinterType.DEFAULT){
			if(printMessage.getPrint_name().equals("") || printMessage.getPrint_ip().equals("")){
				Toast.makeText(context, R.string.print_null_message, Toast.LENGTH_SHORT).show();
				return;
			}else if (!verficationIP(printMessage.getPrint_ip())) {
				Toast.makeText(context, getResources().getString(R.string.print_format_error), Toast.LENGTH_SHORT).show();
				return;
			}
		}else if(printMessage.getType()==PrinterType.STAR){
			PortInfo info=printMessage.getInfo();
			if(info!=null){
				// For STAR the port name is checked as an IP after removeStart. A null PortInfo
				// skips every check, and the thread still starts.
				if(TextUtils.isEmpty(info.getModelName())||TextUtils.isEmpty(info.getPortName())){
					Toast.makeText(context, R.string.print_null_message, Toast.LENGTH_SHORT).show();
					return;
				}else if(!verficationIP(PrinterUtil.removeStart(info.getPortName()))){
					Toast.makeText(context, getResources().getString(R.string.print_format_error), Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		// The test print runs on a new thread so the caller's thread is not held up by the
		// printer. Any exception is caught and dropped, so a failed test shows no message from
		// here.
		Thread t=new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					//如果是未连接的网络打印机
					if(printMessage.getType()==PrinterType.DEFAULT){
						//去连接IP 
						Print.getInstance().testPrint(context, getPrintMessage(), corpName);

					}else if(printMessage.getType()==PrinterType.STAR){
						PrinterUtil.printTest3(context, printMessage.getInfo(), corpName);
					}
					
				}catch(Exception e){
				}
			}
		});
		t.start();
	}
	
	public void setListener() {

		// 买单后打印
		cb_switch_sure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						// Codes are stored as Integer objects. remove(Integer) deletes the first
						// equal element, whereas remove(int) would delete by index.
						if (isChecked) 
							mPrintMessage.getUses().add(Integer.valueOf(PrintMessage.SWITCH_SURE));
						else 
							mPrintMessage.getUses().remove(Integer.valueOf(PrintMessage.SWITCH_SURE));
					}
				});
		// 后厨
		cb_kitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) 
							mPrintMessage.getUses().add(Integer.valueOf(PrintMessage.KITCH));
						else 
							mPrintMessage.getUses().remove(Integer.valueOf(PrintMessage.KITCH));
					}
				});
		// 外卖
		cb_outside.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked)
							mPrintMessage.getUses().add(Integer.valueOf(PrintMessage.OUTSIDE));
						else
							mPrintMessage.getUses().remove(Integer.valueOf(PrintMessage.OUTSIDE));
					}
				});
		// 排队/取餐号打印
		cb_queue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) 
							mPrintMessage.getUses().add(Integer.valueOf(PrintMessage.QUEUE));
						else 
							mPrintMessage.getUses().remove(Integer.valueOf(PrintMessage.QUEUE));
					}
				});

	}

	private static final String PATTERN="^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
	/**
	 * 验证IP！
	 * 
	 * @param printerIp    需要验证的IP地址！
	 * @return	Ip不为空且格式正确 true，否则false
	 */
	public static boolean verficationIP(String printerIp) {
		Pattern pattern = Pattern.compile(PATTERN);
		Matcher matcher3 = pattern.matcher(printerIp);
		// matches() needs the whole string to fit, so surrounding spaces fail; getPrintMessage
		// trims before storing the IP.
		return matcher3.matches();
	}
	/**
	 * 获得数据对象
	*/
	public PrintMessage getPrintMessage(){
		if(mPrintMessage!=null){
			//网络打印机
			if(mPrintMessage.getType()==PrinterType.DEFAULT){
				// For DEFAULT, the trimmed field text overwrites the name and IP without calling
				// NameChange.
				mPrintMessage.setPrint_name(print_name.getText().toString().trim());
				mPrintMessage.setPrint_ip(ip_address.getText().toString().trim());
			}else if(mPrintMessage.getType()==PrinterType.STAR){
				//不等于型号名称时才设置名称
				if(!print_name.getText().toString().trim().equals(mPrintMessage.getInfo().getModelName())){
					// Written only when the field differs from the model name, so leaving the
					// model name shown keeps the stored name, even when that name is empty.
					mPrintMessage.getInfo().setName(print_name.getText().toString().trim());
				}
			}
		}
		return mPrintMessage;
	}
	/**
	 * 注意是名称还是IP
	*/
	public interface NameChange{
		/**
		 * Return true to accept the text; false makes the widget restore the last stored value.
		 * ipChanger receives the IP text in its name parameter.
		 */
		boolean nameChanger(String name, PrintWidget widget);
		boolean ipChanger(String name, PrintWidget widget);
	}
}
