package com.soltador.android.fiveinone.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of options of a parameter, in the order the server gives them.
 */
public class Family {
	private String m_id;
	private String m_name;
	private List<Option> m_options = new ArrayList<Option>();

	public Family(String id, String name) {
		m_id = id;
		m_name = name;
	}

	public String getId() {
		return m_id;
	}

	public String getName() {
		return m_name;
	}

	public void addOption(Option option) {
		m_options.add(option);
	}

	/**
	 * The list itself, not a copy: options added later show in it, and changes made to it change
	 * the family.
	 */
	public List<Option> getOptions() {
		return m_options;
	}

	/**
	 * The options in order, without the ones marked skip.
	 */
	public List<Option> getOptionsIgnoreSkipped() {
		// A new list on every call; empty when the family has no options or all are skipped.
		List<Option> options = new ArrayList<Option>();
		for (Option option : m_options) {
			if (!option.isSkip()) {
				options.add(option);
			}
		}
		return options;
	}
}
