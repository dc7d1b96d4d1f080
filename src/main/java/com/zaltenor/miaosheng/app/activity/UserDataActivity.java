/*
 * Shows the logged-in member's own profile. On creation it looks up the views and wires the back,
 * edit and exchange buttons, then posts one request whose JSON reply fills the text fields,
 * avatar, top image and three lists (album pictures, pets, gifts), each bound to its own adapter.
 * The album is laid out as a single row: tapping a picture opens a full-screen preview, and
 * long-pressing asks to delete it. A confirmed delete posts a second request and, on success,
 * reruns the whole load. Profile strings kept from the load are forwarded to the edit screen, so
 * they only hold real values once a load has succeeded.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.MyChongWuAdapter;
import com.zaltenor.miaosheng.app.adapter.MyLiWuAdapter;
import com.zaltenor.miaosheng.app.adapter.MyPicsAdapter;
import com.zaltenor.miaosheng.app.bean.MyChongWuBean;
import com.zaltenor.miaosheng.app.bean.MyPicsBean;
import com.zaltenor.miaosheng.app.bean.ShouLiWuBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.RoundImageView;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.weidget.CustomDialog;
import com.zaltenor.miaosheng.app.weidget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataActivity extends MiaoShengBaseActivity implements View.OnClickListener {
    /**
     * Request token, computed once in initView as the MD5 of a fixed string and sent with both the
     * profile request and the delete request.
     */
    private String mToken;

    private ImageView userdata_backbtn;
    private TextView mBianJiText;
    private Button mDuiHuanbtn;
    private GridView mPicGridView;

    private SharedPreferences sp;
    private String mUserId;
    private RoundImageView userdata_head;
    private TextView userdata_name;
    private TextView userdata_id;
    private TextView userdata_age;
    private TextView userdata_xingbie;
    private TextView userdata_qianming;
    private TextView userdata_fensishu;
    private TextView userdata_fangjianxinxi;
    private TextView userdata_suozaidi;
    private TextView userdata_jiaxiang;
    private TextView userdata_allchengzhangzhi;
    private TextView userdata_allliwushu;
    private MyGridView userdata_chongwugridview;
    private MyGridView userdata_liwugridview;
    private ImageView userdata_sex;

    /**
     * Backing lists for the pet, gift and album adapters. They are created once in initView and
     * cleared at the start of every initData, so a reload after a delete rebuilds them rather than
     * appending duplicates.
     */
    private List<MyChongWuBean> mListc;
    private MyChongWuAdapter mMyChongWuAdapter;
    private MyChongWuBean mMyChongWuBean;

    private List<ShouLiWuBean> mListl;
    private MyLiWuAdapter mMyLiWuAdapter;
    private ShouLiWuBean mShouLiWuBean;

    private List<MyPicsBean> mPicList;
    private MyPicsAdapter mMyPicsAdapter;
    private MyPicsBean mMyPicsBean;

    private LinearLayout ll_chongwu;
    private LinearLayout ll_liwu;
    /**
     * Raw profile values cached by the last successful load. They stay null until the reply
     * arrives, and onClick forwards them unchanged to the edit screen.
     */
    private String touxiangs;
    private String pics;
    private String userdataid;
    private String name;
    private String age;
    private String sex;
    private String qianming;
    private String fensi;
    private String suozaifangjian;
    private String suozaidi;
    private String jiaxiang;

    /**
     * Message code telling mHandler that picBitmap has been filled by the worker thread in
     * getThemeBitmap.
     */
    private static final int MSG_GET_THEMEBIT = 1;
    private RelativeLayout rl_title;
    private Bitmap picBitmap;
    /**
     * Created in a field initializer, so it binds to the thread that constructs the activity and
     * handleMessage runs there. That keeps the title view from being touched by the download
     * thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_THEMEBIT:
                    // Reads picBitmap, which the worker thread assigns just before sending this
                    // message.
                    Drawable bd = new BitmapDrawable(picBitmap);
                    rl_title.setBackgroundDrawable(bd);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private ImgTools imgTools;
    private ImageView mTitleImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the other two calls, because initViewOpers and initData use the
        // views and lists it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdata);
        initView();
        initViewOpers();
        initData();
    }

    private void initView() {
        mToken = MD5Util.md5("YOUR_API_SECRET");
        imgTools = new ImgTools();
        mListc = new ArrayList<MyChongWuBean>();
        mListl = new ArrayList<ShouLiWuBean>();
        mPicList = new ArrayList<MyPicsBean>();
        userdata_head = (RoundImageView) findViewById(R.id.userdata_head);
        userdata_backbtn = (ImageView) findViewById(R.id.userdata_backbtn);
        mBianJiText = (TextView) findViewById(R.id.userdata_bianji);
        mDuiHuanbtn = (Button) findViewById(R.id.userdata_duihuanbtn);
        mPicGridView = (GridView) findViewById(R.id.userdata_picgridview);
        userdata_name = (TextView) findViewById(R.id.userdata_name);
        userdata_id = (TextView) findViewById(R.id.userdata_id);
        userdata_age = (TextView) findViewById(R.id.userdata_age);
        userdata_xingbie = (TextView) findViewById(R.id.userdata_xingbie);
        userdata_qianming = (TextView) findViewById(R.id.userdata_qianming);
        userdata_fensishu = (TextView) findViewById(R.id.userdata_fensishu);
        userdata_fangjianxinxi = (TextView) findViewById(R.id.userdata_fangjianxinxi);
        userdata_suozaidi = (TextView) findViewById(R.id.userdata_suozaidi);
        userdata_jiaxiang = (TextView) findViewById(R.id.userdata_jiaxiang);
        userdata_allchengzhangzhi = (TextView) findViewById(R.id.userdata_allchengzhangzhi);
        userdata_allliwushu = (TextView) findViewById(R.id.userdata_allliwushu);
        userdata_chongwugridview = (MyGridView) findViewById(R.id.userdata_chongwugridview);
        userdata_liwugridview = (MyGridView) findViewById(R.id.userdata_liwugridview);
        userdata_sex = (ImageView) findViewById(R.id.userdata_sex);
        ll_chongwu = (LinearLayout) findViewById(R.id.ll_chongwu);
        ll_liwu = (LinearLayout) findViewById(R.id.ll_liwu);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        mTitleImage = (ImageView) findViewById(R.id.userdata_iv_title);
    }

    private void initViewOpers() {
        userdata_backbtn.setOnClickListener(this);
        mBianJiText.setOnClickListener(this);
        mDuiHuanbtn.setOnClickListener(this);
    }

    /**
     * Loads the profile and renders it. It is called from onCreate and again after each successful
     * picture delete.
     */
    private void initData() {
        mListl.clear();
        mListc.clear();
        mPicList.clear();
        sp = getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        // Falls back to an empty id when no login id is stored; the request is still sent.
        mUserId = sp.getString("login_userid", "");
        Map<String, String> logMap = new HashMap<String, String>();
        // Both ids are the stored login id, so the server is asked for the viewer's own profile.
        logMap.put("member_id", mUserId);
        logMap.put("other_member_id", mUserId);
        logMap.put("device_type", "1");
        logMap.put("token",mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.LookMemberDatas, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    // Only code "1" counts as success; any other code is handed to
                    // Utils.checkLoginResponceCode at the end of the method.
                    if ("1".equals(codeJson)) {
                        JSONObject js1 = jsonObject.getJSONObject("data");

                        touxiangs = js1.getString("member_avatar");
                        imgTools.getImgFromNetByUrl(touxiangs, userdata_head, R.mipmap.main_head_notadded);

                        pics = js1.getString("member_top_pic");
                        imgTools.getImgFromNetByUrl(pics,mTitleImage,R.mipmap.userdata_bg_title);

                        name = js1.getString("member_name");
                        userdata_name.setText(name);

                        userdataid = js1.getString("member_only_id");
                        userdata_id.setText("ID:"+userdataid);

                        // The raw birthday is kept for the edit screen, while the displayed age
                        // comes from the separate member_age field.
                        age = js1.getString("member_birthday");
                        // An empty member_age displays as zero followed by the age suffix.
                        if (js1.getString("member_age") != null && !js1.getString("member_age").equals("")){
                            userdata_age.setText(js1.getString("member_age") + "岁");
                        }else{
                            userdata_age.setText("0岁");
                        }

                        sex = js1.getString("member_sex");
                        // Only "1" and "2" update the gender label and icon; any other value
                        // leaves both views as the layout defines them.
                        if (sex.equals("1")) {
                            userdata_xingbie.setText("男");
                            userdata_sex.setImageResource(R.mipmap.userdata_male);
                        }
                        if (sex.equals("2")) {
                            userdata_xingbie.setText("女");
                            userdata_sex.setImageResource(R.mipmap.userdata_female);
                        }

                        // getString returns the text "null" for a JSON null, so that case is shown
                        // and cached as an empty signature. Location and hometown below follow the
                        // same rule.
                        if (js1.getString("member_signature").equals("null")){
                            qianming = "";
                            userdata_qianming.setText(qianming);
                        }else{
                            qianming = js1.getString("member_signature");
                            userdata_qianming.setText(qianming);
                        }

                        fensi = js1.getString("member_fans_num");
                        userdata_fensishu.setText(fensi);

                        // The current room is a nested object; if it is missing, getJSONObject
                        // throws and every later step in this block is skipped.
                        JSONObject js2 = js1.getJSONObject("where_room");
                        suozaifangjian = js2.getString("room_name");
                        userdata_fangjianxinxi.setText(suozaifangjian);

                        if (js1.getString("member_location").equals("null")){
                            suozaidi = "";
                            userdata_suozaidi.setText(suozaidi);
                        }else{
                            suozaidi = js1.getString("member_location");
                            userdata_suozaidi.setText(suozaidi);
                        }

                        if (js1.getString("member_hometown").equals("null")){
                            jiaxiang = "";
                            userdata_jiaxiang.setText(jiaxiang);
                        }else{
                            jiaxiang = js1.getString("member_hometown");
                            userdata_jiaxiang.setText(jiaxiang);
                        }


                        userdata_allchengzhangzhi.setText("总成长值：" + js1.getString("pet_growth_total"));
                        userdata_allliwushu.setText("合计：" + js1.getString("gift_num_total") + "件");

                        JSONArray jsonArrayp = js1.getJSONArray("my_pics");
                        for (int i = 0;i < jsonArrayp.length();i++){
                            JSONObject jsp = jsonArrayp.getJSONObject(i);
                            mMyPicsBean = new MyPicsBean();
                            mMyPicsBean.setMember_image_id(jsp.getInt("member_image_id"));
                            mMyPicsBean.setMember_image(jsp.getString("member_image"));
                            mPicList.add(mMyPicsBean);
                        }
                        // Lay the album out as a single horizontally scrolling row
                        int size = mPicList.size();
                        // Each picture cell is 100 dp wide. For example, 3 pictures on a
                        // density-2.0 screen give a grid width of 3 × (100 + 4) × 2 = 624 px and a
                        // column width of 200 px.
                        int length = 100;
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        float density = dm.density;
                        // The width is made wide enough for every cell side by side, so the grid
                        // grows sideways instead of wrapping. The extra 4 dp per cell leaves room
                        // for the spacing between cells.
                        int gridviewWidth = (int) (size * (length + 4) * density);
                        int itemWidth = (int) (length * density);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
                        mPicGridView.setLayoutParams(params);
                        mPicGridView.setColumnWidth(itemWidth);
                        // The spacing is in raw pixels, not scaled by density, unlike the widths
                        // above.
                        mPicGridView.setHorizontalSpacing(5);
                        mPicGridView.setStretchMode(GridView.NO_STRETCH);
                        // One column per picture forces every picture into a single row. With no
                        // pictures, both the width and the column count are zero.
                        mPicGridView.setNumColumns(size);
                        mMyPicsAdapter = new MyPicsAdapter(mPicList,UserDataActivity.this);
                        mPicGridView.setAdapter(mMyPicsAdapter);
                        mPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(UserDataActivity.this,XiangCePreviewActivity.class);
                                // The preview screen receives the picture's URL under the
                                // "filename" key.
                                intent.putExtra("filename",mPicList.get(position).getMember_image());
                                startActivity(intent);
                            }
                        });
                        mPicGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                // Stores the pressed position in a field so the dialog's positive
                                // button, which runs later, knows which picture to delete.
                                pos = position;
                                CustomDialog.Builder cBuilders = new CustomDialog.Builder(UserDataActivity.this);
                                cBuilders.setTitle("温馨提示:");
                                cBuilders.setMessage("是否删除相册图片？");
                                cBuilders.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Reads pos when the user confirms, not when the dialog
                                        // was built.
                                        deletepic(mPicList.get(pos).getMember_image_id());
                                        dialog.dismiss();
                                    }
                                });
                                cBuilders.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                cBuilders.create().show();
                                // Returning true consumes the long press, so the ordinary item
                                // click that opens the preview does not also fire.
                                return true;
                            }
                        });

                        JSONArray jsonArray = js1.getJSONArray("my_pets");
                        // Pets are bound only when the array is non-empty. Otherwise ll_chongwu is
                        // made visible, and the gift section below follows the same pattern with
                        // ll_liwu.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsc = jsonArray.getJSONObject(i);
                                mMyChongWuBean = new MyChongWuBean();
                                mMyChongWuBean.setPets_image(jsc.getString("pets_image"));
                                mMyChongWuBean.setPets_name(jsc.getString("pets_name"));
                                mMyChongWuBean.setPets_growth(jsc.getInt("pets_growth"));
                                mListc.add(mMyChongWuBean);
                            }
                            mMyChongWuAdapter = new MyChongWuAdapter(mListc,UserDataActivity.this);
                            userdata_chongwugridview.setAdapter(mMyChongWuAdapter);
                        }else{
                            ll_chongwu.setVisibility(View.VISIBLE);
                        }
                        JSONArray jsonArrays = js1.getJSONArray("my_gifts");
                        if (jsonArrays.length() > 0) {
                            for (int i = 0; i < jsonArrays.length(); i++) {
                                JSONObject jsl = jsonArrays.getJSONObject(i);
                                mShouLiWuBean = new ShouLiWuBean();
                                mShouLiWuBean.setGift_image(jsl.getString("gift_image"));
                                mShouLiWuBean.setGift_num(jsl.getString("gift_num"));
                                mListl.add(mShouLiWuBean);
                            }
                            mMyLiWuAdapter = new MyLiWuAdapter(mListl,UserDataActivity.this);
                            userdata_liwugridview.setAdapter(mMyLiWuAdapter);
                        }else{
                            ll_liwu.setVisibility(View.VISIBLE);
                        }


                    }else{
                        Utils.checkLoginResponceCode(UserDataActivity.this, codeJson);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

    /**
     * Downloads a title background sized to rl_title on a new thread, then posts MSG_GET_THEMEBIT
     * so the view is updated on the handler's thread.
     */
    private void getThemeBitmap(final String imgUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getWidth and getHeight return 0 if rl_title has not been laid out yet; the sizes
                // are read on the worker thread at that moment.
                picBitmap = imgTools.getBitFromNetByUrl(imgUrl, rl_title.getWidth(), rl_title.getHeight(), R.mipmap.userdata_bg_title);
                mHandler.sendEmptyMessage(MSG_GET_THEMEBIT);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userdata_backbtn:
                finish();
                break;
            case R.id.userdata_bianji:
                Intent editIntent = new Intent(UserDataActivity.this,UserDataEditActivity.class);

                // These extras are null if the profile load has not finished or failed before
                // reaching them.
                editIntent.putExtra("userdata_id", userdataid);
                editIntent.putExtra("touxiang",touxiangs);
                editIntent.putExtra("dingtu", pics);
                editIntent.putExtra("fensi", fensi);
                editIntent.putExtra("suozaifangjian", suozaifangjian);
                editIntent.putExtra("userdata_name",name);
                editIntent.putExtra("userdata_age",age);
                editIntent.putExtra("userdata_xingbie",sex);
                editIntent.putExtra("userdata_qianming",qianming);
                editIntent.putExtra("userdata_suozaidi",suozaidi);
                editIntent.putExtra("userdata_jiaxiang",jiaxiang);

                startActivity(editIntent);

                // Closes this screen after starting the editor, so this instance with its old
                // values is not returned to.
                finish();
                break;
            case R.id.userdata_duihuanbtn:
                Intent duihuanIntent = new Intent(UserDataActivity.this,LiWuDuiHuanActivity.class);
            startActivity(duihuanIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to delete one album picture, then reloads the whole profile on success.
     */
    private void deletepic(int imageId) {
        Map<String, String> regMap = new HashMap<>();
        regMap.put("member_id", mUserId);
        // Sent with an array-style key even though it always carries a single id.
        regMap.put("member_image_id[]", "" + imageId);
        regMap.put("token", mToken);
        regMap.put("device_type", "1");
        RequestParams regParams = new RequestParams(regMap);
        RequestManager.postRequest(API.DelMemberAlbum, regParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        ToastUtil.showToast(UserDataActivity.this, jsonObject.getString("message"));
                        // Reloads everything through initData, which clears the three lists first,
                        // so the deleted picture disappears and the grid width is recomputed.
                        initData();
                    } else {
                        // On a non-success code, the server's message is only shown; the profile
                        // is not reloaded.
                        ToastUtil.showToast(UserDataActivity.this, jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }
    /**
     * Position of the most recently long-pressed album picture, written by the long-click listener
     * and read by the delete confirmation.
     */
    private int pos = 0;
}
