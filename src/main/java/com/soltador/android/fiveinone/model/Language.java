package com.soltador.android.fiveinone.model;

/**
 * A language the server offers: id, name (the code sent as "language") and description.
 */
public class Language {
	/**
	 * All fields stay null until their setters are called.
	 */
	private String m_id;
	private String m_name;
	private String m_description;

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

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String description) {
		m_description = description;
	}
}
