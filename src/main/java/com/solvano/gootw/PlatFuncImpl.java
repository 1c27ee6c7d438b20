/*
 * Adapts the ChiliSDK singleton to the game's IPlatFunc interface. Lifecycle, login, payment,
 * role, toolbar and notification requests go to ChiliSDK.Instance(), and SDK results come back
 * through inner listener objects that call the activity's IMainFunc callbacks. The activity given
 * to the constructor is both the SDK context and the callback receiver. Payment can also start
 * from a chooser dialog that leads either to the Google Play path or to a separate card payment
 * activity started for a result.
 */
package com.solvano.gootw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.mividex.sdk.ChiliSDK;
import com.mividex.sdk.listener.ChiliOnLoginListener;
import com.mividex.sdk.listener.ChiliOnPayListener;

import welberix.VirtualUniverseUtil;
import welberix.WelbeRix;

public class PlatFuncImpl extends BasePlatFunc implements IPlatFunc {
	/**
	 * The listeners are built once in the constructor and reused for every login and pay call, so
	 * all results for a given path reach the same object.
	 */
	MyLogin myLogin;
	MyPayCallBack gpPayCallBack ;
	ZQPayCallBack zqPayCallBack;



	/**
	 * The activity is cast to IMainFunc, so passing one that does not implement it throws
	 * ClassCastException here.
	 */
	public PlatFuncImpl(Activity activity) {
		mContent = activity;
		mainFunc = (IMainFunc)activity;
		myLogin = new MyLogin();
		zqPayCallBack = new ZQPayCallBack();
		gpPayCallBack = new MyPayCallBack();

	}

	@Override
	public void onCreate() {
		// Gives the SDK the activity as context and fixes it to landscape orientation.
		ChiliSDK.Instance().onCreate(mContent, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	}

	@Override
	public void addExtraAccount(String account, String password) {
		ChiliSDK.Instance().AddExtraAccount(account,password);
	}

	@Override
	public void onStart() {
		ChiliSDK.Instance().onStart();
	}

	@Override
	public void onPause() {
		ChiliSDK.Instance().onPause();
	}

	@Override
	public void onResume() {
		ChiliSDK.Instance().onResume();
	}

	@Override
	public void onStop() {
		ChiliSDK.Instance().onStop();
	}

	@Override
	public void onDestroy() {
		ChiliSDK.Instance().onDestroy();
	}

	@Override
	public boolean onBackPressed() {
		// Returns true when the SDK consumed the back press; TestActivity only falls back to
		// default handling on false.
		return ChiliSDK.Instance().onBackPressed();
	}

	@Override
	public void DoLogin() {
		// The result arrives later on myLogin, which relays it to mainFunc.
		ChiliSDK.Instance().Login(myLogin);
	}

	@Override
	public void DoLogOut() {

	}

	@Override
	public void doGPPay(String id, String name, String price, String desc,
			String param) {
		Log.e("MainActivity", "doGPPay is start : "+ id);
		// Only the product id is forwarded; name, price, description and param are not used, and
		// the outcome arrives on gpPayCallBack.
		ChiliSDK.Instance().GooglePlayPay(gpPayCallBack, id);
	}

	@Override
	public void doZQBPay(String productId, int srcId, String srcName, int roleId,
			String roleName,
			int serverId, String serverName,float price, String extra) {
		// productId is not forwarded; the SDK receives source, role, server, price and extra in
		// this order and reports to zqPayCallBack.
		ChiliSDK.Instance().ZQBPay(zqPayCallBack, srcId, srcName, roleId, roleName, serverId, serverName, price, extra);

	}

	@Override
	public void doRoleLogin(String param) {
		ChiliSDK.Instance().RoleLogin(param);

	}

	@Override
	public void doRoleCreate(String param) {
		ChiliSDK.Instance().RoleCreate(param);

	}

	@Override
	public void doShowToolBar(boolean show) {

		// true shows the SDK's floating toolbar and false hides it.
		if(show){
			ChiliSDK.Instance().ShowFloating();
		}else
		{
			ChiliSDK.Instance().HideFloating();
		}

	}


	@Override
	public void doSdkQuit() {
	}
	
	@Override
	public void Destroy() {
	}

	@Override
	public Boolean ActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to the SDK, including request code 110 from mycard, and the
		// SDK's answer is returned as a boxed Boolean.
		return ChiliSDK.Instance().ActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void LevelUp(int fromLv , int toLv) {
		ChiliSDK.Instance().LvUp(fromLv, toLv);
	}
	
	/**
	 * Logout is reported as a switch with an empty id, and cancel and failure as a login with an
	 * empty string, so receivers must treat an empty id as no login.
	 */
	class MyLogin implements ChiliOnLoginListener{

		@Override
		public void OnLogOut() {
			mainFunc.SwitchCallBack("");
		}

		@Override
		public void OnLoginCancel() {
			mainFunc.LoginCallBack("");
		}

		@Override
		public void OnLoginFail(String errorMsg) {
			mainFunc.LoginCallBack("");
		}

		@Override
		public void OnLoginSuccess(String userMsg) {
			Log.e("aaa","" + userMsg);
			mainFunc.LoginCallBack(userMsg);
		}

	}

	class ZQPayCallBack implements ChiliOnPayListener {

		@Override
		public void OnPayCancel(String msg) {


		}

		@Override
		public void OnPayFail(String msg) {

		}

		@Override
		public void OnPayFinish(String msg) {

		}

		@Override
		public void OnPaySuccess(String msg) {

		}

	}

	/**
	 * Maps each SDK pay outcome onto a PayResult: cancel, fail and success map directly and finish
	 * maps to none, with the SDK message passed through unchanged.
	 */
	class MyPayCallBack implements ChiliOnPayListener{
		@Override
		public void OnPayCancel(String msg) {
			mainFunc.PayCallBack(PayResult.cancel, msg);
		}

		@Override
		public void OnPayFail(String msg) {
			mainFunc.PayCallBack(PayResult.fail, msg);
		}

		@Override
		public void OnPayFinish(String msg) {
			mainFunc.PayCallBack(PayResult.none, msg);
		}

		@Override
		public void OnPaySuccess(String msg) {
			mainFunc.PayCallBack(PayResult.success, msg);
		}

	}

	@Override
	public void ScheduleNotification(String delay, String uniqueId,
			String title, String text) {
		// The icon is the launcher drawable looked up by name; if that drawable does not exist,
		// ZQTWResource returns 0 and 0 is passed on.
		ChiliSDK.Instance().ScheduleNotification(delay, uniqueId, title, text, ZQTWResource.GetImage(mContent, "ic_launcher"));
	}

	@Override
	public String QueryRegistrationID() {
		return ChiliSDK.Instance().QueryRegistrationID();
	}

	/**
	 * Shows a payment chooser dialog; each button starts one payment path and then dismisses the
	 * dialog.
	 */
	@Override
	public void payway1(final String sId,final String uId, final String gameuid, final String ulv, final String money, final String goodId) {

		LayoutInflater inflater = mContent.getLayoutInflater();
		// The buttons below are looked up in this inflated layout, not in the activity's own
		// views.
		View layout = inflater.inflate(R.layout.pay_dialog,
				(ViewGroup) mContent.findViewById(R.id.dialog));
		// show() builds and displays the dialog at once; the result is kept in a final local so
		// both button handlers can dismiss it.
		final AlertDialog alog = new AlertDialog.Builder(mContent).setTitle("購買方式")
				.setView(layout).show();

		ImageButton googlePay = (ImageButton) layout
				.findViewById(R.id.googlepay);
		googlePay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only goodId reaches the Google Play path; the other four arguments are empty
				// strings.
				doGPPay(goodId, "", "", "", "");
				alog.dismiss();

				Log.e("test", "我是谷歌支付");
			}
		});

		ImageButton myCardPay = (ImageButton) layout
				.findViewById(R.id.mycardPay);
		myCardPay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// goodId fills both the product name and store code slots, and money is passed as
				// the amount.
				mycard(sId,uId,gameuid,ulv,goodId,money,goodId);
				alog.dismiss();
				Log.e("test", "我是myCard支付 sid : " + sId + "| uid is " + uId + " | gameid : " + gameuid + " | level : "
						+ ulv + " | proutId : " + goodId +" 你猜我是什么： "+ money);

			}
		});

	}
	/**
	 * Starts the card payment activity with the order details as string extras; the server id gets
	 * an S prefix, so sId "3" becomes areaId "S3".
	 */
	public void mycard(String sId,String uId,String gameuid,String ulv,String payGoodName, String money, String goodId) {
		Intent intent = new Intent(mContent, WelbeRix.class);

		String areaId = "S" + sId; // 伺服器ID
		intent.putExtra("areaId", areaId);
		intent.putExtra("userId", uId); // 用戶ID
		intent.putExtra("productName", payGoodName); // 商品名稱
		intent.putExtra("amount", money); // 金額POINT
		intent.putExtra("gameAccount", gameuid); // 遊戲帳號
		intent.putExtra("accountLevel", ulv); // 遊戲等級
		intent.putExtra("goldstoreId", goodId); // 商城代碼
		// Stores the calling activity's class in a static field before the payment activity is
		// launched.
		VirtualUniverseUtil.myClass = mContent.getClass();
		// 110 is the request code that comes back with the result to the calling activity.
		mContent.startActivityForResult(intent, 110);

	}

}
