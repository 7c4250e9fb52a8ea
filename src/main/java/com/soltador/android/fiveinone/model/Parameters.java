/*
 * A list of Parameter objects with a linear lookup returning the first one whose id equals the
 * given id, or null when none does.
 */
package com.soltador.android.fiveinone.model;

import java.util.ArrayList;

public class Parameters extends ArrayList<Parameter> {
	private static final long serialVersionUID = 1L;

	public Parameter getParameterWithId(String id) {
		for (Parameter parameter : this) {
			if (parameter.getId().equals(id)) {
				return parameter;
			}
		}
		return null;
	}
}
