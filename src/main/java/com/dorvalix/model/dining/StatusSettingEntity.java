/*
 * Serializable class with no fields or methods besides its serialVersionUID.
 */
package com.dorvalix.model.dining;

import java.io.Serializable;

public class StatusSettingEntity implements Serializable{

	private static final long serialVersionUID = 9051591060681270905L;
	
}
