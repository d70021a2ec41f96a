package com.example.ecrbtb.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;

import com.example.ecrbtb.event.NewMessageEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.biz.MainBiz;
import com.example.ecrbtb.receiver.AutoGetMessageReceiver;

import org.greenrobot.eventbus.EventBus;

/**
 * 获取新消息数量的Intent Service
 * 登录状态下获取消息数量，保存后发送NewMessageEvent
 * startAlarmManager在一分钟后通过AutoGetMessageReceiver触发一次
 */
public class GetMessageService extends IntentService {

    private static final String TAG = GetMessageService.class.getSimpleName();

    private static final String ACTION_GET_MESSAGE = "com.example.ecsywy.service.action.GET_MESSAGE";
    private static final String ACTION_CANCEL_MESSAGE = "com.example.ecsywy.service.action.CANCEL_MESSAGE";

    /**
     * 60*1000 = 60000 ms, so the alarm fires one minute after it is set.
     */
    private static final long DELAY_TIME = 60*1000;

    protected Context mContext;
    private MainBiz mMainBiz;
    protected SharedPreferences prefer;

    public GetMessageService() {
        super("GetMessageService");
    }

    public static void startActionGetMessage(Context context) {
        Intent intent = new Intent(context, GetMessageService.class);
        intent.setAction(ACTION_GET_MESSAGE);
        context.startService(intent);
    }

    public static void startActionCancelMessage(Context context) {
        Intent intent = new Intent(context, GetMessageService.class);
        intent.setAction(ACTION_CANCEL_MESSAGE);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext = this;
        this.mMainBiz = MainBiz.getInstance(mContext);
        // The same preference file name must be used by anyone reading message_count.
        prefer = getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_GET_MESSAGE.equals(action)) {
                handleActionGetMessage();
            } else if (ACTION_CANCEL_MESSAGE.equals(action)) {
                stopAlarmManager();
            }
        }
    }

    private void handleActionGetMessage() {
        // Not logged in: nothing is requested and no event is posted.
        if (mMainBiz.isLogin()) {
            actionGetMessage();
            // the next fetch, as long as the user stays logged in
            startAlarmManager();
        }
    }

    public void startAlarmManager() {
        // Elapsed realtime keeps counting during deep sleep, so the delay holds even if the wall
        // clock changes.
        long triggerAtTime = SystemClock.elapsedRealtime() + DELAY_TIME;
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(mContext, AutoGetMessageReceiver.class);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same receiver, so only
        // the latest alarm is kept.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        if (pi != null) {
            // set() is a one-shot alarm that wakes the device; a new one must be armed for each
            // further fetch.
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        }
    }

    public void stopAlarmManager() {
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(mContext, AutoGetMessageReceiver.class);
        // FLAG_NO_CREATE returns null when no alarm was set; the intent must match the one in
        // startAlarmManager, with the same receiver and request code 0.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            manager.cancel(pi);
        }
    }

    private void actionGetMessage() {
        mMainBiz.requestGetNewMessage(new MyResponseListener<Integer>() {

            @Override
            public void onResponse(Integer response) {
                // commit() writes synchronously, which is acceptable here because this runs on the
                // worker thread; the count is saved before the event is posted.
                prefer.edit().putInt("message_count", response).commit();
                EventBus.getDefault().post(new NewMessageEvent(response));
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, error);
            }
        });
    }
}
