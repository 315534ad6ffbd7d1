/*
 * Lets the user rename a drama sheet, change its description and attach a cover image, then posts
 * all three with the sheet id to the update endpoint. The id and current title come from the
 * launching Intent's "ID" and "Title" extras, and the title is shown only as a hint, so the user
 * must type a non-empty title before the header's right button uploads. Tapping the image opens a
 * dialog whose buttons start either the camera (request 0) or the gallery picker (request 1).
 * onActivityResult then scales the picture, shows it, writes a JPEG named after the sheet id into
 * cameraDir and stores that path in imagePath for uploadDrama. On a success code the upload posts
 * an EditDramaSheetEvent, sets result 1 and closes.
 */
package com.velvenia.neets.activity.inventory;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velvenia.neets.R;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.event.EditDramaSheetEvent;
import com.velvenia.neets.model.result.BaseResult;
import com.velvenia.neets.model.result.HttpResult;
import com.velvenia.neets.util.FileUtils;
import com.velvenia.neets.util.ImageUtils;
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

/**
 * 编辑剧单
 */
public class EditDramaSheetActivity extends AppCompatActivity {
    private ImageView dramaSheetImage;
    private EditText dramaNameEdit;
    private EditText describeEdit;
    /**
     * Shared by openCamera and both onActivityResult branches: full-size camera photos and the
     * scaled upload copy are both written here, and the copy is always named after the sheet id
     * plus .jpg, so each new pick overwrites the last one.
     */
    private String cameraDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/camera/";
    /**
     * Path of the scaled copy to upload; it stays null until onActivityResult assigns it, and
     * uploadDrama sends whatever it holds at that moment.
     */
    private String imagePath;
    /** The full-size photo the camera is asked to write; read only when the camera returns RESULT_OK. */
    private String photoPath;
    /**
     * Kept so the camera and gallery cases in onClickListener can dismiss the dialog built by
     * showPhotoDialog.
     */
    private Dialog photoDialog;
    /**
     * Sheet id from the "ID" extra; it is sent as the id parameter and reused as the cover file
     * name.
     */
    private String dramaSheetId;
    /**
     * Shown just before uploadDrama starts and dismissed first thing in its callback, whatever the
     * outcome.
     */
    private CustomProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_drama_sheet);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        dramaSheetId = intent.getStringExtra("ID");
        String dramaSheetName = intent.getStringExtra("Title");
        findViewById(R.id.public_heder_left).setOnClickListener(onClickListener);
        ((TextView)findViewById(R.id.public_header_title)).setText("编辑剧单");
        findViewById(R.id.public_header_right).setOnClickListener(onClickListener);
        dramaSheetImage = (ImageView) findViewById(R.id.drama_sheet_image);
        dramaSheetImage.setOnClickListener(onClickListener);
        dramaNameEdit = (EditText) findViewById(R.id.editText_drama_name);
        // The existing title is only a hint, so the field text starts empty and the upload check
        // rejects it until the user types a title.
        dramaNameEdit.setHint(dramaSheetName);
        describeEdit = (EditText) findViewById(R.id.editText_describe);
    }

    /**
     * One listener serves the header buttons, the cover image and the two buttons inside the photo
     * dialog, dispatching on view id; the dialog buttons only reach it because showPhotoDialog
     * attaches it to them.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.public_heder_left:
                    //返回
                    EditDramaSheetActivity.this.finish();
                    break;
                case R.id.public_header_right:
                    //上传剧单
                    if (StringUtil.isNotEmpty(dramaNameEdit.getText().toString())){
                        progressDialog = CustomProgressDialog.show(EditDramaSheetActivity.this,"",true,null);
                        uploadDrama();
                    }else {
                        Toast.makeText(EditDramaSheetActivity.this,"标题不能为空",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.drama_sheet_image:
                    //选择照片
                    showPhotoDialog();
                    break;
                case R.id.btn_getphoto:
                    //拍摄照片
                    openCamera(0);
                    photoDialog.dismiss();
                    break;
                case R.id.btn_from_sd:
                    //从相册选择
                    getImageFromAlbum(1);
                    photoDialog.dismiss();
                    break;

            }
        }
    };

    /**
     * Sends id, title, remark and the image path as a POST_IMAGE request; the path is whatever
     * onActivityResult last stored, or null if no image was chosen.
     */
    private void uploadDrama() {

        HttpTask task = new HttpTask(this);
        String url = "https://video-app.example/api/col-videos/update";
        task.addParam("id", dramaSheetId);
        task.addParam("title", dramaNameEdit.getText().toString());
        task.addParam("remark", describeEdit.getText().toString());
        task.addParam("file",imagePath);
        task.execute(url, "POST_IMAGE", new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                progressDialog.dismiss();
                // A code of -1 shows the generic interface error; any other code is parsed as a
                // BaseResult, where code "0" counts as success and anything else shows the server
                // message.
                if (result.code != -1) {
                    BaseResult<String> response = JSON.parseObject(result.result, new TypeReference<BaseResult<String>>() {
                    });
                    if (response != null) {
                        // On success it posts EditDramaSheetEvent(true) for EventBus subscribers
                        // and sets result code 1 for the caller before finishing; a null parsed
                        // response shows nothing.
                        if (response.getCode().equals("0")) {
                            EventBus.getDefault().post(new EditDramaSheetEvent(true));
                            Toast.makeText(EditDramaSheetActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                            setResult(1);
                            finish();
                        } else {
                            Toast.makeText(EditDramaSheetActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    Toast.makeText(EditDramaSheetActivity.this, getString(R.string.common_interface_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Creates cameraDir if missing, then asks the camera app to write a full-size JPEG there and
     * records its path in photoPath for onActivityResult; without mounted external storage it only
     * prints a message and launches nothing.
     */
    public void openCamera(int requestCode) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(cameraDir);
            if (!dir.exists()) {
                dir.mkdirs();// 创建照片的存储目录
            }
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(new Date());
            String fileName = timeStamp + ".jpg";
            Uri imageUri = Uri.fromFile(new File(cameraDir, fileName));
            photoPath = cameraDir + fileName;
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write to this file rather than returning a thumbnail
            // in the result Intent, which is why the camera branch reads photoPath and not data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, requestCode);
        } else {
            System.out.println("无法保存照片，请检查SD卡是否挂载");
        }
    }
    /**
     * Another camera launch that writes to a vecimage folder under a millisecond name and sets
     * photoPath the same way openCamera does.
     */
    protected void getImageFromCamera(int requestCode) {
        // 指定调用相机拍照后的照片存储的路径
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(
                    "android.media.action.IMAGE_CAPTURE");
            String storage = Environment.getExternalStorageDirectory() + "/vecimage/";
            File dir = new File(storage);
            photoPath = storage + "/" + System.currentTimeMillis() + ".jpg";
            if (!dir.exists()) {
                dir.mkdirs();
            }

            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(photoPath)));
            getImageByCamera.putExtra(
                    MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(getImageByCamera, requestCode);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns the external storage root as a string when its state is MEDIA_MOUNTED.
     */
    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        return sdDir.toString();
    }

    /**
     * Builds the choose-photo dialog from dialog_layout, wires its two buttons to onClickListener
     * and stores it in photoDialog; a touch outside does not close it, only Cancel or a button
     * choice does.
     */
    private void showPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout,
                null);
        Button getPhoto = (Button) view.findViewById(R.id.btn_getphoto);
        Button getPhotoFromSd = (Button) view.findViewById(R.id.btn_from_sd);
        getPhoto.setOnClickListener(onClickListener);
        getPhotoFromSd.setOnClickListener(onClickListener);
        builder.setView(view);
        builder.setTitle("选择照片");
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        photoDialog = builder.create();
        photoDialog.setCanceledOnTouchOutside(false);
        photoDialog.show();
    }
    /**
     * Opens any app that can pick an image; the chosen content Uri comes back in data under
     * request 1.
     */
    protected void getImageFromAlbum(int requestCode) {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");// 相片类型
        startActivityForResult(i, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery branch: turns the content Uri into a file path through FileUtils, then decodes,
        // scales, shows and saves the copy; an exception only prints a stack trace, and one thrown
        // before imagePath is assigned leaves the previous value.
        if (requestCode == 1) { // 相册
            if (data!=null) {
                Uri uri = data.getData();
                try {
                    Bitmap bitmap = getBitmap(FileUtils.getRealFilePath(EditDramaSheetActivity.this, uri));
                    Bitmap newBitmap = ImageUtils.imageZoom(bitmap, 50.0);
                    // 压缩比例
                    dramaSheetImage.setImageBitmap(newBitmap);
                    String fileFullName = dramaSheetId + ".jpg";
                    imagePath = cameraDir + fileFullName;
                    // 只有拍照时才建过这个目录
                    new File(cameraDir).mkdirs();
                    saveImage(newBitmap, imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            // Camera: photoPath holds the full-size photo path set in openCamera. imagePath is then
            // set to the path of the scaled copy, which is what gets uploaded.
            if (StringUtil.isNotEmpty(photoPath)) {
                Bitmap bitmap = getBitmap(photoPath);
                Bitmap newBitmap = ImageUtils.imageZoom(bitmap, 50.0);
                // 压缩比例
                String fileFullName = dramaSheetId + ".jpg";
                imagePath = cameraDir + fileFullName;
                saveImage(newBitmap, imagePath);
                if (newBitmap != null) {
                    dramaSheetImage.setImageBitmap(newBitmap);
                }
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100, replacing any existing file; returns false for a
     * null bitmap or any write error, true otherwise, and try-with-resources closes the stream on
     * every path.
     */
    public static boolean saveImage(Bitmap bitmap, String savePath) {
        if (bitmap == null) return false;
        try (BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(savePath, false))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }
    /**
     * 获取相片
     */
    public static Bitmap getBitmap(String filePath) {
        // Decodes the whole file at full size and returns null when it cannot be opened or holds
        // no decodable image; a missing path is first created as an empty file, which then decodes
        // to null.
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                boolean created = false;
                try {
                    created = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.out.println("---创建文件结果----"+created);
            }
            is = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Close errors are only printed, and the decoded bitmap is still returned.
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
}
