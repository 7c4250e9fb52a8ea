/*
 * Describes one input or output value of a calculation: identity, display texts, data type code,
 * unit, bounds, entered value, default, families, and dependency and ordering hints, nearly all
 * held as strings. The constructor sets every string field except dependsOn and dependsValue to
 * empty and the type to NOT_SET, so most checks can call isEmpty without null tests. valueAsDouble
 * is the shared parser: the range check and both comparison methods go through it and treat a
 * missing number as passing.
 */
package com.soltador.android.fiveinone.model;

import java.util.ArrayList;
import java.util.List;

public class Parameter {
	public static final String PARAM_ID = "paramID";
	
	public enum ValueRangeCheck {
		NotSet,
		OK,
		TooHigh,
		TooLow
	}
	
	private String id;
	private String name;
	private String description;
	private String presentation;
	private String subCalculation;
	private int dataType;
	private String uom;
	private String valueMax;
	private String valueMin;
	private String value;
	private List<Family> families;
	/**
	 * dependsOn and dependsValue stay null until their setters run.
	 */
	private String dependsOn;
	private String dependsValue;
	private String smallerThan;
	private String biggerThan;
	private String defaultValue;
	
	public Parameter(String id, String name) {
		this.id = id;
		this.name = name;
		this.description = "";
		this.presentation = "";
		this.subCalculation = "";
		this.dataType = ParameterDataType.NOT_SET;
		this.uom = "";
		this.valueMax = "";
		this.valueMin = "";
		this.value = "";
		this.families = new ArrayList<Family>();
		this.smallerThan = "";
		this.biggerThan = "";
		this.defaultValue = "";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getPresentation() {
		return presentation;
	}
	
	public void setPresentation(String presentation) {
		this.presentation = presentation;
	}
	
	public String getSubCalculation() {
		return subCalculation;
	}
	
	public void setSubCalculation(String subCalculation) {
		this.subCalculation = subCalculation;
	}
	
	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	
	public String getUom() {
		return uom;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}
	
	public String getValueMax() {
		return valueMax;
	}

	public void setValueMax(String valueMax) {
		this.valueMax = valueMax;
	}
	
	public String getValueMin() {
		return valueMin;
	}

	public void setValueMin(String valueMin) {
		this.valueMin = valueMin;
	}

	public String getValue() {
		// Return the actual value, otherwise if no value has been
		// entered, return the default value.
		if(this.value.isEmpty()) return getDefaultValue();
		else return this.value;
	}

	/**
	 * Stores the value with surrounding whitespace removed, so "  " becomes empty and getValue
	 * then falls back to the default; a null argument throws NullPointerException.
	 */
	public void setValue(String value) {
		this.value = value.trim();
	}
	
	public List<Family> getFamilies() {
		return families;
	}

	public void setFamilies(List<Family> families) {
		this.families = families;
	}
	
	public void setDependsOn(String dependsOn) {
		this.dependsOn = dependsOn;
	}

	public String getDependsOn() {
		return dependsOn;
	}

	public void setDependsValue(String dependsValue) {
		this.dependsValue = dependsValue;
	}

	public String getDependsValue() {
		return dependsValue;
	}
	
	public void setSmallerThan(String _smallerThan) {
		this.smallerThan = _smallerThan;
	}

	public String getSmallerThan() {
		return smallerThan;
	}

	public void setBiggerThan(String _biggerThan) {
		this.biggerThan = _biggerThan;
	}

	public String getBiggerThan() {
		return biggerThan;
	}
	
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Returns true when either side has no numeric value, so a missing or non-numeric input never
	 * fails the check; otherwise the comparison is strict, so 5 against 5 gives false.
	 */
	public boolean isBiggerThan(Parameter parameter) {

		 Double thisValue = this.valueAsDouble();
		 Double compareValue = parameter.valueAsDouble();
		 
		 if(thisValue==null || compareValue==null)
		 {
			 return true;
		 }
		 
		 if (thisValue > compareValue) {
			 return true;
		 }
		 
		 return false;
	}

	/**
	 * Mirror of isBiggerThan with the same true result when either value is absent; 3 against 5
	 * gives true, 5 against 5 false.
	 */
	public boolean isSmallerThan(Parameter parameter) {

		 Double thisValue = this.valueAsDouble();
		 Double compareValue = parameter.valueAsDouble();
		 
		 if(thisValue==null || compareValue==null)
		 {
			 return true;
		 }
		 
		 if (thisValue < compareValue) {
			 return true;
		 }
		 
		 return false;
	}
	
	/**
	 * Reads the raw entered value, not the default, so an empty entry gives null even when a
	 * default exists; null also comes back for any type other than DOUBLE or INTEGER and for text
	 * that does not parse, such as "1,5".
	 */
	public Double valueAsDouble() {
		
		if (this.value.isEmpty()) return null;
		
		final boolean numeric = (this.dataType == ParameterDataType.DOUBLE || this.dataType == ParameterDataType.INTEGER);
		if (!numeric) return null;
		double parsedValue;
		try {
			parsedValue = Double.parseDouble(this.value.trim());
		} catch (NumberFormatException doNothing) {
			return null;
		}
		return parsedValue;
	}
	
	/**
	 * Checks the maximum before the minimum, so TooHigh wins if both could apply, and skips bounds
	 * that are empty or unparsable. With value "12" and valueMax "10" the result is TooHigh;
	 * NotSet is never returned here.
	 */
	public ValueRangeCheck valueInRange() {
		final Double value = this.valueAsDouble();
		if (value == null) return ValueRangeCheck.OK;
		
		if (!this.valueMax.isEmpty()) {
			try {
				final double max = Double.parseDouble(this.valueMax);
				if (value > max) return ValueRangeCheck.TooHigh;
			} catch (NumberFormatException doNothing) { }
		}
		if (!this.valueMin.isEmpty()) {
			try {
				final double min = Double.parseDouble(this.valueMin);
				if (value < min) return ValueRangeCheck.TooLow;
			} catch (NumberFormatException doNothing) { }
		}
		
		return ValueRangeCheck.OK;
	}

	@Override
	public String toString() {
		return "Parameter [id=" + id + ", name=" + name + ", description="
				+ description + ", presentation=" + presentation
				+ ", subCalculation=" + subCalculation + ", dataType="
				+ dataType + ", uom=" + uom + ", valueMax=" + valueMax
				+ ", valueMin=" + valueMin + ", value=" + value + ", families="
				+ families + "]";
	}

}
