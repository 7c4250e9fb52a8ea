package com.soltador.android.fiveinone.model;

import java.io.Serializable;

/**
 * A product property: id, presentation, value and unit. Serializable, as the history stores them.
 */
public class Property implements Serializable {
	/**
	 * Changing this value makes properties already stored in the history unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String m_id;
	private String m_presentation;
	private String m_value;
	private String m_uom;

	public String getId() {
		return m_id;
	}

	public void setId(String id) {
		m_id = id;
	}

	public String getPresentation() {
		return m_presentation;
	}

	public void setPresentation(String presentation) {
		m_presentation = presentation;
	}

	public String getValue() {
		return m_value;
	}

	public void setValue(String value) {
		m_value = value;
	}

	public String getUom() {
		return m_uom;
	}

	public void setUom(String uom) {
		m_uom = uom;
	}

	/**
	 * "presentation value uom", leaving out a missing unit.
	 */
	public String getDisplayString() {
		// Presentation "Width", value "5" and unit "mm" give "Width 5 mm"; with no unit, "Width
		// 5". A null presentation or value shows as "null".
		String s = m_presentation + " " + m_value;
		return m_uom == null || m_uom.length() == 0 ? s : s + " " + m_uom;
	}
}
