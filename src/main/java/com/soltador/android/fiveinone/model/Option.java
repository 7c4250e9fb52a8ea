/*
 * Holds one option's data: the id is fixed at construction and the rest is set afterwards, and
 * Family.getOptionsIgnoreSkipped leaves out every option whose skip flag is set.
 */
package com.soltador.android.fiveinone.model;

/**
 * One choice of a family: id, presentation, description and whether it is skipped.
 */
public class Option {
	private String m_id;
	private String m_presentation;
	private String m_description;
	/**
	 * False until setSkip(true), so a new option is listed.
	 */
	private boolean m_skip;

	public Option(String id) {
		m_id = id;
	}

	public String getId() {
		return m_id;
	}

	public String getPresentation() {
		return m_presentation;
	}

	public void setPresentation(String presentation) {
		m_presentation = presentation;
	}

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	public boolean isSkip() {
		return m_skip;
	}

	public void setSkip(boolean skip) {
		m_skip = skip;
	}
}
