/*
 * Runs an SDK login screen. It fills the name and password fields from saved credentials, lets the
 * user pick or delete stored accounts from a drop-down popup, and starts a password login, quick
 * account creation, registration, Facebook sign-in or Google sign-in. Password login and quick
 * creation each run on a worker thread that posts a signed form, parses the JSON reply and reports
 * through the shared ChiliMgr.onLogin listener. View updates from those threads go back through
 * loginHandler as LoginHandleType messages. Stored accounts live in the ChiliRecordMgr singleton,
 * which the adapter, the popup sizing and the account buttons all read directly.
 */
package com.mividex.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mividex.sdk.dialog.ChiliDialogMgr;
import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.listener.ChiliOnLoginListener;
import com.mividex.sdk.listener.ChiliOnRegListener;
import com.mividex.sdk.record.ChiliRecordData;
import com.mividex.sdk.record.ChiliRecordMgr;
import com.mividex.sdk.third.GooglePlusPlatform;
import com.mividex.sdk.third.MomentUtil;
import com.mividex.sdk.third.PracticeFBActivity;
import com.mividex.sdk.utils.ChiliHttpClient;
import com.mividex.sdk.utils.ChiliLog;
import com.mividex.sdk.utils.ChiliResource;
import com.mividex.sdk.utils.ChiliTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChiliLoginActivity extends ChiliLRActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener
{
	Button btnQuickLogin;
	ImageButton showAccountsBtn;
	ImageButton hideAccountsBtn;
	PopupWindow accountPopupWindow;
	ListView accountListView;
	SimpleAdapter myAdapter; 
	/**
	 * Names created during this screen's lifetime, by quick creation or by registration; Login()
	 * checks it to flag a first login of a new account.
	 */
	ArrayList<String> newRegAccounts;
	/**
	 * Boxed and only assigned in Login(), just before the worker thread that reads it starts.
	 */
	Boolean isNewAccountLogin;
	ChiliOnLoginListener onFBLogin;
	ChiliOnLoginListener onGPLogin;
	
	/**
	 * Bundle keys shared by every setUserMsg sender and the handler, so senders and receiver must
	 * use these same constants.
	 */
	final String USERNAME = "user_name";
	final String USERPSW  = "user_psw";
	final String USERDELETE  = "user_delete";
	
	/**
	 * Popup sizing in pixels: each stored account adds LISTHEIGHT, and the total is capped at
	 * LISTMAXHEIGH.
	 */
	final int LISTHEIGHT = 100;
	final int LISTMAXHEIGH = 400;
	/**
	 * Messages carry ordinal() as Message.what, so reordering these constants changes which case a
	 * queued message reaches.
	 */
	public enum LoginHandleType
	{
		setUserMsg,
		close,
		hideQuickLogin,
		fbLoginFail,
		;
		public static LoginHandleType GetValue(int nType)
		{
			// Maps an ordinal back to its constant by array index; a value outside 0..3 throws
			// ArrayIndexOutOfBoundsException.
			return LoginHandleType.values()[nType];
		}
	}
	static class LoginHandler extends Handler
	{
		
	}
	
	/**
	 * Created with the no-argument Handler constructor while the activity is built on the main
	 * thread, so handleMessage runs on the UI looper even when worker threads send to it.
	 */
	Handler loginHandler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			LoginHandleType handleType = LoginHandleType.GetValue(msg.what);
			Bundle data = msg.getData();
			switch(handleType)
			{
			// A generated or newly registered account is shown in the fields, remembered as new
			// for this session and saved as the last login.
			case setUserMsg:
				String strName = data.getString(USERNAME);
				String strPSW = data.getString(USERPSW);
				textViewUserName.setText(strName);
				textViewPwd.setText(strPSW);
				newRegAccounts.add(strName);
				SaveAccount(strName, strPSW);
				break;
				
			case close:
				Close();
				
			case hideQuickLogin:
				btnQuickLogin.setVisibility(View.INVISIBLE);
				break;
				
			case fbLoginFail:
				ShowToast(mContent.getString(ChiliResource.GetString(mContent, "chili_tip_login_login_fail")));
				break;
				
			default:
				break;	
			}
		}
	};
	TextView textViewUserName;
	EditText textViewPwd;
	
	/**
	 * The thread policy only logs disk and network access on the UI thread and does not stop it;
	 * both HTTP calls already run on worker threads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build(); 
	
		StrictMode.setThreadPolicy(policy); 
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ChiliMgr.screenOrientation);
		setContentView(ChiliResource.GetLayout(this, "chili_login"));
		// mContent must be set before Init(), because InitPopupWindow passes it to MyAdapter and
		// the resource lookups use it.
		mContent = this;
		Init();
	}
	
	/**
	 * Order matters: InitDefaultUI writes to the text fields found by InitBtns. newRegAccounts is
	 * created last, before any handler message can add to it.
	 */
	void Init()
	{
		InitBtns();
		InitPopupWindow();
		InitDefaultUI();
		newRegAccounts = new ArrayList<String>();
	}
	
	void InitBtns()
	{
		btnQuickLogin = (Button)findViewById(ChiliResource.GetID(this, "chili_login_btn_quicklogin"));
		btnQuickLogin.setOnClickListener(this);
		btnQuickLogin.setVisibility(View.INVISIBLE);
		Button btnReg = (Button)findViewById(ChiliResource.GetID(this, "chili_login_btn_reg"));
 		btnReg.setOnClickListener(this);
 		Button btnLogin = (Button)findViewById(ChiliResource.GetID(this, "chili_login_btn_login"));
		btnLogin.setOnClickListener(this);
		TextView textForget = (TextView)findViewById(ChiliResource.GetID(this, "chili_login_forgetpsw"));
		textForget.setOnClickListener(this);
		textForget.setVisibility(View.INVISIBLE);		
		CheckBox cboxSavePSW = (CheckBox)findViewById(ChiliResource.GetID(this, "chili_login_checkbox_savepsw"));
		cboxSavePSW.setOnCheckedChangeListener(this);
	
		ImageView imgClose = (ImageView)findViewById(ChiliResource.GetID(this, "chili_title_close"));
		imgClose.setVisibility(View.GONE);
		ImageView fbLogin = (ImageView)findViewById(ChiliResource.GetID(this, "chili_login_fb"));
		fbLogin.setOnClickListener(this);
		ImageView gpLogin = (ImageView)findViewById(ChiliResource.GetID(this, "chili_login_google"));
		gpLogin.setOnClickListener(this);
		
		textViewUserName = (TextView)findViewById(ChiliResource.GetID(this, "chili_login_edittext_name"));
		textViewPwd = (EditText)findViewById(ChiliResource.GetID(this, "chili_login_edittext_psw"));
	
		TextView title = (TextView)findViewById(ChiliResource.GetID(this, "chili_title_text"));
		title.setText(ChiliResource.GetString(this, "chili_title_login"));
	}
	
	void InitPopupWindow()
	{
		showAccountsBtn =(ImageButton) findViewById(ChiliResource.GetID(this, "chili_login_btn_show_accounts"));
		showAccountsBtn.setOnClickListener(this);
		hideAccountsBtn =(ImageButton)findViewById(ChiliResource.GetID(this, "chili_login_btn_hide_accounts"));
		hideAccountsBtn.setOnClickListener(this);
		hideAccountsBtn.setVisibility(View.INVISIBLE);
		accountListView = new ListView(this);
		accountListView.setCacheColorHint(ChiliResource.GetColor(this, "chili_black"));
		accountListView.setDivider(new ColorDrawable(ChiliResource.GetColor(this, "chili_divider")));
		accountListView.setDividerHeight(1);
		accountListView.setSelector(getResources().getDrawable(ChiliResource.GetImage(this, "chili_transparent")));
		// The popup starts at 0 by 0 pixels; ResetPopUpWindow gives it a real size before each
		// showing.
		accountPopupWindow = new PopupWindow(accountListView, 0, 0, true);
		accountPopupWindow.setOutsideTouchable(true);
		
		Drawable drawable = getResources().getDrawable(ChiliResource.GetImage(this, "chili_pop_bg"));
		accountPopupWindow.setBackgroundDrawable(drawable);
		accountPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() 	
		{
			@Override
			public void onDismiss() 
			{
				ChiliLog.Info("onDismiss");
			}});
		//获得数据
		List<? extends Map<String, Object>> data = ChiliRecordMgr.GetInstance().GetRecords();
		
		//使用自定义的Adapter传递数据给listview 
		myAdapter = new MyAdapter(mContent, data, 
				ChiliResource.GetLayout(this, "chili_adapter_item"), 
				new String[] { "user_name","user_delete" }, 
				new int[] { ChiliResource.GetID(this, "dk_adapter_item_textview"), ChiliResource.GetID(this, "dK_adaper_item_delete") }); 

		// The list handed to the adapter only feeds the SimpleAdapter constructor, because
		// MyAdapter reads its count and rows straight from ChiliRecordMgr.
		accountListView.setAdapter(myAdapter); 
		
		IfShowAccountBtn();
	}
	
	/**
	 * Prefers the last-login pair and falls back to stored account 0. If neither exists, the
	 * fields stay empty.
	 */
	void InitDefaultUI()
	{
		
		String[] strAccount = ChiliRecordMgr.GetInstance().GetLastLogin();
		// Accepts the last-login record only when it has exactly two entries and both are non-null
		// and non-empty; an array of any other length goes to the fallback.
		if(strAccount.length == 2 && strAccount[0] != null && strAccount[0].length() > 0 && strAccount[1]!=null &&strAccount[1].length() > 0)
		{
			textViewUserName.setText(strAccount[0]);
			textViewPwd.setText(strAccount[1]);
			btnQuickLogin.setVisibility(View.INVISIBLE);
		}
		else
		{
			ChiliRecordData accountData = ChiliRecordMgr.GetInstance().GetAccount(0);
			if(accountData != null)
			{
				textViewUserName.setText(accountData.GetAccount());
				textViewPwd.setText(accountData.GetPSW());
				btnQuickLogin.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Only ever hides the two toggle buttons when no accounts remain; it never makes them visible
	 * again.
	 */
	void IfShowAccountBtn()
	{
		if(ChiliRecordMgr.GetInstance().AccountsSize() <= 0)
		{
			showAccountsBtn.setVisibility(View.GONE);
			hideAccountsBtn.setVisibility(View.GONE);
		}
	}
	
	void ResetPopUpWindow()
	{
		// Uses the measured width of the name field, which is 0 until layout has run, so this is
		// meant for calls after the screen is shown.
		int width = textViewUserName.getWidth();
		// For example, 3 accounts give min(300, 400) = 300 pixels, and 6 accounts are capped at
		// 400.
		int height = Math.min(ChiliRecordMgr.GetInstance().AccountsSize()*LISTHEIGHT, LISTMAXHEIGH);
		
		// A popup that is already showing needs update() to change size, for instance after a row
		// is deleted; otherwise the size is simply set for the next showing.
		if(accountPopupWindow.isShowing())
		{
			accountPopupWindow.update(width, height);
		}
		else
		{
			accountPopupWindow.setWidth(width);
			accountPopupWindow.setHeight(height);
		}
	}
	
	void ShowAccounts()
	{
		showAccountsBtn.setVisibility(View.INVISIBLE);
		hideAccountsBtn.setVisibility(View.VISIBLE);
		ResetPopUpWindow();
		accountPopupWindow.showAsDropDown(textViewUserName);
	}
	
	void HideAccounts()
	{
		// The show button is made visible first, then IfShowAccountBtn hides both buttons again if
		// the last account was deleted while the list was open.
		showAccountsBtn.setVisibility(View.VISIBLE);
		hideAccountsBtn.setVisibility(View.INVISIBLE);
		accountPopupWindow.dismiss();
		IfShowAccountBtn();
	}
	
	void QuickReg()
	{
		ChiliLog.Info("QuickReg");
		// The loading dialog shown here is hidden by every outcome of QuickLoginFunc on the worker
		// thread.
		ChiliDialogMgr.ShowLoading(this);
		Runnable runnable = new QuickLoginRunnable(); 
		new Thread(runnable).start();
		
	}
	
	void Reg()
	{
		ChiliLog.Info("Reg");
		// Registers the callback in the shared ChiliMgr.onReg before the registration screen
		// starts, so a successful registration comes back here through OnReg.
		ChiliMgr.onReg  = new OnReg();
		Intent intent = new Intent(mContent, ChiliRegActivity.class);
		mContent.startActivity(intent);
	}

	void Login()
	{
		ChiliLog.Info("Login");
		String userName = textViewUserName.getText().toString();
		String userPsw  = textViewPwd.getText().toString();
		// If either check fails, nothing is sent and no loading dialog appears.
		if(IsLegalName(userName) && IsLegalPsw(userPsw))
		{
			// Computed on the UI thread before the worker starts, because LoginFunc on success
			// clears newRegAccounts.
			isNewAccountLogin = newRegAccounts.contains(userName);
			ChiliDialogMgr.ShowLoading(this);
			Runnable runnable = new LoginRunnable(userName, userPsw); 
			new Thread(runnable).start();
		}
	}
	
	void FBLogin()
	{
		Intent intent = new Intent(this,PracticeFBActivity.class);
		// onActivityResult ignores this request code and dispatches on the result code instead.
		startActivityForResult(intent,4001);
	}
	
	void GPLogin()
	{
		Intent intent = new Intent(this,GooglePlusPlatform.class);
		startActivityForResult(intent,101);
	}
	
	/**
	 * Runs on a worker thread and blocks on the network. Every outcome hides the loading dialog,
	 * and the finally block shuts the local client's connection manager down on each exit path.
	 */
	void LoginFunc(String name, String psw)
	{
		HttpClient httpclient = new DefaultHttpClient(); 
		final String KEY 	= getString(ChiliResource.GetString(mContent, "zqtw_login_key"));
		final String URL 	= getString(ChiliResource.GetString(mContent, "zqtw_login_url"));
		final String LOGIN 	= getString(ChiliResource.GetString(mContent, "zqtw_login_login"));
		final int GAMEID	= getResources().getInteger(ChiliResource.GetInt(mContent, "zqab_pay_gameid"));
		try 
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("action", LOGIN)); 
			nameValuePairs.add(new BasicNameValuePair("gameid", String.valueOf(GAMEID))); 
			nameValuePairs.add(new BasicNameValuePair("username", name)); 
			nameValuePairs.add(new BasicNameValuePair("password", psw));
			// Seconds since the epoch, so a clock of 12345678 ms gives "12345".
			String timeStamp = String.format("%d", System.currentTimeMillis()/1000);
			nameValuePairs.add(new BasicNameValuePair("unixtime", timeStamp));
			
			// sign = MD5 of the request fields followed by the key
			String signTmp = LOGIN + name + psw + timeStamp + KEY;
			String sign = ChiliTools.ToMD5(signTmp.getBytes());
			
			nameValuePairs.add(new BasicNameValuePair("sign", sign.toUpperCase(Locale.getDefault())));
			
			String result = ChiliHttpClient.Post(URL, nameValuePairs);
			Log.e("flashtag", "result : " + result);
			
			JSONObject json = new JSONObject(result);
		
			String msgType = json.getString("msgtype");
			
			// A non-numeric msgtype throws NumberFormatException, a RuntimeException, so it ends
			// in the connection-error branch instead of the JSON branch.
			int type = Integer.parseInt(msgType);
			
			// A negative msgtype means failure. For example, -3 selects
			// chili_tip_login_login_error_3, while an unlisted code such as -4 falls to
			// chili_tip_error_none, and the raw code "-4" is passed to OnLoginFail.
			if(type < 0)
			{
				int nTipID = type;
				switch(type)
				{
				case -5:
					nTipID = ChiliResource.GetString(mContent, "chili_tip_login_login_error_5");
					break;
					
				case -3:
					nTipID = ChiliResource.GetString(mContent, "chili_tip_login_login_error_3");
					break;
					
				case -2:
					nTipID = ChiliResource.GetString(mContent, "chili_tip_login_login_error_2");
					break;
					
				case -1:
					nTipID = ChiliResource.GetString(mContent, "chili_tip_login_login_error_1");
					break;
					
				default:
					nTipID = ChiliResource.GetString(mContent, "chili_tip_error_none");
					break;
				}
				ShowToastInThread(HandlerType.tipid, nTipID);
				ChiliDialogMgr.HideLoading();
				
				ChiliMgr.onLogin.OnLoginFail(String.valueOf(type));
			}
			else
			{
				JSONObject userinfo = json.getJSONObject("userinfo");
				
				String uid = userinfo.getString("id");
				
				String uname = userinfo.getString("username");
				
				Log.i("ChiliLoginActivity","uid = " + uid);
				Log.i("ChiliLoginActivity","userName = " + uname);
				
				final String strSuccess = GetString(ChiliResource.GetString(mContent, "chili_tip_login_success"));
				ShowToastInThread(HandlerType.tipstr, strSuccess + uname);
				ChiliDialogMgr.HideLoading();
				
				Log.e("flashtag", "zqb uid :" + uid + " | uname : " + uname);
					
				// The success string is comma-joined, for example "zqb,42,alice,true", where the
				// last field says whether the name was created during this screen's lifetime.
				ChiliMgr.onLogin.OnLoginSuccess("zqb,"+ uid + "," + uname + "," + isNewAccountLogin);
				// The new-account flag is spent once the name logs in, and the credentials become
				// both a stored account and the last login.
				newRegAccounts.clear();
				SaveAccount(name, psw);
				Close();
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			ShowToastInThread(HandlerType.tipid, ChiliResource.GetString(mContent, "chili_tip_login_login_fail"));
			ChiliDialogMgr.HideLoading();
			ChiliMgr.onLogin.OnLoginFail(String.valueOf(-100));
		} catch(RuntimeException e)
		{
			ShowToastInThread(HandlerType.tipid, ChiliResource.GetString(mContent, "chili_http_connect_error"));
			ChiliDialogMgr.HideLoading();
		}
		finally
		{
			httpclient.getConnectionManager().shutdown();
		} 
	}
	
	/**
	 * Asks the server to create an account without user input. It sends the action, the game id
	 * and a signed timestamp, and it does not log the new account in.
	 */
	void QuickLoginFunc()
	{
		HttpClient httpclient = new DefaultHttpClient(); 
		final String KEY 	= getString(ChiliResource.GetString(mContent, "zqtw_login_key"));
		final String URL 	= getString(ChiliResource.GetString(mContent, "zqtw_login_url"));
		final String QUICKLOGIN	= getString(ChiliResource.GetString(mContent, "zqtw_login_quicklogin"));
		final int GAMEID	= getResources().getInteger(ChiliResource.GetInt(mContent, "zqab_pay_gameid"));
		try 
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("action", QUICKLOGIN)); 
			nameValuePairs.add(new BasicNameValuePair("gameid", String.valueOf(GAMEID))); 
			String timeStamp = String.format("%d", System.currentTimeMillis()/1000);
			// This request names the time field "timestamp", while the password login names it
			// "unixtime".
			nameValuePairs.add(new BasicNameValuePair("timestamp", timeStamp));
			
			// The game id is part of this signature but not of the password-login one; a change to
			// either field order must change the signature order as well.
			String signTmp = QUICKLOGIN + String.valueOf(GAMEID) + timeStamp + KEY;
			String sign = ChiliTools.ToMD5(signTmp.getBytes());
			nameValuePairs.add(new BasicNameValuePair("sign", sign.toUpperCase(Locale.getDefault())));
			
			String result = ChiliHttpClient.Post(URL, nameValuePairs);
			
			JSONObject json = new JSONObject(result);
			
			String msgType = json.getString("msgtype");
			
			int type = Integer.parseInt(msgType);
			
			if(type < 0)
			{
				int nTipID = 0;
				switch(type)
				{
				case -10:
					nTipID = ChiliResource.GetString(mContent, "chili_tip_quick_login_login_error_10");
					break;
					
				case -5:
					nTipID = ChiliResource.GetString(mContent, "chili_tip_quick_login_login_error_5");
					break;
					
				case -3:
					nTipID = ChiliResource.GetString(mContent, "chili_tip_quick_login_login_error_3");
					break;
				
				default:
					nTipID = ChiliResource.GetString(mContent, "chili_tip_error_none");
					break;
				}
				ShowToastInThread(HandlerType.tipid, nTipID);
				ChiliDialogMgr.HideLoading();
				
			}
			else
			{
				JSONObject userinfo = json.getJSONObject("userinfo");
								
				String uname = userinfo.getString("username");
				
				String upsd = userinfo.getString("password");
				
				final String strSuccess = GetString(ChiliResource.GetString(mContent, "chili_tip_reg_register_success"));
				ShowToastInThread(HandlerType.tipstr, strSuccess + uname);
				ChiliDialogMgr.HideLoading();
				
				// The returned name and password travel to the UI thread in a setUserMsg message,
				// which fills the fields and saves the account there.
				Message msg = new Message();
				msg.what = LoginHandleType.setUserMsg.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(USERNAME, uname);
				bundle.putString(USERPSW,  upsd);
				msg.setData(bundle);
				loginHandler.sendMessage(msg);
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			ShowToastInThread(HandlerType.tipid, ChiliResource.GetString(mContent, "chili_tip_login_login_fail"));
			ChiliDialogMgr.HideLoading();
			ChiliMgr.onLogin.OnLoginFail(String.valueOf(-100));
		} catch(RuntimeException e)
		{
			ShowToastInThread(HandlerType.tipid, ChiliResource.GetString(mContent, "chili_http_connect_error"));
			ChiliDialogMgr.HideLoading();
		}
		finally
		{
			httpclient.getConnectionManager().shutdown();
		} 
	}
	
	void ForgetPSW()
	{
		ChiliLog.Info("Fortget");
		ShowToast("Not Support Yet");
	}
	
	/**
	 * The checkbox toggles whether the password is shown in clear text or masked.
	 */
	void SavePSW(boolean bSavePSW)
	{
		ChiliLog.Info("SavePSW = " + bSavePSW);
		if(bSavePSW)
		{
			textViewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		else
		{
			textViewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		
		// Changing the input type can move the cursor, so it is put back at the end of the current
		// text.
		CharSequence etable = textViewPwd.getText();             
		textViewPwd.setSelection(etable.length());  
	}

	@Override
	public void onClick(View v) 
	{
		// Views are matched by comparing their id with resource ids looked up by name, since these
		// ids come from ChiliResource instead of a generated R class.
		int btnID = v.getId();
		ChiliLog.Info("btn id = " + btnID);

		if(btnID == ChiliResource.GetID(mContent, "chili_login_btn_login"))
		{
			Login();
			HideInput(v);
		}
		else if(btnID == ChiliResource.GetID(mContent, "chili_login_btn_reg"))
		{
			Reg();
			HideInput(v);
		}
		else if(btnID == ChiliResource.GetID(mContent, "chili_login_forgetpsw"))
		{
			ForgetPSW();
			HideInput(v);
		}
		else if(btnID == ChiliResource.GetID(mContent, "chili_login_fb"))
		{
			FBLogin();
			HideInput(v);
		}
		else if(btnID == ChiliResource.GetID(mContent, "chili_login_google"))
		{
			GPLogin();
			HideInput(v);
		}
		else if(btnID == ChiliResource.GetID(mContent, "chili_login_btn_show_accounts"))
		{
			ShowAccounts();
		}
		else if(btnID == ChiliResource.GetID(mContent, "chili_login_btn_hide_accounts"))
		{
			HideAccounts();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		int btnID = buttonView.getId();
		if(btnID == ChiliResource.GetID(mContent, "chili_login_checkbox_savepsw"))
		{
			SavePSW(isChecked);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandled = false;
		
		// Only the first back press (repeat count 0) reports a cancel and closes; auto-repeat
		// events go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) 
		{
			ChiliMgr.onLogin.OnLoginCancel();
			Close();
			bHandled = true;
		}
		else
		{
			bHandled = super.onKeyDown(keyCode, event);				
		}
		return bHandled;
	}
	
	/**
	 * Called from the UI thread and from LoginFunc's worker thread. The record is added, marked as
	 * the last login and saved in that order, then the quick-login button is hidden through a
	 * hideQuickLogin message.
	 */
	void SaveAccount(String accountName, String accountPSW)
	{
		ChiliRecordMgr.GetInstance().AddAccount(accountName, accountPSW);
		ChiliRecordMgr.GetInstance().SetLastLogin(accountName, accountPSW);
		ChiliRecordMgr.GetInstance().Save();
		
		Message msg = new Message();
		msg.what = LoginHandleType.hideQuickLogin.ordinal();
		Bundle bundle = new Bundle();
		msg.setData(bundle);
		loginHandler.sendMessage(msg);
		btnQuickLogin.setVisibility(View.INVISIBLE);
	}
	
	class ListAccountClickListener implements View.OnClickListener
	{
		String accountName;
		int index;
		
		public ListAccountClickListener(String strName, int nIndex) 
		{
			accountName = strName;
			index = nIndex;
		}

		@Override
		public void onClick(View v) 
		{
			// Reads the account by the row index fixed when the row was bound and copies its name
			// and password into the fields.
			ChiliRecordData accountData = ChiliRecordMgr.GetInstance().GetAccount(index);
			textViewUserName.setText(accountData.GetAccount());
			textViewPwd.setText(accountData.GetPSW());
			accountPopupWindow.dismiss();
		}
		
	}
	
	class ListDeleteClickListener implements View.OnClickListener
	{
		String accountName;
		int index;
		
		public ListDeleteClickListener(String strName, int nIndex) 
		{
			accountName = strName;
			index = nIndex;
		}

		@Override
		public void onClick(View v) 
		{
			// Deletes by index, then resizes the popup, refreshes the rows and hides the toggle
			// buttons if none remain; the adapter must be notified because it reads ChiliRecordMgr
			// directly.
			ChiliRecordMgr.GetInstance().RemoveAccount(index);
			ResetPopUpWindow();
			myAdapter.notifyDataSetChanged();
			IfShowAccountBtn();
		}
		
	}

	public final class ViewHolder 
	{ 
		public TextView accountName;
		public ImageView deleteBtn;
	}
	
	/**
	 * Overrides count and item lookup to read the ChiliRecordMgr singleton, so adding or removing
	 * accounts there only shows up after notifyDataSetChanged.
	 */
	class MyAdapter extends SimpleAdapter 
	{
		LayoutInflater mInflater;

		public MyAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() 
		{
			return ChiliRecordMgr.GetInstance().AccountsSize();
		}

		@Override
		public Object getItem(int position) {
			
			return ChiliRecordMgr.GetInstance().GetAccount(position);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so nothing here can tell rows apart by id.
			return 0;
		}
		
		@Override 
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null; 
			// A new row view is inflated only when there is none to reuse, and its ViewHolder is
			// cached in the tag so a recycled row skips the lookups.
			if (convertView == null) 
			{ 
				convertView = mInflater.inflate(ChiliResource.GetLayout(mContent, "chili_adapter_item"), null);
				convertView.setLongClickable(false);
				convertView.setFocusable(false);
				convertView.setFocusableInTouchMode(false);
				holder = new ViewHolder(); 
				
				holder.accountName = (TextView)convertView.findViewById(ChiliResource.GetID(mContent, "dk_adapter_item_textview"));
				holder.deleteBtn = (ImageView)convertView.findViewById(ChiliResource.GetID(mContent, "dK_adaper_item_delete"));
				
				convertView.setTag(holder); 
			}
			else 
			{ 
				holder = (ViewHolder)convertView.getTag(); 
			}
			
			String strAccountName = ChiliRecordMgr.GetInstance().GetAccount(position).GetAccount();
			holder.accountName.setText(strAccountName);
			// New listeners are attached on every bind so a recycled row always acts on its
			// current position, not the one it was first built for.
			holder.accountName.setOnClickListener(new ListAccountClickListener(strAccountName, position));
			
			holder.deleteBtn.setOnClickListener(new ListDeleteClickListener(strAccountName, position));

			return convertView; 
		}
	}
	
	/**
	 * Carries the typed credentials to the worker thread that runs LoginFunc.
	 */
	class LoginRunnable implements Runnable
	{
		String name;
		String psw;
		
		public LoginRunnable(String strName, String strPSW)
		{
			this.name = strName;
			this.psw = strPSW;
		}
		
		@Override
		public void run() 
		{
			LoginFunc(name,psw);
		}
	}
	
	class QuickLoginRunnable implements Runnable
	{
		
		@Override
		public void run() 
		{
			QuickLoginFunc();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Hides the loading dialog and the popup before the activity goes away, so neither window
		// outlives it.
		ChiliDialogMgr.HideLoading();
		accountPopupWindow.dismiss();
		super.onDestroy();
	}
	
	
	class OnReg implements ChiliOnRegListener
	{
		@Override
		public void OnRegSuccess(String userID, String account, String password) 
		{
			Message msg = new Message();
			msg.what = LoginHandleType.setUserMsg.ordinal();
			Bundle bundle = new Bundle();
			bundle.putString(USERNAME, account);
			bundle.putString(USERPSW,  password);
			msg.setData(bundle);
			// Registration success is handed to the UI thread as setUserMsg, so the new account
			// fills the fields and is saved like a quick-created one.
			loginHandler.sendMessage(msg);
		}

		@Override
		public void OnRegFail(int errorCode) 
		{
		}

		@Override
		public void OnRegCancel() 
		{
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ChiliLog.Info("onActivityResult");

		// Both sign-in results are told apart only by result code: Google reports "GP,<userid>"
		// and Facebook reports "0,<userid>" to the shared login listener.
		if(resultCode == MomentUtil.resultCode)
		{
			String userid = data.getStringExtra("userid");
			Log.e("flashtag", "G+" + requestCode + "," + resultCode + "," + data.getStringExtra("userid"));
			ChiliMgr.onLogin.OnLoginSuccess("GP,"+userid);

			ChiliDialogMgr.HideLoading();
			ChiliLog.Info("GP Login success : " + userid);
			Close();
		}

		if(resultCode == 222)
		{
			String userid = data.getStringExtra("userid");
			Log.e("flashtag", "fb data: " + data.toString());
			Log.e("flashtag", "fb : " + requestCode + "," + resultCode + "," + data.getStringExtra("userid"));
			ChiliMgr.onLogin.OnLoginSuccess("0," + userid);
			ChiliDialogMgr.HideLoading();
			ChiliLog.Info("FB Login success : " + userid);
			Close();
		}
	}

	/**
	 * Forwards each Facebook outcome to the shared login listener after hiding the loading dialog.
	 * Failure posts fbLoginFail so the toast is shown on the UI thread.
	 */
	class OnFBLogin implements ChiliOnLoginListener
	{

		@Override
		public void OnLoginSuccess(String ret) {
			ChiliDialogMgr.HideLoading();
			ChiliLog.Info("FB Login success : " + ret);
			ChiliMgr.onLogin.OnLoginSuccess(ret);
			Close();
		}

		@Override
		public void OnLoginFail(String errorCode) {
			ChiliDialogMgr.HideLoading();

			ChiliLog.Info("FB Login fail : " + errorCode);
			ChiliMgr.onLogin.OnLoginFail(errorCode);
			Message msg = new Message();
			msg.what = LoginHandleType.fbLoginFail.ordinal();
			Bundle bundle = new Bundle();
			msg.setData(bundle);
			loginHandler.sendMessage(msg);
		}

		@Override
		public void OnLoginCancel() {
			ChiliDialogMgr.HideLoading();

			ChiliLog.Info("FB Login cancel");
			ChiliMgr.onLogin.OnLoginCancel();
		}

		@Override
		public void OnLogOut() {
			ChiliDialogMgr.HideLoading();

			ChiliLog.Info("FB Login OnLogOut");
			ChiliMgr.onLogin.OnLogOut();
			Close();
		}
	}
	
}
