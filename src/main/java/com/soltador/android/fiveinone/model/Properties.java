/*
 * A list of Property objects; getDisplayString joins each element's display string with ", "
 * between them, so an empty list gives an empty string.
 */
package com.soltador.android.fiveinone.model;

import java.util.ArrayList;

public class Properties extends ArrayList<Property> {

	private static final long serialVersionUID = -2380880088448361141L;
	
	public String getDisplayString () {
		StringBuilder sb = new StringBuilder();
		for (Property property : this) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(property.getDisplayString());
		}
		return sb.toString();
	}
}
