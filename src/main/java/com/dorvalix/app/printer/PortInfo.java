package com.dorvalix.app.printer;

import java.io.Serializable;

/**
 * A printer found on the LAN: port name "TCP:address", MAC address, model, and the user's label.
 */
public class PortInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String portName;
	private String macAddress;
	private String modelName;
	private String name;

	public PortInfo(String portName, String macAddress, String modelName) {
		this.portName = portName;
		this.macAddress = macAddress;
		this.modelName = modelName;
	}

	public String getPortName() {
		return portName;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getModelName() {
		return modelName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
