/*
 * Shows the gift records of one room. The room id and title come from the launching intent and are
 * POSTed with the token to API.SendGiftLists. Each element of the returned data array becomes a
 * RoomLiwuBean, displayed through RoomLiwuAdapter. The order in onCreate matters: views are found
 * first, initViewOpers sets the title, mOtherRoomId, mToken and mList, and only then does initData
 * build the request.
 */
package com.zaltenor.miaosheng.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.RoomLiwuAdapter;
import com.zaltenor.miaosheng.app.bean.RoomLiwuBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间礼物记录页面
 */
public class RoomLiwuListActivity extends MiaoShengBaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;

    private ListView roomliwu_listview;
    private RoomLiwuAdapter mRoomLiwuAdapter;

    private String title_name;
    private String mToken;
    /**
     * Read from the "mOtherRoomId" extra and sent as room_id, so the caller must use that exact
     * key.
     */
    private String mOtherRoomId;

    /**
     * Created in initViewOpers before the request goes out, because the callback adds rows to it.
     */
    private List<RoomLiwuBean> mList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_liwu_list);
        initView();
        initViewOpers();
        initData();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        roomliwu_listview =(ListView) findViewById(R.id.roomliwu_listview);
    }

    private void initViewOpers() {
        mOtherRoomId = getIntent().getStringExtra("mOtherRoomId");
        title_name = getIntent().getStringExtra("room_name");
        mTitle.setText(title_name);

        // Same fixed-input MD5 token used on the registration screen.
        mToken = MD5Util.md5("API_TOKEN_SEED_PLACEHOLDER");

        mList = new ArrayList<RoomLiwuBean>();

        mBack.setVisibility(View.VISIBLE);

        mBack.setOnClickListener(this);
    }
    private void initData(){
        Map<String, String> logMap = new HashMap<String, String>();
        /**
         *
         * room_id
         * device_type
         * token
         */
        logMap.put("room_id",mOtherRoomId);
        logMap.put("device_type","1");
        logMap.put("token",mToken);

        RequestParams logParams = new RequestParams(logMap);
        // POSTs the room id and is answered once. The list is filled only when the response code
        // is "1".
        RequestManager.postRequest(API.SendGiftLists, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String reasonObj) {
                JSONObject jsonObject,js2;
                JSONArray js1;
                try {
                    jsonObject = new JSONObject(reasonObj);
                    String codeJson = jsonObject.getString("code");
                    if("1".equals(codeJson)){
                        js1 = jsonObject.getJSONArray("data");
                        // getString throws JSONException when a field is missing. That ends the
                        // loop at that element, and the adapter below is never attached.
                        for(int i=0;i< js1.length();i++){
                            js2 = js1.getJSONObject(i);

                            RoomLiwuBean mRoomLiwuBean = new RoomLiwuBean();
                            mRoomLiwuBean.setGift_image(js2.getString("gift_image"));/*礼物图片*/
                            mRoomLiwuBean.setSend_name(js2.getString("send_name"));/*送礼人名称*/
                            mRoomLiwuBean.setReceive_name("送给 "+js2.getString("receive_name"));/*收礼人名称*/
                            mRoomLiwuBean.setGift_name(js2.getString("gift_name"));/*礼物名称*/
                            mRoomLiwuBean.setGift_num("X"+js2.getString("gift_num"));/*礼物数量*/
                            mRoomLiwuBean.setSend_time(js2.getString("send_time"));/*发送时间*/

                            mList.add(mRoomLiwuBean);

                        }
                        // The adapter is created once, after all rows have been added, so the list
                        // shows the complete set at once.
                        mRoomLiwuAdapter = new RoomLiwuAdapter(mList,RoomLiwuListActivity.this);
                        roomliwu_listview.setAdapter(mRoomLiwuAdapter);
                        mRoomLiwuAdapter.notifyDataSetChanged();

                    }else{
                        // Unlike RegisterActivity, there is no has() check: a missing message key
                        // throws, and the exception is caught below without any toast.
                        ToastUtil.showToast(RoomLiwuListActivity.this,jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged, so the list stays empty.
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
            /**
             * 返回
             */
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
