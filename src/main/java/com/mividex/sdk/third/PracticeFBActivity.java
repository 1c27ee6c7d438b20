/*
 * An activity that signs a user in with Facebook and swaps the profile for a user id from a web
 * sign-in server. onCreate opens the active session with the email permission. When the session
 * opens, two requests run at the same time: one fetches token_for_business and one fetches the
 * user. Each adds one to count, and whichever finishes second starts a worker thread. That thread
 * posts the user's id, email, name and token to the server, sets result 222 with the id if one
 * came back, and finishes. onActivityResult must pass results to the session so the login dialog
 * can complete.
 */
package com.mividex.sdk.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.mividex.sdk.ChiliLoginActivity;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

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

public class PracticeFBActivity extends Activity{
	private TextView txtPracticeFB=null;
	private String USERID="";
	private List<String> permissions = Arrays.asList("email");
	/**
	 * Counts completed requests. Example: the token reply makes it 1 and the user reply makes it
	 * 2, and that second reply starts the server exchange.
	 */
	private int count=0;
	/**
	 * Set by the user request so that the token callback can use it when it finishes second.
	 */
	private GraphUser myUser=null;
	private String uriHttp="https://www.login.example/mobile/facebook/login.php?userId=";
	Request profileRequest=null;
	/**
	 * Empty until the fields request returns the key, and it is sent to the server empty if that
	 * never happens.
	 */
	String token_for_business="";
	private Session.StatusCallback callback = new Session.StatusCallback(){
		@Override
		public void call(Session session, SessionState state,Exception exception) {
			if(session != null && session.isOpened()){
				Bundle params = new Bundle();
				params.putString("fields","token_for_business");
				profileRequest = new Request(session,"/me",params,HttpMethod.GET,new Request.Callback() {
									@Override
									public void onCompleted(Response response) {
										count++;
										// A failed request has no graph object, and the token stays empty.
										JSONObject json=response.getGraphObject()==null?new JSONObject():response.getGraphObject().getInnerJSONObject();
										try {
											// A reply without the key throws here, and
											// token_for_business keeps its earlier value.
											token_for_business=json.getString("token_for_business");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										Log.e("FBLogin","my response JSONObject***:"+json.toString());
										Log.e("FBLogin","my response token_for_business***:"+token_for_business);
										// Only the callback that brings count to 2 starts the
										// exchange, so at that point both the user and the token
										// have had their chance to arrive.
										if(count==2){
											// The sign-in server is asked off the main thread, which must not wait on the network.
											new Thread(new Runnable() {
												@Override
												public void run() {
											// Runs on the worker thread; USERID is read right
											// after authId returns, so it holds the server's
											// answer.
											authId(myUser);
											 Intent intent = new  Intent(PracticeFBActivity.this,ChiliLoginActivity.class); 
												intent.putExtra("userid", USERID);
												// Only an id from the server is a login; else the activity finishes cancelled.
												if(USERID.length()>0) PracticeFBActivity.this.setResult(222, intent);
												PracticeFBActivity.this.finish();
												}
											}).start();
											}
									}
				});
				profileRequest.executeAsync();
	
				// Counts and stores the user exactly as the token request does. When it finishes
				// second, it passes its own user straight to authId.
				Request.newMeRequest(session, new Request.GraphUserCallback(){
					@Override
					public void onCompleted(GraphUser user,Response response) {
						count++;
						myUser=user;
						Log.e("my", "Response=>"+user);
						 if(count==2){
						 new Thread(new Runnable() {
							@Override
							public void run() {
						 authId(user);
						 Intent intent = new  Intent(PracticeFBActivity.this,ChiliLoginActivity.class); 
							intent.putExtra("userid", USERID);
							if(USERID.length()>0) PracticeFBActivity.this.setResult(222, intent);
					 PracticeFBActivity.this.finish();
							}
						 }).start();
					 }
					}
				}).executeAsync();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Opens the session or shows the login dialog, and the callback runs on each state
			// change.
			Session.openActiveSession(this, true, permissions, callback);
	}
   
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        Session session = Session.getActiveSession();
        // Forwards the login dialog's result so the session can change state and reach the
        // callback. It relies on the session that onCreate opened.
        session.onActivityResult(this, requestCode, resultCode, data);
    }

	// Percent-encodes a query parameter value
	private static String encodeParam(Object value) {
		// Encodes as UTF-8 form data, for example "a&b" becomes "a%26b". If encoding throws, the
		// raw text is returned instead.
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Sets USERID only on a 200 reply whose JSON holds both "status" and "userId". Any other
	 * outcome leaves it as it was, and the caller then finishes without result 222.
	 */
	public void authId(final GraphUser user){
	 //userId,uname
		if(user==null) return; // the me request failed: no user to sign in
		HttpClient httpclient = new DefaultHttpClient();
		Log.e("my", "asMap=>"+user.asMap().toString()+"\r\n"+
				"user==>"+user.toString());
		Log.e("my",uriHttp+user.getId()+"&email="+user.asMap().get("email")+"&uname="+user.getName().toString().replace(" ", "")+"&token_for_business="+token_for_business);
		// The email and the name with its spaces removed are encoded. A missing email is sent as
		// "null" through String.valueOf. The user id and the token are appended as they are.
		HttpPost httppost = new HttpPost(uriHttp+user.getId()+"&email="+encodeParam(user.asMap().get("email"))+"&uname="+encodeParam(user.getName().toString().replace(" ", ""))+"&token_for_business="+token_for_business);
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
		    		   // This call throws JSONException when "status" is missing, so the userId is
		    		   // not stored.
		    		   json.getString("status");
		    		   String _uid = json.getString("userId");
		    		   USERID=_uid;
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
		    	   // Shuts the connection manager in every case, including after a thrown
		    	   // exception.
		    	   httpclient.getConnectionManager().shutdown();
		       }
	}
}
