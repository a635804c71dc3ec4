/*
 * Lets the user edit their signature text and gender and replace their avatar, then returns the
 * updated Userinfo to the caller. onCreate takes the Userinfo from the intent, or else from the
 * logged-in account, fills the views and prepares a capture directory on external storage. Gender
 * comes back from GenderActivity. The avatar path runs from SelectImageTypeActivity to the camera
 * or gallery, then through cropping, to alterPhoto, which uploads three scaled copies; filePath
 * carries the image between these steps. save sends only changed fields, and on success writes
 * them into both the application's login info and the local Userinfo before finishing.
 */
package com.galvedex.forum.dh_ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.enumall.AvatarSizeEnum;
import com.galvedex.forum.httpclient.HttpAPI;
import com.galvedex.forum.httpclient.HttpRequest;
import com.galvedex.forum.listener.AbstractHttpRequestCallBack;
import com.galvedex.forum.ui.GenderActivity;
import com.galvedex.forum.ui.SelectImageTypeActivity;
import com.galvedex.forum.util.FileUtils;
import com.galvedex.forum.util.ImageUtils;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.login.LoginVariables;
import com.galvedex.forum.vo.my.Userinfo;
import com.galvedex.forum.widget.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 编辑资料
 *
 */
public class MyinfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These codes are told apart in onActivityResult, and each step of the avatar flow starts the
     * next one from there.
     */
    private static final int REQUESTCODE_CROP_PICTURE = 20005;// 裁剪图片的请求码
    private static final int REQUESTCODE_IMG = 20001;// 点击小头像的请求码
    private static final int REQUESTCODE_SEX = 20002;// 选择性别的请求码
    private static final int REQUESTCODE_CAMERA = 20003;// 相机的请求码
    private static final int REQUESTCODE_GALLERY = 20004;// 相册的请求码

    private static final String TAG = "MyinfoActivity";
    /**
     * Set just before the camera or gallery is launched, and read back when the pick or crop
     * result arrives.
     */
    private String filePath;// 图片保存在本地资源的路径
    private LinearLayout sexLine;
    private ImageButton btnBack;
    private Button btnSave;
    private CircularImageView userAvatar;
    private String imageDir;
    private String avatarUrl = null;
    private TextView tvSex;
    private ImageButton btnCamera;
    private TextView tvNickname;
    private EditText etMotion;
    private Userinfo userinfo;

    private CDFanerVO<LoginVariables> loginInfo = null;
    /**
     * Null means unchanged; it is set only when GenderActivity returns a choice.
     */
    private String gender = null;
    /**
     * Null means unchanged; save sets it only when the typed text differs from the stored one.
     */
    private String sightml = null;
    private TextView tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath");
        }

        userinfo = (Userinfo) getIntent().getSerializableExtra("userinfo");

        loginInfo = ((CDFanerApplication) getApplicationContext()).getLoginInfo();
        // The intent's Userinfo wins; without it the logged-in user's own info is edited.
        userinfo = userinfo == null ? loginInfo.getVariables().getUserinfo() : userinfo;
        Log.e("", "--userinfo--> " + userinfo);
        // Views are looked up and click handlers set only when a Userinfo exists.
        if (userinfo != null) {
            Log.e("", "--userinfo getUsername--> " + userinfo.getUsername());
            Log.e("", "--userinfo--> " + userinfo.getUid());
            // Built from the uid, so the same URL can be evicted from the image caches and
            // reloaded after an upload.
            avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.BIG, userinfo.getUid());
            Log.e("", "--avatarUrl--> " + avatarUrl);
            initView();

            // mkdir creates one level at a time, so the base folder is made before capture_images.
            // The trailing separator lets a file name be appended directly, as the gallery branch
            // does.
            imageDir = Environment.getExternalStorageDirectory() + File.separator + "com.galvedex.yanyu";
            File dir = new File(imageDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            imageDir = imageDir + File.separator + "capture_images" + File.separator;
            dir = new File(imageDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }
    }

    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnSave = (Button) findViewById(R.id.btn_save);
        sexLine = (LinearLayout) findViewById(R.id.sex_line);
        tvSex = (TextView) findViewById(R.id.sex);
        tvNickname = (TextView) findViewById(R.id.nickname);
        etMotion = (EditText) findViewById(R.id.et_motion);
        userAvatar = (CircularImageView) findViewById(R.id.useravatar);
        btnCamera = (ImageButton) findViewById(R.id.btn_camera);
        tvCount = (TextView) findViewById(R.id.textCount);

        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        sexLine.setOnClickListener(this);
        btnCamera.setOnClickListener(this);

        // These locals shadow the fields, so showing the stored gender here does not mark it as
        // changed for save.
        String sightml = null, gender = null;
        // Each level of the login info is null-checked before the stored signature and gender are
        // read.
        if (((CDFanerApplication) getApplication()).getLoginInfo() != null
                && ((CDFanerApplication) getApplication()).getLoginInfo().getVariables() != null
                && ((CDFanerApplication) getApplication()).getLoginInfo().getVariables()
                .getUserinfo() != null) {
            sightml = ((CDFanerApplication) getApplication()).getLoginInfo().getVariables()
                    .getUserinfo().getSightml();
            gender = ((CDFanerApplication) getApplication()).getLoginInfo().getVariables().getUserinfo()
                    .getGender();

        }

        tvNickname.setText(userinfo.getUsername());
        // Codes 0, 1 and 2 map to the secret, male and female labels; any other value leaves the
        // label untouched.
        if ("0".equals(gender)) {
            tvSex.setText("保密");
        } else if ("1".equals(gender)) {
            tvSex.setText("男");
        } else if ("2".equals(gender)) {
            tvSex.setText("女");
        }
        // The field starts with the stored text, so the counter starts at its length.
        etMotion.setHint("这家伙很懒，什么都没留下");
        etMotion.setText(sightml);
        tvCount.setText(etMotion.length() + "/" + 16);
        etMotion.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns and never cuts the text: typing a 16th character shows the toast
                // and the counter reads 16/16.
                if (s.length() >= 16) {
                    Toast.makeText(MyinfoActivity.this, "心情最多16个字", Toast.LENGTH_LONG).show();
                }
                tvCount.setText(etMotion.length() + "/" + 16);
            }
        });
        // Removing the URL from both the memory and disk caches forces a fresh download, so a
        // recently changed avatar is not shown from cache.
        ImageLoader.getInstance().getMemoryCache().remove(avatarUrl);
        ImageLoader.getInstance().getDiskCache().remove(avatarUrl);
        ImageLoader.getInstance().displayImage(avatarUrl, userAvatar, CDFanerApplication.getImageOptions());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera, gallery and crop write to filePath, so it must outlive a recreation.
        outState.putString("filePath", filePath);
    }

    @Override
    public void onClick(View v) {
        // Back still reports RESULT_OK with the current Userinfo, even if nothing was saved.
        if (v == btnBack) {
            Intent intent = new Intent();
            intent.putExtra("userinfo", userinfo);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == btnSave) {// 保存个人资料
            MobclickAgent.onEvent(MyinfoActivity.this, "Sign");// 友盟自定义事件统计
            save();
        } else if (v == sexLine) {// 选择性别模式
            Intent intent = new Intent(MyinfoActivity.this, GenderActivity.class);
            startActivityForResult(intent, REQUESTCODE_SEX);
        } else if (v == btnCamera) {
            Intent intent = new Intent(MyinfoActivity.this, SelectImageTypeActivity.class);
            startActivityForResult(intent, REQUESTCODE_IMG);
        }
    }

    private void save() {
        String emotion = etMotion.getEditableText().toString();
        // Example: stored text "hi" and field text "hi" give null. If no gender was chosen either,
        // the toast says nothing changed and no request is sent.
        if (!StringUtils.equals(emotion, userinfo.getSightml())) {
            sightml = emotion;
        } else {
            sightml = null;
        }

        if (gender == null && sightml == null) {
            Utils.showToast(this, "您尚未修改任何信息");
        } else {
            HttpRequest.updateUserinfo(this, "正在提交个人资料...", loginInfo.getVariables().getFormhash(), gender,
                    sightml, new AbstractHttpRequestCallBack<CDFanerVO>(this) {

                        @Override
                        public void onSuccess(CDFanerVO cdfaner) {
                            // Success is recognised only by the message value editsuccess. Any
                            // other value shows the server's message text and keeps the screen
                            // open.
                            if ("editsuccess".equals(cdfaner.getMessage().getMessageval())) {
                                Utils.showToast(MyinfoActivity.this, "保存成功");
                                // only fields that were changed (non-null) are written back
                                if (((CDFanerApplication) getApplication()).getLoginInfo() != null
                                        && ((CDFanerApplication) getApplication()).getLoginInfo().getVariables() != null
                                        && ((CDFanerApplication) getApplication()).getLoginInfo()
                                        .getVariables().getUserinfo() != null) {
                                    if (sightml != null) {
                                        ((CDFanerApplication) getApplication()).getLoginInfo()
                                                .getVariables().getUserinfo().setSightml(sightml);
                                    }
                                    if (gender != null) {
                                        ((CDFanerApplication) getApplication()).getLoginInfo()
                                                .getVariables().getUserinfo().setGender(gender);
                                    }
                                }
                                // The local Userinfo gets the same changes and is put on the
                                // launching intent as the result.
                                if (sightml != null) {
                                    userinfo.setSightml(sightml);
                                }
                                if (gender != null) {
                                    userinfo.setGender(gender);
                                }
                                Intent intent = getIntent();
                                intent.putExtra("userinfo", userinfo);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                Utils.showToast(MyinfoActivity.this, cdfaner.getMessage().getMessagestr());
                            }
                        }

                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so filePath stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_GALLERY: {// 本地相册 20004
                    // The picker was asked to crop and write to filePath, so that file is uploaded
                    // directly with no second crop.
                    alterPhoto(Uri.fromFile(new File(filePath)));
                }
                break;
                case REQUESTCODE_CAMERA: {// 相机获取图片//20003
                    // The full photo is at filePath; it is cropped next, with the output written
                    // back to the same file, and the file is also passed to FileUtils.mediaScan.
                    startPhotoZoom(Uri.fromFile(new File(filePath)));
                    FileUtils.mediaScan(MyinfoActivity.this, new File(filePath));
                }
                break;
                case REQUESTCODE_CROP_PICTURE: {
                    alterPhoto(Uri.fromFile(new File(filePath)));
                }
                break;
                case REQUESTCODE_IMG: {
                    // A missing action defaults to 0, which matches neither branch, so nothing
                    // happens.
                    int action = data.getIntExtra("action", 0);
                    if (1 == action) {// 相机
                        // The timestamp gives each capture its own file, and the parent folders
                        // are created so the camera can write there.
                        File photoFile = new File(FileUtils.DIRECTORY, "yanyu" + System.currentTimeMillis() + ".jpg");
                        photoFile.getParentFile().mkdirs();
                        filePath = photoFile.getAbsolutePath();
                        // EXTRA_OUTPUT makes the camera write the full-size photo to filePath,
                        // where the camera result branch reads it.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                        intent.putExtra("orientation", 0);
                        startActivityForResult(intent, REQUESTCODE_CAMERA);
                    } else if (2 == action) {// 相册
                        // Gallery picks go to imageDir instead, the folder onCreate created.
                        filePath = imageDir + System.currentTimeMillis() + ".jpg";
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 200);
                        intent.putExtra("outputY", 200);
                        intent.putExtra("return-data", false);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                        intent.putExtra("noFaceDetection", true); // 无人脸识别
                        startActivityForResult(intent, REQUESTCODE_GALLERY);
                    }
                }
                break;
                case REQUESTCODE_SEX: {
                    // This value feeds both the label and save, using the same codes as initView.
                    gender = data.getStringExtra("gender");
                    if ("0".equals(gender)) {
                        tvSex.setText("保密");
                    } else if ("1".equals(gender)) {
                        tvSex.setText("男");
                    } else if ("2".equals(gender)) {
                        tvSex.setText("女");
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * The output uri equals the input, so the cropped 200 by 200 image replaces the source file.
     * With return-data false the image is read from that file and not from the result intent.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // 无人脸识别
        startActivityForResult(intent, REQUESTCODE_CROP_PICTURE);
    }

    private void alterPhoto(Uri uri) {
        try {
            if (uri == null) {
                Utils.showToast(this, "获取图像失败");
                return;
            }
            // Three copies with sizes 48, 120 and 200 are made from the same image and sent
            // together in one upload.
            String imageSmall = ImageUtils.scaleBitmap(this, uri, 48);
            String imageMiddle = ImageUtils.scaleBitmap(this, uri, 120);
            String imageBig = ImageUtils.scaleBitmap(this, uri, 200);

            HttpRequest.updateUserAvatar(this, "正在上传头像...", imageSmall, imageMiddle, imageBig,
                    new AbstractHttpRequestCallBack<CDFanerVO>(this) {

                        @Override
                        public void onSuccess(CDFanerVO cdfaner) {
                            // Same cache eviction as in initView, so the new avatar is downloaded
                            // instead of the cached one.
                            ImageLoader.getInstance().getMemoryCache().remove(avatarUrl);
                            ImageLoader.getInstance().getDiskCache().remove(avatarUrl);
                            ImageLoader.getInstance().displayImage(avatarUrl, userAvatar,
                                    CDFanerApplication.getImageOptions());
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(this, "修改头像失败！");
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so the first catch does not see it;
            // both catches show the same failure toast.
            Utils.showToast(this, "修改头像失败！");
        }
    }

}
