/*
 * Collects what comes back from one calculation run: result, available and database parameter
 * lists, a list of result lists for multiple outcomes, the missing parameters, and the error,
 * warning and message lists. The constructor gives each instance a random UUID and fills every
 * collection with an empty list, so the getters return non-null values until a setter passes null.
 * getCalculationId reads the calculation number back out of the available parameters.
 */
package com.soltador.android.fiveinone.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CalculationResult {

	public static final String TAG = "CalculationResult";
	
	private UUID id;
	private List<Parameter> resultParameters;
	private List<Parameter> availableParameters;
	private List<Parameter> databaseParameters;
	private List<ArrayList<Parameter>> resultParametersmultiple;

	private List<Error> errors;
	private List<Warning> warnings;
	private List<Message> messages;
	
	private Parameters missingParameters;
	
	public CalculationResult() {
		id = UUID.randomUUID();
		resultParameters = new ArrayList<Parameter>();
		availableParameters = new ArrayList<Parameter>();
		databaseParameters = new ArrayList<Parameter>();
		missingParameters = new Parameters();
		resultParametersmultiple = new ArrayList<ArrayList<Parameter>>();
		
		errors = new ArrayList<Error>();
		warnings = new ArrayList<Warning>();
		messages = new ArrayList<Message>();
	}
	
	public UUID getId() {
		return id;
	}
	
	public List<Parameter> getResultParameters() {
		return resultParameters;
	}
	
	public List<ArrayList<Parameter>> getResultParametersMultiple() {
		return resultParametersmultiple;
	}
	
	public void setResultParameters(List<Parameter> resultParameters) {
		this.resultParameters = resultParameters;
	}
	
	/**
	 * Appends the given list as one more entry instead of replacing the field; the argument must
	 * be an ArrayList at runtime or the cast throws ClassCastException.
	 */
	public void setResultParametersMultiple(List<Parameter> resultParameters) {
		this.resultParametersmultiple.add((ArrayList<Parameter>) resultParameters);
	}

	public List<Parameter> getAvailableParameters() {
		return availableParameters;
	}
	
	public void setAvailableParameters(List<Parameter> availableParameters) {
		this.availableParameters = availableParameters;
	}

	public List<Parameter> getDatabaseParameters() {
		return databaseParameters;
	}
	
	public void setDatabaseParameters(List<Parameter> databaseParameters) {
		this.databaseParameters = databaseParameters;
	}
	
	public List<Error> getErrors() {
		return errors;
	}
	
	public void setErrors(List<Error> errors) {
		this.errors = errors;
	}
	
	public List<Warning> getWarnings() {
		return warnings;
	}

	public void setWarnings(List<Warning> warnings) {
		this.warnings = warnings;
	}
	
	public List<Message> getMessages() {
		return messages;
	}
	
	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}
	
	public Parameters getMissingParameters() {
		return missingParameters;
	}
	
	public void setMissingParameters(Parameters missingParameters) {
		this.missingParameters = missingParameters;
	}
	
	@Override
	public String toString() {
		return "CalculationResult [resultParameters=" + resultParameters
				+ ", availableParameters=" + availableParameters
				+ ", databaseParameters=" + databaseParameters + ", errors="
				+ errors + ", warnings=" + warnings + "]";
	}

	/**
	 * Scans available parameters in order for one named "calculation" and returns its value as an
	 * int; a value that fails to parse is skipped and the scan goes on, and -1 comes back when
	 * none parses. Because getValue falls back to the default value, an entry with empty value and
	 * default "7" yields 7.
	 */
	public int getCalculationId() {
		for(Parameter availableParameter : this.getAvailableParameters()) {
			if(availableParameter.getName().equals("calculation")) {
				try {
					return Integer.parseInt(availableParameter.getValue());
				} catch (NumberFormatException e) {
				}
			}
		}
		return -1;
	}
}
