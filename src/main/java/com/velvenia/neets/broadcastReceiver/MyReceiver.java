/*
 * Receives broadcasts from the JPush SDK (actions under cn.jpush.android) and logs each one with a
 * dump of its extras. It acts on two kinds. Custom messages are re-sent in-process while
 * MainFrameActivity is in the foreground. Notification taps start an activity chosen by a flag in
 * the notification's JSON extra. onReceive dispatches on the action, calls formatExtras first to
 * build the log text, and hands custom messages to forwardMessageLocally. All of this runs in one
 * try block, so any exception, including one thrown while logging, ends handling with only a stack
 * trace.
 */
package com.velvenia.neets.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.my.LoginActivity;
import com.velvenia.neets.model.PushMessageBean;
import com.velvenia.neets.util.ExampleUtil;
import com.velvenia.neets.util.Logger;
import com.velvenia.neets.util.StringUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from reading the static MainFrameActivity.isForeground, so each intent is
 * handled on its own.
 */
public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The catch covers the extras dump as well as every branch, so a bad payload stops
        // handling of this intent without letting the exception leave onReceive.
        try {
            Bundle bundle = intent.getExtras();
            // formatExtras runs before any action check and reads bundle.keySet(), so an intent
            // with no extras goes straight to the catch and no branch runs.
            Logger.d("neets----log", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The registration id is only logged here, not kept.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d("neets----log", "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d("neets----log", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                // Only custom messages are forwarded; notification arrivals are just logged.
                forwardMessageLocally(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d("neets----log", "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d("neets----log", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                PushMessageBean clickNotificationBean;
                Logger.d("neets----log", "[MyReceiver] 用户点击打开了通知");

                // This is the JSON attached to the notification; if it is missing or empty,
                // handling ends and nothing is launched.
                String clickNotificationMessage = bundle.getString("cn.jpush.android.EXTRA");
                if (StringUtil.isNotEmpty(clickNotificationMessage)) {
                    // fastjson maps the extra onto PushMessageBean; malformed JSON throws into the
                    // outer catch, so nothing is launched.
                    clickNotificationBean = JSON.parseObject(clickNotificationMessage, new TypeReference<PushMessageBean>() {
                    });
                } else {
                    return;
                }

                // A payload with no flag is treated like flag "0" and opens the main frame.
                if (clickNotificationBean.getFlag() == null) {
                    Intent noMessageIntent = new Intent(context, MainFrameActivity.class);
                    // NEW_TASK is required because a receiver's context is not an activity;
                    // CLEAR_TOP brings an existing MainFrameActivity in the task to the top
                    // instead of stacking another copy.
                    noMessageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(noMessageIntent);

                } else {
                    // Flags are compared as strings; any value other than "0" to "3" matches no
                    // branch and launches nothing.
                    if (clickNotificationBean.getFlag().equals("0")) {

                        Intent mainIntent = new Intent(context, MainFrameActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mainIntent);
                    } else if (clickNotificationBean.getFlag().equals("1")) {
                        if (StringUtil.isNotEmpty(clickNotificationBean.getParam())) {

                            // If param is not JSON or has no "id", the exception is swallowed and
                            // videoId stays null, yet the intent is still started with that null;
                            // with param {"id":"42"} VideoId becomes "42".
                            String videoId = null;
                            try {
                                JSONObject jsonObject = new JSONObject(clickNotificationBean.getParam());
                                videoId = jsonObject.getString("id");
                            } catch (Exception mE) {
                                //doNothing
                            }

                            Intent toVideoDetailIntent = new Intent(context, MainFrameActivity.class);
                            toVideoDetailIntent.putExtra("VideoId", videoId);
                            toVideoDetailIntent.putExtra("VideoName", clickNotificationBean.getName());
                            // FLG "1" marks a launch carrying VideoId and VideoName; the URL case
                            // below uses "3" with URL.
                            toVideoDetailIntent.putExtra("FLG", "1");
                            toVideoDetailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(toVideoDetailIntent);
                        } else {

                            // A flag-1 notification with an empty param falls back to the plain
                            // main frame.
                            Intent mainIntent = new Intent(context, MainFrameActivity.class);

                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(mainIntent);
                        }
                    } else if (clickNotificationBean.getFlag().equals("2")) {
                        // Flag "2" opens the login screen with no extras.
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(loginIntent);
                    } else if (clickNotificationBean.getFlag().equals("3")) {
                        if (StringUtil.isNotEmpty(clickNotificationBean.getParam())) {

                            // As with the video id, a param without a readable "url" leaves
                            // targetUrl null, and the intent is still sent.
                            String targetUrl = null;
                            try {
                                JSONObject jsonObject = new JSONObject(clickNotificationBean.getParam());
                                targetUrl = jsonObject.getString("url");

                            } catch (Exception mE) {
                                //doNothing
                            }

                            Intent urlIntent = new Intent(context, MainFrameActivity.class);
                            urlIntent.putExtra("URL", targetUrl);
                            urlIntent.putExtra("FLG", "3");
                            urlIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(urlIntent);
                        } else {
                            // Unlike flag "1", an empty param for flag "3" launches nothing.
                            return;
                        }
                    }
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d("neets----log", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w("neets----log", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                // Any other action is only logged.
                Logger.d("neets----log", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static String formatExtras(Bundle bundle) {
        // Each key becomes one "\nkey:..., value:..." line. The notification id and connection
        // flag are read with getInt and getBoolean because they are not strings, and the JSON
        // extra expands into one line per top-level field.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra adds nothing to the result, only an info log.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i("neets----log", "This message has no Extra data");
                    continue;
                }

                try {
                    // For an extra {"flag":"1"} this appends "key:cn.jpush.android.EXTRA, value:
                    // [flag - 1]"; field order follows JSONObject's key iteration.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // On a parse error the extra contributes no lines, only this error log.
                    Logger.e("neets----log", "Get message extra JSON error!");
                }

            } else {
                // Bundle.getString returns null for a value that is not a String, so such a value
                // prints as null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void forwardMessageLocally(Context context, Bundle bundle) {
        // While MainFrameActivity reports it is not in the foreground, the message is dropped
        // after the caller's log line.
        if (MainFrameActivity.isForeground) {

            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            // A listener must register for exactly this action string with LocalBroadcastManager
            // to receive it.
            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            // extras is attached only if it parses as a JSON object with at least one key, so "{}"
            // or invalid JSON leaves it off; message is always attached, even when null.
            if (!ExampleUtil.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }
            // LocalBroadcastManager delivers only inside this process, not to other apps.
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }
}
