/*
 * Runs an APK update download as a started service. The static helpers send DOWNLOAD_UPDATE or
 * DOWNLOAD_CANCEL intents, onStartCommand dispatches them, and actionDownload starts a
 * DownloadThread whose callbacks drive the notification and end the service. onCreate must build
 * the shared RemoteViews and Notification before any callback runs, because notifyUser changes
 * that one notification object and reposts it under NOTIFY_ID. On success the service clears the
 * ignored version from preferences and hands any extra data to
 * UpdateManagerListener.updateLocalBuildNumber. It then opens the installer and stops itself; on
 * error or cancel it also stops, and onDestroy asks a still-running thread to cancel.
 */
package com.example.ecrbtb.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.okhttp.CallBack;
import com.example.ecrbtb.okhttp.DownloadThread;
import com.pgyersdk.update.UpdateManagerListener;

import java.io.File;

/**
 * Downloads an APK update in the background, shows the progress in a notification
 * and starts the installer when the download has finished.
 */
public class UpdateService extends Service {
    private static final String ACTION_DOWNLOAD_UPDATE = "com.example.ecrbtb.service.action.DOWNLOAD_UPDATE";
    private static final String ACTION_DOWNLOAD_CANCEL = "com.example.ecrbtb.service.action.DOWNLOAD_CANCEL";

    private static final String TAG = "UpdateService";
    private static final String EXTRA_URL = "extra_url";
    /**
     * Progress updates and the cancel all use this one id, so each notify replaces the previous
     * notification instead of adding another.
     */
    private static final int NOTIFY_ID = 100;

    /**
     * Holds the optional payload from the three-argument starter; when it is empty, no build
     * number is recorded after a successful download. It persists across commands on the same
     * service instance.
     */
    private String extra_data = "";

    private static final String EXTRA_DATA = "extra_data";

    private Context mContext;

    private DownloadThread downloadThread;
    private NotificationManager manager;
    private RemoteViews views;
    private Notification notification;
    private SharedPreferences prefer;
    private UserBiz mUserBiz;

    public UpdateService() {
    }

    public static void startDownloadUpdateService(Context context, String url) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_DOWNLOAD_UPDATE);
        intent.putExtra(EXTRA_URL, url);
        context.startService(intent);
    }

    /**
     * Same as the two-argument form but also carries result, which is later passed to
     * UpdateManagerListener.updateLocalBuildNumber when the download succeeds.
     */
    public static void startDownloadUpdateService(Context context, String url, String result) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_DOWNLOAD_UPDATE);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_DATA, result);
        context.startService(intent);
    }

    public static void startDownloadCancelService(Context context) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_DOWNLOAD_CANCEL);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        mUserBiz = UserBiz.getInstance(mContext);
        // Same preference file name as UserLoginService, so removeIgnoredVersion edits the store
        // that the rest of the app reads.
        prefer = getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // One RemoteViews instance is shared by both notification initialisers and by notifyUser;
        // its changes only become visible when manager.notify reposts the notification.
        views = new RemoteViews(getPackageName(), R.layout.view_download_notify);
        // Notification.Builder.build() needs API 16, so older devices fill the fields of a bare
        // Notification instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            initNotificationForHightVersion();
        } else {
            initNotificationForLowVersion();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                case ACTION_DOWNLOAD_UPDATE:
                    // Each update command creates a new DownloadThread and overwrites
                    // downloadThread, so only the most recent thread can be reached by cancel or
                    // onDestroy.
                    handleDownloadUpdate(intent.getStringExtra(EXTRA_URL));
                    // The field is only overwritten when the extra is present, so a later
                    // two-argument start keeps any value left by an earlier command.
                    if (intent.hasExtra(EXTRA_DATA)) {
                        extra_data = intent.getStringExtra(EXTRA_DATA);
                    }
                    break;
                case ACTION_DOWNLOAD_CANCEL:
                    handleDownloadCancel();
                    break;
            }
        }
        // 如果 onStartCommand() 在系统终止服务后返回了不同的值，会出现什么结果？
        // 请考虑下面的几个简单值。
        //
        // 1. START_NOT_STICKY : 如果系统在 onStartCommand() 返回后终止服务，则除非有挂起 Intent 要传递其实例不会重建服务。这是最安全的选项来避免在不必要时以及应用能够简单地重启任何未完成的作业时运行服务。
        // 2. START_STICKY : 如果系统在 onStartCommand() 返回后终止服务，则其重建服务并调用 onStartCommand()，但不会重新传递最后的 Intent。而是，除非有挂起 Intent 要启动服务，否则系统会通过空 Intent 调用 onStartCommand()。而在此情况下，则会传递这些 Intent。这适合不执行命令、但无限期运行并等待作业的媒体播放器（或类似服务）。
        // 3. START_REDELIVER_INTENT : 如果系统在 onStartCommand() 返回后终止服务，则会重建服务，并通过传递给服务的最后一个 Intent 调用 onStartCommand()。任何挂起 Intent均依次传递。这适合主动执行应该立即恢复的作业（例如下载文件）的服务。
        return Service.START_REDELIVER_INTENT; // 3
    }

    /**
     * Starts the download when a url is given.
     */
    private void handleDownloadUpdate(String url) {
        // A null or empty url is ignored, and the service keeps running.
        if (!TextUtils.isEmpty(url)) {
            actionDownload(url);
        }
    }

    private void handleDownloadCancel() {
        // The notification is removed first and then the thread is flagged; the flag is only a
        // request, and stopSelf does not wait for the thread to exit.
        manager.cancel(NOTIFY_ID);
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.setCancelDownload(true);
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 执行下载
     *
     * @param url
     */
    private void actionDownload(String url) {
        // The callbacks map onto notifyUser statuses: start and progress use 0, error uses -1 and
        // success uses 1. For example, onProgress(42) shows "42%" and a bar at 42 of 100.
        downloadThread = new DownloadThread(mContext, url, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
                notifyUser(0, 0);
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                notifyUser(0, progress);
            }

            @Override
            public void onError(Throwable e) {
                // notifyUser gives the notification FLAG_AUTO_CANCEL here, and it stays visible
                // with the failure text after the service stops.
                notifyUser(-1, 0);
                stopSelf();
            }

            @Override
            public void onSucess(String path, long fileSize) {
                notifyUser(1, 100);
                // On success the order is: notifyUser(1, 100) cancels the notification, the
                // ignored version is cleared, the build number is recorded if extra_data is set,
                // the installer opens, and finally the service stops.
                removeIgnoredVersion();
                if (!TextUtils.isEmpty(extra_data)) {
                    UpdateManagerListener.updateLocalBuildNumber(extra_data);
                }
                installApk(path);
                stopSelf();
            }
        });
        downloadThread.start();
    }

    /**
     * 在成功下载APK后，去除SharedPreferences 保存的忽略的版本号。
     */
    private void removeIgnoredVersion() {
        // commit() writes synchronously on the calling thread and returns whether it succeeded;
        // that result is not checked here.
        prefer.edit().remove("ignored_version").commit();
    }

    /**
     * 处理通知栏
     *
     * @param status
     * @param progress
     */
    private void notifyUser(int status, int progress) {
        switch (status) {
            case -1:
                views.setTextViewText(R.id.tv_progress, "下载失败");
                // This assignment replaces the FLAG_ONGOING_EVENT set at init, so the failure
                // notice is no longer ongoing and can be dismissed.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                break;
            case 1:
                views.setTextViewText(R.id.tv_progress, "下载完成");
                views.setProgressBar(R.id.notify_updata_progress, 100, 100, false);
                break;
            default:
                // Any status other than -1 and 1 lands here, and progress is read as a percentage
                // against a max of 100. For example, 75 shows "75%" and a bar three-quarters full.
                views.setTextViewText(R.id.tv_progress, progress + "%");
                views.setProgressBar(R.id.notify_updata_progress, 100, progress, false);
        }
        // On success the updated views are never posted; the notification is cancelled instead.
        if (status == 1) {
            comleteDownload();
        } else {
            //noinspection deprecation
            manager.notify(NOTIFY_ID, notification);
        }
    }

    /**
     * 完成下载后，关闭通知栏.
     */
    private void comleteDownload() {
        manager.cancel(NOTIFY_ID);
    }

    /**
     * 适配版本 4.1 一下的兼容
     */
    private void initNotificationForLowVersion() {
        notification = new Notification();
        notification.defaults = Notification.DEFAULT_ALL;
        // Marked ongoing so it cannot be swiped away during the download; notifyUser replaces
        // these flags on failure.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.when = System.currentTimeMillis();
        String appName = mContext.getResources().getString(R.string.app_name);
        notification.tickerText = appName + "正在下载";
        notification.icon = R.mipmap.icon;

        views.setImageViewResource(R.id.notify_icon_iv, notification.icon);
        views.setTextViewText(R.id.tv_update, appName + "正在下载");

        //点击进度条时，出发的通知
        Intent intent = new Intent("com.example.ecrbtb.receiver.action.DOWNLOAD_CANCEL");
        // Tapping the layout sends a broadcast with a receiver cancel action rather than an intent
        // to this service. Request code 200 with FLAG_UPDATE_CURRENT reuses the same PendingIntent
        // each time it is built.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 200, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.notify_layout, mPendingIntent);
        notification.contentView = views;
    }

    /**
     * 适配版本 4.1 以及以上的兼容
     */
    @TargetApi(16)
    private void initNotificationForHightVersion() {
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        String appName = mContext.getResources().getString(R.string.app_name);
        // setAutoCancel(false) keeps the notification after a tap, and setContent attaches the
        // shared views as its custom layout.
        notification = builder.setAutoCancel(false)
                .setSmallIcon(R.mipmap.icon)
                .setContentText("下载中")
                .setContentTitle("下载")
                .setWhen(System.currentTimeMillis())
                .setTicker(appName + "正在下载")
                .setContent(views)
                .build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        // Uses the icon the builder stored in the notification from setSmallIcon, so the layout
        // matches the status bar icon.
        views.setImageViewResource(R.id.notify_icon_iv, notification.icon);
        views.setTextViewText(R.id.tv_update, appName + "正在下载");

        //点击进度条时，出发的通知
        Intent intent = new Intent("com.example.ecrbtb.receiver.action.DOWNLOAD_CANCEL");
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 200, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.notify_layout, mPendingIntent);
        notification.contentView = views;
    }

    /**
     * 打开下载好的APK进行安装
     *
     * @param filePath
     */
    private void installApk(String filePath) {
        Intent installApkIntent = new Intent();
        installApkIntent.setAction(Intent.ACTION_VIEW);
        // Builds a file Uri from the path reported by the download thread and tags it with the APK
        // MIME type so the package installer handles it.
        Uri apkUri = Uri.fromFile(new File(filePath));
        installApkIntent.setDataAndType(apkUri,
                "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a Service
        // context, which has no task of its own.
        installApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(installApkIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a thread that is still running is asked to stop; a finished thread, or none at all,
        // is left alone.
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.setCancelDownload(true);
        }
    }
}
