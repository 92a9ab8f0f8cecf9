/*
 * Turns the status code strings that come back for each kind of server request into a true or
 * false result, showing a toast for the codes that request knows. Each method parses the code into
 * the shared static status field and switches on it. Code 200 gives true in every method, and most
 * methods give false for every other code, some after a message. orderList, queueList, memoList
 * and queueAddFromOrder also return true for some non-200 codes, so there true does not mean only
 * 200. Messages are resolved from string resources through the application instance at call time
 * and shown with Util_G.DisplayToast.
 */
package com.dorvalix.feedback;

import android.widget.Toast;

import com.dorvalix.app.R;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.util.Util_G;

/**
 * 错误信息状态判断以及提示类
 */
public class FeedbackStatus {

	/**
	 * Each call overwrites it before its own switch reads it, so it carries nothing from one call
	 * to the next.
	 */
	private static int status;

	public static boolean update(String code) {
		// Integer.valueOf needs a plain decimal string: "0200" and "+200" both parse to 200, while
		// null, "" or " 200" throw NumberFormatException before the switch runs.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			return true;
		default:
			return false;
		}
	}

	//登录
	public static boolean login(String code) {
		// Codes 201 to 204 and 500 each show a short toast and return false. 200 returns true with
		// no message, and an unlisted code such as 400 returns false with no message.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			return true;
		case 201:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_unfinished_required_inputting), Toast.LENGTH_SHORT);
			break;
		case 202:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_wrong_name_or_psw), Toast.LENGTH_SHORT);
			break;
		case 203:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_accounts_not_bound_with_restaurant), Toast.LENGTH_SHORT);
			break;
		case 204:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_accounts_not_checked), Toast.LENGTH_SHORT);
			break;
		case 500:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_server_problem_occur_), Toast.LENGTH_SHORT);
			break;
		default:
			return false;
		}
		return false;
	}

	//登出
	public static boolean logout(String code) {
		// Only 200 passes; no code shows a message.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			return true;
		default:
			return false;
		}
	}

	//注册
	public static boolean register(String code) {
		// All messages here use the long duration. 200 shows a success toast and returns true. 220
		// shows its own message yet returns false, like the error codes. With no default branch,
		// unlisted codes leave the switch and return false without a toast.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_succeed_to_register),Toast.LENGTH_LONG);
			return true;
		case 201:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_incomplete_in_necessary_inputting),Toast.LENGTH_LONG);
			break;
		case 202:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_invalid_restaurant_name),Toast.LENGTH_LONG);
			break;
		case 203:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_invalid_phone_number),Toast.LENGTH_LONG);
			break;
		case 204:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_must_choose_one_open_permit),Toast.LENGTH_LONG);
			break;
		case 205:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_invalid_email_format),Toast.LENGTH_LONG);
			break;
		case 220:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_succeed_to_commit_for_checking),Toast.LENGTH_LONG);
			break;
		case 250:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_fail_to_register),Toast.LENGTH_LONG);
			break;
		}
		return false;
	}

	//基本选项保存数据
	public static boolean optionSave(String code) {
		// Same shape as login but with long toasts: 200 gives a message and true, 201 to 204 give
		// a message and false, and other codes give false with no message.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_succeed_to_modify),Toast.LENGTH_LONG);
			return true;
		case 201:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_commit_date_empty),Toast.LENGTH_LONG);
			break;
		case 202:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_incomplete_parameter_at_committing),Toast.LENGTH_LONG);
			break;
		case 203:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_feedback_fail_to_communicate_net),Toast.LENGTH_LONG);
			break;
		case 204:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_booking_time_out_of_restaurant_opening_time),Toast.LENGTH_LONG);
			break;
		default:
			return false;
		}
		return false;
	}

	//基本选项读取
	public static boolean optionSet(String code) {
		// Only 200 passes; no code shows a message.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			return true;
		default:
			return false;
		}
	}

	//基本设置中的 外卖选项保存结果
	public static boolean optionTakeoutSave(String code) {
		// Like optionSave, but only 201 and 202 are known errors; 203 and 204 return false with no
		// message here.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_succeed_to_modify),Toast.LENGTH_LONG);
			return true;
		case 201:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_commit_date_empty),Toast.LENGTH_LONG);
			break;
		case 202:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_incomplete_parameter_at_committing),Toast.LENGTH_LONG);
			break;
		default:
			return false;
		}
		return false;
	}

	//外卖选项读取
	public static boolean optionTakeoutRead(String code) {
		// Only 200 passes; no code shows a message.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			return true;
		default:
			return false;
		}
	}

	//餐桌状态修改
	public static boolean diningTable(String code) {
		// The only case is 200, which shows a short toast before returning true; every other code
		// returns false with no message.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_data_updated), Toast.LENGTH_SHORT);
			return true;
		}
		return false;
	}

	//订单列表读取
	public static boolean orderList(String code) {
		// 201 shows its message and still returns true, so callers go on as they would for 200.
		// Only codes other than 200 and 201 return false.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			return true;
		case 201:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.have_no_order), Toast.LENGTH_SHORT);
			return true;
		}
		return false;
	}

	//更新订单状态
	public static boolean orderStatus(String code) {
		// Codes 200 and 201 to 206 each show a message, but only 200 returns true. Unlisted codes
		// leave the switch and return false with no message.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.succeed_to_handle), Toast.LENGTH_SHORT);
			return true;
		case 201:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_empty_order_id), Toast.LENGTH_SHORT);
			break;
		case 202:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_empty_state_value), Toast.LENGTH_SHORT);
			break;
		case 203:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_not_state_value), Toast.LENGTH_SHORT);
			break;
		case 204:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_invalid_sign_in), Toast.LENGTH_SHORT);
			break;
		case 205:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_confirm_and_sign_in), Toast.LENGTH_SHORT);
			break;
		case 206:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_inconformity_state_value), Toast.LENGTH_SHORT);
			break;
		}
		return false;
	}

	//更新订单内容
	public static boolean orderUpdate(String code) {
		// Besides 200, only 201 and 202 have messages; every other code returns false with no
		// message.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.succeed_to_handle), Toast.LENGTH_SHORT);
			return true;
		case 201:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_order_id_cannot_be_empty), Toast.LENGTH_SHORT);
			break;
		case 202:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_modified_project_cannot_be_empty), Toast.LENGTH_SHORT);
			break;
		}
		return false;
	}

	//订座
	public static boolean orderBooking(String code) {
		// 200 returns true with no toast, unlike orderTakeout, which shows one. Codes 201 to 209
		// each show a message and return false.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			return true;
		case 201:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_phone_number_cannot_ne_empty), Toast.LENGTH_SHORT);
			break;
		case 202:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_call_cannot_be_empty), Toast.LENGTH_SHORT);
			break;
		case 203:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_booking_time_cannot_be_empty), Toast.LENGTH_SHORT);
			break;
		case 204:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_booking_is_closed), Toast.LENGTH_SHORT);
			break;
		case 205:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_booking_time_out_of_opening_time), Toast.LENGTH_SHORT);
			break;
		case 206:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_input_time_not_in_opening_booking_time), Toast.LENGTH_SHORT);
			break;
		case 207:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_fail_to_book), Toast.LENGTH_SHORT);
			break;
		case 208:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_booking_time_out_of_date), Toast.LENGTH_SHORT);
			break;
		case 209:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_call_cannot_contains_invalid_character), Toast.LENGTH_SHORT);
			break;
		}
		return false;
	}

	//订外卖
	public static boolean orderTakeout(String code) {
		// Shares several message resources with orderBooking, but its codes map differently: here
		// 204 to 208 select takeout-specific messages.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_succeed_to_make_oerder), Toast.LENGTH_SHORT);
			return true;
		case 201:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_phone_number_cannot_ne_empty), Toast.LENGTH_SHORT);
			break;
		case 202:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_call_cannot_be_empty), Toast.LENGTH_SHORT);
			break;
		case 203:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_booking_time_cannot_be_empty), Toast.LENGTH_SHORT);
			break;
		case 204:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_booking_takeout_closed), Toast.LENGTH_SHORT);
			break;
		case 205:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_input_time_not_in_opening_takeout_time), Toast.LENGTH_SHORT);
			break;
		case 206:
			// Shows a literal text rather than a string resource, so this one message does not go
			// through the application's resource lookup.
			Util_G.DisplayToast("外志失败(一般数据错误)", Toast.LENGTH_SHORT);
			break;
		case 207:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_chosen_time_out_of_date), Toast.LENGTH_SHORT);
			break;
		case 208:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_call_cannot_contains_invalid_character), Toast.LENGTH_SHORT);
			break;
		}
		return false;
	}

	//用餐信息的接收
	public static boolean dinnertableStatus(String code) {
		// 200 shows a success toast and returns true; 201 to 205 show a message and return false,
		// and other codes return false with no message.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_succeed_to_commit), Toast.LENGTH_SHORT);
			return true;
		case 201:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_table_id_empty), Toast.LENGTH_SHORT);
			break;
		case 202:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_invalid_state_value_), Toast.LENGTH_SHORT);
			break;
		case 203:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_this_table_in_using), Toast.LENGTH_SHORT);
			break;
		case 204:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_entered_table), Toast.LENGTH_SHORT);
			break;
		case 205:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_wrong_psw), Toast.LENGTH_SHORT);
			break;
		}
		return false;
	}

	//排号的添加
	public static boolean queueAdd(String code) {
		// 200 shows a success toast and returns true; 201 to 203 show a message and return false.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_succeed_to_add), Toast.LENGTH_SHORT);
			return true;
		case 201:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_empty_phone_number), Toast.LENGTH_SHORT);
			break;
		case 202:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_empty_customer_call), Toast.LENGTH_SHORT);
			break;
		case 203:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_fail_to_write_data), Toast.LENGTH_SHORT);
			break;
		}
		return false;
	}

	//排号的删除
	public static boolean queueDelete(String code) {
		// 201 and 202 each show a message and return false; any other non-200 code returns false
		// with no message.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_succeed_delete), Toast.LENGTH_SHORT);
			return true;
		case 201:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_id_cannot_be_empty), Toast.LENGTH_SHORT);
			break;
		case 202:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_fail_to_delete), Toast.LENGTH_SHORT);
			break;
		}
		return false;
	}

	//排号取消
	public static boolean queueCancle(String code) {
		// Same codes as queueDelete, each with its own message.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_succeed_to_abolish), Toast.LENGTH_SHORT);
			return true;
		case 201:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_id_cannot_be_empty), Toast.LENGTH_SHORT);
			break;
		case 202:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_fail_to_abolish), Toast.LENGTH_SHORT);
			break;
		}
		return false;
	}

	//排号信息读取
	public static boolean queueList(String code) {
		// 201 shows its message and still returns true, as in orderList.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			return true;
		case 201:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_no_queue_list), Toast.LENGTH_SHORT);
			return true;
		}
		return false;
	}

	//用餐信息读取
	public static boolean memoList(String code) {
		// 201 shows its message and still returns true, as in orderList.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			return true;
		case 201:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_no_date), Toast.LENGTH_SHORT);
			return true;
		}
		return false;
	}
	public static boolean queueAddFromOrder(String code) {
		// Every listed code from 200 to 204 returns true, the non-200 ones after a short message,
		// so true here only means the code was one of these five. Any other code returns false
		// with no message.
		status = Integer.valueOf(code);
		switch (status) {
		case 200:
			return true;
		case 201:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_order_id_cannot_be_empty), Toast.LENGTH_SHORT);
			return true;
		case 202:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_order_not_exit), Toast.LENGTH_SHORT);
			return true;
		case 203:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_fail_to_handle), Toast.LENGTH_SHORT);
			return true;
		case 204:
			Util_G.DisplayToast(UIApplication.getInstance().getString(R.string.feedback_order_in_table), Toast.LENGTH_SHORT);
			return true;
		}
		return false;
	}
}
