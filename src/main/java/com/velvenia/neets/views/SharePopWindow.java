/*
 * Shows a bottom share panel with five buttons and sends either a link or a local image to WeChat
 * chat, WeChat Moments, QQ, QQ Zone or Weibo. The constructor stores the share data, dims the host
 * activity, registers the WeChat, QQ and Weibo SDKs, and wires every button to one click listener.
 * That listener reads shareMode to choose the image or the link method for the tapped target.
 * Results come back through qqShareListener for QQ and, through setResultCallback, to the
 * WbShareCallback methods for Weibo; both close the panel and may finish the host activity. The
 * WeChat API is kept in the static ResourceConstants.WX_API, so any WeChat share relies on a
 * constructor having run first.
 */
package com.velvenia.neets.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velvenia.neets.R;
import com.velvenia.neets.constant.ResourceConstants;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Implements WbShareCallback so that the Weibo handler can report results to this popup when
 * setResultCallback passes an intent to it.
 */
public class SharePopWindow extends PopupWindow implements WbShareCallback {

    public ImageView imageWechat;
    public ImageView imageQQ;
    public ImageView imageWeibo;
    public ImageView imageFriend;
    public ImageView imageSpace;

    /**
     * These public fields are read when a button is clicked, not when the popup is built, so
     * changing them after construction changes what the link-share methods send.
     */
    public String Url = null;
    public String Title = null;
    public String Content = null;
    private String imageUrl = null;
    private String localImagePath;//本地图片的地址
    /**
     * Must be non-null, because every click and result callback calls equals on it; "0" selects
     * image sharing from localImagePath, and any other value shares the link.
     */
    private String shareMode;//当shareMode=0时，使用分享bitmap的方法，分享其他则分享链接
    private WbShareHandler shareHandler;
    private AuthInfo authInfo;
    public Activity mActivity;
    public Tencent mTencent;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each of the five buttons has its own view id, and each id maps to one image method
            // and one link method; QQ and QQ Zone also pass imageUrl, while the WeChat and Weibo
            // link methods use the app logo as the thumbnail.
            switch (v.getId()) {
                case R.id.image_share_wechat://分享到微信
                    if (shareMode.equals("0")) {
                        shareImageToWechat(localImagePath);
                    } else {
                        shareTowechat(Url, Title, Content);
                    }
                    break;
                case R.id.image_share_QQ://分享到qq好友
                    if (shareMode.equals("0")) {
                        qqShareBitmap(localImagePath);
                    } else {
                        qqShare(Url, Title, Content, imageUrl);
                    }
                    break;
                case R.id.image_share_space://分享到qq空间
                    if (shareMode.equals("0")) {
                        shareImageToQzone(localImagePath);
                    } else {
                        qqQzoneShare(Url, Title, Content, imageUrl);
                    }
                    break;
                case R.id.image_share_weibo://分享到微博
                    if (shareMode.equals("0")) {
                        shareImageToWeibo(localImagePath);
                    } else {
                        shareWebpageToWeibo(Title, Content, Url);
                    }
                    break;
                case R.id.image_share_friend://分享到朋友圈
                    if (shareMode.equals("0")) {
                        shareToFriendImage(localImagePath);
                    } else {
                        shareTofriend(Url, Title, Content);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 分享后的回调
     */
    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            // All three QQ outcomes follow one rule: in mode "1" only the popup closes, and in any
            // other mode, including "0", the host activity also finishes.
            if (shareMode.equals("1")) {
                dismiss();
            } else {
                dismiss();
                mActivity.finish();
            }
        }

        @Override
        public void onComplete(Object response) {
            if (shareMode.equals("1")) {
                dismiss();
            } else {
                dismiss();
                mActivity.finish();
            }
            // The success toast appears only on completion; cancel and error close the popup
            // without any message.
            Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError e) {
            if (shareMode.equals("1")) {
                dismiss();
            } else {
                dismiss();
                mActivity.finish();
            }
        }
    };

    /**
     * Passes a returned intent to the Weibo share handler, which then calls onWbShareSuccess,
     * onWbShareCancel or onWbShareFail on this object; without this call no Weibo result reaches
     * the popup.
     */
    public void setResultCallback(Intent intent) {
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        // Uses the same close-or-finish rule as the QQ listener, so a Weibo share in image mode
        // also ends the host activity.
        if (shareMode.equals("1")) {
            dismiss();
        } else {
            dismiss();
            mActivity.finish();
        }
        Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWbShareCancel() {
        if (shareMode.equals("1")) {
            dismiss();
        } else {
            dismiss();
            mActivity.finish();
        }
    }

    @Override
    public void onWbShareFail() {
        if (shareMode.equals("1")) {
            dismiss();
        } else {
            dismiss();
            mActivity.finish();
        }
    }

    /**
     * 分享弹窗，传递分享的链接、标题、简介、图片地址、本地图片路径和分享模式
     *
     * @param Url         分享链接
     * @param Title       分享标题
     * @param Description 分享简介
     */
    public SharePopWindow(Activity mActivity, String Url, String Title, String Description, String imageUrl, String localImagePath, String shareMode) {
        // Fields are assigned before the SDKs are set up and the buttons are wired, so that a
        // click always sees the values passed here.
        this.mActivity = mActivity;
        this.Url = Url;
        this.Title = Title;
        this.Content = Description;
        this.imageUrl = imageUrl;
        this.localImagePath = localImagePath;
        this.shareMode = shareMode;
        //设置背景阴影
        WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
        // Dims the whole activity window to 70% opacity while the popup is shown; the dismiss
        // listener below restores it.
        layoutParams.alpha = 0.7f;
        mActivity.getWindow().setAttributes(layoutParams);
        // Stores the WeChat API in a static field shared across the app, replacing any earlier
        // instance; every WeChat method in this class sends through it.
        ResourceConstants.WX_API = WXAPIFactory.createWXAPI(mActivity, "WX_APP_ID_PLACEHOLDER", true);
        ResourceConstants.WX_API.registerApp("WX_APP_ID_PLACEHOLDER");
        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", mActivity.getApplicationContext());
        authInfo = new AuthInfo(mActivity, "WEIBO_APP_KEY_PLACEHOLDER", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");
        // The Weibo SDK is installed with authInfo before the share handler is created and
        // registered, because that handler is used later by both Weibo share methods.
        WbSdk.install(mActivity, authInfo);
        shareHandler = new WbShareHandler(mActivity);
        shareHandler.registerApp();
        // Inflated with no parent, so the popup size comes from the setWidth and setHeight calls
        // below: full screen width and the height of the content.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.share_popwindow, null);
        imageWechat = view.findViewById(R.id.image_share_wechat);
        imageQQ = view.findViewById(R.id.image_share_QQ);
        imageWeibo = view.findViewById(R.id.image_share_weibo);
        imageFriend = view.findViewById(R.id.image_share_friend);
        imageSpace = view.findViewById(R.id.image_share_space);
        imageWechat.setOnClickListener(clickListener);
        imageQQ.setOnClickListener(clickListener);
        imageWeibo.setOnClickListener(clickListener);
        imageFriend.setOnClickListener(clickListener);
        imageSpace.setOnClickListener(clickListener);
        // Touches outside do not count as outside touches, but the popup is focusable, so it takes
        // key events such as back while it is shown.
        this.setOutsideTouchable(false);
        this.setContentView(view);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.take_photo_anim);
        // Sets the window alpha back to 1 on every dismiss, whether a share result, a callback or
        // the user closed the popup.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
                layoutParams.alpha = 1f;
                mActivity.getWindow().setAttributes(layoutParams);
            }
        });
    }


    /**
     * 分享链接到微信好友
     *
     * @param Url         要打开的网页地址
     * @param Title       分享标题
     * @param Description 分享内容
     */
    public void shareTowechat(String Url, String Title, String Description) {
        // Builds a WeChat web page message with the given link, title and description, and the app
        // logo as its thumbnail, then sends it to a chat session.
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = Url;
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = Title;
        msg.description = Description;
        Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.app_logo);
        msg.setThumbImage(thumb);
        // The logo bitmap is recycled right after it is set on the message and is not used again
        // in this method.
        thumb.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, so two requests sent in the same
        // millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        boolean isSuccess = ResourceConstants.WX_API.sendReq(req);
        if (isSuccess) {
        } else {
        }
    }

    /**
     * 分享本地图片到微信好友
     *
     * @param imageUrl 本地图片路径
     */
    private void shareImageToWechat(String imageUrl) {
        // Precondition: the path must point to an image that BitmapFactory can decode, because the
        // result is used below without a null check.
        Bitmap bmp = BitmapFactory.decodeFile(imageUrl);
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // Makes a fixed 100 by 148 pixel thumbnail whatever the aspect ratio of the source, then
        // frees the full bitmap, so bmp must not be used after this line.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 148, true);
        bmp.recycle();
        // The thumbnail is encoded to PNG bytes and recycled inside bmpToByteArray, so only the
        // byte array stays on the message.
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        ResourceConstants.WX_API.sendReq(req);
    }

    /**
     * 分享链接到朋友圈
     *
     * @param Url         要打开的网页地址
     * @param Title       分享标题
     * @param Description 分享内容
     */
    public void shareTofriend(String Url, String Title, String Description) {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = Url;
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = Title;
        msg.description = Description;
        Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.app_logo);
        msg.setThumbImage(thumb);
        thumb.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Same message as shareTowechat except for the scene: Timeline posts to Moments, while
        // WXSceneSession sends to a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        boolean isSuccess = ResourceConstants.WX_API.sendReq(req);
        if (isSuccess) {
        } else {
        }
    }


    /**
     * 分享本地图片到朋友圈
     *
     * @param imageUrl 本地图片路径
     */
    public void shareToFriendImage(String imageUrl) {
        Bitmap bmp = BitmapFactory.decodeFile(imageUrl);
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 148, true);
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        ResourceConstants.WX_API.sendReq(req);
    }


    /**
     * qq分享
     * targetUrl:分享的地址，
     * title:分享的标题
     * description:分享的简介
     * imageUrl:分享图片的url
     */
    public void qqShare(String targetUrl, String title, String description, String imageUrl) {
        // Link share to QQ: each value is placed under the key the QQ SDK reads, and the result
        // arrives at qqShareListener.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", targetUrl);
        // For QQ friends the image is a single string, while the Zone link share below passes a
        // list under the same key.
        params.putString("imageUrl", imageUrl);
        params.putString("appName", "Neets");
        mTencent.shareToQQ(mActivity, params, qqShareListener);
    }

    /**
     * qq分享本地图片
     *
     * @param path 本地图片地址
     */
    public void qqShareBitmap(String path) {
        final Bundle params = new Bundle();
        // Image-only share: only the local path, app name and request type are sent, with no
        // title, summary or link.
        params.putString("imageLocalUrl", path);
        params.putString("appName", "Neets");
        params.putInt("req_type", 5);
        mTencent.shareToQQ(mActivity, params, qqShareListener);
    }

    /**
     * qq空间分享
     * targetUrl:分享的地址，
     * title:分享的标题
     * description:分享的简介
     * imageUrl:分享图片的url
     */
    public void qqQzoneShare(String targetUrl, String title, String description, String imageUrl) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 0);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", targetUrl);
        params.putString("appName", "Neets");
        // The single image URL is wrapped in a one-element list; a null imageUrl still gives a
        // list of size 1 containing null.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(mActivity, params, qqShareListener);
    }

    /**
     * 分享到qq空间
     *
     * @param imagePath 图片本地地址
     */
    private void shareImageToQzone(String imagePath) {
        // The local file path goes into the same "imageUrl" list key that the link share uses for
        // remote URLs.
        ArrayList<String> imageUrl = new ArrayList<String>();
        imageUrl.add(imagePath);

        Bundle params = new Bundle();
        params.putInt("req_type", 3);//类型(不能省略)
        params.putString("summary", "Neets");
        params.putStringArrayList("imageUrl", imageUrl);
        // Uses publishToQzone rather than shareToQzone, with a fixed summary and no title or link;
        // results still go to qqShareListener.
        mTencent.publishToQzone(mActivity, params, qqShareListener);
    }

    /**
     * 分享网页到微博
     *
     * @param title       标题
     * @param description 描述
     * @param url         网站地址
     */
    private void shareWebpageToWeibo(String title, String description, String url) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = buildWebpageObject(title, description, url);
        // Sends only the web page object; the Weibo result returns through setResultCallback to
        // the onWbShare methods.
        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject buildWebpageObject(String title, String description, String url) {
        WebpageObject mediaObject = new WebpageObject();
        // Each web page object gets a new GUID as its identifier, so repeated shares of one link
        // are still separate objects.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = description;
        // 设置 Bitmap 类型的缩略图到网页对象里
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.app_logo);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = url;
        return mediaObject;
    }

    /**
     * 用于分享图片
     *
     * @param path 本地图片地址
     */
    private void shareImageToWeibo(String path) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.imageObject = buildImageObject(path);
        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject buildImageObject(String path) {
        ImageObject imageObject = new ImageObject();
        // The decoded bitmap goes to the image object unchecked, so an unreadable path passes a
        // null bitmap to the SDK.
        imageObject.setImageObject(BitmapFactory.decodeFile(path));
        return imageObject;
    }


    /**
     * 将bitmap转化成PNG格式的byte数组，可选择回收(recycle)原bitmap
     *
     * @param bmp          要压缩的bitmap对象
     * @param needRecycler 是否需要回收
     * @return 返回byte[]
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
                                        final boolean needRecycler) {
        // Encodes the bitmap as PNG into memory; PNG is lossless, so the quality value 100 does
        // not change the output.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // When needRecycler is true the caller must not use bmp afterwards; both WeChat image
        // methods pass true for their thumbnails.
        if (needRecycler)
            bmp.recycle();
        // The bytes are copied out before close; closing a ByteArrayOutputStream does nothing, so
        // the catch only logs.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 用于分享微信 ，type：自定义
     *
     * @param type 消息类型
     * @return 字符串
     */
    private String createTransactionId(final String type) {
        // A null type gives just the millisecond time; otherwise the type is put in front, so
        // "img" gives "img" followed by the current milliseconds.
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return type + System.currentTimeMillis();
        }

    }
}
