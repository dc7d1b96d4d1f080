/*
 * Shows a gift store grid with the user's coin and diamond balances and, when opened with a
 * recipient, sends the selected gift in a chosen quantity. onCreateView binds the views, reads the
 * login id from preferences and the recipient details from the host activity's intent, then posts
 * two StoreList requests: one fills the balance labels from data.member, the other builds the grid
 * from data.gift. Tapping a grid cell makes it the only checked entry and copies its id, type,
 * price, name and image into fields. Tapping the send area then opens a quantity menu whose choice
 * computes a diamond count and calls songliwuData. A successful send broadcasts the gift details
 * to the room when a room extra is present and closes the activity, while code 2 offers a recharge
 * dialog instead.
 */
package com.zaltenor.miaosheng.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.activity.ChongZhiActivity;
import com.zaltenor.miaosheng.app.adapter.LiWuShopAdapter;
import com.zaltenor.miaosheng.app.bean.LiWuShopbean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.weidget.CustomDialog;
import com.zaltenor.miaosheng.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiWuShopFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initView looks up every child through it, so it must be
     * set first.
     */
    private View mView;
    private GridView liwushop_gv;
    /**
     * Gift entries parsed from StoreList; grid positions index straight into this list because the
     * adapter is built on the same instance.
     */
    private List<LiWuShopbean> mList;
    private LiWuShopbean mLiWuChongWubean;
    /**
     * Stays null until initData's success callback builds it, so grid taps can only reach it after
     * the list has loaded.
     */
    private LiWuShopAdapter mLiWuChongWuAdapter;
    private TextView shop_jinbitext;
    private TextView shop_zuanshitext;
    private SharedPreferences sp;
    private String mUserId;
    private String mToken;
    private LinearLayout ll_zuanshi;
    private LinearLayout ll_zengsong;
    /**
     * ids, types and prices hold the selected gift's sgift_id, type and parsed sgift_price; as int
     * fields they read 0 until a cell is tapped.
     */
    private int ids;
    private int types;
    /**
     * Quantity chosen in the popup menu; it is sent as giftpet_num and is also put into the room
     * broadcast.
     */
    private int liwushu;
    private int prices;
    private TextView shop_zengsongshu;
    /**
     * Recomputed on each menu choice before sending, and carried in the broadcast as
     * diamondcounts.
     */
    private int mDiamondCounts;
    private String mMicKey;
    private String room;
    private String other_member_id;
    private String shouMembName;
    private String shouMembAvatar;
    private String sgift_names;
    private String sgift_images;
    /**
     * Replaced in initViewOpers by the intent extra, which is null when the extra is absent, so
     * the "" default does not survive.
     */
    private String shouRoomId = "";
    private Button shop_chongzhibtn;
    /**
     * Read again from the intent on every send rather than once at start-up.
     */
    private String shouMembId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_liwushop, null);
        // Order matters: views must exist before initViewOpers sets their visibility and
        // listeners, and initViewOpers must set mUserId, mToken and mList before the two requests
        // use them.
        initView();
        initViewOpers();
        initChongZhiData();
        initData();

        return mView;
    }

    private void initView() {
        liwushop_gv = (GridView) mView.findViewById(R.id.liwushop_gv);
        shop_jinbitext = (TextView) mView.findViewById(R.id.shop_jinbitext);
        shop_zuanshitext = (TextView) mView.findViewById(R.id.shop_zuanshitext);
        shop_zengsongshu = (TextView) mView.findViewById(R.id.shop_zengsongshu);
        shop_chongzhibtn = (Button) mView.findViewById(R.id.shop_chongzhibtn);
        ll_zengsong = (LinearLayout) mView.findViewById(R.id.ll_zengsong);
        ll_zuanshi = (LinearLayout) mView.findViewById(R.id.ll_zuanshi);
    }

    private void initViewOpers() {

        sp = getActivity().getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        mUserId = sp.getString("login_userid", "");
        // Appending "" turns a missing extra into the text "null" instead of a null reference.
        mMicKey = getActivity().getIntent().getStringExtra("shouMickey") + "";
        room = getActivity().getIntent().getStringExtra("intent_sign");
        other_member_id = getActivity().getIntent().getStringExtra("other_member_id");
        shouMembName = getActivity().getIntent().getStringExtra("shouMember_name");
        shouMembAvatar = getActivity().getIntent().getStringExtra("shouMember_avatar");
        shouRoomId = getActivity().getIntent().getStringExtra("shouRoomId");
        // With neither a room nor another member, the screen is a plain store: the send area is
        // hidden and the recharge button shown; otherwise the reverse.
        if (room == null && other_member_id == null) {
            ll_zengsong.setVisibility(View.GONE);
            shop_chongzhibtn.setVisibility(View.VISIBLE);
        } else {
            ll_zengsong.setVisibility(View.VISIBLE);
            shop_chongzhibtn.setVisibility(View.GONE);
        }
        // Every request in this class sends this same value as its token field.
        mToken = MD5Util.md5("API_TOKEN_SECRET_PLACEHOLDER");
        mList = new ArrayList<>();

        shop_chongzhibtn.setOnClickListener(this);
        ll_zengsong.setOnClickListener(this);
        ll_zuanshi.setOnClickListener(this);

        // Selection is single: all entries are cleared, then only the tapped one is checked, and
        // notifyDataSetChanged redraws the marks.
        liwushop_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (LiWuShopbean shopbean : mList) {
                    shopbean.setChecks(false);
                }
                mList.get(position).setChecks(true);
                    ids = mList.get(position).getSgift_id();
                    types = mList.get(position).getType();
                    // sgift_price arrives as a string and is parsed here so the menu can multiply
                    // it.
                    prices = Integer.parseInt(mList.get(position).getSgift_price());
                    sgift_names = mList.get(position).getSgift_name();
                    sgift_images = mList.get(position).getSgift_image();
                mLiWuChongWuAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Fetches the store list and builds the grid from the gift array; it runs alongside
     * initChongZhiData, which posts the same request for the balances.
     */
    private void initData() {
        Map<String, String> logMap = new HashMap();
        logMap.put("member_id", mUserId);
        logMap.put("type", 1 + "");
        logMap.put("device_type", 1 + "");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.StoreList, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String reasonObj) {
                try {
                    JSONObject jsonObject = new JSONObject(reasonObj);
                    String codeJson = jsonObject.getString("code");
                    // Only code "1" fills the list; any other code shows the server message, and a
                    // malformed body is just logged, leaving the grid empty.
                    if ("1".equals(codeJson)) {

                        JSONObject jsondata = jsonObject.getJSONObject("data");
                        JSONArray js2 = jsondata.getJSONArray("gift");
                        for (int i = 0; i < js2.length(); i++) {
                            JSONObject js3 = js2.getJSONObject(i);
                            mLiWuChongWubean = new LiWuShopbean();
                            mLiWuChongWubean.setSgift_image(js3.getString("sgift_image"));
                            mLiWuChongWubean.setSgift_name(js3.getString("sgift_name"));
                            mLiWuChongWubean.setSgift_price(js3.getString("sgift_price"));
                            mLiWuChongWubean.setSgift_id(js3.getInt("sgift_id"));
                            mLiWuChongWubean.setType(js3.getInt("type"));

                            mList.add(mLiWuChongWubean);
                        }
                        // The adapter also receives room and other_member_id, so it can tell store
                        // mode from send mode.
                        mLiWuChongWuAdapter = new LiWuShopAdapter(mList, getActivity(), room, other_member_id);
                        liwushop_gv.setAdapter(mLiWuChongWuAdapter);
                        mLiWuChongWuAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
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
     * Posts the gift send for the selected gift id with the given quantity, then reacts to the
     * server code.
     */
    private void songliwuData(int liwushus) {
        shouMembId = getActivity().getIntent().getStringExtra("shouMember_id");
        // Captured before the request so the broadcast can still go out after the fragment has
        // detached and getActivity returns null.
        final Context appContext = getActivity().getApplicationContext();
        Map<String, String> logMap = new HashMap();
        logMap.put("member_id", mUserId);
        // Both puts use the same key, so when both ids exist other_member_id wins: shouMember_id
        // "5" and other_member_id "9" send receive_member_id 9.
        if (shouMembId!=null){
            logMap.put("receive_member_id", shouMembId);
        }
        if (other_member_id!=null){
            logMap.put("receive_member_id", other_member_id);
        }
        // room_id is left out entirely when the intent carried no shouRoomId.
        if (shouRoomId!=null){
            logMap.put("room_id", shouRoomId);
        }

        logMap.put("type", 1 + "");
        // ids is set because onClick only opens the menu after some entry is checked.
        logMap.put("giftpet_id", ids + "");
        logMap.put("giftpet_num", liwushus + "");
        logMap.put("device_type", 1 + "");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.giveGiftsPets, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String reasonObj) {
                try {
                    JSONObject jsonObject = new JSONObject(reasonObj);
                    int codeJson = jsonObject.getInt("code");
                    // The code is read as an int and compared as text, so a code of 1 in the JSON
                    // matches "1".
                    if ("1".equals(codeJson + "")) {
                        // Only room mode broadcasts; the permission argument limits delivery to
                        // receivers that hold Utils.ROOM_BROADCAST.
                        if (room!=null){
                            Intent intent = new Intent();
                            intent.putExtra("sgift_names",sgift_names);
                            intent.putExtra("sgift_images",sgift_images);
                            intent.putExtra("liwushu",liwushu);
                            intent.putExtra("diamondcounts",mDiamondCounts);
                            intent.putExtra("shouMickey",mMicKey);
                            intent.putExtra("shouMember_id",shouMembId);
                            intent.putExtra("shouMember_name",shouMembName);
                            intent.putExtra("shouMember_avatar",shouMembAvatar);
                            intent.setAction("android.intent.action.SONGLIWU");
                            appContext.sendBroadcast(intent, Utils.ROOM_BROADCAST);
                        }
                        if (getActivity() == null) {//已离开送礼界面：房间照样收到广播
                            return;
                        }
                        // Toast and finish run only while still attached; the broadcast above has
                        // already been sent either way.
                        ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
                        getActivity().finish();

                    } else if (getActivity() == null) {
                        return;
                    } else if ("2".equals(codeJson + "")) {
                        CustomDialog.Builder CBuilder = new CustomDialog.Builder(getActivity());
                        CBuilder.setTitle("温馨提示:");
                        CBuilder.setMessage("您的金币或钻石余额不足,请充值后再送！");
                        CBuilder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog only exists while attached, so getActivity here
                                // refers to the current host.
                                Intent intent = new Intent(getActivity(), ChongZhiActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        CBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        CBuilder.create().show();

                    } else {
                        // Any other code only shows the server's message and keeps the screen
                        // open.
                        ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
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
     * Reuses the StoreList request but reads only data.member, writing the coin and diamond
     * balances into the two labels.
     */
    private void initChongZhiData() {
        Map<String, String> logMap = new HashMap();
        logMap.put("member_id", mUserId);
        logMap.put("type", 1 + "");
        logMap.put("device_type", 1 + "");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.StoreList, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String reasonObj) {
                try {
                    JSONObject jsonObject = new JSONObject(reasonObj);
                    String codeJson = jsonObject.getString("code");
                    // Balances update only on code "1"; a missing member field throws
                    // JSONException, which is logged and leaves the labels unchanged.
                    if ("1".equals(codeJson)) {
                        JSONObject jsondata = jsonObject.getJSONObject("data");
                        JSONObject js3 = jsondata.getJSONObject("member");
                        shop_jinbitext.setText("金币：" + js3.getString("em_gold"));
                        shop_zuanshitext.setText("钻石：" + js3.getString("em_diamond"));

                    } else {
                        ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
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
     * Quantity menu anchored to the passed view (the send area); picking an item sends the gift at
     * once, with no further confirmation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private void showPopupMenu(View view) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        // menu布局
        popupMenu.getMenuInflater().inflate(R.menu.popupmenu, popupMenu.getMenu());
        // menu的item点击事件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each case shows the chosen count, stores it in liwushu, derives mDiamondCounts
                // from the selected gift and calls songliwuData with that count.
                switch (item.getItemId()) {
                    case R.id.yixinyiyi_item:
                        shop_zengsongshu.setText("1");
                        liwushu = 1;
                        if (types == 1) {
                            // Type 1 divides by 10 with integer division: price 25 gives 25 * 1 /
                            // 10 = 2 for one gift and 25 * 10 / 10 = 25 for ten.
                            mDiamondCounts = liwushu * prices / 10;
                        } else if (types == 2) {
                            // Type 2 charges the full price per gift: price 5 with 30 gifts gives
                            // 150.
                            mDiamondCounts = liwushu * prices;
                        }
                        songliwuData(liwushu);
                        break;
                    case R.id.shiquanshimei_item:
                        shop_zengsongshu.setText("10");
                        liwushu = 10;
                        if (types == 1) {
                            mDiamondCounts = liwushu * prices / 10;
                        } else if (types == 2) {
                            mDiamondCounts = liwushu * prices;
                        }
                        songliwuData(liwushu);
                        break;
                    case R.id.xiangni_item:
                        shop_zengsongshu.setText("30");
                        liwushu = 30;
                        if (types == 1) {
                            mDiamondCounts = liwushu * prices / 10;
                        } else if (types == 2) {
                            mDiamondCounts = liwushu * prices;
                        }
                        songliwuData(liwushu);
                        break;
                    case R.id.yiqieshunli_item:
                        shop_zengsongshu.setText("66");
                        liwushu = 66;
                        if (types == 1) {
                            mDiamondCounts = liwushu * prices / 10;
                        } else if (types == 2) {
                            mDiamondCounts = liwushu * prices;
                        }
                        songliwuData(liwushu);
                        break;
                    case R.id.yaobaobao_item:
                        shop_zengsongshu.setText("188");
                        liwushu = 188;
                        if (types == 1) {
                            mDiamondCounts = liwushu * prices / 10;
                        } else if (types == 2) {
                            mDiamondCounts = liwushu * prices;
                        }
                        songliwuData(liwushu);
                        break;
                    case R.id.woaini_item:
                        shop_zengsongshu.setText("520");
                        liwushu = 520;
                        if (types == 1) {
                            mDiamondCounts = liwushu * prices / 10;
                        } else if (types == 2) {
                            mDiamondCounts = liwushu * prices;
                        }
                        songliwuData(liwushu);
                        break;
                    case R.id.yishengyishi_item:
                        shop_zengsongshu.setText("1314");
                        liwushu = 1314;
                        if (types == 1) {
                            mDiamondCounts = liwushu * prices / 10;
                        } else if (types == 2) {
                            mDiamondCounts = liwushu * prices;
                        }
                        songliwuData(liwushu);
                        break;
                }
                // Returning false reports the click as not consumed; the send has already been
                // started above.
                return false;
            }
        });

        // PopupMenu关闭事件
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });

        popupMenu.show();
    }

    /**
     * Routes taps on the recharge button, the send area and the diamond area.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_chongzhibtn:
                Intent intent = new Intent(getActivity(), ChongZhiActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_zengsong:
                // The menu opens only if some entry is checked; since grid taps leave at most one
                // checked, it opens at most once, and with nothing selected the tap does nothing.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isChecks()) {
                        showPopupMenu(ll_zengsong);
                    }
                }

                break;
            // Tapping the diamond balance also leads to recharge, the same as the recharge button.
            case R.id.ll_zuanshi:
                Intent intent1 = new Intent(getActivity(), ChongZhiActivity.class);
                startActivity(intent1);
                break;
        }

    }
}
