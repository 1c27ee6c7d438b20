/*
 * Single shared facade that a host activity drives: it passes each lifecycle event on to the
 * ChiliMat, ChiliJPush, ChiliChartboost, ChiliOnlineTeck and ChiliGooglePlayPay helpers, and it
 * keeps the current context in the static ChiliMgr.context that login, pay and float binding read.
 * onCreate must run first, because it sets that context and starts the helpers once. The floating
 * window is bound lazily: isShowFloating records what the game asked for, onPause hides the
 * window, and onResume or a late service connection shows it again. Login wraps the game's
 * listener in ChiliLoginResult so that isLogined follows success and logout.
 */
package com.mividex.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.listener.ChiliOnLoginListener;
import com.mividex.sdk.listener.ChiliOnPayListener;
import com.mividex.sdk.record.ChiliRecordMgr;
import com.mividex.sdk.third.ChiliChartboost;
import com.mividex.sdk.third.ChiliGooglePlayPay;
import com.mividex.sdk.third.ChiliMat;
import com.mividex.sdk.third.ChiliOnlineTeck;
import com.mividex.sdk.third.ChiliTWZQBPay;
import com.mividex.sdk.third.jpush.ChiliJPush;
import com.mividex.sdk.utils.ChiliLog;

public class ChiliSDK {
    /**
     * Created by Instance on first use, with no locking, and kept for the life of the process.
     */
    static ChiliSDK _ins;
    /**
     * True only from onServiceConnected until onServiceDisconnected or UnBind.
     */
    boolean isBind;
    boolean isShowFloating;
    ChiliFloatService.AdsorptionType nowType;
    ChiliFloatService floatService;
    /**
     * Non-null from Bind until UnBind, so onDestroy uses it to tell whether there is a binding to
     * release.
     */
    Intent floatServiceIntent;
    boolean isInited;
    /**
     * isBind and floatService are set only after the float service connects, so floatService stays
     * null until then; the float the game asked for is shown once it connects.
     */
    private ServiceConnection conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            ChiliLog.Info("onServiceConnected");
            ChiliFloatService.MyBinder binder = (ChiliFloatService.MyBinder) service;
            floatService = binder.getService();
            isBind = true;
            SelfShowFloating();
        }

        public void onServiceDisconnected(ComponentName name) {
            ChiliLog.Info("onServiceDisconnected");
            // Only isBind falls here and floatService is kept, so the next ShowFloating calls Bind
            // again.
            isBind = false;
        }

    };

    public static ChiliSDK Instance() {
        if (_ins == null) {
            _ins = new ChiliSDK();
        }
        return _ins;
    }

    ChiliSDK() {
    }

    /**
     * Saves right away, so the added account is stored even if the app is then killed.
     */
    public void AddExtraAccount(String extraAccount, String extraPsw) {
        ChiliRecordMgr.GetInstance().AddAccount(extraAccount, extraPsw);
        ChiliRecordMgr.GetInstance().Save();
    }

    /**
     * Setup runs once per process, so later calls only take the new context, such as an activity
     * recreated on rotation, and ignore the orientation. The context must be an Activity because
     * onStart, onStop and onDestroy cast it.
     */
    public void onCreate(Context context, int screenOrientation) {
        SetContext(context);
        if (!isInited) {
            ChiliMgr.screenOrientation = screenOrientation;
            // Called only so that the record manager exists before the other helpers start.
            ChiliRecordMgr.GetInstance();

            ChiliMat.Init();
            ChiliJPush.Instance().Init();
            ChiliChartboost.Instance().onCreate();
            ChiliOnlineTeck.Instance().Init();
            // These flags are reset only on the first setup, so a recreated activity keeps the
            // login and float state.
            isBind = false;
            isShowFloating = false;
            isLogined = false;
            isInited = true;

            ChiliGooglePlayPay.Init();
        }
    }

    public void onStart() {
        ChiliChartboost.Instance().onStart((Activity) ChiliMgr.context);
    }

    public void onPause() {
        ChiliLog.Info("onPause");
        SelfHideFloating();
        ChiliJPush.Instance().OnPause();
    }

    public void onResume() {
        ChiliLog.Info("onResume");
        SelfShowFloating();
        ChiliMat.onMatResume();

        ChiliJPush.Instance().OnResume();
    }

    /**
     * Returns true when the ChiliChartboost helper handled the press, so the host should skip its
     * own back handling.
     */
    public boolean onBackPressed() {
        return ChiliChartboost.Instance().onBackPressed();
    }

    public void onStop() {
        ChiliChartboost.Instance().onStop((Activity) ChiliMgr.context);
    }

    /**
     * Binding happens only after ShowFloating, so a session that never showed the float has
     * nothing to unbind.
     */
    public void onDestroy() {
        if (floatServiceIntent != null) {
            UnBind();
        }

        ChiliJPush.Instance().OnDestroy();
        ChiliChartboost.Instance().onDestroy((Activity) ChiliMgr.context);
    }

    /**
     * Returns whatever ChiliGooglePlayPay reports for this activity result, which the host passes
     * straight from its own onActivityResult.
     */
    public Boolean ActivityResult(int requestCode, int resultCode, Intent data) {
        return ChiliGooglePlayPay.ActivityResult(requestCode, resultCode, data);
    }

    void SetContext(Context context) {
        ChiliMgr.context = context;
    }

    boolean isLogined;
    ChiliLoginResult loginResult;

    /**
     * A second call after success only shows a toast: the new listener is not stored and gets no
     * callback until OnLogOut clears isLogined.
     */
    public void Login(ChiliOnLoginListener onlogin) {
        if (!isLogined) {
            loginResult = new ChiliLoginResult(onlogin);
            Login(ChiliMgr.context, loginResult);
        } else {
            Toast.makeText(ChiliMgr.context, "Logined", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The listener goes into the shared ChiliMgr.onLogin, so only the latest login request holds a
     * listener.
     */
    void Login(Context context, ChiliOnLoginListener onlogin) {
        SetContext(context);
        ChiliMgr.onLogin = onlogin;
        Intent intent = new Intent(context, ChiliLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * ChiliMgr.onPay is one shared slot, so starting another payment before this one reports
     * replaces its listener.
     */
    public void ZQBPay(ChiliOnPayListener onPay, int serverID, String serverName, int accountID, String accountName,
                       int roleID, String roleName, float amount, String remark) {
        ChiliMgr.onPay = onPay;
        ChiliTWZQBPay.Pay(serverID, serverName, accountID, accountName, roleID, roleName, amount, remark);
    }

    public void GooglePlayPay(ChiliOnPayListener onPay, String goodid) {
        ChiliMgr.onPay = onPay;
        ChiliGooglePlayPay.Pay(goodid);
    }

    public void ShowFloating() {
        // Set before binding, so the float shows once the service has connected.
        isShowFloating = true;
        if (!isBind) {
            Bind();
        } else {
            SelfShowFloating();
        }
    }

    void SelfShowFloating() {
        // Null check covers a resume that comes before the service has connected.
        if (isShowFloating && floatService != null) {
            floatService.Show();
        }
    }

    /**
     * Leaves isShowFloating as it is, so onPause can hide the window and onResume can show it
     * again.
     */
    void SelfHideFloating() {
        if (floatService != null) {
            floatService.Hide();
        }
    }

    /**
     * Clearing the flag stops onResume and a later connection from showing the window, but the
     * service stays bound.
     */
    public void HideFloating() {
        isShowFloating = false;
        SelfHideFloating();
    }

    public void LvUp(int from, int to) {
        ChiliOnlineTeck.Instance().LevelUp(from, to);
    }

    public void ScheduleNotification(String delayMills, String notiID, String title, String message, int iconID) {
        ChiliJPush.Instance().ScheduleNotification(delayMills, notiID, title, message, iconID);
    }

    public String QueryRegistrationID() {
        return ChiliJPush.Instance().QueryRegistrationID();
    }

    /**
     * Sits between the login flow and the game's listener, updating isLogined before each success
     * or logout is passed on; fail and cancel pass through unchanged.
     */
    class ChiliLoginResult implements ChiliOnLoginListener {
        ChiliOnLoginListener realListener;

        public ChiliLoginResult(ChiliOnLoginListener listener) {
            realListener = listener;
        }

        @Override
        public void OnLoginSuccess(String userMsg) {
            isLogined = true;
            realListener.OnLoginSuccess(userMsg);
        }

        @Override
        public void OnLoginFail(String errorMsg) {
            realListener.OnLoginFail(errorMsg);
        }

        @Override
        public void OnLoginCancel() {
            realListener.OnLoginCancel();
        }

        @Override
        public void OnLogOut() {
            isLogined = false;
            realListener.OnLogOut();
        }
    }

    /**
     * The binding uses the current ChiliMgr.context, and BIND_AUTO_CREATE starts the service if it
     * is not running; the result arrives later through conn.
     */
    void Bind() {
        floatServiceIntent = new Intent(ChiliMgr.context, ChiliFloatService.class);
        ChiliMgr.context.bindService(floatServiceIntent, conn, Context.BIND_AUTO_CREATE);
    }

    void UnBind() {
        // Unbinds whether or not the service has connected, and forgets it, so that the next
        // ShowFloating binds again from the current context.
        ChiliMgr.context.unbindService(conn);
        isBind = false;
        floatService = null;
        floatServiceIntent = null;
    }

    public void RoleCreate(String uid) {
        ChiliMat.doRoleCreate(uid);
    }

    public void RoleLogin(String uid) {
        ChiliMat.doRoleLogin(uid);
    }
}
