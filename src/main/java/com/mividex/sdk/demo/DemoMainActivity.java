/*
 * Sample host activity showing how a game wires in ChiliSDK. It forwards each lifecycle callback
 * and back press to the SDK, and sets the SDK up from onCreate in landscape. Five buttons run
 * login, show float, hide float, a ZQB payment and a scheduled notification through the shared
 * instance. StrictMode is set up to log disk and network access on the main thread.
 */
package com.mividex.sdk.demo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.mividex.sdk.ChiliSDK;
import com.mividex.sdk.R;
import com.mividex.sdk.listener.ChiliOnLoginListener;
import com.mividex.sdk.listener.ChiliOnPayListener;

public class DemoMainActivity extends Activity implements View.OnClickListener {

    static String tag = "DemoMainActivity";
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that work done while the activity and SDK start up is
        // checked too; penaltyLog only writes a log entry.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites()
                .detectNetwork()
                .penaltyLog().build());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        Log.i(tag, "onCreate");
        Init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(tag, "onStart");
        ChiliSDK.Instance().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChiliSDK.Instance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChiliSDK.Instance().onResume();
    }

    @Override
    protected void onStop() {
        // The SDK is told before super.onStop and super.onDestroy, while the activity is still
        // fully alive for the casts and unbinding it does.
        ChiliSDK.Instance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ChiliSDK.Instance().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The SDK gets the back press first, and the default handling runs only when it did not
        // consume it.
        if (!ChiliSDK.Instance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    MyLogin myLogin;
    MyPay myPay;

    /**
     * The listeners are created before the buttons are wired, so the first click never passes a
     * null listener.
     */
    void Init() {
        myLogin = new MyLogin();
        myPay = new MyPay();
        // Passes this activity, since the SDK later casts its stored context to Activity.
        ChiliSDK.Instance().onCreate(context, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        int[] btns = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};
        for (int btn : btns
                ) {
            findViewById(btn).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button1) {
            ChiliSDK.Instance().Login(myLogin);
        } else if (id == R.id.button2) {
            ChiliSDK.Instance().ShowFloating();
        } else if (id == R.id.button3) {
            ChiliSDK.Instance().HideFloating();
        } else if (id == R.id.button4) {
            String remark = getString(R.string.remark);
            ChiliSDK.Instance().ZQBPay(myPay, 1, "ServerName", 123456, "accountName", 123456, "roleName", 0, remark);
        } else if (id == R.id.button5) {
            // The delay and notification ID are passed as strings, the form ScheduleNotification
            // takes.
            ChiliSDK.Instance().ScheduleNotification("1000", "1002", "title", "text", R.drawable.ic_launcher);
        }
    }

    /**
     * Only logs each login outcome, to show which callback fired.
     */
    class MyLogin implements ChiliOnLoginListener {

        @Override
        public void OnLoginSuccess(String userMsg) {
            Log.i(tag, "OnLoginSuccess(" + userMsg + ")");
            Log.e(tag, "OnLoginSuccess :" + userMsg);
        }

        @Override
        public void OnLoginFail(String errorMsg) {
            Log.i(tag, "OnLoginFail(" + errorMsg + ")");
        }

        @Override
        public void OnLoginCancel() {
            Log.i(tag, "OnLoginCancel()");
        }

        @Override
        public void OnLogOut() {
            Log.i(tag, "OnLogOut()");
        }

    }


    /**
     * Empty on purpose: the sample only shows where a game would handle each payment outcome.
     */
    class MyPay implements ChiliOnPayListener {

        @Override
        public void OnPaySuccess(String msg) {
        }

        @Override
        public void OnPayFail(String msg) {
        }

        @Override
        public void OnPayCancel(String msg) {
        }

        @Override
        public void OnPayFinish(String msg) {
        }

    }

    /**
     * Builds a notification that reopens this activity when tapped; the fixed ID 1001 makes each
     * new call replace the one already shown.
     */
    public void showNotification(int icon, String tickertext, String title, String content) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, tickertext, System.currentTimeMillis());
        notification.defaults = Notification.DEFAULT_ALL;

        Intent mIntent = new Intent(this, DemoMainActivity.class);
        PendingIntent pt = PendingIntent.getActivity(this, 0, mIntent, 0);
        notification.setLatestEventInfo(this, title, content, pt);
        nm.notify(1001, notification);
    }
}
