/*
 * Builds Star Line mode byte sequences for text and raster images and sends each as one job over a
 * short-lived TCP connection to port 9100, with a 3000 ms connect timeout. Commands are collected
 * in an ArrayList<Byte> through AddRange and are unboxed to a byte array only in sendCommand.
 * checkStatus opens and closes the same kind of connection to test reachability, and
 * getPortDiscovery wraps LAN search results as PortInfo entries. Exceptions while sending are
 * caught and reported through the application's handler instead of being thrown.
 */
package com.dorvalix.app.printer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dorvalix.app.R;
import com.dorvalix.app.printer.PortInfo;
import com.dorvalix.app.printer.PrinterType;
import com.dorvalix.logic.UIApplication;
import com.dorvalix.model.PrintMessage;
import com.dorvalix.stub.printer.LanPrinters;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Star Line mode printing over a raw TCP socket to port 9100 of the address in the port name
 * ("TCP:address"). One connection per job.
 */
public class PrinterFunctions {
	public enum Alignment {
		Left, Center, Right
	}

	/**
	 * This field is package-visible and not final, so code in the same package can point every
	 * later connection at another port.
	 */
	static int PRINT_PORT = 9100;
	private static final int TIMEOUT = 3000;

	public static void AddRange(ArrayList<Byte> array, Byte[] newData) {
		for (Byte b : newData) {
			array.add(b);
		}
	}

	/** Sends the bytes as one job; a failure is posted to the application handler. */
	public static void sendCommand(Context context, String portName, String portSettings, ArrayList<Byte> byteList) {
		// The boxed list is copied into a byte array because the socket stream writes raw bytes.
		byte[] data = new byte[byteList.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = byteList.get(i);
		}
		Socket socket = new Socket();
		try {
			// The host is what PrinterUtil.removeStart leaves of portName; the connect gives up
			// after TIMEOUT ms.
			socket.connect(new InetSocketAddress(PrinterUtil.removeStart(portName), PRINT_PORT), TIMEOUT);
			socket.getOutputStream().write(data);
			socket.getOutputStream().flush();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure in either connect or write posts a message with what 0 and the disconnect
			// string resource as obj.
			UIApplication.getInstance().handler.obtainMessage(0, R.string.disconnect_printer).sendToTarget();
		} finally {
			try {
				// The socket is closed in every case; an error while closing is ignored because
				// the job has already been sent or reported.
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** Whether the printer accepts a connection. */
	public static boolean checkStatus(Context context, String portName, String portSettings) {
		Socket socket = new Socket();
		try {
			// A connection accepted within TIMEOUT counts as ready; nothing is sent and the socket
			// is closed at once.
			socket.connect(new InetSocketAddress(PrinterUtil.removeStart(portName), PRINT_PORT), TIMEOUT);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** Printers found on the given interface ("LAN"), as type 1 entries. */
	public static List<PrintMessage> getPortDiscovery(String interfaceName) {
		List<PrintMessage> list = new ArrayList<PrintMessage>();
		// Any other interface name yields an empty list.
		if ("LAN".equals(interfaceName)) {
			for (String[] found : LanPrinters.search(PRINT_PORT, TIMEOUT)) {
				PrintMessage msg = new PrintMessage();
				msg.setType(PrinterType.STAR);
				// Each result is read as port name, MAC address and model, in that order.
				msg.setInfo(new PortInfo(found[0], found[1], found[2]));
				list.add(msg);
			}
		}
		return list;
	}

	public static void printText(Context context, String portName, String portSettings, boolean slashedZero,
			boolean underline, boolean invertColor, boolean emphasized, boolean upperline, boolean upsideDown,
			int heightExpansion, int widthExpansion, byte leftMargin, Alignment alignment, byte[] textToPrint) {
		ArrayList<Byte> data = new ArrayList<Byte>();
		AddRange(data, new Byte[] { 0x1b, 0x40 });
		AddRange(data, new Byte[] { 0x1b, 0x2f, (byte) (slashedZero ? 1 : 0) });
		AddRange(data, new Byte[] { 0x1b, 0x2d, (byte) (underline ? 1 : 0) });
		AddRange(data, new Byte[] { 0x1b, (byte) (invertColor ? 0x34 : 0x35) });
		AddRange(data, new Byte[] { 0x1b, (byte) (emphasized ? 0x45 : 0x46) });
		AddRange(data, new Byte[] { 0x1b, 0x5f, (byte) (upperline ? 1 : 0) });
		data.add((byte) (upsideDown ? 0x0f : 0x12));
		// Expansions are counted from 1: height 1 sends 0x30 and height 2 sends 0x31.
		AddRange(data, new Byte[] { 0x1b, 0x69, (byte) (0x30 + heightExpansion - 1), (byte) (0x30 + widthExpansion - 1) });
		AddRange(data, new Byte[] { 0x1b, 0x6c, leftMargin });
		// The enum order decides the byte (Left 0x30, Center 0x31, Right 0x32), so reordering
		// Alignment changes the output.
		AddRange(data, new Byte[] { 0x1b, 0x1d, 0x61, (byte) (0x30 + alignment.ordinal()) });
		// The text arrives already encoded, and its bytes are appended unchanged.
		for (byte b : textToPrint) {
			data.add(b);
		}
		AddRange(data, new Byte[] { 0x0a, 0x1b, 0x64, 0x30 });
		sendCommand(context, portName, portSettings, data);
	}

	/** Prints the bitmap as raster lines, scaled down to maxWidth dots; dark pixels print. */
	public static void PrintBitmap(Context context, String portName, String portSettings, Bitmap source, int maxWidth,
			boolean compressionEnable) {
		Bitmap bitmap = source;
		if (source.getWidth() > maxWidth) {
			// The height keeps the aspect ratio using integer division: scaling 1000x600 down to
			// 576 wide gives 600*576/1000 = 345.
			bitmap = Bitmap.createScaledBitmap(source, maxWidth, source.getHeight() * maxWidth / source.getWidth(), false);
		}
		// Bytes per row are rounded up: 300 dots need 38 bytes, the last holding 4 pixels and 4
		// padding bits.
		int w = bitmap.getWidth(), rowBytes = (w + 7) / 8;
		ArrayList<Byte> data = new ArrayList<Byte>();
		AddRange(data, new Byte[] { 0x1b, 0x40, 0x1b, 0x2a, 0x72, 0x41 });
		for (int y = 0; y < bitmap.getHeight(); y++) {
			// The row length is sent low byte first: 38 is sent as 38, 0, and 2048 dots (256
			// bytes) are sent as 0, 1.
			AddRange(data, new Byte[] { 0x62, (byte) (rowBytes % 256), (byte) (rowBytes / 256) });
			for (int x0 = 0; x0 < w; x0 += 8) {
				int bits = 0;
				for (int x = x0; x < x0 + 8; x++) {
					// Padding past the right edge counts as white, so it prints nothing.
					int c = x < w ? bitmap.getPixel(x, y) : Color.WHITE;
					// The leftmost pixel lands in the highest bit. A pixel prints when its RGB
					// average is below 128, so (100,100,100) prints and (200,200,200) does not;
					// alpha is not considered.
					bits = bits << 1 | ((Color.red(c) + Color.green(c) + Color.blue(c)) / 3 < 128 ? 1 : 0);
				}
				data.add((byte) bits);
			}
		}
		AddRange(data, new Byte[] { 0x1b, 0x2a, 0x72, 0x42, 0x1b, 0x64, 0x30 });
		sendCommand(context, portName, portSettings, data);
	}
}
