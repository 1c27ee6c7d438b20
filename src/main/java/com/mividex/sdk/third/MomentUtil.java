/*
 * Plain static holders with no logic; resultCode is not final, so other code can reassign it.
 */
package com.mividex.sdk.third;

/**
 * Google+ settings: the moment types the app writes, and the result code that GooglePlusPlatform
 * finishes with after a login.
 */
public class MomentUtil {
	public static final String[] ACTIONS = { "http://schemas.google.com/AddActivity",
			"http://schemas.google.com/BuyActivity" };

	public static int resultCode = 333;
}
