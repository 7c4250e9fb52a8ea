/*
 * Integer codes for a parameter's data type; NOT_SET is Integer.MIN_VALUE, apart from codes 0 to
 * 3.
 */
package com.soltador.android.fiveinone.model;

public class ParameterDataType {

	public final static int BOOLEAN = 0;
	public final static int INTEGER = 1;
	public final static int DOUBLE = 2;
	public final static int STRING = 3;
	public final static int NOT_SET = Integer.MIN_VALUE;
}
