/*
 * Sends takeout receipts, queue tickets and dining tickets to the printers that
 * UIApplication.readInfoXml returns. Each dispatch method loops over those printers, optionally
 * filters them by a use code, and branches on the printer's type. DEFAULT printers, and in
 * printDiningTable any non-STAR type, go through a PrinterFunctions object that getPrintFunctions
 * builds from the printer's IP and paper width. STAR printers go through static PrinterUtil calls
 * with the port name from the printer's info, and there any print_type other than 58 is sent as
 * 80.
 */
package com.dorvalix.app.printer.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorvalix.app.printer.PrinterType;
import com.dorvalix.app.printer.util.PrinterUtil;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.DinnerAndTakeoutInfo;
import com.dorvalix.model.PrintMessage;
import com.dorvalix.model.dining.ShopCar;
import com.dorvalix.model.dining.menus.MeunsDishItem;
import com.dorvalix.util.DateUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class Print {
    public static Print print;
    public String portName = "";//选择连接的端口属性名称
    public int flag = 58;//连接打印机类型标志
    public SharedPreferences pref;

    /**
     * Lazily creates one shared instance on the first call; later calls return that same instance.
     */
    public static Print getInstance() {
        if (print == null) {
            print = new Print();
        }
        return print;
    }

    public void testPrint(Context context, final PrintMessage printMessage, String prntMsg) throws UnknownHostException, IOException {
        // A print_type equal to flag (58 unless changed) uses the 58 implementation; any other
        // value, not only 80, falls to the 80 implementation.
        if (flag == printMessage.getPrint_type()) {
            PrinterFunctions printFunctions = new PrnterFunctions58(printMessage.getPrint_ip());
            printFunctions.printTest(context, prntMsg);
        } else {
            PrinterFunctions printFunctions = new PrnterFunctions80(printMessage.getPrint_ip());
            printFunctions.printTest(context, prntMsg);
        }
    }

    /**
     * Exceptions from a DEFAULT printer propagate out of the loop, so the printers after it do not
     * receive this ticket.
     */
    public void formatNetMessageInTakeOut(Context context, DinnerAndTakeoutInfo dinnerAndTakeoutInfo, String packPrice, String sendPrice, String district, String discountValue) throws UnknownHostException, IOException {
        ArrayList<PrintMessage> printMessages = UIApplication.getInstance().readInfoXml();
        for (PrintMessage printMessage : printMessages) {
            // Only printers whose uses contain OUTSIDE receive takeout tickets.
            if (!printMessage.getUses().contains(PrintMessage.OUTSIDE)) continue;
            switch (printMessage.getType()) {
                case PrinterType.DEFAULT:
                    PrinterFunctions printFunctions = getPrintFunctions(context, printMessage);
                    if (printFunctions == null) {
                        break;
                    }
                    printFunctions.formatNetMessageInTakeOut(context, dinnerAndTakeoutInfo, packPrice, sendPrice, district, discountValue);
                    break;
                case PrinterType.STAR:
                    PrinterUtil.formatNetMessageInTakeOut(printMessage.getPrint_type() == 58 ? 58 : 80, context, printMessage.getInfo().getPortName(), "", dinnerAndTakeoutInfo, packPrice, sendPrice, district, discountValue);
                    break;
            }
        }
    }

    /**
     * Returns null when print_type is neither 58 nor 80, and callers then skip that printer. The
     * shared portName field is copied onto each new instance.
     */
    public PrinterFunctions getPrintFunctions(Context context, final PrintMessage printMessage) {
        PrinterFunctions printFunctions = null;
        if (printFunctions == null) {
            if (printMessage.getPrint_type() == 58) {
                printFunctions = new PrnterFunctions58(printMessage.getPrint_ip());
            } else if (printMessage.getPrint_type() == 80) {
                printFunctions = new PrnterFunctions80(printMessage.getPrint_ip());
            }
            if (printFunctions != null) {
                printFunctions.portName = portName;
            }
        }
        return printFunctions;
    }

    public void printQueenMsg(Context context, String shopName, String font, String branch, String shopCar, String queueData, String queueCount, String futureQueue) {
        ArrayList<PrintMessage> printMessages = UIApplication.getInstance().readInfoXml();
        StringBuffer sb = new StringBuffer();
        // Left-pads queueCount with zeros to three characters: "7" becomes "007", "42" becomes
        // "042" and an empty value becomes "000". Values of three or more characters stay
        // unchanged because the pad count is then zero or below.
        int integer = 3;
        if (TextUtils.isEmpty(queueCount)) {
            integer = 3;
        } else {
            integer = 3 - queueCount.length();
        }
        for (int i = 0; i < integer; i++) {
            sb.append("0");
        }
        sb.append(queueCount);
        queueCount = sb.toString();
        for (PrintMessage printMessage : printMessages) {
            // Only printers whose uses contain QUEUE print queue tickets.
            if (!printMessage.getUses().contains(PrintMessage.QUEUE)) continue;
            switch (printMessage.getType()) {
                case PrinterType.DEFAULT:
                    PrinterFunctions printFunctions = getPrintFunctions(context, printMessage);
                    if (printFunctions == null) {
                        break;
                    }
                    // The DEFAULT path takes a layout code, 0 for 58 and 1 for any other width,
                    // unlike the STAR path, which takes 58 or 80.
                    int type = printMessage.getPrint_type() == 58 ? 0 : 1;
                    // An encoding failure is printed, and the loop continues with the next
                    // printer.
                    try {
                        printFunctions.printQueenMsg(type, shopName, font, branch, shopCar, queueData, queueCount, futureQueue);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case PrinterType.STAR:
                    PrinterUtil.printQueenMsg(printMessage.getPrint_type() == 58 ? 58 : 80, context, printMessage.getInfo().getPortName(), "", shopName, font, branch, shopCar, queueData, queueCount, futureQueue);
                    break;
            }
        }
    }

    public void formatNetMessageInDining(Context context, ShopCar car, String name, String num) {
        ArrayList<PrintMessage> printMessages = UIApplication.getInstance().readInfoXml();
        // No use filter is applied here, so every stored DEFAULT or STAR printer receives the
        // dining ticket.
        for (PrintMessage printMessage : printMessages) {
            switch (printMessage.getType()) {
                case PrinterType.DEFAULT:
                    PrinterFunctions printFunctions = getPrintFunctions(context, printMessage);
                    if (printFunctions == null) {
                        break;
                    }
                    // I/O errors are caught for each printer, so one unreachable printer does not
                    // stop the others.
                    try {
                        printFunctions.formatNetMessageInDining(context, car, name, num);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case PrinterType.STAR:
                    PrinterUtil.printDing(printMessage.getPrint_type() == 58 ? 58 : 80, context, printMessage.getInfo().getPortName(), "", car, name, num);
                    break;
            }
        }
    }

    public void printDiningTable(int type, String shopName, Context context, ArrayList<MeunsDishItem> dishItems, String callNum, String waiter, String number) throws UnknownHostException, IOException {
        List<PrintMessage> printMessages = UIApplication.getInstance()
                .readInfoXml();
        // type is a use code, and only printers whose uses contain it are printed to.
        for (int i = 0; i < printMessages.size(); i++) {
            PrintMessage printMessage = printMessages.get(i);
            if (!printMessage.getUses().contains(type)) {
                continue;
            }
            PrinterFunctions printFunctions;
            switch (printMessage.getType()) {
                case PrinterType.STAR:
                    // The port name is passed without its first four characters.
                    PrinterUtil.printDing(context, printMessage.getPrint_type() == 58 ? 58 : 80, printMessage.getInfo().getPortName().substring(4), "", shopName, callNum, waiter, DateUtil.convertCurrentTime(), dishItems);
                    break;
                // Any type other than STAR is printed over the network by IP.
                default:
                    printFunctions = getPrintFunctions(context, printMessage);
                    if (printFunctions == null) {
                        break;
                    }
                    // Exceptions propagate from here and end the loop for any later printers.
                    printFunctions.printDing(context, printMessage.getPrint_type() == 58 ? 58 : 80, printMessage.getPrint_ip(), shopName, callNum, waiter, DateUtil.convertCurrentTime(), dishItems);
                    break;
            }

        }
    }
}
