/*
 * Error entry whose id, key and description come from AbstractMessage; toString adds the parent
 * text, class and hash code.
 */
package com.soltador.android.fiveinone.model;

public class Error extends AbstractMessage {
	
	public Error(String id) {
		super(id);
	}

	@Override
	public String toString() {
		return "Error [getId()=" + getId() + ", getKey()=" + getKey()
				+ ", getDescription()=" + getDescription() + ", toString()="
				+ super.toString() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + "]";
	}
}
