/*
 * Shows another member's public profile and lets the signed-in user act on that member. onCreate
 * runs three steps in order: it binds views, then reads the viewer id, the target id and the
 * request token, then fetches the profile. The fetched JSON fills text fields, the friend and
 * follow buttons, and the picture, pet and gift grids, and it also stores the member's room
 * details for a later room entry. Follow and unfollow call the server and then fetch the profile
 * again. Adding a friend, blacklisting and chat go through the Tencent IM SDK instead of the
 * server.
 */
package com.zaltenor.miaosheng.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMAddFriendRequest;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendStatus;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.MyChongWuAdapter;
import com.zaltenor.miaosheng.app.adapter.MyLiWuAdapter;
import com.zaltenor.miaosheng.app.adapter.MyPicsAdapter;
import com.zaltenor.miaosheng.app.bean.MyChongWuBean;
import com.zaltenor.miaosheng.app.bean.MyPicsBean;
import com.zaltenor.miaosheng.app.bean.ShouLiWuBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.DialogThridUtils;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.RoundImageView;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.utils.WeiboDialogUtils;
import com.zaltenor.miaosheng.app.weidget.CustomDialog;
import com.zaltenor.miaosheng.app.weidget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks from every button on the screen through one onClick switch, and keeps the state
 * that the fetch callback and the click handlers share.
 */
public class OtherPersonalDataActivity extends MiaoShengBaseActivity implements View.OnClickListener{
    //共有的
    private Dialog mLoginDialog;
    /**
     * Holds the app's miaosheng_config preferences, which supply the viewer's id and are also
     * passed into Utils.interRoomUtil when entering a room.
     */
    private SharedPreferences sp;
    private String mToken;
    /**
     * The viewer's own id, read from login_userid. Every request sends it as member_id, and it is
     * an empty string when nothing is stored.
     */
    private String mUserId;
    /**
     * The profile owner's id. Server calls, the IM friend and blacklist calls, chat, report and
     * shop intents all use it.
     */
    private String other_member_id;
    //列表
    private List<MyChongWuBean> mListc;
    private List<ShouLiWuBean> mListl;
    private List<MyPicsBean> mPicList;
    //对应的Adapter
    private MyChongWuAdapter mMyChongWuAdapter;
    private MyLiWuAdapter mMyLiWuAdapter;
    private MyPicsAdapter mMyPicsAdapter;
    //对应的Bean
    private MyChongWuBean mMyChongWuBean;
    private MyPicsBean mMyPicsBean;
    private ShouLiWuBean mShouLiWuBean;

    private ImageView otherdata_backbtn;
    private ImageView mMore;
    private TextView otherdata_title_text;
    private TextView otherdata_name;
    private TextView otherdata_id;
    private TextView otherdata_age;
    private TextView otherdata_qianming;
    private TextView otherdata_fensishu;
    private TextView otherdata_fangjianxinxi;
    private TextView otherdata_suozaidi;
    private TextView otherdata_jiaxiang;
    private Button otherdata_jiahaoyou;
    private Button otherdata_jiaguanzhu;
    private Button otherdata_quxiaoguanzhu;
    private Button otherdata_faxiaoxi;
    private Button otherdata_jinruroom;
    private TextView userdata_allchengzhangzhi;
    private TextView userdata_allliwushu;
    private MyGridView userdata_chongwugridview;
    private MyGridView userdata_liwugridview;
    private Button otherdata_songchongwubtn;
    private GridView mPicGridView;
    /**
     * The popup menu currently shown, or null. Every dismissal path sets it back to null so that
     * showPopupWindow can tell whether an old popup is still open.
     */
    private PopupWindow mCurPopup;
    private TextView tv_zanwuchongwu;
    private RelativeLayout rl_zanwuliwu;
    private Button otherdata_songliwubtn;

    private RoundImageView userdata_head;
    private ImageView otherdata_sex;

    private String otherRoomId = "";    //用户所在房间id，加入房间使用
    private String otherImRoomNum;      //用户房间id，im使用
    private String otherUserId;         //房主用户id
    private String otherRoomPwd;        //房间密码
    private String isHasRoomPwd;        //是否有房间密码

    /**
     * Avatar URL from the last profile fetch, handed to ImgTools to load the round head image with
     * a fallback drawable.
     */
    private String touxiangs;
    private ImgTools imgTools;

    /**
     * The member's display id (member_only_id), shown with an "ID:" prefix; distinct from
     * other_member_id, which the requests use.
     */
    private String userdataid;

    /**
     * Order matters: initView must bind the views before initViewOpers attaches listeners to them,
     * and initViewOpers must set mUserId, other_member_id, mToken and the lists before initData
     * sends the request and fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherpersonaldata);
        initView();
        initViewOpers();
        initData();
    }


    /**
     * Binds every view field to the layout. The user-prefixed fields read ids from the otherdata
     * layout, and they only work with this layout.
     */
    private void initView() {
        otherdata_backbtn = (ImageView) findViewById(R.id.otherdata_backbtn);
        mMore = (ImageView) findViewById(R.id.otherdata_more);
        otherdata_title_text = (TextView) findViewById(R.id.otherdata_title_text);
        otherdata_name = (TextView) findViewById(R.id.otherdata_name);
        otherdata_id = (TextView) findViewById(R.id.otherdata_id);
        otherdata_age = (TextView) findViewById(R.id.otherdata_age);
        otherdata_qianming = (TextView) findViewById(R.id.otherdata_qianming);
        otherdata_fensishu = (TextView) findViewById(R.id.otherdata_fensishu);
        otherdata_fangjianxinxi = (TextView) findViewById(R.id.otherdata_fangjianxinxi);
        otherdata_suozaidi = (TextView) findViewById(R.id.otherdata_suozaidi);
        otherdata_jiaxiang = (TextView) findViewById(R.id.otherdata_jiaxiang);
        otherdata_jiahaoyou = (Button) findViewById(R.id.otherdata_jiahaoyou);
        otherdata_jiaguanzhu = (Button) findViewById(R.id.otherdata_jiaguanzhu);
        otherdata_quxiaoguanzhu = (Button) findViewById(R.id.otherdata_quxiaoguanzhu);
        otherdata_faxiaoxi = (Button) findViewById(R.id.otherdata_faxiaoxi);
        otherdata_jinruroom = (Button) findViewById(R.id.otherdata_jinruroom);
        userdata_allchengzhangzhi = (TextView) findViewById(R.id.otherdata_allchengzhangzhi);
        userdata_allliwushu = (TextView) findViewById(R.id.userdata_allliwushu);
        userdata_chongwugridview = (MyGridView) findViewById(R.id.otherdata_chongwugridview);
        userdata_liwugridview = (MyGridView) findViewById(R.id.userdata_liwugridview);
        otherdata_songchongwubtn = (Button) findViewById(R.id.otherdata_songchongwubtn);
        mPicGridView = (GridView) findViewById(R.id.otherdata_picgridview);
        tv_zanwuchongwu = (TextView) findViewById(R.id.tv_zanwuchongwu);
        rl_zanwuliwu = (RelativeLayout) findViewById(R.id.rl_zanwuliwu);
        otherdata_songliwubtn = (Button) findViewById(R.id.otherdata_songliwubtn);

        otherdata_sex = (ImageView) findViewById(R.id.otherdata_sex);
        userdata_head = (RoundImageView) findViewById(R.id.otherdata_head);
    }

    /**
     * Creates the empty lists, computes the token, wires the click listener, and loads both ids
     * that initData and the click handlers depend on.
     */
    private void initViewOpers() {
        mListc = new ArrayList<>();
        mListl = new ArrayList<>();
        mPicList = new ArrayList<>();

        // mToken is computed once here and is sent unchanged as the token field by every request
        // in this class.
        mToken = MD5Util.md5("YOUR_API_SECRET");
        otherdata_title_text.setText("个人资料");

        mMore.setOnClickListener(this);
        otherdata_jiahaoyou.setOnClickListener(this);
        otherdata_jiaguanzhu.setOnClickListener(this);
        otherdata_faxiaoxi.setOnClickListener(this);
        otherdata_jinruroom.setOnClickListener(this);
        otherdata_backbtn.setOnClickListener(this);
        otherdata_quxiaoguanzhu.setOnClickListener(this);
        otherdata_songchongwubtn.setOnClickListener(this);
        otherdata_songliwubtn.setOnClickListener(this);

        sp = getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        mUserId = sp.getString("login_userid", "");
        // String.valueOf on a missing extra yields the four-letter text "null", not a null
        // reference, so later requests and intents would carry that text as the id.
        other_member_id =String.valueOf(getIntent().getStringExtra("othermember_id"));

    }


    /**
     * Posts the viewer id, target id, device_type 1 and token to LookMemberDatas, then fills the
     * whole screen from the reply. The follow and unfollow handlers call it again to refresh
     * counts and buttons. The onFailure branch is empty, so a network failure leaves the screen as
     * it was.
     */
    private void initData() {
        // Clearing first keeps the grids from showing duplicates when this method runs again after
        // a follow change.
        mListc.clear();
        mListl.clear();
        mPicList.clear();
        Map<String, String> logMap = new HashMap<>();
        logMap.put("member_id", mUserId);
        logMap.put("other_member_id", other_member_id);
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.LookMemberDatas, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    // Only code "1" is treated as success. Any other code shows the server's
                    // message in a toast and leaves the fields untouched.
                    if("1".equals(codeJson)){
                        JSONObject js1 = jsonObject.getJSONObject("data");
                        touxiangs = js1.getString("member_avatar");
                        // A new ImgTools is created on every fetch. The third argument is the
                        // drawable shown when the avatar cannot be loaded.
                        imgTools = new ImgTools();
                        imgTools.getImgFromNetByUrl(touxiangs, userdata_head, R.mipmap.main_head_notadded);

                        //所在房间信息
                        if (js1.has("room_id") && !js1.isNull("room_id")) {
                            otherRoomId = js1.getString("room_id");
                        } else {
                            otherRoomId = "";
                        }

                        otherdata_name.setText(js1.getString("member_name"));
                        // The JSON getters throw JSONException when a key is missing. The catch
                        // block then skips every field after the failing one, so the screen ends
                        // up partly filled.
                        userdataid = js1.getString("member_only_id");
                        otherdata_id.setText("ID:"+userdataid);
                        // Only a member_sex of 1 shows the male icon. Every other value, including
                        // 0 or an unknown code, shows the female icon.
                        if (js1.getInt("member_sex")==1){
                            otherdata_sex.setImageResource(R.mipmap.userdata_male);
                        }else{
                            otherdata_sex.setImageResource(R.mipmap.userdata_female);
                        }
                        otherdata_age.setText(js1.getString("member_age")+"岁");
                        otherdata_qianming.setText(js1.getString("member_signature"));
                        otherdata_fensishu.setText(js1.getString("member_fans_num"));

                        // where_room supplies the IM group number, the owner id, the password and
                        // the is_pwd flag that the room button later passes to
                        // Utils.interRoomUtil. If the object is missing, parsing stops here and
                        // nothing below is filled.
                        JSONObject js2 = js1.getJSONObject("where_room");

                        otherImRoomNum = js2.getString("im_room_num");
                        otherUserId = js2.getString("member_id");
                        otherRoomPwd = js2.getString("room_pwd");
                        isHasRoomPwd = js2.getString("is_pwd");

                        otherdata_fangjianxinxi.setText(js2.getString("room_name"));
                        otherdata_suozaidi.setText(js1.getString("member_location"));
                        otherdata_jiaxiang.setText(js1.getString("member_hometown"));
                        // is_friend "1" means already friends: add-friend is hidden and message is
                        // shown. "2" is the reverse. Any other value leaves both buttons as the
                        // layout set them.
                        if (js1.getString("is_friend").equals("1")){
                            otherdata_jiahaoyou.setVisibility(View.GONE);
                            otherdata_faxiaoxi.setVisibility(View.VISIBLE);
                        }
                        if (js1.getString("is_friend").equals("2")){
                            otherdata_jiahaoyou.setVisibility(View.VISIBLE);
                            otherdata_faxiaoxi.setVisibility(View.GONE);
                        }
                        // member_relation values 1 and 3 show the unfollow button, and 2 and 4
                        // show the follow button. Only one branch can match, and any other value
                        // leaves the buttons unchanged.
                        if (js1.getString("member_relation").equals("1")){
                            otherdata_jiaguanzhu.setVisibility(View.GONE);
                            otherdata_quxiaoguanzhu.setVisibility(View.VISIBLE);
                        }
                        if (js1.getString("member_relation").equals("2")){
                            otherdata_jiaguanzhu.setVisibility(View.VISIBLE);
                            otherdata_quxiaoguanzhu.setVisibility(View.GONE);
                        }
                        if (js1.getString("member_relation").equals("3")){
                            otherdata_jiaguanzhu.setVisibility(View.GONE);
                            otherdata_quxiaoguanzhu.setVisibility(View.VISIBLE);
                        }
                        if (js1.getString("member_relation").equals("4")){
                            otherdata_jiaguanzhu.setVisibility(View.VISIBLE);
                            otherdata_quxiaoguanzhu.setVisibility(View.GONE);
                        }

                        userdata_allchengzhangzhi.setText("总成长值："+js1.getString("pet_growth_total"));
                        userdata_allliwushu.setText("合计："+js1.getString("gift_num_total")+"件");

                        // Each my_pics entry becomes a MyPicsBean holding only its image URL. The
                        // list order sets the column order in the strip.
                        JSONArray jsonArrayp = js1.getJSONArray("my_pics");
                        for (int i = 0; i < jsonArrayp.length(); i++){
                            JSONObject jsp = jsonArrayp.getJSONObject(i);
                            mMyPicsBean = new MyPicsBean();
                            mMyPicsBean.setMember_image(jsp.getString("member_image"));
                            mPicList.add(mMyPicsBean);
                        }
                        // The grid is laid out as a single horizontal row, with one column per
                        // picture and each column 100 dp wide.
                        int size = mPicList.size();
                        int length = 100;

                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        float density = dm.density;
                        // Width converts dp to px: each item takes 100 dp plus 4 dp of gap. For
                        // example, 3 pictures at density 2.0 give 3 × 104 × 2 = 624 px for the
                        // grid and 100 × 2 = 200 px per column.
                        int gridviewWidth = (int) (size * (length + 4) * density);
                        int itemWidth = (int) (length * density);

                        // The explicit pixel width, wider than the screen when there are many
                        // pictures, is what keeps the grid to one row instead of wrapping. The
                        // parent is expected to scroll horizontally.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
                        mPicGridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
                        mPicGridView.setColumnWidth(itemWidth); // 设置列表项宽
                        mPicGridView.setHorizontalSpacing(5); // 设置列表项水平间距
                        mPicGridView.setStretchMode(GridView.NO_STRETCH);
                        // Setting the column count to the list size, with no stretch, places every
                        // picture in one row. With zero pictures the count is 0 and the width is
                        // 0.
                        mPicGridView.setNumColumns(size); // 设置列数量=列表集合数
                        mMyPicsAdapter = new MyPicsAdapter(mPicList, OtherPersonalDataActivity.this);
                        mPicGridView.setAdapter(mMyPicsAdapter);
                        // 设置item点击事件
                        mPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                                    long id) {
                                Intent intent = new Intent(OtherPersonalDataActivity.this, XiangCePreviewActivity.class);
                                intent.putExtra("filename",mPicList.get(position).getMember_image());
                                startActivity(intent);
                            }
                        });


                        // Pets fill the pet grid. When the array is empty, the no-pets label is
                        // shown instead and the grid keeps whatever adapter it had.
                        JSONArray jsonArray = js1.getJSONArray("my_pets");
                        if (jsonArray.length() > 0){
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsc = jsonArray.getJSONObject(i);
                                mMyChongWuBean = new MyChongWuBean();
                                mMyChongWuBean.setPets_image(jsc.getString("pets_image"));
                                mMyChongWuBean.setPets_name(jsc.getString("pets_name"));
                                mMyChongWuBean.setPets_growth(jsc.getInt("pets_growth"));
                                mListc.add(mMyChongWuBean);
                            }
                            mMyChongWuAdapter = new MyChongWuAdapter(mListc, OtherPersonalDataActivity.this);
                            userdata_chongwugridview.setAdapter(mMyChongWuAdapter);
                        } else {
                            // The label is only ever made visible here, never hidden again, so it
                            // stays visible after a later refresh that does return pets.
                            tv_zanwuchongwu.setVisibility(View.VISIBLE);
                        }


                        // Gifts follow the same pattern: each entry keeps its image and count as
                        // strings, and an empty array reveals the no-gifts layout instead.
                        JSONArray jsonArrays = js1.getJSONArray("my_gifts");
                        if (jsonArrays.length() > 0){
                            for (int i = 0; i < jsonArrays.length(); i++) {
                                JSONObject jsl = jsonArrays.getJSONObject(i);
                                mShouLiWuBean = new ShouLiWuBean();
                                mShouLiWuBean.setGift_image(jsl.getString("gift_image"));
                                mShouLiWuBean.setGift_num(jsl.getString("gift_num"));
                                mListl.add(mShouLiWuBean);
                            }
                            mMyLiWuAdapter = new MyLiWuAdapter(mListl, OtherPersonalDataActivity.this);
                            userdata_liwugridview.setAdapter(mMyLiWuAdapter);
                        } else {
                            rl_zanwuliwu.setVisibility(View.VISIBLE);
                        }

                    }else {
                        Toast.makeText(OtherPersonalDataActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
     * Closes the shared loading dialog if it is still showing, so the window is not left attached
     * to a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mLoginDialog != null && mLoginDialog.isShowing()){
            WeiboDialogUtils.closeDialog(mLoginDialog);
        }
    }


    /**
     * One dispatcher for all buttons registered in initViewOpers, keyed by view id. Unknown ids
     * fall through to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.otherdata_backbtn:
                finish();
                break;
            case R.id.otherdata_more:
                showPopupWindow(OtherPersonalDataActivity.this, mMore);
                break;
            case R.id.otherdata_jiahaoyou:
                // Sends a one-item friend request through the IM SDK's friendship extension rather
                // than the app server. The callback runs once for the whole batch.
                List<TIMAddFriendRequest> reqList = new ArrayList<>();
                TIMAddFriendRequest req = new TIMAddFriendRequest(other_member_id);
                reqList.add(req);
                TIMFriendshipManagerExt.getInstance().addFriend(reqList, new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.showToast(OtherPersonalDataActivity.this, "发送失败！");
                        Log.e("OtherDataAc","addFriend failed: " + code + " desc: " + desc);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> result) {
                        Log.d("OtherDataAc","addFriend succ");
                        // One result arrives per requested id, here exactly one. Each known
                        // refusal or pending status shows a matching toast, and any other status,
                        // such as a plain success, shows nothing.
                        for (TIMFriendResult res:result){
                            TIMFriendStatus status = res.getStatus();
                            if (TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST == status){
                                ToastUtil.showToast(OtherPersonalDataActivity.this, "对方在你的黑名单里！");
                            } else if (TIMFriendStatus.TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD == status){
                                ToastUtil.showToast(OtherPersonalDataActivity.this, "对方拒绝添加！");
                            } else if (TIMFriendStatus.TIM_ADD_FRIEND_STATUS_SELF_FRIEND_FULL == status){
                                ToastUtil.showToast(OtherPersonalDataActivity.this, "好友列表已满！");
                            } else if (TIMFriendStatus.TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND == status){
                                ToastUtil.showToast(OtherPersonalDataActivity.this, "你们已经是好友了！");
                            } else if (TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST == status){
                                ToastUtil.showToast(OtherPersonalDataActivity.this, "你在对方的黑名单里！");
                            } else if (TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING == status){
                                ToastUtil.showToast(OtherPersonalDataActivity.this, "等待对方处理！");
                            }
                        }
                    }
                });
                break;
            case R.id.otherdata_faxiaoxi:
                // Opens a one-to-one chat keyed by the other member's id, which ChatActivity reads
                // as "identify" together with the C2C conversation type.
                Intent intent = new Intent(this,ChatActivity.class);
                intent.putExtra("identify",other_member_id);
                intent.putExtra("type", TIMConversationType.C2C);
                startActivity(intent);
                break;
            case R.id.otherdata_jinruroom:
                // otherRoomId starts as "" and initData sets it to a string, so before the profile
                // loads a tap shows the not-in-room toast.
                if (otherRoomId != null) {
                    if (otherRoomId.equals("")) {
                        ToastUtil.showToast(this, "该用户不在房间！！");
                    } else {
                        // Hands the owner id, room id, IM group number, preferences and password
                        // data from where_room to the shared room-entry helper.
                        Utils.interRoomUtil(this, otherUserId, otherRoomId, otherImRoomNum, sp, isHasRoomPwd, otherRoomPwd);
                    }
                }
                break;
            case R.id.otherdata_jiaguanzhu:
                otherdata_jiaguanzhu();
                break;
            case R.id.otherdata_quxiaoguanzhu:
                otherdata_quguanzhu();
                break;
            case R.id.otherdata_songchongwubtn:
                // The shop screen gets the target id plus a "chongwushop" extra whose value
                // selects the mode: "chongwushop" for the pet button here, and "chongwu" for the
                // gift button below.
                String chongwushop = "chongwushop";
                Intent chongwuIntent = new Intent(OtherPersonalDataActivity.this, ShopActivity.class);
                chongwuIntent.putExtra("other_member_id", other_member_id);
                chongwuIntent.putExtra("chongwushop", chongwushop);
                startActivity(chongwuIntent);
                break;
            case R.id.otherdata_songliwubtn:
                chongwushop = "chongwu";
                Intent liwuIntent = new Intent(OtherPersonalDataActivity.this, ShopActivity.class);
                liwuIntent.putExtra("chongwushop", chongwushop);
                liwuIntent.putExtra("other_member_id", other_member_id);
                startActivity(liwuIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Unfollows through CancelConcern. On code 1 it shows the follow button at once, then calls
     * initData to reload the counts and relation. Other codes go to Utils.checkLoginResponceCode
     * with the server message.
     */
    private void otherdata_quguanzhu() {
        mLoginDialog = WeiboDialogUtils.createLoadingDialog(this, "加载中...");
        // The loading dialog is also closed by a timer after 3000 ms, whatever the request
        // outcome. The success path relies on this timer, because it does not close the dialog
        // itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogThridUtils.closeDialog(mLoginDialog);
            }
        },3000);
        Map<String, String> logMap = new HashMap<>();
        logMap.put("member_id", mUserId);
        logMap.put("friendly_id", other_member_id);
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        // Here friendly_id carries the target id, while AddFriendFans uses add_member_id. The two
        // endpoints name the same value differently.
        RequestManager.postRequest(API.CancelConcern, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if("1".equals(codeJson)){
                        otherdata_jiaguanzhu.setVisibility(View.VISIBLE);
                        otherdata_quxiaoguanzhu.setVisibility(View.GONE);
                        initData();
                        ToastUtil.showToast(OtherPersonalDataActivity.this, jsonObject.getString("message"));
                    }else {
                        // The isShowing check avoids closing a dialog the 3-second timer has
                        // already dismissed.
                        if(mLoginDialog != null && mLoginDialog.isShowing()){
                            WeiboDialogUtils.closeDialog(mLoginDialog);
                        }
                        Utils.checkLoginResponceCode(OtherPersonalDataActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                if(mLoginDialog != null && mLoginDialog.isShowing()){
                    WeiboDialogUtils.closeDialog(mLoginDialog);
                }
                ToastUtil.showToast(OtherPersonalDataActivity.this, "加载失败！");
            }
        });
    }

    /**
     * Posts an AddFriendFans request with type 1 for the given member id. Success and error codes
     * both toast the server message, and a network failure is silent.
     */
    private void otherdata_jiahaoyou(String memberId) {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("member_id", mUserId);
        logMap.put("type", "1");
        logMap.put("add_member_id", memberId);
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.AddFriendFans, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if("1".equals(codeJson)){
                        ToastUtil.showToast(OtherPersonalDataActivity.this, jsonObject.getString("message"));
                    }else {
                        ToastUtil.showToast(OtherPersonalDataActivity.this, jsonObject.getString("message"));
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
     * Follows through AddFriendFans with type 2. It also uses the loading dialog with a 3-second
     * auto-close, and on success it sets the buttons from the returned member_relation.
     */
    private void otherdata_jiaguanzhu() {
        mLoginDialog = WeiboDialogUtils.createLoadingDialog(this, "加载中...");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogThridUtils.closeDialog(mLoginDialog);
            }
        },3000);
        Map<String, String> logMap = new HashMap<>();
        logMap.put("member_id", mUserId);
        // type distinguishes the AddFriendFans actions: this method sends 2, and
        // otherdata_jiahaoyou sends 1.
        logMap.put("type", "2");
        logMap.put("add_member_id", other_member_id);
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.AddFriendFans, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if("1".equals(codeJson)){
                        JSONObject js1 = jsonObject.getJSONObject("data");
                        // Only relations 1 and 3 trigger a full initData refresh. Relations 2 and
                        // 4 only swap the buttons back and toast. The value mapping matches
                        // initData: 1 and 3 show unfollow, 2 and 4 show follow.
                        if (js1.getString("member_relation").equals("1")){
                            ToastUtil.showToast(OtherPersonalDataActivity.this, jsonObject.getString("message"));
                            otherdata_jiaguanzhu.setVisibility(View.GONE);
                            otherdata_quxiaoguanzhu.setVisibility(View.VISIBLE);
                            initData();
                        }
                        if (js1.getString("member_relation").equals("2")){
                            ToastUtil.showToast(OtherPersonalDataActivity.this, jsonObject.getString("message"));
                            otherdata_jiaguanzhu.setVisibility(View.VISIBLE);
                            otherdata_quxiaoguanzhu.setVisibility(View.GONE);
                        }
                        if (js1.getString("member_relation").equals("3")){
                            ToastUtil.showToast(OtherPersonalDataActivity.this, jsonObject.getString("message"));
                            otherdata_jiaguanzhu.setVisibility(View.GONE);
                            otherdata_quxiaoguanzhu.setVisibility(View.VISIBLE);
                            initData();
                        }
                        if (js1.getString("member_relation").equals("4")){
                            ToastUtil.showToast(OtherPersonalDataActivity.this, jsonObject.getString("message"));
                            otherdata_jiaguanzhu.setVisibility(View.VISIBLE);
                            otherdata_quxiaoguanzhu.setVisibility(View.GONE);
                        }
                    }else {
                        // The error paths close the dialog early. The success path leaves it to
                        // the 3-second timer.
                        if(mLoginDialog != null && mLoginDialog.isShowing()){
                            WeiboDialogUtils.closeDialog(mLoginDialog);
                        }
                        ToastUtil.showToast(OtherPersonalDataActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    if(mLoginDialog != null && mLoginDialog.isShowing()){
                        WeiboDialogUtils.closeDialog(mLoginDialog);
                    }
                    ToastUtil.showToast(OtherPersonalDataActivity.this, "加载失败！");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                if(mLoginDialog != null && mLoginDialog.isShowing()){
                    WeiboDialogUtils.closeDialog(mLoginDialog);
                }
                ToastUtil.showToast(OtherPersonalDataActivity.this, "加载失败！");
            }
        });
    }

    /**
     * Posts the target id to AddBackList and toasts the server message whatever the code. A
     * network failure shows nothing.
     */
    private void otherdata_addheimingdan() {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("member_id", mUserId);
        logMap.put("add_member_id", other_member_id);
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.AddBackList, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if("1".equals(codeJson)){
                        ToastUtil.showToast(OtherPersonalDataActivity.this, jsonObject.getString("message"));
                    }else {
                        ToastUtil.showToast(OtherPersonalDataActivity.this, jsonObject.getString("message"));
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
     * Blacklists through the IM SDK, not the server endpoint, and toasts only on success. An error
     * is silently ignored.
     */
    private void addBlackList(){
        List<String> idList = new ArrayList<>();
        idList.add(other_member_id);
        TIMFriendshipManagerExt.getInstance().addBlackList(idList, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                ToastUtil.showToast(OtherPersonalDataActivity.this, "已加入黑名单！");
            }
        });
    }


    /**
     * 显示弹出菜单
     */
    private void showPopupWindow(Context context, View parent) {
        // Dismissing and nulling any earlier popup first guarantees that only one menu is open at
        // a time.
        if (mCurPopup != null) {
            mCurPopup.dismiss();
            mCurPopup = null;
        }
        final View view = View.inflate(context, R.layout.popup_otherpersondata, null);
        // Full-width, content-height popup. The final true makes it focusable, so it takes key and
        // back events and can close on an outside touch.
        mCurPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);//最后一个参数焦点
        mCurPopup.setOutsideTouchable(true);
        mCurPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The animation style is set after showAtLocation, and update() then applies the change to
        // the popup already on screen.
        mCurPopup.setAnimationStyle(R.style.AnimBottom);// 设置动画
        mCurPopup.update();
        Button btn_songliwu = (Button) view.findViewById(R.id.otherdata_popup_songliwu);
        Button btn_jubao = (Button) view.findViewById(R.id.otherdata_popup_jubao);
        Button btn_add = (Button) view.findViewById(R.id.otherdata_popup_heimingdan);
        Button btn_cancel = (Button) view.findViewById(R.id.otherdata_popup_cancel);
        // Each menu button dismisses the popup and clears mCurPopup after it acts, so the next
        // showPopupWindow call starts fresh.
        btn_songliwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent liwuIntent = new Intent(OtherPersonalDataActivity.this, ShopActivity.class);
                liwuIntent.putExtra("other_member_id", other_member_id);
                startActivity(liwuIntent);
                mCurPopup.dismiss();
                mCurPopup = null;
            }
        });
        btn_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mydataIntent = new Intent(OtherPersonalDataActivity.this, JuBaoActivity.class);
                mydataIntent.putExtra("othermember_id", other_member_id);
                startActivity(mydataIntent);
                mCurPopup.dismiss();
                mCurPopup = null;
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blacklisting asks for confirmation first. The popup is dismissed right after the
                // dialog is shown, and addBlackList only runs if the user confirms.
                CustomDialog.Builder cBuilder = new CustomDialog.Builder(OtherPersonalDataActivity.this);
                cBuilder.setTitle("加入黑名单");
                cBuilder.setMessage("加入黑名单你将不在收到对方的消息和通话");
                cBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addBlackList();
                        dialog.dismiss();
                    }
                });
                cBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                cBuilder.create().show();
                mCurPopup.dismiss();
                mCurPopup = null;
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurPopup.dismiss();
                mCurPopup = null;
            }
        });
        // A touch on the popup's root compares the release point's y with the top of the inner
        // othedata_popup panel to decide whether to dismiss. Returning true consumes every touch
        // on the root.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.othedata_popup).getTop();
                int y = (int) event.getY();
                // The check runs only on ACTION_UP, so a drag does not dismiss the popup until the
                // finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        mCurPopup.dismiss();
                        mCurPopup = null;
                    }
                }
                return true;
            }
        });
    }

}
