/*
 * Common fields for platform implementations: the host activity and the game's callbacks.
 */
package com.solvano.gootw;

import android.app.Activity;

public class BasePlatFunc {
	protected Activity mContent;
	protected IMainFunc mainFunc;
}
