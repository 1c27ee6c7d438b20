/*
 * Runs one payment flow as an activity: onCreate reads the order fields from the launching intent,
 * POSTs them as a UTF-8 form to a backend to get an auth code, and starts the payment SDK with
 * that code. onActivityResult then sorts the SDK's JSON result into success, failure or no trade,
 * sends a successful result to a second endpoint, and hands one of the VirtualUniverseUtil codes
 * back to the caller before finishing. The static checkCount keeps a later onCreate from starting
 * a second payment while one is running, and every outcome path resets it to 0. Both HTTP calls
 * block the calling thread and return an empty string on any failure.
 */
package welberix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class WelbeRix extends Activity{
	
	private Activity act = null;
	/**
	 * Endpoint that returns the auth code for a new order, used by getAuthCode.
	 */
	private static final String IP = "https://www.gamepay.example/main/mobile/pay/mycard/szxfd/req.php";
	/**
	 * Endpoint that receives the SDK's successful result JSON, used by get_8913Data.
	 */
	private static final String IP_8913 = "https://www.gamepay.example/main/mobile/pay/mycard/szxfd/callback.php";
	
	/**
	 * Filled from the launching intent's extras in onCreate, which calls trim() on every one, so
	 * each extra has to be present.
	 */
	private String areaId="";
	private String userId="";
	private String productName="";
	private String amount="";
	private String gameAccount="";
	private String accountLevel="";
	private String goldstoreId="";

	/**
	 * Static so it carries across instances of this activity: 0 means no payment is running, and 1
	 * means the SDK has been started and onCreate must not start it again.
	 */
	private static int checkCount = 0;
	private static String AuthCode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//httpCONNECTION
    	StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		.detectDiskReads()
		.detectDiskWrites()
		.detectNetwork()
		.penaltyLog()
		.build());
		super.onCreate(savedInstanceState);

		Log.e("check","回傳參數:1111111111111111111111111111111111");
		// Only the first onCreate of a payment reads the intent and starts the SDK; while
		// checkCount is 1, onCreate does nothing.
		if(checkCount == 0){
			act = this;
			Intent intent = getIntent();
			areaId = intent.getStringExtra("areaId");
			userId = intent.getStringExtra("userId");
			productName = intent.getStringExtra("productName");
			amount = intent.getStringExtra("amount");
			gameAccount = intent.getStringExtra("gameAccount");
			accountLevel = intent.getStringExtra("accountLevel");
			goldstoreId = intent.getStringExtra("goldstoreId");
			
			Log.e("check","回傳參數:\r\n"
					+ "areaId:" + areaId + "\r\n"
					+ "userId:" + userId + "\r\n"
					+ "productName:" + productName + "\r\n"
					+ "amount:" + amount + "\r\n"
					+ "gameAccount:" + gameAccount + "\r\n"
					+ "accountLevel:" + accountLevel + "\r\n"
					+ "goldstoreId:" + goldstoreId
			);
			
	
			// Blocks until the backend replies; getAuthCode returns an empty string on any
			// failure, and the SDK is started with whatever value comes back.
			AuthCode = getAuthCode(areaId.trim(), userId.trim(),
							 productName.trim(), amount.trim(),
							 gameAccount.trim(),accountLevel.trim(),goldstoreId.trim());
			
			MyCardSDK myCardSDK = new MyCardSDK(act);
			myCardSDK.StartPayActivityForResult(true, AuthCode);
			// Set after the SDK call, so any later onCreate skips setup until an outcome sets it
			// back to 0.
			checkCount = 1;
	
		Log.d("check", "進入MyCard付費操作介面222==>checkCount:"+checkCount);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for any other request code are ignored.
		if (requestCode == 9999) {
			// Any result other than RESULT_OK, such as a cancel, is reported as NO_TRADE.
			if (RESULT_OK == resultCode) {
				try {
					// The SDK's outcome comes as a JSON string in the Config.PaySDK_Result extra;
					// malformed JSON goes to the catch below, which sets no result and does not
					// finish.
					JSONObject js = new JSONObject(data.getStringExtra(Config.PaySDK_Result));
					Log.e("check","js:"+js.toString());
					// Success needs returnCode "1" and payResult "3" together; optString gives an
					// empty string for a missing key, so a missing field counts as failure.
					if (js.optString("returnCode").equals("1") && js.optString("payResult").equals("3")) {
						Log.e("check","mycard交易成功");
						// The return value is not used, so a failed forward still leaves the
						// outcome as TRADE_SUCCESS.
						get_8913Data(js.toString());
						// The reply targets VirtualUniverseUtil.myClass, which the caller sets.
						// The msg extra carries TRADE_SUCCESS, TRADE_FAILS or NO_TRADE, and the
						// result code is always VirtualUniverseUtil.resultCode rather than
						// RESULT_OK.
						Intent intent = new Intent(this,VirtualUniverseUtil.myClass);
						intent.putExtra("msg", VirtualUniverseUtil.TRADE_SUCCESS);
						setResult(VirtualUniverseUtil.resultCode,intent);
						// Every outcome sets CHECK_MYCARD_LOGIN to 1 and clears checkCount, so a
						// new payment can start.
						VirtualUniverseUtil.CHECK_MYCARD_LOGIN = 1;
						checkCount = 0;
						finish();
					}
					else{
						Log.e("check","mycard交易失敗");
						Intent intent = new Intent(this,VirtualUniverseUtil.myClass);
						intent.putExtra("msg", VirtualUniverseUtil.TRADE_FAILS);
						setResult(VirtualUniverseUtil.resultCode,intent);
						VirtualUniverseUtil.CHECK_MYCARD_LOGIN = 1;
						checkCount = 0;
						finish();
						// act is the instance stored in onCreate; returnMsg shows as empty when
						// the SDK leaves it out.
						Toast.makeText(act,"SDK transaction failed, returnMsg：" + js.optString("returnMsg"),Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("check","mycard未交易返回");
				Intent intent = new Intent(this,VirtualUniverseUtil.myClass);
				intent.putExtra("msg", VirtualUniverseUtil.NO_TRADE);
				setResult(VirtualUniverseUtil.resultCode,intent);
				VirtualUniverseUtil.CHECK_MYCARD_LOGIN = 1;
				checkCount = 0;
				finish();
			}
		}
	}
	
	/**
	 * Posts the seven order fields and returns the AuthCode field of the JSON reply, or an empty
	 * string on a non-200 status, a network error, or a reply missing success, msg or AuthCode.
	 * msg is read first, so a reply that has msg but no AuthCode still shows the toast and then
	 * returns an empty string.
	 */
	public String getAuthCode(String serverId,String CustomerId,String ProductName,String Amount,String gameAccount,
	    		String accountLevel,String goldstoreId) {//http請求，取Authcode
		Log.e("check","回傳參數:888888888888888888888888888888888888888888888");
		String authcode = "";
        // A new client is made for each call, and the finally block shuts its connection manager
        // down on every path.
        HttpClient client = new DefaultHttpClient();//建立傳遞網頁的HttpClient
        HttpPost post = new HttpPost(IP);//設定傳遞的網址
        //傳參數
        List<NameValuePair> params = new ArrayList<NameValuePair>();    
        // The form field names are the backend's own: serverId carries areaId and CustomerId
        // carries userId.
        params.add(new BasicNameValuePair("serverId", serverId));    
        params.add(new BasicNameValuePair("CustomerId", CustomerId));
        params.add(new BasicNameValuePair("ProductName", ProductName));
        params.add(new BasicNameValuePair("Amount", Amount));
        params.add(new BasicNameValuePair("goldstoreId", goldstoreId));
        params.add(new BasicNameValuePair("gameAccount", gameAccount));
        params.add(new BasicNameValuePair("accountLevel", accountLevel));
       
        HttpResponse response = null;
        try {
            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));//設定編碼格式
            response = client.execute(post);//執行POST動作
          if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {//網站調通的話
          	Log.e("check","回傳參數:99999999999999999999999999999999999999999999");
              HttpEntity resEntity = response.getEntity();//取得回應的網頁
              String json = EntityUtils.toString(resEntity);//轉換網頁成文字
        		Log.e("check","回傳參數:"+json);
              JSONObject jsonObject = new JSONObject(json);
              jsonObject.getString("success");//必要欄位，缺少時拋出JSONException
              String msg = jsonObject.getString("msg");
              Toast.makeText(this,"遊戲回傳訊息:" + msg,Toast.LENGTH_SHORT).show();
              authcode = jsonObject.getString("AuthCode");
        		Log.e("check","回傳參數:77777777777777777777777777777777777777777");
             }
            } catch (ClientProtocolException e) {
            	e.printStackTrace();
            	// response is still null when execute itself threw, so the status is logged only
            	// if a response came back.
            	if (response != null) {
            		Log.d("user", "httpstatus:"+response.getStatusLine().getStatusCode());
            	}
        	} catch (IOException e) {
        		e.printStackTrace();
        	} catch (JSONException e) {
        		e.printStackTrace();
        }finally{
        	client.getConnectionManager().shutdown();
      }
        return authcode;
	}
	/**
	 * Posts the SDK's result JSON as a single DATA form field and returns the msg field of the
	 * reply. It returns an empty string on a non-200 status, a network error, or JSON missing
	 * success or msg, and uses the same request, parse and shutdown steps as getAuthCode.
	 */
	public String get_8913Data(String data) {//http取data
		Log.e("check","回傳參數:222222222222222222222222222222222222");
		String msg = "";
        HttpClient client = new DefaultHttpClient();//建立傳遞網頁的HttpClient
        HttpPost post = new HttpPost(IP_8913);//設定傳遞的網址
        //傳參數
        List<NameValuePair> params = new ArrayList<NameValuePair>();    
        params.add(new BasicNameValuePair("DATA", data));
        
        HttpResponse response = null;
        try {
            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));//設定編碼格式
            response = client.execute(post);//執行POST動作
          if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {//網站調通的話
          	Log.e("check","回傳參數:333333333333333333333333333333333333333");
              HttpEntity resEntity = response.getEntity();//取得回應的網頁
              String json = EntityUtils.toString(resEntity);//轉換網頁成文字
                 Log.e("check","回傳8913參數:"+json);
              JSONObject jsonObject = new JSONObject(json);
              jsonObject.getString("success");//必要欄位，缺少時拋出JSONException
              msg = jsonObject.getString("msg");
             }
            } catch (ClientProtocolException e) {
            	e.printStackTrace();
            	if (response != null) {
            		Log.d("user", "httpstatus:"+response.getStatusLine().getStatusCode());
            	}
        	} catch (IOException e) {
        		e.printStackTrace();
        	} catch (JSONException e) {
        		e.printStackTrace();
        }finally{
        	client.getConnectionManager().shutdown();
      }
		return msg;
	}
}
