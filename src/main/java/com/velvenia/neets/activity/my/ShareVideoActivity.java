/*
 * Builds a shareable poster for a video and hands it to a share pop-up. Video details come from
 * the launching intent, and the user's nickname and avatar from the stored user. They fill both
 * the on-screen preview and a separate layout that is never shown; that layout also gets a QR code
 * for the video URL. On confirm the typed text goes onto the hidden layout, which is drawn to a
 * timestamped JPEG under external storage in /neets/, and SharePopWindow opens with that file
 * path. WeChat results return through the static share listener, QQ results through
 * onActivityResult and onNewIntent.
 */
package com.velvenia.neets.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velvenia.neets.R;
import com.velvenia.neets.model.User;
import com.velvenia.neets.util.CreateBitmapUtils;
import com.velvenia.neets.util.CreateQRUtil;
import com.velvenia.neets.util.GlideCacheUtil;
import com.velvenia.neets.util.KeybordS;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.views.CircleImageView;
import com.velvenia.neets.views.SharePopWindow;
import com.velvenia.neets.wxapi.WXEntryActivity;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Implements WXEntryActivity.ShareListener so the WeChat callback can close this screen once a
 * share finishes.
 */
public class ShareVideoActivity extends AppCompatActivity implements WXEntryActivity.ShareListener {

    private EditText shareEditText;//文字分享
    private ImageView shareImage;//分享图片
    private TextView shareContentText;//分享语句

    private TextView videoTitleText;//视频标题
    private TextView videoHotText;//视频热度
    private TextView wordCountText;//输入字数

    private View shareLayoutView;//创建显示的布局
    private ImageView shareVideoImage;//生成海图视频图片
    private CircleImageView shareUserImage;//生成分享图片人头像
    private TextView shareVideoTitleText;//生成视频图片标题
    private TextView shareVideoContentText;//生成视频图片内容

    private TextView shareUserNameText;//分享人用户名
    private ImageView qrImage;//二维码

    private SharePopWindow sharePopWindow;//分享弹窗代码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);

        // Set before anything else and cleared in onDestroy, so the static slot points at this
        // activity only while it is alive.
        WXEntryActivity.setShareListener(this);//设置微信分享回调

        initViews();
        loadShareData();
    }

    //初始化控件
    private void initViews() {
        findViewById(R.id.share_canle).setOnClickListener(viewClickListener);
        findViewById(R.id.share_confirm).setOnClickListener(viewClickListener);

        shareEditText = findViewById(R.id.edit_share_text);
        shareEditText.addTextChangedListener(editTextWatcher);
        wordCountText = findViewById(R.id.total_word);
        shareImage = findViewById(R.id.image_share);

        videoTitleText = findViewById(R.id.video_title);
        videoHotText = findViewById(R.id.video_hot);

        //分享图片布局
        shareLayoutView = getLayoutInflater().inflate(R.layout.share_video_layout, null);
        // The poster layout is inflated with no parent and never added to the window; it exists
        // only to be rendered into the image file.
        shareVideoImage = shareLayoutView.findViewById(R.id.share_video_iamge);
        shareContentText = shareLayoutView.findViewById(R.id.share_content);

        shareUserNameText = shareLayoutView.findViewById(R.id.tv_user_name);
        shareUserImage = shareLayoutView.findViewById(R.id.user_image);
        qrImage = shareLayoutView.findViewById(R.id.QR_view);

        shareVideoTitleText = shareLayoutView.findViewById(R.id.tv_video_title);
        shareVideoContentText = shareLayoutView.findViewById(R.id.tv_video_content);
    }


    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.share_canle:
                    finish();
                    break;
                case R.id.share_confirm:
                    KeybordS.closeKeybord(shareEditText, ShareVideoActivity.this);
                    if (StringUtil.isEmpty(shareEditText.getText().toString())) {
                        // Writing the default into the field also shows it to the user and fires
                        // the watcher, so the counter reads 6/50.
                        shareEditText.setText("吃我一记安利");
                    }
                    shareContentText.setText(shareEditText.getText().toString());
                    // A path is always given here, so the external-cache fallback in makeTempFile
                    // is not used. Names carry a timestamp to the second, so two confirms within
                    // one second target the same file.
                    File bitmapImage = makeTempFile(ShareVideoActivity.this,
                            Environment.getExternalStorageDirectory().getAbsolutePath() + "/neets/", "Iamge", ".jpg");
                    // Draws the hidden poster layout, now holding the typed text, into that file;
                    // the pop window receives only this path.
                    CreateBitmapUtils.getViewDrawingCacheBitmap(shareLayoutView, bitmapImage.getAbsolutePath());
                    sharePopWindow = new SharePopWindow(ShareVideoActivity.this, null, null,
                            null, null, bitmapImage.getAbsolutePath(), "0");
                    sharePopWindow.showAtLocation((View) findViewById(R.id.main_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
            }
        }
    };

    TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Shows the current length against 50; for example, 12 typed characters give "12/50".
            // The 50 is only displayed here, not checked.
            wordCountText.setText(shareEditText.getText().length() + "/50");
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    //加载分享数据
    private void loadShareData() {
        // The activity must be started with extras VideoIamge, VideoName, VideoHot and VideoUrl. A
        // missing string is null and is concatenated as "null"; for example, VideoHot "880" shows
        // "880热度".
        final Bundle bundle = this.getIntent().getExtras();
        String videoImage = bundle.getString("VideoIamge");
        String videoName = bundle.getString("VideoName");
        String videoHot = bundle.getString("VideoHot");
        final String videoUrl = bundle.getString("VideoUrl");

        // The cover is loaded twice: through GlideCacheUtil into the visible preview, and through
        // Glide directly into the hidden poster.
        GlideCacheUtil.getInstance().loadImage(this, videoImage, shareImage);//加载到自定义界面
        videoTitleText.setText("《" + videoName + "》");
        videoHotText.setText(videoHot + "热度");

        Glide.with(this).load(videoImage).into(shareVideoImage);//加载到分享图片
        shareVideoTitleText.setText("《" + videoName + "》");
        shareVideoContentText.setText(videoHot + "来自neets");

        //获取用户信息
        final User user = SPUtils.getObject(this, "user", User.class);
        // Without a stored user, or with empty fields, the poster keeps the layout's default name
        // and avatar.
        if (user != null) {
            String _nickName = user.getNickName();
            String _avter = user.getAvter();
            if (!TextUtils.isEmpty(_nickName)) {
                shareUserNameText.setText(_nickName);
            }
            if (!TextUtils.isEmpty(_avter)) {
                Glide.with(this).load(_avter).into(shareUserImage);
            }
        }
        File qrFile = makeTempFile(this, Environment.getExternalStorageDirectory().getPath() + "/neets/", "qr_", ".jpg");
        // The QR code encodes the video URL at 420 by 420, with the app logo passed in. It is
        // written to its own timestamped file and read back into the poster; if creation reports
        // failure, the QR view keeps its default.
        Boolean isSuccess = CreateQRUtil.createQRImage(videoUrl, 420, 420,
                BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo), qrFile.getAbsolutePath());
        if (isSuccess) {
            Bitmap bitmap = BitmapFactory.decodeFile(qrFile.getAbsolutePath());
            qrImage.setImageBitmap(bitmap);
        }

    }

    /**
     * Create a temporal file that beginning with specified string.
     */
    public static File makeTempFile(@NonNull Context context, @Nullable String path, String prefix, String suffix) {
        // Returns a File handle only: the directories are created (the result of mkdirs is not
        // checked), but the file itself is not. A null path falls back to the external cache
        // directory. For example, prefix "qr_" and suffix ".jpg" give qr_, then the
        // yyyyMMdd_HHmmss time, then .jpg.
        if (path == null) {
            path = context.getExternalCacheDir().getAbsolutePath();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File dir = new File(path);
        dir.mkdirs();
        return new File(dir, prefix + timeStamp + suffix);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Before confirm there is no pop window, so such an intent is dropped; afterwards it is
        // passed on for the share result.
        if (sharePopWindow != null) {
            sharePopWindow.setResultCallback(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no pop window or no QQ listener set, results are not passed to Tencent.
        if (sharePopWindow == null || sharePopWindow.qqShareListener == null)
            return;
        // Hands every result to the Tencent SDK with the pop window's QQ listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, sharePopWindow.qqShareListener);
        //之前创建了分享癿SharePopWindow对象，传入QQ空间或QQ分享回调监听，在onActivityResult中返回分享结果
        if (requestCode == 10100) {
            // For request code 10100, results 10103, 10104 and 11103 are also passed to
            // handleResultData with the same listener.
            if (resultCode == 10103
                    || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, sharePopWindow.qqShareListener);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 监听是静态的，微信登录成功也会回调它：关闭后不再接收
        WXEntryActivity.setShareListener(null);
    }

    @Override
    public void ShareListener(String str) {
        // Relies on the pop window opened by the confirm button. Closes it and this screen, then
        // shows the text passed in by the WeChat callback.
        sharePopWindow.dismiss();
        finish();
        Toast.makeText(ShareVideoActivity.this, str, Toast.LENGTH_SHORT).show();
    }
}
