package com.example.easydataapi;

/**
 * The data was still not found when its timeout ran out.
 */
public class FindFileTimeoutException extends Exception {
	/**
	 * Fixed at 1; change it only when the serialized form of this class changes.
	 */
	private static final long serialVersionUID = 1L;
}
