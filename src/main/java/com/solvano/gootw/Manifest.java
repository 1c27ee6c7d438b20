/*
 * Holds the push message permission name as a string constant.
 */
package com.solvano.gootw;

public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.mividex.gs.permission.JPUSH_MESSAGE";
	}

}
