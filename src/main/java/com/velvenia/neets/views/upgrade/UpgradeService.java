/*
 * Downloads a file from a URL given in the start intent into a folder on external storage, shows
 * progress in a custom notification, then opens the result with a view intent. onStartCommand
 * prepares the folder and file, createNotification builds the notification, and downloadUpdateFile
 * starts the transfer. The download callbacks update the RemoteViews, manager and Notification
 * fields that createNotification sets, so it must run first. Success or failure is posted to
 * handler, which stops the service and either removes the notification or points its tap action at
 * the downloaded file.
 */
package com.velvenia.neets.views.upgrade;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UpgradeService extends Service {
    /**
     * Static, so the last URL received is held for the class rather than for one instance.
     */
    private static String downloadUrl;
    /** 通知栏ID */
    private int notificationId = 101;
    /** Notification管理 */
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Kept as a field so onLoading can change the percent text and bar on the same views and post
     * them again.
     */
    RemoteViews notificationViews;
    private Intent mainIntent;
    /**
     * 传入的文件名
     */
    private String fileName;
    /**
     * Set by downloadUpdateFile and read after the download to build the File that is opened.
     */
    private String filePath;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts nothing here.
        if (intent != null) {
            try {
                // If "file_name" is missing, fileName is null and fileName.length() in
                // createNotification throws, which the catch below turns into stopSelf.
                fileName = intent.getStringExtra("file_name");
                downloadUrl = intent.getStringExtra("downurl");

                //创建文件夹
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/neets/");
                // mkdir creates only this last folder level under the external storage root.
                if (!dir.exists()) {
                    dir.mkdir();
                }
                //创建文件
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/neets/" + fileName);
                // Canonical paths resolve "..", so a name such as "../x.apk" lands outside the
                // folder and is rejected with an IOException, which the catch turns into stopSelf.
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + fileName);
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                createNotification();    //创建通知栏
                downloadUpdateFile(downloadUrl, file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                stopSelf();
            }
        }
        // Returns the base Service result whatever happened above.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 创建通知栏
     */
    public void createNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationViews = new RemoteViews(getPackageName(), R.layout.dialog_notify);
        String shownName = fileName;
        // Example: a 40-character name shows its first 15 characters, "..." and its last 15, 33 in
        // all; names of 30 or fewer are shown whole.
        if (fileName.length() > 30) {
            shownName = fileName.substring(0, 15) + "..." + fileName.substring(fileName.length() - 15, fileName.length());
        }
        notificationViews.setTextViewText(R.id.tv_filename, shownName);// notification上显示的文件名称
        notificationViews.setTextViewText(R.id.tv_percent, "0%");// notification上显示的文件下载百分比
        // A maximum of 100 matches the whole-number percent computed in onLoading.
        notificationViews.setProgressBar(R.id.pb, 100, 0, false);
        mainIntent = new Intent(this, MainFrameActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // This first tap action opens MainFrameActivity; handler replaces it with the file intent
        // on success.
        pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);

        notification = new NotificationCompat.Builder(this)
                .setTicker("开始下载")
                .setSmallIcon(R.mipmap.app_logo)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContent(notificationViews)
                .setContentIntent(pendingIntent)
                .build();
        notificationManager.notify(notificationId, notification);
        Toast.makeText(this, "开始下载,请下拉通知栏查看下载进度...", Toast.LENGTH_LONG).show();
    }

    /**
     * 下载文件
     *
     * @param downurl
     * @throws Exception
     */
    public void downloadUpdateFile(String downurl, String fileurl) throws Exception {
        // Stored so that both onSuccess and handler can build a File for the finished download.
        filePath = fileurl;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(downurl, fileurl, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Success posts what 1 and also opens the file at once through installApk; handler
                // additionally makes a tap on the notification open it.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
                installApk(new File(filePath), UpgradeService.this);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // What 0 makes handler remove the notification and stop the service.
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Locale.US keeps "." as the decimal separator, so Float.parseFloat can read the
                // formatted text back.
                DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                // Example: current 512 of total 2048 gives 0.25, formatted "0.25", shown as 25%
                // with the bar at 25; a total of 0 or less shows 0% instead of dividing.
                double fraction = total > 0 ? current * 1.0 / total : 0;
                String format = df.format(fraction);
                notificationViews.setTextViewText(R.id.tv_percent, (int) (Float.parseFloat(format) * 100) + "%");
                notificationViews.setProgressBar(R.id.pb, 100, (int) (Float.parseFloat(format) * 100), false);
                // Posting again under the same ID is what pushes the changed RemoteViews to the
                // visible notification.
                notificationManager.notify(notificationId, notification);
            }

        });
    }

    /**
     * Tap action of the notification; createNotification sets it and handler replaces it on
     * success.
     */
    private PendingIntent pendingIntent;
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    notificationManager.cancel(notificationId);
                    stopSelf();
                    break;
                case 1:
                    // Stopping the service leaves the notification in place, now set to open the
                    // downloaded file when tapped.
                    stopSelf();
                    Intent installIntent = getFileIntent(new File(filePath));
                    pendingIntent = PendingIntent.getActivity(UpgradeService.this, 0, installIntent, 0);
                    notification.contentIntent = pendingIntent;
                    // 点击通知后自动移除
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, notification);
                    break;
                default:
                    // Any other code only stops the service.
                    stopSelf();
                    break;
            }
        }
    };

    /**
     * 安装软件
     *
     * @param file
     * @param mContext
     */
    public static void installApk(File file, Context mContext) {
        // getFileIntent adds FLAG_ACTIVITY_NEW_TASK, which startActivity needs when called from a
        // non-activity context such as this service.
        mContext.startActivity(getFileIntent(file));
    }

    /**
     * 文件跳转界面
     *
     * @param file
     * @return Intent
     */
    public static Intent getFileIntent(File file) {
        Uri uri = Uri.fromFile(file);
        String type = getMIMEType(file);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, type);
        return intent;
    }

    /**
     * 根据文件后缀名获得对应的MIME类型。
     *
     * @param file
     * @return String
     */
    public static String getMIMEType(File file) {
        String type = "*/*";
        String fName = file.getName();

        // Example: "app.apk" yields "apk"; for a name with no dot lastIndexOf returns -1, so the
        // whole name is compared.
        int dotIndex = fName.lastIndexOf(".");
        String end = fName.substring(dotIndex + 1, fName.length());
        if (end.equals("apk")) {
            return "application/vnd.android.package-archive";
        }
        // Any other ending falls back to the wildcard type.
        return type;
    }

}
