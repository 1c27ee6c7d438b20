/*
 * An activity that signs a user in with Google+ through GoogleApiClient and swaps the account for
 * a user id from a web sign-in server. onCreate builds the client, onStart connects it and onStop
 * disconnects it. A failed connection is resolved by starting the resolution for a result, and an
 * OK result connects again. Once connected, a worker thread posts the person's id, account name
 * and display name to the server. It then sets the activity result with the returned userId and
 * finishes.
 */
package com.mividex.sdk.third;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mividex.sdk.ChiliLoginActivity;
import com.mividex.sdk.listener.ChiliOnLoginListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlusPlatform extends Activity implements  GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

	ChiliOnLoginListener loginListener;
	/**
	 * Request code for the sign-in resolution. It shares the value 1 with the dialog id below, but
	 * dialog ids and request codes are matched separately.
	 */
	private static final int REQUEST_CODE_SIGN_IN = 1; 
	private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	/**
	 * Stays null until the server answers with a userId, and it is set only on a 200 reply.
	 */
	private String USERID = null;
	//-----------google plus 的方法-------------
	private ConnectionResult mConnectionResult = null;
	/**
	 * Static, so every instance shares it, and each onCreate replaces it with a newly built
	 * client.
	 */
	private static GoogleApiClient mGmsClient = null;
	static GooglePlusPlatform _ins;
	static boolean isGPEnable;
	/**
	 * Base address; authId appends the id value and then the email and uname parameters.
	 */
	private String newUrl = "https://www.login.example/mobile/google/login.php?userId=";
     
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // 設定Google Plus的相關資訊
       initGooglePlus();
       Log.e("flashtag", "我访问到了么3");
   }
   /**
    * The client asks for the Plus API with the activity types from MomentUtil.ACTIONS and the
    * login scope, and this activity gets both its connection callbacks.
    */
   private void initGooglePlus() {
	   GoogleApiClient.Builder   builder = new GoogleApiClient.Builder(this);
		   builder.addApi(Plus.API, Plus.PlusOptions.builder()
                 .addActivityTypes(MomentUtil.ACTIONS).build())
           .addScope(Plus.SCOPE_PLUS_LOGIN)
           .addConnectionCallbacks(this)
           .addOnConnectionFailedListener(this);

	   mGmsClient = builder.build();
   }
   @Override
   public void onConnectionFailed(ConnectionResult result) {

			// Kept so that loginGooglePlus can start its resolution. A resolution is started only
			// while the client is not in the middle of connecting.
			mConnectionResult = result;
			if (mGmsClient.isConnecting() == false) {
				loginGooglePlus();
			}
		}
   @Override
	public void onConnected(Bundle connectionHint) {
		// The person is read on the main thread while the client is connected, so the worker
		// thread only does the network call.
		final Person cPerson = Plus.PeopleApi.getCurrentPerson(mGmsClient);
		// The sign-in server is asked off the main thread, which must not wait on the network.
		new Thread(new Runnable() {
			@Override
			public void run() {
				authId(cPerson);
			}
		}).start();
	}
   @Override
	public void onConnectionSuspended(int cause) {
		
	}
    /** 連線GooglePlus  */
   @Override
	public void onStart() {
		super.onStart();
		// Connecting here and disconnecting in onStop ties the client to the visible lifetime of
		// the activity.
		mGmsClient.connect();
	}
    /** 中斷GooglePlus  */
   @Override
	public void onStop() {
		mGmsClient.disconnect();
		super.onStop();
	}
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // Results come back here from both the sign-in resolution and the services request. Cancel
       // only shows a toast. OK connects again, but only if the client is neither connected nor
       // connecting, and onConnected then runs the server exchange.
       if ((requestCode == REQUEST_CODE_SIGN_IN || requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES) ) {
          if(resultCode == Activity.RESULT_CANCELED){
        	  Toast.makeText(this, "目前尚未登入", Toast.LENGTH_SHORT).show();
          }else if(resultCode == Activity.RESULT_OK && !mGmsClient.isConnected() && !mGmsClient.isConnecting()){	  
        	  Toast.makeText(this, "登入成功...", Toast.LENGTH_SHORT).show();
              mGmsClient.connect();
              Log.e("MainActivity", requestCode+","+resultCode+","+data);
          }
          
      } 
   }

   // Percent-encodes a query parameter value
   private static String encodeParam(Object value) {
       try {
           return URLEncoder.encode(String.valueOf(value), "UTF-8");
       } catch (UnsupportedEncodingException e) {
           return String.valueOf(value);
       }
   }
   
 //===========配合web server端軸號驗證=============
   public void authId(final Person p){
        //userId,uname
   	HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(newUrl+p.getId()+"&email="+encodeParam(Plus.AccountApi.getAccountName(mGmsClient ))+"&uname="+encodeParam(p.getDisplayName().toString().replace(" ", "")));		
       HttpResponse responsePOST = null;
       try
       {
           try{
               responsePOST = httpclient.execute(httppost);
               //判斷伺服器狀態是否回應正常
               if (responsePOST.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
           	   {
           		   HttpEntity resEntity = responsePOST.getEntity();
           		   final String answer = EntityUtils.toString(resEntity);
           		   JSONObject json = new JSONObject(answer);
           		   // Both "status" and "userId" must be present, or getString throws JSONException
           		   // and no result is set.
           		   json.getString("status");
           		   String _uid = json.getString("userId");
           		   USERID=_uid;
           		   Log.e("flashtag", "我访问到了么4"+_uid);
           		   Log.e("MainActivity", "userId : " + USERID);
           		   // Hands back the id under the extra "userid" with MomentUtil.resultCode to the
           		   // activity that started this one.
           		   setResult(MomentUtil.resultCode, new Intent(this,ChiliLoginActivity.class).putExtra("userid", USERID));
           	   }
                 }catch (ClientProtocolException e){
                 e.printStackTrace();
                 if (responsePOST != null) {
                     Log.d("user", "httpstatus:"+responsePOST.getStatusLine().getStatusCode());
                 }
                 }catch (IOException e){
                   e.printStackTrace();
                 } catch (JSONException e) {
					e.printStackTrace();
				}
           }finally{
        	   // Shuts the connection manager in every case, including after a thrown exception.
        	   httpclient.getConnectionManager().shutdown();
           }
       // Finishes on failure too (result cancelled), back to the login screen.
       finish();
   }
  public void loginGooglePlus() {
		// If Play services are unavailable, it shows the services dialog and starts no resolution.
		int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (available != ConnectionResult.SUCCESS) {
			showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
			return;
		}
		try {
			
			 mConnectionResult.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);	
		} catch (IntentSender.SendIntentException e) {
			// If the resolution intent cannot be sent, it falls back to connecting again directly.
			mGmsClient.connect();	
		}
	}
}
