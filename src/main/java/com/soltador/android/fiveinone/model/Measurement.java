/*
 * Plain holder for a measurement's string id and description, both null until their setters run.
 */
package com.soltador.android.fiveinone.model;

public class Measurement {
	private String m_id;
	private String m_description;

	public String getId() {
		return m_id;
	}

	public void setId(String id) {
		m_id = id;
	}

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String description) {
		m_description = description;
	}
}
