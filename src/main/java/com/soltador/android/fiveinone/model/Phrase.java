/*
 * Plain holder for a phrase's id, key and description strings; all three start null and change
 * only through their setters, without checks.
 */
package com.soltador.android.fiveinone.model;

public class Phrase {
	
	private String m_id;
	private String m_key;
	private String m_description;
	
	public String getId() {
		return m_id;
	}
	public void setId(String id) {
		this.m_id = id;
	}
	public String getKey() {
		return m_key;
	}
	public void setKey(String key) {
		this.m_key = key;
	}
	public String getDescription() {
		return m_description;
	}
	public void setDescription(String description) {
		this.m_description = description;
	}
}
