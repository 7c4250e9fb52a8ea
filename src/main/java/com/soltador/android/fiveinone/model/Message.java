/*
 * Message entry built on AbstractMessage from just an id; toString lists id, key, description, the
 * parent's text, class and hash code.
 */
package com.soltador.android.fiveinone.model;

public class Message extends AbstractMessage {
	
	public Message(String id) {
		super(id);
	}

	@Override
	public String toString() {
		return "Message [getId()=" + getId() + ", getKey()=" + getKey()
				+ ", getDescription()=" + getDescription() + ", toString()="
				+ super.toString() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + "]";
	}

}
