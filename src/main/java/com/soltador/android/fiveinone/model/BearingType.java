package com.soltador.android.fiveinone.model;

/**
 * A bearing type as the server lists it: id, name, presentation and icon url.
 */
public class BearingType {
	private String m_id;
	private String m_name;
	private String m_presentation;
	private String m_iconUrl;

	/**
	 * The id keys the Bitmap table, the icon map and KEY_BEARING_TYPE; the name goes into the
	 * Image url.
	 */
	public String getId() {
		return m_id;
	}

	public void setId(String id) {
		m_id = id;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getPresentation() {
		return m_presentation;
	}

	public void setPresentation(String presentation) {
		m_presentation = presentation;
	}

	public String getIconUrl() {
		return m_iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		m_iconUrl = iconUrl;
	}
}
