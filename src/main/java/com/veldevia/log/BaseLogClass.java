/*
 * Stores the simple name of the class passed to init as a tag; the tag stays null until init runs.
 */
package com.veldevia.log;

/**
 * Log tag of the class that owns it.
 */
public class BaseLogClass {

	private String mTag;

	public void init(Class<?> cls) {
		mTag = cls.getSimpleName();
	}
}
