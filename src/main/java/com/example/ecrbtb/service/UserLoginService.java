/*
 * Logs the saved user in again with the stored token on an IntentService worker thread, and can
 * arm a one-shot AlarmManager alarm an hour later. startActionUserLogin and startActionCancelAlarm
 * queue intents that onHandleIntent handles one at a time. A login intent with the loop flag sets
 * an alarm that broadcasts to AutoUserLoginReceiver, and the cancel intent looks up the same
 * PendingIntent to cancel it. Every attempted login, successful or not, ends in a
 * LoginSuccessEvent on the EventBus, which carries the token only on success.
 * Constants.IS_SUPPLIER_LOGIN decides whether the supplier or the store token request is used.
 */
package com.example.ecrbtb.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.LoginResponse;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.receiver.AutoUserLoginReceiver;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.greenrobot.eventbus.EventBus;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UserLoginService extends IntentService {
    /**
     * Delay from a loop login to the alarm firing, measured on the elapsed-realtime clock.
     */
    private static final long DELAY_TIME = AlarmManager.INTERVAL_HOUR; // 1个小时

    private static final String TAG = "UserLoginService";
    private static final String ACTION_USER_LOGIN = "com.example.ecrbtb.service.action.USER_LOGIN";
    private static final String ACTION_CANCEL_ALARM = "com.example.ecrbtb.service.action.CANCEL_ALARM";
    private static final String USER_LOOP_LOGIN = "USER_LOOP_LOGIN";


    protected Context mContext;
    private UserBiz mUserBiz;
    protected SharedPreferences prefer;
    protected Gson mGson;

    public UserLoginService() {
        // The name labels the IntentService worker thread.
        super("UserLoginService");
    }

    /**
     * Starts this service to log the user in with the saved token. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionUserLogin(Context context, boolean isLoop) {
        Intent intent = new Intent(context, UserLoginService.class);
        intent.setAction(ACTION_USER_LOGIN);
        // isLoop decides whether a one-shot alarm is armed after this login request.
        intent.putExtra(USER_LOOP_LOGIN, isLoop);
        context.startService(intent);
    }

    public static void startActionCancelAlarm(Context context) {
        Intent intent = new Intent(context, UserLoginService.class);
        intent.setAction(ACTION_CANCEL_ALARM);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        prefer = getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
        mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        mUserBiz = UserBiz.getInstance(mContext);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_USER_LOGIN.equals(action)) {
                handleActionUserLogin();
                // isLoop arms the alarm even when handleActionUserLogin skipped the login because
                // no user is logged in.
                boolean isLoop = intent.getBooleanExtra(USER_LOOP_LOGIN, false);
                if (isLoop) {
                    startAlarmManager();
                }
            } else if (ACTION_CANCEL_ALARM.equals(action)) {
                stopAlarmManager();
            }
        }
    }

    /**
     * Logs in again when a user is logged in.
     */
    private void handleActionUserLogin() {
        // When no user is logged in, nothing is posted at all, unlike the empty-token case in
        // actionLogin, which posts a failure event.
        if (mUserBiz.isLogin()) {
            actionLogin();
        }
    }

    /**
     * Schedules a one-shot alarm that triggers the next automatic login after DELAY_TIME.
     */
    public void startAlarmManager() {
        // Calls to elapsedRealtime() will be evaluated relative to the time the
        // device most recently booted.
        long triggerAtTime = SystemClock.elapsedRealtime() + DELAY_TIME;

        // 启动alarmManager
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // 创建PendingIntent对象
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(mContext, AutoUserLoginReceiver.class),
                PendingIntent.FLAG_CANCEL_CURRENT);
        //设置闹钟, ELAPSED_REALTIME_WAKEUP表示闹钟在睡眠状态下会唤醒系统并执行.
        if (pendingIntent != null) {
            // set() arms a single one-shot alarm. For example, an elapsedRealtime() of 5,000 ms
            // gives a trigger at 5,000 + 3,600,000 = 3,605,000 ms. FLAG_CANCEL_CURRENT replaces
            // any earlier matching PendingIntent, so repeated loop logins leave only one alarm
            // scheduled.
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        }
    }

    public void stopAlarmManager() {
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 获取已存在的PendingIntent对象
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(mContext, AutoUserLoginReceiver.class),
                PendingIntent.FLAG_NO_CREATE);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so cancelling with no
        // alarm armed does nothing. It matches the intent from startAlarmManager because the
        // request code 0 and the receiver component are the same.
        if (pendingIntent != null) {
            manager.cancel(pendingIntent);
        }
    }

    /** 使用保存的Token自动登录 */
    private void actionLogin() {
        //获取Token进行登录
        final String loginToken = mUserBiz.getToken();

        // A null or empty token skips the network request and reports failure at once.
        if (!TextUtils.isEmpty(loginToken)) {
            if (Constants.IS_SUPPLIER_LOGIN) { // 厂商（供应商）
                mUserBiz.requstSupplierTokenLogin(loginToken, new MyResponseListener<LoginResponse<Supplier>>() {
                    @Override
                    public void onResponse(LoginResponse<Supplier> response) {
                        // A response missing role or manager counts as failure, since the success
                        // path reads response.manager.Token.
                        if (response == null || response.role == null || response.manager == null) {
                            EventBus.getDefault().post(new LoginSuccessEvent(false, null));
                        } else {
                            // The response goes to UserBiz before the event is posted, so
                            // subscribers are notified only after supplierLoginSuccess has
                            // returned.
                            mUserBiz.supplierLoginSuccess(response);
                            EventBus.getDefault().post(new LoginSuccessEvent(true, response.manager.Token));
                        }
                    }

                    @Override
                    public void onError(String e) {
                        // Errors are logged and then reported in the same way as an incomplete
                        // response.
                        Log.e(TAG, e);
                        EventBus.getDefault().post(new LoginSuccessEvent(false, null));
                    }
                });
            } else { // 门店零售商
                mUserBiz.requstStoreTokenLogin(loginToken, new MyResponseListener<LoginResponse<Store>>() {
                    @Override
                    public void onResponse(LoginResponse<Store> response) {
                        // Same checks and event order as the supplier branch, applied to store
                        // responses.
                        if (response == null || response.role == null || response.manager == null) {
                            EventBus.getDefault().post(new LoginSuccessEvent(false, null));
                        } else {
                            mUserBiz.storeLoginSuccess(response);
                            EventBus.getDefault().post(new LoginSuccessEvent(true, response.manager.Token));
                        }
                    }

                    @Override
                    public void onError(String e) {
                        Log.e(TAG, e);
                        EventBus.getDefault().post(new LoginSuccessEvent(false, null));
                    }
                });
            }
        } else {
            EventBus.getDefault().post(new LoginSuccessEvent(false, null));
        }
    }
}
