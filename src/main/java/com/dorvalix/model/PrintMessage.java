/*
 * Describes one configured printer: name, IP, print_type, connection state, port info and a list
 * of use codes. getSameT returns print_name, the value this class supplies to CompareSameMoble.
 */
package com.dorvalix.model;

import com.dorvalix.app.interfaces.CompareSameMoble;
import com.dorvalix.app.printer.PortInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrintMessage implements Serializable, CompareSameMoble<String> {

	private static final long serialVersionUID = 5110603086043100794L;
	/**
	 * 开关
	 */
	public static final int SWITCH_SURE = 0;
	/**
	 * 出单机
	 */
	public static final int KITCH = 1;
	/**
	 * 打单机
	 */
	public static final int OUTSIDE = 2;
	/**
	 * 排队打印机
	 */
	public static final int QUEUE = 3;

	/**
	 * type and print_type are separate fields; the three-argument constructor sets only
	 * print_type, leaving type at 0, which equals SWITCH_SURE.
	 */
	private int type;
	private PortInfo info;
	private boolean connected;
	private String print_name;
	private String print_ip;
	private int print_type;

	private List<Integer> uses;

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public PortInfo getInfo() {
		return info;
	}

	public void setInfo(PortInfo info) {
		this.info = info;
	}

	public String getPrint_name() {
		return print_name;
	}

	public void setPrint_name(String print_name) {
		this.print_name = print_name;
	}

	public String getPrint_ip() {
		return print_ip;
	}

	public void setPrint_ip(String print_ip) {
		this.print_ip = print_ip;
	}

	public int getPrint_type() {
		return print_type;
	}

	public void setPrint_type(int print_type) {
		this.print_type = print_type;
	}

	public PrintMessage() {
		super();
	}

	public PrintMessage(String print_name, String print_ip, int print_type) {
		super();
		this.print_name = print_name;
		this.print_ip = print_ip;
		this.print_type = print_type;
	}

	@Override
	public String getSameT() {
		return print_name;

	}

	/**
	 * Creates the list on first call, so this never returns null, even after setUses(null); it
	 * returns the live list, so adding to it changes this printer's uses.
	 */
	public List<Integer> getUses() {
		if (uses == null)
			uses = new ArrayList<>();
		return uses;
	}

	public void setUses(List<Integer> uses) {
		this.uses = uses;
	}
}
