/*
 * Shows the user's profile (avatar, nickname, signature, id) and lets them change it or log out.
 * The page is first filled from the "user" intent extra. After an edit, nickname and signature are
 * reloaded from the "user" entry in SPUtils when a UserInfoEditSuccessEvent arrives over EventBus,
 * which the activity registers for in initComponent and unregisters in onDestroy. An avatar change
 * goes camera or gallery, then onActivityResult, which decodes, shrinks and saves a JPEG under
 * cameraDir and hands it to uploadImage; on success that shows the returned URL, writes it into
 * the cached user and posts the event. Nickname and signature are edited in UserInfoEditActivity,
 * and logout clears the cached user before restarting MainFrameActivity.
 */
package com.velvenia.neets.activity.my;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseActivity;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.event.LoginOutEvent;
import com.velvenia.neets.model.event.UserInfoEditSuccessEvent;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.util.FileUtils;
import com.velvenia.neets.util.ImageUtils;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StringUtil;
import com.velvenia.neets.views.CustomProgressDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoDetailActivity extends BaseActivity {

    private ImageView logoImageView;
    private TextView nicknameText;
    private TextView signText;
    private Button logoutButton;

    private RelativeLayout logoLayout; //修改logo
    private RelativeLayout nicknameLayout; //修改昵称
    private RelativeLayout signLayout; //修改签名
    private RelativeLayout backLayout;
    private Dialog selectPicDialog;

    /**
     * Folder on external storage that holds both camera captures and the resized copies that get
     * uploaded; it ends with a slash, so file names are appended to it directly.
     */
    private String cameraDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/camera/";
    /**
     * Path of the image being worked on: openCamera sets it to the capture target, and
     * onActivityResult reads it back, then points it at the resized copy before uploading.
     */
    private String imagePath;
    private CustomProgressDialog progressDialog;
    private User user;
    private TextView userIdText;

    /**
     * One listener serves the page's views and the picture dialog's two rows, dispatched by view
     * id; the avatar row and the avatar image both open the same dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backBtn:
                    finish();
                    break;
                case R.id.logoutBtn:
                    // loginout runs first, so the cached user is gone and LoginOutEvent has been
                    // posted before MainFrameActivity is started.
                    loginout();
                    Intent intent = new Intent(UserInfoDetailActivity.this, MainFrameActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    break;
                case R.id.cameraLayout:
                    // The sheet is dismissed before the camera or gallery is launched, so it is
                    // not still open when the user returns.
                    selectPicDialog.dismiss();
                    openCamera();
                    break;
                case R.id.galleryLayout:
                    selectPicDialog.dismiss();
                    openGallery();
                    break;
                case R.id.userLogoLayout:
                    showSelectPicDialog();
                    break;
                case R.id.userLogoImageView:
                    showSelectPicDialog();
                    break;
                case R.id.nicknameLayout:
                    Intent toNickNameActivity = new Intent(UserInfoDetailActivity.this, UserInfoEditActivity.class);
                    // The editor gets the cached copy from SPUtils, not this page's intent user,
                    // so it sees values already changed in this session; if nothing is cached the
                    // extra is left out. Request code 1007 has no branch in onActivityResult, so
                    // the page is refreshed by UserInfoEditSuccessEvent instead.
                    User tempuser = SPUtils.getObject(UserInfoDetailActivity.this, "user", User.class);
                    if (tempuser != null) {
                        toNickNameActivity.putExtra("user", tempuser);
                    }
                    // The "tag" extra picks the field UserInfoEditActivity edits: "nickname" here,
                    // "sign" in the next case.
                    toNickNameActivity.putExtra("tag", "nickname");
                    startActivityForResult(toNickNameActivity, 1007);
                    break;
                case R.id.signLayout:
                    Intent toSignedActivity = new Intent(UserInfoDetailActivity.this, UserInfoEditActivity.class);
                    User tempuser1 = SPUtils.getObject(UserInfoDetailActivity.this, "user", User.class);
                    if (tempuser1 != null) {
                        toSignedActivity.putExtra("user", tempuser1);
                    }
                    toSignedActivity.putExtra("tag", "sign");
                    startActivityForResult(toSignedActivity, 1007);
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_userinfo_detail;
    }

    @Override
    protected void initComponent() {
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        backLayout.setOnClickListener(clickListener);

        logoutButton = (Button) findViewById(R.id.logoutBtn);
        logoutButton.setOnClickListener(clickListener);

        logoImageView = (ImageView) findViewById(R.id.userLogoImageView);
        logoImageView.setOnClickListener(clickListener);

        nicknameLayout = (RelativeLayout) findViewById(R.id.nicknameLayout);
        nicknameLayout.setOnClickListener(clickListener);

        signLayout = (RelativeLayout) findViewById(R.id.signLayout);
        signLayout.setOnClickListener(clickListener);

        nicknameText = (TextView) findViewById(R.id.nicknameTextView);
        signText = (TextView) findViewById(R.id.signTextView);
        userIdText = (TextView) findViewById(R.id.user_id);
        logoLayout = (RelativeLayout) findViewById(R.id.userLogoLayout);
        logoLayout.setOnClickListener(clickListener);
        userIdText = (TextView) findViewById(R.id.user_id);
        // A long press copies the shown id to the clipboard and shows a toast; returning false
        // leaves the event unconsumed.
        userIdText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager c=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(userIdText.getText().toString());
                Toast.makeText(UserInfoDetailActivity.this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        // Registration happens before the views are filled and is paired with unregister in
        // onDestroy.
        initData();
        getIntentData();
    }

    public void initData() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void getIntentData() {
        // Each view is set only when its value is non-empty, so blank fields keep the layout's
        // defaults, and a missing extra leaves the page as inflated. The avatar URL is loaded with
        // Glide.
        user = (User) getIntent().getSerializableExtra("user");
        if (user != null) {
            String nickName = user.getNickName();
            String sign = user.getSign();

            String avter = user.getAvter();
            if (!TextUtils.isEmpty(nickName)) {
                nicknameText.setText(nickName);
            }
            if (!TextUtils.isEmpty(sign)) {
                signText.setText(sign);
            }
            if (!TextUtils.isEmpty(avter)) {
                Glide.with(this).load(avter).into(logoImageView);
            }
            if (StringUtil.isNotEmpty(user.getId())) {
                userIdText.setText(user.getId());
            }
        }
    }


    public void loginout() {
        // With the "user" entry removed, later SPUtils.getObject calls for "user" find no cached
        // profile.
        SPUtils.remove(this, "user");

        LoginOutEvent loginOutEvent = new LoginOutEvent(true);
        EventBus.getDefault().post(loginOutEvent);
    }

    //上传头像
    public void uploadImage(String imagePath) {

        // The progress dialog stays up until the callback, which dismisses it on every branch.
        progressDialog = CustomProgressDialog.show(UserInfoDetailActivity.this,
                getResources().getString(R.string.login_userinfo_edit_logo_uploading), true, null);

        HttpTask httpTask = new HttpTask(this);
        // The local path of the resized JPEG is passed as the "file" parameter of the
        // POSTUSERIMAGE request.
        httpTask.addParam("file", imagePath);
        httpTask.execute("https://videoapp.example/api/users/updateAvter", "POSTUSERIMAGE", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                // Code -1 from HttpTask marks a failed request and shows the failure toast.
                // Otherwise the body is parsed as BaseResult<String>, and only code "0" counts as
                // success; any other code shows nothing but still closes the dialog.
                if (result.code != -1) {
                    BaseResult baseResult = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (baseResult != null && baseResult.getCode().equals("0")) {
                        String avatarUrl = (String) baseResult.getData();
                        // The current time in milliseconds is added as a query string, so Glide
                        // treats the URL as new and does not reuse an older cached image:
                        // "…/a.jpg" becomes "…/a.jpg?<millis>". The suffixed URL is also what gets
                        // cached in the user.
                        avatarUrl = avatarUrl + "?" + String.valueOf(System.currentTimeMillis());

                        Glide.with(UserInfoDetailActivity.this).load(avatarUrl).into(logoImageView);
                        updateUserCache(avatarUrl);

                        UserInfoEditSuccessEvent userInfoEditSuccessEvent = new UserInfoEditSuccessEvent(true);
                        // This activity's own subscriber also receives the event and reloads
                        // nickname and signature from the cache.
                        EventBus.getDefault().post(userInfoEditSuccessEvent);
                        Toast.makeText(UserInfoDetailActivity.this, baseResult.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UserInfoDetailActivity.this, R.string.login_userinfo_edit_logo_fail, Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();
            }
        });


    }

    public void showSelectPicDialog() {
        // A new dialog is built on every call; the field keeps the latest one so the row clicks
        // and cancel dismiss the dialog that is showing.
        selectPicDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_picture, null);
        Button cancelButton = (Button) view.findViewById(R.id.cancelBtn);
        LinearLayout cameraLayout = (LinearLayout) view.findViewById(R.id.cameraLayout);
        LinearLayout galleryLayout = (LinearLayout) view.findViewById(R.id.galleryLayout);
        cameraLayout.setOnClickListener(clickListener);
        galleryLayout.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicDialog.dismiss();
            }
        });

        //将布局显示到对话框
        selectPicDialog.setContentView(view);

        //获取对话框所在的窗体
        Window dialogWindow = selectPicDialog.getWindow();

        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);

        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口宽度为屏幕宽度
        lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);

        // The sheet opens at the bottom of the window at full display width.
        selectPicDialog.show();
    }

    //打开相册,选择照片
    public void openGallery() {
        // Request code 1 is handled in onActivityResult, which reads the picked image's Uri from
        // data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    //打开相机,拍照
    public void openCamera() {
        //先验证手机是否有sdcard
        String status = Environment.getExternalStorageState();
        // The folder is created only when external storage reports MEDIA_MOUNTED.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(cameraDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        if (cameraDir == null || "".equals(cameraDir)) {
            System.out.println("无法保存照片，请检查SD卡是否挂载");
        } else {
            // Names come from a timestamp to the second plus ".jpg", so two shots in the same
            // second get the same name.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String timeStamp = format.format(new Date());
            String fileName = timeStamp + ".jpg";

            // The camera app writes the photo to this file through EXTRA_OUTPUT, so the result
            // intent's data is not read; the path is kept in imagePath for onActivityResult.
            Uri uri = Uri.fromFile(new File(cameraDir, fileName));//为拍摄的图片创建一个临时存储路径
            //指定照片存储路径
            imagePath = cameraDir + fileName;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //指定拍摄照片存储路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Reloads only nickname and signature from the cached user; the avatar is left alone because
     * uploadImage already shows the new one, and blank values keep the previous text.
     */
    public void loadUserInfo() {
        User user = SPUtils.getObject(UserInfoDetailActivity.this, "user", User.class);
        if (user != null) {
            String nickName = user.getNickName();
            String sign = user.getSign();
            String avter = user.getAvter();
            if (!TextUtils.isEmpty(nickName)) {
                nicknameText.setText(nickName);
            }
            if (!TextUtils.isEmpty(sign)) {
                signText.setText(sign);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode 0 is the camera and 1 is the gallery; 1007 from the editor matches neither
        // branch.
        super.onActivityResult(requestCode, resultCode, data);

        //拍照
        if (requestCode == 0 && resultCode != RESULT_CANCELED && StringUtil.isNotEmpty(imagePath)) {
            // The capture is decoded from the path openCamera stored, zoomed with imageZoom at 210
            // (the gallery uses 100), then saved under a new millisecond-based name. imagePath
            // switches to that copy, so the upload sends the resized file.
            Bitmap bitmap = getBitmap(imagePath);

            bitmap = ImageUtils.imageZoom(bitmap, 210);

            String fileName = System.currentTimeMillis() + ".jpg";
            //指定照片存储路径
            imagePath = cameraDir + fileName;
            saveImage(bitmap, imagePath);
            // getBitmap returns null when decoding fails, so the preview is updated only when
            // there is a bitmap.
            if (bitmap != null) {
                logoImageView.setImageBitmap(bitmap);
            }

            uploadImage(imagePath);
        }

        //图片路径
        String picPath;

        if (requestCode == 1 && resultCode != RESULT_CANCELED && data != null) {
            //获得图片的uri
            Uri uri = data.getData();
            Bitmap bitmap = null;
            // Any exception in this branch, such as a Uri that cannot be resolved to a path, is
            // caught and shown as the upload-failure toast instead of ending the activity.
            try {
                //获得图片的bitmap
                picPath = FileUtils.getRealFilePath(this, uri);
                bitmap = getBitmap(picPath);

                //更改图片大小
                bitmap = ImageUtils.imageZoom(bitmap, 100);
                // The preview is shown right away, before the upload result is known.
                logoImageView.setImageBitmap(bitmap);

                //获得保存的本地图片的地址
                String fileName = System.currentTimeMillis() + ".jpg";
                //指定照片存储路径
                imagePath = cameraDir + fileName;
                // 目录只在拍照时建过，从相册选时也要有，否则存不下、传不上
                new File(cameraDir).mkdirs();

                // uploadImage reads the file just written at imagePath.
                saveImage(bitmap, imagePath);
                //上传图片
                uploadImage(imagePath);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.login_userinfo_edit_logo_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Writes bmp as a JPEG at quality 100, replacing any existing file at filePath. Returns true
     * only when compress, flush and close all complete; on any exception it prints the trace,
     * tries to close the stream and returns false. The parent folder must already exist for the
     * stream to open.
     */
    public static boolean saveImage(Bitmap bmp, String filePath) {
        boolean result = false;
        BufferedOutputStream stream = null;
        try {
            stream = new BufferedOutputStream(
                    new FileOutputStream(filePath, false));
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Decodes the file at path with BitmapFactory and closes the stream in finally. If the file is
     * missing it first creates an empty one, which then decodes to null; the result is also null
     * when the stream cannot be opened.
     */
    public static Bitmap getBitmap(String path) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                boolean created = false;
                try {
                    created = file.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.out.println("---创建文件结果----" + created);
            }
            is = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }


    /**
     * Reads the cached user, replaces only the avatar URL and writes the whole object back, so the
     * other cached fields are kept; a cached user must exist for this to work.
     */
    public void updateUserCache(String avatarUrl) {
        User user = SPUtils.getObject(this, "user", User.class);

        user.setAvter(avatarUrl);

        SPUtils.setObject(this, "user", user);
    }


    /**
     * MAIN thread mode runs the view updates on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserInfoEditSuccess(UserInfoEditSuccessEvent userInfoEditSuccessEvent) {

        loadUserInfo();
    }

    /**
     * Tint is white, the same value UserInfoEditActivity returns.
     */
    @Override
    protected int getTintColor() {
        return Color.parseColor("#ffffff");
    }
}
