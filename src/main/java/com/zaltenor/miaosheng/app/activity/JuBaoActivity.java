/*
 * Reports a room or a member. The user picks one of five reasons and submits. Tapping a reason row
 * checks its box and unchecks the other four, so these rows keep at most one reason checked. On
 * submit, initData reads the user id and the intent extras, sends type "2" with the room id when
 * "jubaosign" is "room" and type "1" with the member id otherwise, adds the checked reason as
 * content, and posts the report. Code "1" shows the server message and closes the screen; any
 * other code shows a fixed prompt to choose a reason.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报
 */

public class JuBaoActivity extends MiaoShengBaseActivity implements
        View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private RelativeLayout rl_jubao_seqing;
    private RelativeLayout rl_jubao_saorao;
    private RelativeLayout rl_jubao_buliang;
    private RelativeLayout rl_jubao_guanggao;
    private RelativeLayout rl_jubao_feibang;
    private CheckBox jubao_cb_seqing;
    private CheckBox jubao_cb_saorao;
    private CheckBox jubao_cb_buliang;
    private CheckBox jubao_cb_guanggao;
    private CheckBox jubao_cb_feibang;
    private Button jubao_commit;
    /**
     * Only assigned in initData, at the first submit.
     */
    private SharedPreferences sp;
    private String mUserId;
    /**
     * These defaults are overwritten from the intent extras on each submit, and the two room
     * fields can become null if their extras are missing.
     */
    private String other_member_id = "";
    private String mToken;
    private String mOtherRoomId="";
    private String mJuBaoSign ="";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_jubao);
        initView();
        initViewOpers();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        rl_jubao_seqing = (RelativeLayout) findViewById(R.id.rl_jubao_seqing);
        rl_jubao_saorao = (RelativeLayout) findViewById(R.id.rl_jubao_saorao);
        rl_jubao_buliang = (RelativeLayout) findViewById(R.id.rl_jubao_buliang);
        rl_jubao_guanggao = (RelativeLayout) findViewById(R.id.rl_jubao_guanggao);
        rl_jubao_feibang = (RelativeLayout) findViewById(R.id.rl_jubao_feibang);
        jubao_cb_seqing = (CheckBox) findViewById(R.id.jubao_cb_seqing);
        jubao_cb_saorao = (CheckBox) findViewById(R.id.jubao_cb_saorao);
        jubao_cb_buliang = (CheckBox) findViewById(R.id.jubao_cb_buliang);
        jubao_cb_guanggao = (CheckBox) findViewById(R.id.jubao_cb_guanggao);
        jubao_cb_feibang = (CheckBox) findViewById(R.id.jubao_cb_feibang);
        jubao_commit = (Button) findViewById(R.id.jubao_commit);
    }

    private void initViewOpers() {
        mToken = MD5Util.md5("YOUR_API_SECRET");
        mTitle.setText("举报");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        rl_jubao_seqing.setOnClickListener(this);
        rl_jubao_saorao.setOnClickListener(this);
        rl_jubao_buliang.setOnClickListener(this);
        rl_jubao_guanggao.setOnClickListener(this);
        rl_jubao_feibang.setOnClickListener(this);
        jubao_commit.setOnClickListener(this);
    }

    private void initData() {
        sp = getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        mUserId =sp.getString("login_userid","");
        // The extras are read at submit time, not in onCreate.
        mJuBaoSign = getIntent().getStringExtra("jubaosign");
        mOtherRoomId = getIntent().getStringExtra("other_roomid");
        // String.valueOf on a missing extra gives the text "null" rather than null.
        other_member_id = String.valueOf(getIntent().getStringExtra("othermember_id"));
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("member_id", mUserId);
        // "room".equals is null-safe, so a missing sign falls into the member branch with type
        // "1".
        if("room".equals(mJuBaoSign)){
            logMap.put("type", "2");
            logMap.put("room_member_id", mOtherRoomId);
        }else{
            logMap.put("type", "1");
            logMap.put("room_member_id", other_member_id);
        }
        // Every checked box writes the same "content" key, so if several were checked the last one
        // in this order wins; with none checked, no content is sent.
        if (jubao_cb_seqing.isChecked()) {
            logMap.put("content", "色情、涉黄");
        }
        if (jubao_cb_saorao.isChecked()) {
            logMap.put("content", "恶意骚扰");
        }
        if (jubao_cb_buliang.isChecked()) {
            logMap.put("content", "不良信息");
        }
        if (jubao_cb_guanggao.isChecked()) {
            logMap.put("content", "广告");
        }
        if (jubao_cb_feibang.isChecked()) {
            logMap.put("content", "诽谤、辱骂");
        }
        // device_type and token go out with the report whatever its type.
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.TipOffMember, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    // Code "1" shows the server message and closes the screen.
                    if ("1".equals(codeJson)) {
                        ToastUtil.showToast(JuBaoActivity.this, jsonObject.getString("message"));
                        JuBaoActivity.this.finish();
                    } else {
                        // Any other code shows this fixed prompt and ignores the server's own
                        // message.
                        ToastUtil.showToast(JuBaoActivity.this, "请选择要举报的内容");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored with no message.
            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Each reason row checks its own box and clears the other four, keeping the selection
            // single.
            case R.id.rl_jubao_seqing:
                jubao_cb_seqing.setChecked(true);
                jubao_cb_saorao.setChecked(false);
                jubao_cb_buliang.setChecked(false);
                jubao_cb_guanggao.setChecked(false);
                jubao_cb_feibang.setChecked(false);
                break;
            case R.id.rl_jubao_saorao:
                jubao_cb_seqing.setChecked(false);
                jubao_cb_saorao.setChecked(true);
                jubao_cb_buliang.setChecked(false);
                jubao_cb_guanggao.setChecked(false);
                jubao_cb_feibang.setChecked(false);

                break;
            case R.id.rl_jubao_buliang:
                jubao_cb_seqing.setChecked(false);
                jubao_cb_saorao.setChecked(false);
                jubao_cb_buliang.setChecked(true);
                jubao_cb_guanggao.setChecked(false);
                jubao_cb_feibang.setChecked(false);

                break;
            case R.id.rl_jubao_guanggao:
                jubao_cb_seqing.setChecked(false);
                jubao_cb_saorao.setChecked(false);
                jubao_cb_buliang.setChecked(false);
                jubao_cb_guanggao.setChecked(true);
                jubao_cb_feibang.setChecked(false);

                break;
            case R.id.rl_jubao_feibang:
                jubao_cb_seqing.setChecked(false);
                jubao_cb_saorao.setChecked(false);
                jubao_cb_buliang.setChecked(false);
                jubao_cb_guanggao.setChecked(false);
                jubao_cb_feibang.setChecked(true);

                break;
            case R.id.jubao_commit:
                // No selection check is made here; an empty choice is only reported through the
                // server's reply.
                initData();
                break;
            default:
                break;
        }
    }
}
