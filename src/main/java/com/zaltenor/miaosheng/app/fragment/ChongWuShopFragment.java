/*
 * Shows a pet shop with the user's gold and diamond balances and, when opened for another member
 * or a room, lets the user send one pet as a gift. onCreateView binds the views and reads the
 * launching activity's intent extras, then sends two posts to the same store endpoint. One post
 * fills the balance texts from data.member. The other fills a single featured-pet card from
 * data.gift.animal_pets and the grid from data.gift.nannv_pets. The card's checkbox and the grid
 * beans' checks flags share one selection, and each click path clears the other. The send row
 * posts the selected pet id to the gift endpoint; the reply either closes the activity, offers a
 * top-up on code "3", or shows the server message.
 */
package com.zaltenor.miaosheng.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.activity.ChongZhiActivity;
import com.zaltenor.miaosheng.app.adapter.ChongWuShopAdapter;
import com.zaltenor.miaosheng.app.bean.ChongWuShopBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.ImgTools;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.weidget.CustomDialog;
import com.zaltenor.miaosheng.app.weidget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 宠物商店
 */
public class ChongWuShopFragment extends Fragment implements View.OnClickListener {
    private View mView;
    private MyGridView chongwushop_gv;
    private ChongWuShopAdapter mChongWuShopAdapter;
    private List<ChongWuShopBean> mLists;
    private ChongWuShopBean mChongWuShopBean;
    private SharedPreferences sp;
    private String mToken;
    private String mUserId;
    private TextView shop_jinbitext, shop_zuanshitext;
    private Button shop_chongzhibtn;
    private String em_gold;
    private String em_diamond;
    /**
     * spets_id of the grid item tapped last; it is sent when a grid item is the active selection.
     */
    private int ids;
    /**
     * spets_id of the last animal_pets entry parsed, which is the pet shown on the card. This id
     * is sent when the card's checkbox is checked.
     */
    private int idds;
    private int chongwushu;
    private ImageView chongwu_item_pic;
    private ImgTools imgTools;
    private TextView chongwus_name;
    private TextView chongwus_price;
    private String mDiamondCounts;
    private String mMicKey;
    /**
     * Comes from the "intent_sign" extra. If it or other_member_id is non-null, the shop is in
     * gifting mode.
     */
    private String room;
    private String other_member_id;
    private LinearLayout ll_zengsong, ll_zuanshi;
    private CheckBox chongwu_cbs;
    private RelativeLayout rl_chongwu;
    private String shouMembId;
    private String chongwudatas;
    private String spets_names;
    private String spets_images;
    /**
     * initViewOpers overwrites this with the "shouRoomId" extra, which may be null; room_id is
     * sent only when the value is non-null.
     */
    private String shouRoomId = "";
    private TextView chongwus_type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_chongwushop, null);
        initView();
        initViewOpers();
        // Two separate posts to StoreList. They fill different views, so their responses may
        // arrive in either order.
        initChongZhiData();
        initData();
        return mView;
    }

    private void initView() {
        chongwu_item_pic = (ImageView) mView.findViewById(R.id.chongwu_item_pic);
        chongwus_name = (TextView) mView.findViewById(R.id.chongwus_name);
        chongwus_price = (TextView) mView.findViewById(R.id.chongwus_price);
        chongwushop_gv = (MyGridView) mView.findViewById(R.id.chongwushop_gv);
        shop_jinbitext = (TextView) mView.findViewById(R.id.shop_jinbitext);
        shop_zuanshitext = (TextView) mView.findViewById(R.id.shop_zuanshitext);
        shop_chongzhibtn = (Button) mView.findViewById(R.id.shop_chongzhibtn);
        ll_zengsong = (LinearLayout) mView.findViewById(R.id.ll_zengsong);
        ll_zuanshi = (LinearLayout) mView.findViewById(R.id.ll_zuanshi);
        chongwu_cbs = (CheckBox) mView.findViewById(R.id.chongwu_cbs);
        rl_chongwu = (RelativeLayout) mView.findViewById(R.id.rl_chongwu);
        chongwus_type = (TextView) mView.findViewById(R.id.chongwus_type);
    }

    private void initViewOpers() {
        sp = getActivity().getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        mUserId = sp.getString("login_userid", "");
        // All recipient and room data comes from extras on the hosting activity's intent, not from
        // fragment arguments.
        mMicKey = getActivity().getIntent().getStringExtra("shouMickey");
        room = getActivity().getIntent().getStringExtra("intent_sign");
        other_member_id = getActivity().getIntent().getStringExtra("other_member_id");
        shouRoomId = getActivity().getIntent().getStringExtra("shouRoomId");
        // With neither intent_sign nor other_member_id there is no recipient. The gift row and the
        // card checkbox are hidden and only the top-up button is shown; otherwise the reverse
        // applies.
        if (room == null && other_member_id == null) {
            ll_zengsong.setVisibility(View.GONE);
            chongwu_cbs.setVisibility(View.GONE);
            shop_chongzhibtn.setVisibility(View.VISIBLE);
        } else {
            ll_zengsong.setVisibility(View.VISIBLE);
            chongwu_cbs.setVisibility(View.VISIBLE);
            shop_chongzhibtn.setVisibility(View.GONE);
        }
        mToken = MD5Util.md5("YOUR_API_TOKEN_SECRET");
        // The grid adapter is created only when the grid response arrives, which is why the card
        // click path checks it for null.
        mLists = new ArrayList<ChongWuShopBean>();
        shop_chongzhibtn.setOnClickListener(this);
        ll_zengsong.setOnClickListener(this);
        ll_zuanshi.setOnClickListener(this);
        rl_chongwu.setOnClickListener(this);
        chongwushop_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every grid item and the card checkbox are cleared before the tapped item is
                // checked, so at most one pet is selected across the grid and the card.
                for (ChongWuShopBean bean : mLists) {
                    bean.setChecks(false);
                }
                chongwu_cbs.setChecked(false);
                mLists.get(position).setChecks(true);
                // This id is what the send row posts when the grid holds the selection.
                ids = mLists.get(position).getSpets_id();
                spets_names = mLists.get(position).getSpets_name();
                spets_images = mLists.get(position).getSpets_image();
                mDiamondCounts = mLists.get(position).getSpets_price();
                mChongWuShopAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("member_id", mUserId);
        // Same request body as initChongZhiData; each caller reads a different part of the
        // response.
        logMap.put("type", "2");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.StoreList, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        JSONObject js1 = jsonObject.getJSONObject("data").getJSONObject("gift");
                        JSONArray js2 = js1.getJSONArray("animal_pets");
                        // Each animal_pets entry overwrites the single card (image, name, price,
                        // currency label) and idds, so with several entries the card shows and
                        // sends the last one. These beans are not added to mLists.
                        for (int i = 0; i < js2.length(); i++) {
                            JSONObject js3 = js2.getJSONObject(i);
                            mChongWuShopBean = new ChongWuShopBean();
                            mChongWuShopBean.setSpets_image(js3.getString("spets_image"));
                            mChongWuShopBean.setSpets_name(js3.getString("spets_name"));
                            mChongWuShopBean.setSpets_price(js3.getString("spets_price"));
                            idds = js3.getInt("spets_id");
                            mChongWuShopBean.setSpets_id(idds);
                            mChongWuShopBean.setType(js3.getInt("type"));
                            imgTools = new ImgTools();
                            imgTools.getImgFromNetByUrl(mChongWuShopBean.getSpets_image(), chongwu_item_pic, R.color.white);
                            chongwus_name.setText(mChongWuShopBean.getSpets_name());
                            chongwus_price.setText(mChongWuShopBean.getSpets_price());
                            // Type 1 labels the price as gold (金币), type 2 as diamonds (钻石); any
                            // other value leaves the label unchanged.
                            if (mChongWuShopBean.getType() == 1) {
                                chongwus_type.setText("金币");
                            }
                            if (mChongWuShopBean.getType() == 2) {
                                chongwus_type.setText("钻石");
                            }
                        }
                        // nannv_pets entries are the ones added to mLists and shown in the grid.
                        JSONArray js4 = js1.getJSONArray("nannv_pets");
                        for (int i = 0; i < js4.length(); i++) {
                            JSONObject js5 = js4.getJSONObject(i);
                            mChongWuShopBean = new ChongWuShopBean();
                            mChongWuShopBean.setSpets_id(js5.getInt("spets_id"));
                            mChongWuShopBean.setSpets_image(js5.getString("spets_image"));
                            mChongWuShopBean.setSpets_name(js5.getString("spets_name"));
                            mChongWuShopBean.setSpets_price(js5.getString("spets_price"));
                            mChongWuShopBean.setType(js5.getInt("type"));
                            mLists.add(mChongWuShopBean);
                        }
                        // The adapter receives room and other_member_id along with the list, and
                        // is set on the grid only after all items are added.
                        mChongWuShopAdapter = new ChongWuShopAdapter(mLists, getActivity(), room, other_member_id);
                        chongwushop_gv.setAdapter(mChongWuShopAdapter);
                        mChongWuShopAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // On malformed JSON the error is only logged, and the grid may be left with no
                    // adapter.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }

    private void initChongZhiData() {
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("member_id", mUserId);
        logMap.put("type", "2");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.StoreList, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        // Balances come from data.member and are shown with a label, e.g. em_gold
                        // "120" is shown as "金币：120".
                        JSONObject js3 = jsonObject.getJSONObject("data").getJSONObject("member");
                        em_gold = js3.getString("em_gold");
                        shop_jinbitext.setText("金币：" + em_gold);
                        em_diamond = js3.getString("em_diamond");
                        shop_zuanshitext.setText("钻石：" + em_diamond);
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

    private void songchongwuData(int ids) {
        // The "shouMember_id" recipient is read from the intent each time a gift is sent.
        shouMembId = getActivity().getIntent().getStringExtra("shouMember_id");
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("member_id", mUserId);
        // If both extras are present, other_member_id wins because its put replaces the key. With
        // neither, no receive_member_id is sent.
        if (shouMembId != null) {
            logMap.put("receive_member_id", shouMembId);
        }
        if (other_member_id != null) {
            logMap.put("receive_member_id", other_member_id);
        }
        if (shouRoomId != null) {
            logMap.put("room_id", shouRoomId);
        }
        // Each send gifts exactly one pet (giftpet_num "1"), identified by the id passed in.
        logMap.put("type", "2");
        logMap.put("giftpet_id", ids + "");
        logMap.put("giftpet_num", "1");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.giveGiftsPets, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                // The reply may arrive after the fragment has left its activity. The toast, dialog
                // and finish below all need getActivity, so in that case the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    // Code "1" shows the message and closes the hosting activity. Code "3" opens a
                    // dialog offering top-up or cancel. Any other code shows the message.
                    if ("1".equals(codeJson)) {
                        ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
                        getActivity().finish();
                    } else if ("3".equals("" + codeJson)) {
                        CustomDialog.Builder cBuilders = new CustomDialog.Builder(getActivity());
                        cBuilders.setTitle("温馨提示:");
                        cBuilders.setMessage("您的金币或钻石余额不足,请充值后再送！");
                        cBuilders.setPositiveButton("充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(), ChongZhiActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        cBuilders.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        cBuilders.create().show();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //充值
            case R.id.shop_chongzhibtn:
                Intent intent = new Intent(getActivity(), ChongZhiActivity.class);
                startActivity(intent);
                break;
            // The diamond row opens the top-up screen, the same as the top-up button.
            case R.id.ll_zuanshi:
                intent = new Intent(getActivity(), ChongZhiActivity.class);
                startActivity(intent);
                break;
            // Tapping the card selects it: the checkbox is set and every grid item is cleared. The
            // grid is redrawn only if its adapter exists yet.
            case R.id.rl_chongwu:
                chongwu_cbs.setChecked(true);
                for (int i = 0; i < mLists.size(); i++) {
                    mLists.get(i).setChecks(false);
                }
                if (mChongWuShopAdapter != null) {
                    mChongWuShopAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.ll_zengsong:
                // When the card is checked, idds is sent. Otherwise the grid is scanned and ids is
                // sent once for each checked item. The tap handlers leave at most one item
                // checked, so this sends one request, or none when nothing is selected.
                if (chongwu_cbs.isChecked()) {
                    songchongwuData(idds);
                } else {
                    for (int i = 0; i < mLists.size(); i++) {
                        if (mLists.get(i).isChecks()) {
                            songchongwuData(ids);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
