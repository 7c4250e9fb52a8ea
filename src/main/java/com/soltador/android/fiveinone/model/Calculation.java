/*
 * Holds one calculation entry as plain data: an integer id, display texts, a URL, a level string
 * and a separate not-supported flag. Values come in through the five-argument constructor or the
 * setters; the no-argument constructor leaves every string null, the id zero and the flag false.
 * Equality and hashing use id, URL, description, level and presentation, so two entries that
 * differ only in the not-supported flag count as equal.
 */
package com.soltador.android.fiveinone.model;

public class Calculation {
	private int id;
	private String presentation;
	private String description;
	private String calculationUrl;
	private String level;
	/**
	 * Set only through setNotSupported; neither constructor takes it, so it starts false.
	 */
	private boolean notsupported;
	
	public Calculation(int id, String presentation, String description, String calculationUrl, String level) {
		this.id = id;
		this.presentation = presentation;
		this.description = description;
		this.calculationUrl = calculationUrl;
		this.level = level;
	}
	
	public Calculation() {

	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Passing true marks the calculation as not supported.
	 */
	public void setNotSupported(boolean notsupported){
		this.notsupported = notsupported;
	}
	
	/**
	 * Returns the notsupported flag: true means not supported.
	 */
	public boolean isNotSupported(){
		return this.notsupported;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPresentation() {
		return presentation;
	}

	public void setPresentation(String presentation) {
		this.presentation = presentation;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCalculationUrl() {
		return calculationUrl;
	}

	public void setCalculationUrl(String calculationUrl) {
		this.calculationUrl = calculationUrl;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	@Override
	public String toString() {
		return String.format("Id: %s, Presentation: %s, Description: %s, Url: %s, Level: %s", id, presentation, description, calculationUrl, level);
	}
	
	@Override
	public int hashCode() {
		// Folds the same five fields that equals compares into one value with multiplier 31, using
		// 0 for a null string; leaving out the not-supported flag keeps equal objects at equal
		// hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((calculationUrl == null) ? 0 : calculationUrl.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + id;
		result = prime * result + ((level == null) ? 0 : level.hashCode());
		result = prime * result + ((presentation == null) ? 0 : presentation.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match rather than instanceof, so a subclass instance never equals a plain
		// Calculation.
		if (getClass() != obj.getClass())
			return false;
		Calculation other = (Calculation) obj;
		if (id != other.id)
			return false;
		// Each string field is compared null-safely: both null counts as a match, only one null as
		// a mismatch.
		if (calculationUrl == null) {
			if (other.calculationUrl != null)
				return false;
		} else if (!calculationUrl.equals(other.calculationUrl))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (level == null) {
			if (other.level != null)
				return false;
		} else if (!level.equals(other.level))
			return false;
		if (presentation == null) {
			if (other.presentation != null)
				return false;
		} else if (!presentation.equals(other.presentation))
			return false;
		return true;
	}
}
