/*
 * Lets the user edit their member profile: nickname, signature, birthday, sex, two city fields,
 * avatar, header background image and a row of album photos. Initial values come from the
 * launching Intent, and the user id from the "miaosheng_config" SharedPreferences. Picking a
 * picture goes popup → camera or gallery → system crop → sentPicToNext. The isXcClick,
 * isTitlePicClick and curImageViewm flags decide whether the cropped bitmap becomes an album
 * photo, the avatar or the header background. The header image uploads as soon as it is cropped.
 * Saving starts two independent background uploads: one for the profile fields plus avatar, one
 * for the album photos.
 */
package com.zaltenor.miaosheng.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airsaid.pickerviewlibrary.CityPickerView;
import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.airsaid.pickerviewlibrary.TimePickerView;
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.PicAdapter;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.CustomDialogs;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RoundImageView;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.weidget.HttpFileUpTool;
import com.zaltenor.miaosheng.app.weidget.MyGridView;
import com.zaltenor.miaosheng.app.weidget.SelectPicPopupWindow;
import com.zaltenor.miaosheng.app.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class UserDataEditActivity extends MiaoShengBaseActivity implements View.OnClickListener {
    public static final String TAG = "MainActivity";

    private CityPickerView mCityPickerView;
    private TimePickerView mTimePickerView;
    private OptionsPickerView<String> mOptionsPickerView;

    /**
     * What code the Handler switches on once the downloaded header bitmap is ready in picBitmap.
     */
    private final static int MSG_GET_THEMEBIT = 0x01;
    private ImgTools imgTools;
    private ImageView userdataedit_backbtn;
    private RoundImageView userdataedit_head;
    private MyGridView userdataedit_picgridview;
    private TextView userdataedit_save, userdataedit_id, userdataedit_fensishu, userdataedit_fangjian, userdatatv_age, userdatatv_sex, userdataedit_suozaidi, userdataedit_jiaxiang;
    private TextView userdataedit_nicheng, userdataedit_qianming;
    private RelativeLayout rl_title;
    private LinearLayout ll_age, ll_sex, ll_suozaidi, ll_jiaxiang;
    /**
     * file1 holds the saved avatar JPEG and file2 the saved header JPEG. tempFile starts as a
     * timestamp-named file in external storage, but is replaced by the fixed PHOTO_FILE_NAME path
     * whenever the camera is chosen; that path is what onActivityResult crops and later deletes.
     */
    private File file1, file2, file3, tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    private Bitmap picBitmap, image1, image2, image3;
    private String touxiangs, titlepic, mUserId, mToken;
    private String names, age, sex, qianmings, suozaidi, jiaxiang;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private ImageView imageadds;
    private SelectPicPopupWindow menuWindow;
    /**
     * Runs on the main thread, so the header background is only set here after the background
     * download in getThemeBitmap has stored picBitmap and sent the message.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_THEMEBIT:
                    Drawable bd = new BitmapDrawable(picBitmap);
                    rl_title.setBackgroundDrawable(bd);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them. Both crop
     * variants share PHOTO_REQUEST_CUT, so they are told apart only by the flags below.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Routing flags for the next cropped bitmap. isXcClick means album photo and isTitlePicClick
     * means header background. When both are false, curImageViewm set to the head view means
     * avatar. Each entry point sets all three before it opens the popup.
     */
    private boolean isXcClick = false, isTitlePicClick = false;
    /**
     * isNeedCheck stays true until the camera permission is denied once; after that onResume stops
     * asking.
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    private boolean isNeedCheck = true;
    /**
     * mDrivingList holds the file paths of album photos in display order and backs mPicAdapter.
     */
    private PicAdapter mPicAdapter;
    private List<String> mDrivingList;
    private ImageView curImageViewm;

    /**
     * Shared handler for the picture-source popup. It dismisses the popup first, then launches the
     * camera or the gallery. Results come back through onActivityResult with the matching request
     * code.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.item_popupwindows_camera:
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // The camera writes its full-size image to this fixed file, which
                        // onActivityResult then hands to the cropper. With no mounted storage,
                        // only a toast is shown and no activity starts.
                        tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                        Uri uri = Uri.fromFile(tempFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(UserDataEditActivity.this, "未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.item_popupwindows_Photo:
                    Intent intents = new Intent(Intent.ACTION_PICK);
                    intents.setType("image/*");
                    startActivityForResult(intents, PHOTO_REQUEST_GALLERY);
                    break;
            }
        }
    };

    /**
     * mFilesMap is the multipart file map for album upload: form field name → (file name → file).
     * xcMap collects every album photo saved since the activity was created and is never cleared,
     * so each save sends all of them.
     */
    private Map<String, Map<String, File>> mFilesMap = new HashMap<>();
    private Map<String, File> xcMap = new HashMap<>();


    /**
     * initView must run before initViewOpers, because the latter fills and wires the views the
     * former looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdataedit);
        initView();
        initViewOpers();
    }

    /**
     * 申请相机权限
     */
    protected void onResume() {
        super.onResume();
        // Runs on every resume while isNeedCheck is true, so the prompt returns each time the
        // activity comes back until the user denies it once.
        if (isNeedCheck) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSON_REQUESTCODE);
            }
        }
    }

    private void initView() {
        userdataedit_backbtn = (ImageView) findViewById(R.id.userdataedit_backbtn);
        userdataedit_head = (RoundImageView) findViewById(R.id.userdataedit_head);
        userdataedit_save = (TextView) findViewById(R.id.userdataedit_save);
        userdataedit_id = (TextView) findViewById(R.id.userdataedit_id);
        userdataedit_fensishu = (TextView) findViewById(R.id.userdataedit_fensishu);
        userdataedit_fangjian = (TextView) findViewById(R.id.userdataedit_fangjian);
        userdatatv_age = (TextView) findViewById(R.id.userdatatv_age);
        ll_age = (LinearLayout) findViewById(R.id.ll_age);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        ll_suozaidi = (LinearLayout) findViewById(R.id.ll_suozaidi);
        ll_jiaxiang = (LinearLayout) findViewById(R.id.ll_jiaxiang);
        userdatatv_sex = (TextView) findViewById(R.id.userdatatv_sex);
        userdataedit_nicheng = (EditText) findViewById(R.id.userdataedit_nicheng);
        userdataedit_qianming = (EditText) findViewById(R.id.userdataedit_qianming);
        userdataedit_suozaidi = (TextView) findViewById(R.id.userdataedit_suozaidi);
        userdataedit_jiaxiang = (TextView) findViewById(R.id.userdataedit_jiaxiang);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        userdataedit_picgridview = (MyGridView) findViewById(R.id.userdataedit_picgridview);
        mDrivingList = new ArrayList<>();
        // Only a tap on the last child of the grid opens the picture popup in album mode; taps on
        // other children do nothing. The avatar/header routing is cleared so the cropped result is
        // added to the album.
        userdataedit_picgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == parent.getChildCount() - 1) {
                    isXcClick = true;
                    isTitlePicClick = false;
                    curImageViewm = null;
                    menuWindow = new SelectPicPopupWindow(UserDataEditActivity.this, itemsOnClick);
                    menuWindow.showAtLocation(userdataedit_picgridview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
    }

    private void initViewOpers() {
        // The token is the MD5 hash of a fixed string, so every request from this screen sends the
        // same value.
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");
        //获取sp
        sp = getSharedPreferences("miaosheng_config", MODE_PRIVATE);
        //动态存储数据
        editor = sp.edit();
        // An empty string is used when no login id was stored; requests then carry an empty
        // member_id.
        mUserId = sp.getString("login_userid", "");
        rl_title.setOnClickListener(this);
        userdataedit_backbtn.setOnClickListener(this);
        userdataedit_head.setOnClickListener(this);
        userdataedit_save.setOnClickListener(this);
        ll_age.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_suozaidi.setOnClickListener(this);
        ll_jiaxiang.setOnClickListener(this);

        mCityPickerView = new CityPickerView(this);

        mTimePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);

        mOptionsPickerView = new OptionsPickerView<>(this);

        // The id, fan count and room fields are display-only; they are shown but never sent back.
        userdataedit_id.setText(getIntent().getStringExtra("userdata_id"));
        userdataedit_fensishu.setText(getIntent().getStringExtra("fensi"));
        userdataedit_fangjian.setText(getIntent().getStringExtra("suozaifangjian"));
        touxiangs = getIntent().getStringExtra("touxiang");
        titlepic = getIntent().getStringExtra("dingtu");
        imgTools = new ImgTools();
        // The avatar loads through ImgTools with a placeholder resource. The header image is
        // fetched on its own thread and applied through mHandler.
        imgTools.getImgFromNetByUrl(touxiangs, userdataedit_head, R.mipmap.main_head_notadded);
        getThemeBitmap(titlepic);

        // Prefixing with "" turns a missing extra into the text "null" instead of a null
        // reference. Later equals calls therefore cannot throw, but "null" can be shown and sent.
        names = "" + getIntent().getStringExtra("userdata_name");
        age = "" + getIntent().getStringExtra("userdata_age");
        sex = "" + getIntent().getStringExtra("userdata_xingbie");
        qianmings = "" + getIntent().getStringExtra("userdata_qianming");
        suozaidi = "" + getIntent().getStringExtra("userdata_suozaidi");
        jiaxiang = "" + getIntent().getStringExtra("userdata_jiaxiang");
        userdatatv_age.setText(age);
        // Sex arrives as a code: "1" shows the first label and "2" the second. Any other value
        // leaves the view's layout text unchanged, while the raw value is still kept in sex for
        // upload.
        if (sex.equals("1")) {
            userdatatv_sex.setText("男");
        }
        if (sex.equals("2")) {
            userdatatv_sex.setText("女");
        }
        userdataedit_nicheng.setText(names);
        userdataedit_qianming.setText(qianmings);
        userdataedit_suozaidi.setText(suozaidi);
        userdataedit_jiaxiang.setText(jiaxiang);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // The grid scrolls horizontally as one row: each column takes 104 dp of width for a 100 dp
        // item. At density 2.0 the first layout is 208 px wide with a 200 px column, room for a
        // single cell.
        int allWidth = (int) (104 * density);
        int itemWidth = (int) (100 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        userdataedit_picgridview.setLayoutParams(params);
        userdataedit_picgridview.setColumnWidth(itemWidth);
        userdataedit_picgridview.setHorizontalSpacing(5);
        userdataedit_picgridview.setStretchMode(GridView.NO_STRETCH);
        userdataedit_picgridview.setNumColumns(1);
        mPicAdapter = new PicAdapter(this, mDrivingList);
        userdataedit_picgridview.setAdapter(mPicAdapter);
    }

    /**
     * Validates and uploads the profile. A blank or whitespace-only nickname stops here with a
     * toast, and nothing is sent. Age, sex and the city fields are sent from the fields the
     * pickers keep updated, not read back from the views.
     */
    private void initData() {
        if ("".equals(userdataedit_nicheng.getText().toString().trim())) {
            ToastUtil.showToast(this, "昵称不可为空！");
            return;
        }
        names = userdataedit_nicheng.getText().toString();
        qianmings = userdataedit_qianming.getText().toString();
        // Form fields for the profile request. device_type is always "1" and member_birthday holds
        // the yyyy-MM-dd text.
        final Map<String, Object> logMap = new HashMap<>();
        logMap.put("member_id", mUserId);
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        logMap.put("member_name", names);
        logMap.put("member_birthday", age);
        logMap.put("member_sex", sex);
        logMap.put("member_signature", qianmings);
        logMap.put("member_location", suozaidi);
        logMap.put("member_hometown", jiaxiang);
        // The avatar file goes under the "member_avatar" field, keyed by its file name. If no new
        // avatar was cropped, that inner map is empty.
        Map<String, File> path1 = new HashMap<>();
        if (file1 != null) {
            path1.put(file1.getName(), file1);
        }
        final Map<String, Map<String, File>> filess = new HashMap<>();
        filess.put("member_avatar", path1);
        // Network work runs off the main thread. Any exception, including a non-JSON reply or a
        // missing key, is only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = HttpFileUpTool.post(API.BASE_URL + API.EditMemberDatas, logMap, filess);
                    JSONObject jsonObject = new JSONObject(result);
                    String codeJson = jsonObject.getString("code");
                    // A code of "1" means success. The returned name and avatar are stored in
                    // preferences under the same keys the login id lives beside. Any other code
                    // shows the server's message.
                    if (codeJson.equals("1")) {
                        String dataJson = jsonObject.getString("data");
                        JSONObject dataObject = new JSONObject(dataJson);
                        String username = dataObject.getString("member_name");
                        String useravatar = dataObject.getString("member_avatar");
                        editor.putString("login_username", username);
                        editor.putString("login_useravatar", useravatar);
                        editor.commit();
                        // Sent with Utils.ROOM_BROADCAST as receiver permission, so only receivers
                        // holding that permission get the profile-changed notice.
                        Intent dataIntent = new Intent("android.intent.action.USERDATAEDIT");
                        sendBroadcast(dataIntent, Utils.ROOM_BROADCAST);
                        // On success the activity opens UserDataActivity and finishes itself,
                        // ending this edit screen.
                        Intent intent = new Intent(UserDataEditActivity.this, UserDataActivity.class);
                        startActivity(intent);
                        UserDataEditActivity.this.finish();
                    } else {
                        ToastUtil.showToast(UserDataEditActivity.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Drives the picture pipeline. A gallery or camera result is passed to the matching crop, and
     * the crop result is turned into a bitmap and routed. The result code is not checked, so a
     * cancelled crop arrives with no "data" bitmap, and sentPicToNext then shows its retry toast.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery result with no Intent is ignored. isTitlePicClick chooses the 2.5:1 header
        // crop over the square one.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                Uri uri = data.getData();
                if (isTitlePicClick) {
                    cropTitle(uri);
                } else {
                    crop(uri);
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA) {
            // The camera result carries no Uri because EXTRA_OUTPUT was set, so the file written
            // to tempFile is cropped instead.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (isTitlePicClick) {
                    cropTitle(Uri.fromFile(tempFile));
                } else {
                    crop(Uri.fromFile(tempFile));
                }
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // The cropper returns a small bitmap in the "data" extra because both crop requests
            // set return-data.
            Bitmap bitmap = null;
            if (data != null) {
                bitmap = data.getParcelableExtra("data");
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    // A JPEG copy is also written to the private file "_head_icon.jpg", replacing
                    // it on each crop, whatever the routing target.
                    FileOutputStream outputStream = openFileOutput("_head_icon.jpg", Activity.MODE_PRIVATE);
                    out.writeTo(outputStream);
                    out.close();
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Routing happens even when bitmap is null; sentPicToNext then shows a retry
                // toast. The camera temp file is deleted afterward, once the crop has consumed it.
                sentPicToNext(bitmap); // 保存在SD卡中
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete(); // 删除拍照的临时文件
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 裁剪原始的图片
     */
    private void crop(Uri uri) {
        // Asks a system crop activity for a square 250×250 result returned inline as a bitmap.
        // This serves both album photos and the avatar.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 裁剪原始的图片----背景图的裁剪
     */
    private void cropTitle(Uri uri) {
        // Header crop with aspect 2.5:1 and output 250×100, which matches the header's wide shape.
        // The result shares PHOTO_REQUEST_CUT, so only isTitlePicClick marks it as a header.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2.5);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Builds a name of the form IMG_yyyyMMdd_HHmmss.jpg from the current time. The quoted 'IMG' is
     * literal text in the pattern.
     */
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Sends a cropped bitmap to one of three targets, chosen by the routing flags in priority
     * order: album first, then avatar (curImageViewm is the head view), then header background
     * otherwise.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void sentPicToNext(Bitmap photo) {
        if (photo == null) {
            ToastUtil.showToast(this, "请重新获取！");
            return;
        }
        // Album branch: saves a JPEG, appends its path for the adapter and adds the file to xcMap
        // under its file name.
        if (isXcClick) {
            try {
                File cefile = saveFile(photo);
                if (cefile != null) {
                    String path = cefile.getPath();
                    mDrivingList.add(path);
                    xcMap.put(cefile.getName(), cefile);
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // The row widens by one 104 dp column per photo, plus one extra column. At
                    // density 2.0 with 2 photos: 104 × 3 × 2.0 = 624 px across 3 columns of 200
                    // px.
                    int allWidth = (int) (104 * (mDrivingList.size() + 1) * dm.density);
                    int itemWidth = (int) (100 * dm.density);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    userdataedit_picgridview.setLayoutParams(params);
                    userdataedit_picgridview.setColumnWidth(itemWidth);
                    userdataedit_picgridview.setHorizontalSpacing(5);
                    userdataedit_picgridview.setStretchMode(GridView.NO_STRETCH);
                    userdataedit_picgridview.setNumColumns(mDrivingList.size() + 1);
                    mPicAdapter.notifyDataSetChanged();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared even when saving failed, so the next crop is not taken for an album photo
            // unless the grid is tapped again.
            isXcClick = false;
        } else if (curImageViewm != null && curImageViewm.getId() == userdataedit_head.getId()) {
            // Avatar branch: the new picture shows at once, but it is only uploaded later as file1
            // when the user saves.
            curImageViewm.setImageBitmap(photo);
            curImageViewm = null;
            image1 = photo;
            try {
                file1 = saveFile(image1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Header branch: the background changes right away and titlepic uploads it
            // immediately, without waiting for save.
            image2 = photo;//背景图只用设置顶部布局背景然后上传到服务器即可
            Drawable bd = new BitmapDrawable(image2);
            rl_title.setBackground(bd);
            try {
                file2 = saveFile(image2);
                titlepic(file2);
            } catch (IOException e) {
                e.printStackTrace();
            }
            isTitlePicClick = false;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into Pictures/diamondPhoto, which is created if
     * absent. The name is timed to the second, so two saves within one second share a path and the
     * later write replaces the file.
     */
    public File saveFile(Bitmap bm) throws IOException {
        File dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "diamondPhoto");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        // Timestamp down to seconds forms the unique part of the file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File myCaptureFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"diamondPhoto" + File.separator + "IMG_" + timeStamp + ".jpg");
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();
        return myCaptureFile;
    }

    /**
     * Writes a bitmap exactly as saveFile does, to the same directory and naming scheme.
     */
    public File saveXcFile(Bitmap bm) throws IOException {
        File dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "diamondPhoto");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File myCaptureFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"diamondPhoto" + File.separator + "IMG_" + timeStamp + ".jpg");
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();
        return myCaptureFile;
    }

    /*地区选择*/
    public void suozaidiSelectCity() {
        // mCityPickerView is shared with jiaxiangSelectCity, so the listener is replaced before
        // every show. That way the choice lands in the field whose row was tapped.
        mCityPickerView.setOnCitySelectListener(new OnSimpleCitySelectListener() {
            @Override
            public void onCitySelect(String prov, String city, String area) {
                Log.e(TAG, "省: " + prov + " 市: " + city + " 区: " + area);
            }

            @Override
            public void onCitySelect(String cityName) {
                // Only the single-name callback updates the field; the province/city/area variant
                // above just logs.
                suozaidi = cityName;
                userdataedit_suozaidi.setText(suozaidi);
                suozaidi = userdataedit_suozaidi.getText().toString();
            }
        });
        mCityPickerView.show();
    }


    /*地区选择*/
    public void jiaxiangSelectCity() {
        // Same shared picker as suozaidiSelectCity, with the listener pointed at the hometown
        // field instead.
        mCityPickerView.setOnCitySelectListener(new OnSimpleCitySelectListener() {
            @Override
            public void onCitySelect(String prov, String city, String area) {
                Log.e(TAG, "省: " + prov + " 市: " + city + " 区: " + area);
            }

            @Override
            public void onCitySelect(String cityName) {
                jiaxiang = cityName;
                userdataedit_jiaxiang.setText(jiaxiang);
                jiaxiang = userdataedit_jiaxiang.getText().toString();
            }
        });
        mCityPickerView.show();
    }

    /*时间选择*/
    public void selectTime() {
        // The picked date becomes the birthday text, zero-padded year-month-day, the same form
        // sent as member_birthday.
        mTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                age = format.format(date);
                userdatatv_age.setText(age);
                age = userdatatv_age.getText().toString();
            }
        });
        mTimePickerView.show();
    }

    public void selectOption() {
        // A fresh picker is built on each call, replacing the instance from initViewOpers, with
        // the two labels as its options.
        mOptionsPickerView = new OptionsPickerView<>(this);
        final ArrayList<String> list = new ArrayList<>();
        list.add("男");
        list.add("女");
        mOptionsPickerView.setPicker(list);
        mOptionsPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                // Index 0 maps to code "1" and anything else to "2", the inverse of the mapping
                // used when the screen loads.
                sex = list.get(option1);
                userdatatv_sex.setText(sex);
                sex= userdatatv_sex.getText().toString();
                if (sex.equals("男")) {
                    sex = "1";
                } else {
                    sex = "2";
                }
            }
        });
        mOptionsPickerView.show();
    }

    @Override
    public void onClick(View v) {
        // Each picture entry point sets all three routing fields before opening the popup, so the
        // crop result goes to the right target.
        switch (v.getId()) {
            case R.id.rl_title: //顶图修改
                isTitlePicClick = true;
                isXcClick = false;
                curImageViewm = null;
                menuWindow = new SelectPicPopupWindow(UserDataEditActivity.this, itemsOnClick);
                // Header mode: the popup is anchored on the head view, and only its bottom gravity
                // matters for placement.
                menuWindow.showAtLocation((View) findViewById(R.id.userdataedit_head), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.userdataedit_backbtn:
                finish();
                break;
            case R.id.userdataedit_save:
                // Save clears routing, then starts the profile and album uploads one after the
                // other. The album upload still runs when the nickname check in initData stops the
                // profile upload.
                isTitlePicClick = false;
                isXcClick = false;
                initData(); //头像+信息修改
                editMemberAlbum(); //相册上传
                break;
            case R.id.userdataedit_head:
                isTitlePicClick = false;
                isXcClick = false;
                // Avatar mode: curImageViewm marks the head view so sentPicToNext stores the crop
                // as file1.
                curImageViewm = userdataedit_head;
                menuWindow = new SelectPicPopupWindow(UserDataEditActivity.this, itemsOnClick);
                menuWindow.showAtLocation((View) findViewById(R.id.userdataedit_head), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_age:
                selectTime();
                break;
            case R.id.ll_sex:
                selectOption();
                break;
            case R.id.ll_suozaidi:
                suozaidiSelectCity();
                break;
            case R.id.ll_jiaxiang:
                jiaxiangSelectCity();
                break;
        }
    }

    //顶图上传
    private void titlepic(final File pic) {
        // Uploads the header image with the same member_id, device_type and token fields as the
        // profile request. The server's message is toasted on success and failure alike.
        final Map<String, Object> logMap = new HashMap<>();
        logMap.put("member_id", mUserId);
        logMap.put("device_type", "1");
        logMap.put("token", mToken);

        // The file goes under form field "image", keyed by file2's name. Callers pass file2
        // itself, so key and value name the same file.
        Map<String, File> path2 = new HashMap<>();
        if (file2 != null) {
            path2.put(file2.getName(), pic);
        }
        final Map<String, Map<String, File>> filess = new HashMap<>();
        filess.put("image", path2);
        new Thread() {
            public void run() {
                try {
                    String result = HttpFileUpTool.post(API.BASE_URL + API.EditMemberDatasTopPic, logMap, filess);
                    JSONObject jsonObject = new JSONObject(result);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        ToastUtil.showToast(UserDataEditActivity.this, jsonObject.getString("message"));
                    } else {
                        ToastUtil.showToast(UserDataEditActivity.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //顶图下载，子线程下载后通过handler设置背景
    @SuppressWarnings("static-access")
    private void getThemeBitmap(final String imgUrl) {
        // Downloads the header image on a background thread, sized to rl_title's current width and
        // height with a fallback resource. It then messages mHandler so the background is set on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                picBitmap = imgTools.getBitFromNetByUrl(imgUrl, rl_title.getWidth(), rl_title.getHeight(), R.mipmap
                        .userdata_bg_title);
                mHandler.sendEmptyMessage(MSG_GET_THEMEBIT);
            }
        }).start();
    }

    private void editMemberAlbum() {
        // Nothing is sent when no album photo was added.
        if (xcMap.size() == 0) {
            return;
        }
        // mFilesMap is a field reused between saves, so it is emptied and refilled with xcMap
        // under the array-style field "image[]".
        mFilesMap.clear();
        final Map<String, Object> logMap = new HashMap<>();
        logMap.put("member_id", mUserId);
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        mFilesMap.put("image[]", xcMap);
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = HttpFileUpTool.post(API.BASE_URL + API.EditMemberAlbum, logMap, mFilesMap);
                    JSONObject jsonObject = new JSONObject(result);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        ToastUtil.showToast(UserDataEditActivity.this, jsonObject.getString("message"));
                    } else {
                        ToastUtil.showToast(UserDataEditActivity.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 权限申请结果回调处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera request from onResume is handled. A denial shows the settings dialog and
        // stops further prompts for this activity instance.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
                isNeedCheck = false;
            }
        }
    }

    /**
     * 验证授权结果，全部授权时返回true
     */
    private boolean verifyPermissions(int[] grantResults) {
        // Returns false on the first non-granted result. An empty array, as when a request is
        // interrupted, counts as fully granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 提示用户权限设置
     */
    private void showMissingPermissionDialog() {
        // Two-button dialog: one button opens this app's system settings page, the other closes
        // the edit screen.
        CustomDialogs.Builder cBuilder =new CustomDialogs.Builder(this);
        cBuilder.setTitle("提示：");
        cBuilder.setMessage("当前应用缺少必要权限。请点击\"设置\"-\"权限\"-打开所需权限。");
        cBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                startAppSettings();
                dialog.dismiss();
            }
        });
        cBuilder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                // Declining leaves the camera permission missing, so the edit screen is closed.
                finish();
                dialog.dismiss();
            }
        });
        cBuilder.create().show();
    }

    /**
     * 启动应用的设置界面
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" Uri tells the settings action which app's details page to open.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
