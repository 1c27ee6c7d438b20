/*
 * Provides a test screen that drives PlatFuncImpl. It creates the platform object in onCreate,
 * forwards lifecycle events to it and maps five buttons to login, toolbar show and hide, a sample
 * ZQB payment and a scheduled notification. It is also the IMainFunc receiver and logs the login,
 * switch and pay results that the SDK listeners report.
 */
package com.solvano.gootw;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class TestActivity extends Activity implements IMainFunc,View.OnClickListener {
	IPlatFunc  platFunc;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before InitBtn runs, because the buttons are found in it by
		// resource name.
		setContentView(ZQTWResource.GetLayout(this, "activity_main"));

		platFunc = new PlatFuncImpl(this);
		platFunc.onCreate();
		InitBtn();
		Log.i("1", "onCreate");
	}  
	
	@Override
	protected void onPause() {
		super.onPause();
		// The null check skips forwarding if onCreate did not get as far as assigning platFunc.
		if(platFunc!=null)platFunc.onPause();
		Log.i("1", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(platFunc!=null)platFunc.onResume();
		Log.i("1", "onResume");
	}

	@Override
	protected void onStop() {
		// On the way down the SDK is told before super runs, while onPause and onResume forward
		// after super.
		if(platFunc!=null)platFunc.onStop();
		super.onStop();
		Log.i("1", "onStop");
	}

	@Override
	protected void onDestroy() {
		if(platFunc!=null)platFunc.onDestroy();
		Log.i("1", "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Default back handling runs only when the SDK did not consume the press.
		if(!platFunc.onBackPressed()){
			super.onBackPressed();
		}
	}

	/**
	 * Each button id is resolved by name; a missing name gives 0, findViewById then returns null
	 * and setOnClickListener throws.
	 */
	void InitBtn()
	{
		Button btnLog = (Button)findViewById(ZQTWResource.GetID(this, "button1"));
		btnLog.setOnClickListener(this);

		Button btnToolBar = (Button)findViewById(ZQTWResource.GetID(this, "button2"));
		btnToolBar.setOnClickListener(this);

		Button btnHF = (Button)findViewById(ZQTWResource.GetID(this, "button3"));
		btnHF.setOnClickListener(this);

		Button btnPay = (Button)findViewById(ZQTWResource.GetID(this, "button4"));
		btnPay.setOnClickListener(this);

		Button btn5 = (Button)findViewById(ZQTWResource.GetID(this, "button5"));
		btn5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are resolved again on every click and checked in order; a view matching none of them
		// is only logged.
		if(id==ZQTWResource.GetID(this, "button1")){
			platFunc.DoLogin();
		}else
		if(id==ZQTWResource.GetID(this, "button2")){
			platFunc.doShowToolBar(true);
		}else
		if(id==ZQTWResource.GetID(this, "button3")){
			platFunc.doShowToolBar(false);
		}else
		if(id==ZQTWResource.GetID(this, "button4")){
			String remark = getString(ZQTWResource.GetString(this, "remark"));
			// Sends fixed sample values with a price of 0 and the remark string resource as the
			// extra.
			platFunc.doZQBPay("123456789",1,"ServerName",123456,"accountName",123456,"roleName",0,remark);
		}else
		if(id==ZQTWResource.GetID(this, "button5")){
			Log.i("tag", "button5");
			// Delay and id travel as strings, here "1000" and "1001".
			platFunc.ScheduleNotification("1000", "1001", "title", "text");
		}else
		{
			Log.i("tag", "error");
		}
	}


	@Override
	public void LoginCallBack(String platID) {
		// An empty platID means login was cancelled or failed.
		Log.e("tag", "LoginCallBack("+platID+")");

	}

	@Override
	public void SwitchCallBack(String platID) {
		// An empty platID means the SDK reported a logout.
		Log.e("tag", "SwitchCallBack("+platID+")");
	}

	@Override
	public void QuitCallBack(boolean isQuitGame) {
		
	}

	@Override
	public void PayCallBack(IPlatFunc.PayResult result, String desc) {
		Log.e("tag", "PayCallBack("+result.toString()+","+desc+")");

	}

	@Override
	public void ZQPayCallBack(IPlatFunc.PayResult result, String message) {

	}

}
