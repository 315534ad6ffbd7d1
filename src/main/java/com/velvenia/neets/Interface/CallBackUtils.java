/*
 * Holds one static listener per callback kind and relays calls to it, so code that triggers a
 * handler needs no reference to the object that registered it. Each setter replaces whatever was
 * registered before. Each dispatching method passes its arguments to the current listener, or does
 * nothing when none is set. A dispatch therefore has an effect only after the matching
 * registration.
 */
package com.velvenia.neets.Interface;

public class CallBackUtils {

    /**
     * Only one listener of each kind exists for the whole process, and it stays until another
     * registration replaces it.
     */
    private static CallBack callBack;
    private static LoginViewClickListener loginViewClickListener;
    private static DescribeClickListener describeClickListener;
    private static TextViewClickListener textViewClickListener;
    private static ReferListener referListener;
    private static IntentListener intentListener;

    /**
     * 用参数传值
     *
     * @param mIntentlistener
     */
    public static void setmIntentlistener(IntentListener mIntentlistener) {
        CallBackUtils.intentListener = mIntentlistener;
    }

    /**
     * Despite the set prefix this dispatches: all six values go unchanged to the registered
     * IntentListener, and the call is dropped when none is registered.
     */
    public static void setIntentCallBack(int mark, String videoid, String state, String type, String date, int mPosition) {
        if (intentListener != null) {
            intentListener.GetIntent(mark, videoid, state, type, date, mPosition);
        }
    }

    public static void setReferListener(ReferListener referListener) {
        CallBackUtils.referListener = referListener;
    }

    /**
     * Same null-guarded dispatch as the others, with no arguments.
     */
    public static void setCallBackReferListener() {
        if (referListener != null) {
            referListener.Referdata();
        }
    }


    public static void setMtvClickListener(TextViewClickListener textViewClickListener) {
        CallBackUtils.textViewClickListener = textViewClickListener;
    }

    public static void setCallBackListener(String videoid, String state) {
        if (textViewClickListener != null) {
            textViewClickListener.TVClickListener(videoid, state);
        }
    }

    /**
     * 回调
     */
    public static void setCallBack(CallBack mcallBack) {
        CallBackUtils.callBack = mcallBack;
    }

    public static void setCallBackMethod(String videoid, String state) {
        if (callBack != null) {
            callBack.CallBackData(videoid, state);
        }
    }

    /**
     * 点击登录
     *
     * @param loginViewClickListener
     */
    public static void setClickListener(LoginViewClickListener loginViewClickListener) {
        CallBackUtils.loginViewClickListener = loginViewClickListener;
    }

    public static void setLoginViewClickListener() {
        if (loginViewClickListener != null) {
            loginViewClickListener.ClickListener();
        }
    }

    public static void setDClickListener(DescribeClickListener describeClickListener) {
        CallBackUtils.describeClickListener = describeClickListener;
    }

    public static void setDescribeClickListener() {
        if (describeClickListener != null) {
            describeClickListener.ViewClickListener();
        }
    }


}
