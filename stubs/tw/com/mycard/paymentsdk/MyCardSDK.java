package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the MyCard payment SDK: the MyCard pay service is not in this build. It starts
 * MyCardPayActivity for result 9999, which answers unpaid unless a test's own call to
 * SetPaid(true) makes it pay.
 */
public class MyCardSDK {
	public static final int REQUEST_CODE = 9999;
	static boolean paid;
	final Activity activity;

	public static void SetPaid(boolean isPaid) {
		paid = isPaid;
	}

	public MyCardSDK(Activity activity) {
		this.activity = activity;
	}

	public void StartPayActivityForResult(boolean isSandbox, String authCode) {
		activity.startActivityForResult(new Intent(activity, MyCardPayActivity.class).putExtra("authCode", authCode),
				REQUEST_CODE);
	}
}
