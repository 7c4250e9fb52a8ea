package com.soltador.android.fiveinone.model;

/**
 * Common part of errors, warnings and messages: an id given at construction, a key and a description.
 */
public abstract class AbstractMessage {
	private String m_id;
	private String m_key;
	private String m_description;

	/**
	 * Only the id is fixed at construction; key and description stay null until set.
	 */
	public AbstractMessage(String id) {
		m_id = id;
	}

	public String getId() {
		return m_id;
	}

	public String getKey() {
		return m_key;
	}

	public void setKey(String key) {
		m_key = key;
	}

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String description) {
		m_description = description;
	}
}
