package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.baseLib.Config;

/**
 * Stand-in for the MyCard SDK's pay screen: it answers RESULT_OK with the pay result as JSON,
 * paid (returnCode "1", payResult "3") only for an order with an AuthCode after SetPaid(true).
 */
public class MyCardPayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String authCode = getIntent().getStringExtra("authCode");
		boolean isPaid = MyCardSDK.paid && authCode != null && authCode.length() > 0;
		try {
			JSONObject result = new JSONObject().put("returnCode", isPaid ? "1" : "0")
					.put("payResult", isPaid ? "3" : "0")
					.put("returnMsg", isPaid ? "Paid" : "The order was not paid");
			setResult(RESULT_OK, new Intent().putExtra(Config.PaySDK_Result, result.toString()));
		} catch (JSONException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
