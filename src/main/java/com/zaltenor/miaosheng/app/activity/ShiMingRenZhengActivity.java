/*
 * Identity-card verification screen. Tapping the front or back image records which side is being
 * picked and opens a picker popup, and SelectPicPopupWindow.takeOrPick then captures or picks into
 * a fixed file for that side. onActivityResult copies a gallery pick into that same file, then
 * stores it for the side and shows its preview. Commit needs both sides; a background thread then
 * uploads the front, uploads the back only if the front returned code "1", saves the returned
 * verification flag and closes the screen.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.weidget.HttpFileUpTool;
import com.zaltenor.miaosheng.app.weidget.SelectPicPopupWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实名认证：拍照或从相册选择身份证正面、背面，提交时依次上传
 */
public class ShiMingRenZhengActivity extends MiaoShengBaseActivity implements View.OnClickListener {


    private ImageView mBack;
    private TextView mTitle;
    private ImageView mFrontIv, mBackIv;
    private Button mCommitBtn;
    private SelectPicPopupWindow menuWindow;
    private String mToken;
    private File mFrontFile, mBackFile;
    // 当前选择的是正面还是背面
    private boolean isFront;

    /**
     * Popup item handler: it closes the popup, then passes the tapped item's id to takeOrPick,
     * which chooses camera or gallery from it, along with the target file for the current side.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
            SelectPicPopupWindow.takeOrPick(ShiMingRenZhengActivity.this, v.getId(), curFile());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shimingrenzheng);

        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mFrontIv = (ImageView) findViewById(R.id.shiming_front);
        mBackIv = (ImageView) findViewById(R.id.shiming_back);
        mCommitBtn = (Button) findViewById(R.id.shiming_commitbtn);

        mTitle.setText("实名认证");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mFrontIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        // The token is an MD5 of a constant string, computed once here and sent with both uploads.
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");
    }

    /**
     * A side always maps to the same path (front to idcard_front.jpg, back to idcard_back.jpg), so
     * picking that side again overwrites the earlier file.
     */
    private File curFile() {
        return new File(Environment.getExternalStorageDirectory(), isFront ? "idcard_front.jpg" : "idcard_back.jpg");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here, leaving the side's earlier file and preview
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        File file = curFile();
        // Any request code other than the gallery one skips the copy and uses curFile() as it
        // stands, which is the same path that was handed to takeOrPick.
        if (requestCode == SelectPicPopupWindow.PHOTO_REQUEST_GALLERY) {
            if (data == null || data.getData() == null) {
                return;
            }
            // 相册图片拷贝成文件再上传
            if (!ImgTools.saveToFile(this, data.getData(), file)) {
                ToastUtil.showToast(this, "请重新获取！");
                return;
            }
        }
        // isFront still holds the side chosen at the last tap, so the result goes to whichever
        // image the user tapped most recently.
        if (isFront) {
            mFrontFile = file;
            mFrontIv.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        } else {
            mBackFile = file;
            mBackIv.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.shiming_front:
            case R.id.shiming_back:
                isFront = v.getId() == R.id.shiming_front;
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                menuWindow.showAtLocation(mCommitBtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.shiming_commitbtn:
                // Both fields start null and are set only by a successful pick, so each side must
                // be chosen during this screen's life before upload runs.
                if (mFrontFile == null || mBackFile == null) {
                    ToastUtil.showToast(this, "请上传身份证正面和背面照片");
                } else {
                    upload();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 先传正面，成功后再传背面
     */
    private void upload() {
        // The same form fields go with both uploads; only the endpoint and the file part change.
        final Map<String, Object> logMap = new HashMap<>();
        logMap.put("member_id", sp.getString("login_userid", ""));
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(HttpFileUpTool.post(API.BASE_URL + API.UploadFilesFront, logMap, imageFile(mFrontFile)));
                    // If the front's code is not "1", the back upload is skipped, and the toast
                    // and the check below read the front's response instead.
                    if ("1".equals(jsonObject.getString("code"))) {
                        jsonObject = new JSONObject(HttpFileUpTool.post(API.BASE_URL + API.UploadFilesBack, logMap, imageFile(mBackFile)));
                    }
                    ToastUtil.showToast(ShiMingRenZhengActivity.this, jsonObject.getString("message"));
                    if ("1".equals(jsonObject.getString("code"))) {
                        // 与登录时保存的isshiming同源：member_real_auth，"1"已实名
                        sp.edit().putString("isshiming", jsonObject.getJSONObject("data").getString("member_real_auth")).commit();
                        // finish is posted to the UI thread because this code runs on the worker
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Network errors, JSON parse errors and missing keys all end here with the
                    // same generic message.
                    e.printStackTrace();
                    ToastUtil.showToast(ShiMingRenZhengActivity.this, "上传失败！");
                }
            }
        }.start();
    }

    /**
     * Builds the nested shape HttpFileUpTool.post takes: the part key "image" maps to a one-entry
     * map keyed by file name, for example {image: {idcard_front.jpg: file}}.
     */
    private Map<String, Map<String, File>> imageFile(File file) {
        Map<String, File> path = new HashMap<>();
        path.put(file.getName(), file);
        Map<String, Map<String, File>> files = new HashMap<>();
        files.put("image", path);
        return files;
    }
}
