/*
 * Implemented by the game; each method hears one result, and payment results are typed by
 * IPlatFunc.PayResult.
 */
package com.solvano.gootw;

/**
 * The game's side: where the platform sends its results.
 */
public interface IMainFunc {
	void LoginCallBack(String platID);

	void SwitchCallBack(String platID);

	void QuitCallBack(boolean isQuitGame);

	void PayCallBack(IPlatFunc.PayResult result, String desc);

	void ZQPayCallBack(IPlatFunc.PayResult result, String message);
}
