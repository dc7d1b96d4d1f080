/*
 * Collects an avatar, nickname and a sex choice, then posts them with the mobile, pwd, token and
 * inviter_code extras to API.REGANDLOGIN. Tapping the avatar opens SelectPicPopupWindow; the
 * chosen image ends up in mHeadFile and is previewed. uploadHead then sends it on a background
 * thread and saves the returned url in mAvatarUrl. register uses whatever mAvatarUrl holds when
 * the finish button is pressed. A "1" reply closes the screen; other codes go to
 * Utils.checkResponceCode.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.RoundImageView;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.weidget.HttpFileUpTool;
import com.zaltenor.miaosheng.app.weidget.SelectPicPopupWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步：头像、昵称、性别，提交后注册，回到登录页登录
 * 第一步传来 mobile、pwd（md5）、token、inviter_code
 */
public class PersonalDataActivity extends MiaoShengBaseActivity implements View.OnClickListener {


    private ImageView mBack;
    private TextView mTitle;
    private RoundImageView mHead;
    private EditText mNiChengEt;
    private RadioButton mNanRBtn, mNvRBtn;
    private Button mFinishBtn;
    private SelectPicPopupWindow menuWindow;
    /**
     * Read once from the intent and sent unchanged; mobile and token also go with the avatar
     * upload.
     */
    private String mMobile, mPwd, mToken, mInviterCode;
    // 上传成功后服务器给的头像地址，未上传为""
    private String mAvatarUrl = "";
    /**
     * The same path is passed to takeOrPick, the gallery copy, the preview decoder and the upload,
     * which ties those steps together.
     */
    private File mHeadFile = new File(Environment.getExternalStorageDirectory(), "personal_head.jpg");

    /**
     * Dismisses the popup, then passes the clicked item's id together with mHeadFile to
     * takeOrPick.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
            SelectPicPopupWindow.takeOrPick(PersonalDataActivity.this, v.getId(), mHeadFile);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personaldata);

        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mHead = (RoundImageView) findViewById(R.id.personal_head);
        mNiChengEt = (EditText) findViewById(R.id.personal_et_nicheng);
        mNanRBtn = (RadioButton) findViewById(R.id.personal_rb_nan);
        mNvRBtn = (RadioButton) findViewById(R.id.personal_rb_nv);
        mFinishBtn = (Button) findViewById(R.id.personal_btn_finish);

        mTitle.setText("完善资料");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mHead.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);

        mMobile = getIntent().getStringExtra("mobile");
        mPwd = getIntent().getStringExtra("pwd");
        mToken = getIntent().getStringExtra("token");
        mInviterCode = getIntent().getStringExtra("inviter_code");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing, keeping any earlier avatar and url.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Gallery results arrive as a Uri and are copied; for any other request code mHeadFile is
        // read as is, so that path must already have written the file.
        if (requestCode == SelectPicPopupWindow.PHOTO_REQUEST_GALLERY) {
            if (data == null || data.getData() == null) {
                return;
            }
            // 相册图片拷贝成文件再上传
            if (!ImgTools.saveToFile(this, data.getData(), mHeadFile)) {
                ToastUtil.showToast(this, "请重新获取！");
                return;
            }
        }
        // The preview appears before the upload finishes, whatever its outcome.
        mHead.setImageBitmap(BitmapFactory.decodeFile(mHeadFile.getPath()));
        uploadHead();
    }

    /**
     * 上传头像，记下返回的头像地址
     */
    private void uploadHead() {
        // final so the upload thread can read them.
        final Map<String, Object> logMap = new HashMap<>();
        logMap.put("mobile", mMobile);
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        Map<String, File> path = new HashMap<>();
        path.put(mHeadFile.getName(), mHeadFile);
        // The file set is keyed by "image" and holds mHeadFile under its own name.
        final Map<String, Map<String, File>> files = new HashMap<>();
        files.put("image", path);
        // HttpFileUpTool.post is called directly, so it runs on a new thread rather than the UI
        // thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(HttpFileUpTool.post(API.BASE_URL + API.UploadFiles, logMap, files));
                    if ("1".equals(jsonObject.getString("code"))) {
                        // Only a "1" reply updates mAvatarUrl; on any other result the previous
                        // url, or "", stays.
                        mAvatarUrl = jsonObject.getJSONObject("data").getString("url");
                    } else {
                        ToastUtil.showToast(PersonalDataActivity.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(PersonalDataActivity.this, "头像上传失败！");
                }
            }
        }.start();
    }

    private void register() {
        // mNanRBtn checked gives "1", mNvRBtn gives "2", and neither checked sends "".
        String sex = "";
        if (mNanRBtn.isChecked()) {
            sex = "1";
        } else if (mNvRBtn.isChecked()) {
            sex = "2";
        }
        Map<String, String> regMap = new HashMap<>();
        regMap.put("mobile", mMobile);
        regMap.put("pwd", mPwd);
        regMap.put("token", mToken);
        regMap.put("device_type", "1");
        regMap.put("inviter_code", mInviterCode);
        regMap.put("member_name", mNiChengEt.getText().toString().trim());
        regMap.put("member_sex", sex);
        // Whatever the upload has stored by now; "" if none has succeeded.
        regMap.put("member_avatar", mAvatarUrl);
        RequestParams regParams = new RequestParams(regMap);
        RequestManager.postRequest(API.REGANDLOGIN, regParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        ToastUtil.showToast(PersonalDataActivity.this, "注册成功，请登录");
                        // 注册页已关闭，返回下面的登录页
                        finish();
                    } else {
                        // The screen stays open for non-"1" codes.
                        Utils.checkResponceCode(PersonalDataActivity.this, codeJson);
                    }
                } catch (JSONException e) {
                    // An unparsable reply is only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // Fixed text; the form stays filled for another try.
                ToastUtil.showToast(PersonalDataActivity.this, "注册失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.personal_head:
                // A new popup is built on each tap and kept in menuWindow so itemsOnClick can
                // dismiss it; it is anchored to mFinishBtn at the bottom centre.
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                menuWindow.showAtLocation(mFinishBtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.personal_btn_finish:
                register();
                break;
            default:
                break;
        }
    }
}
