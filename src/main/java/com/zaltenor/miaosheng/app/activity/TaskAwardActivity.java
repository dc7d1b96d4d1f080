/*
 * Shows the user's gold balance and the reward state of four share tasks (pengyouquan, weixin, qq,
 * qzone), and lets the user open each task's share screen. initData posts the member id and token
 * to TaskRewardState, then sets each task's marker view from the state it gets back. When a state
 * is "2" and the launching intent carries that task's extra as "1", initData also calls the
 * matching task_rl_* method. That method posts a reward claim to TaskRewardGold with a type code
 * from 1 to 4. sp and mToken, set in initViewOpers, must exist before any request is built.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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

public class TaskAwardActivity extends MiaoShengBaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private RelativeLayout task_rl_pengyouquan;
    private RelativeLayout task_rl_weixin;
    private RelativeLayout task_rl_qq;
    private RelativeLayout task_rl_qzone;
    private TextView task_jinbi;
    private String mToken;
    private TextView task_pengyouquan_jibi;
    private TextView task_weixin_jibi;
    private TextView task_qq_jibi;
    private TextView task_qzone_jibi;
    /**
     * Opened in initViewOpers; its login_userid entry supplies member_id for every request here.
     */
    private SharedPreferences sp;
    /**
     * Per-task states copied from the TaskRewardState reply. Only "1" and "2" change the screen;
     * any other value leaves that task's marker view as the layout set it.
     */
    private String reward_friend;
    private String reward_wx;
    private String reward_qq;
    private String reward_qqapace;
    /**
     * Marker views, one per task: hidden when the task's state is "1" and shown when it is "2".
     */
    private TextView tv_qzone;
    private TextView tv_pengyouquan;
    private TextView tv_qq;
    private TextView tv_weixin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskaward);
        // initViewOpers attaches listeners to the views bound by initView, and it sets up sp and
        // mToken, which initData reads, so the three calls must stay in this order.
        initView();
        initViewOpers();
        initData();

    }
    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        task_jinbi = (TextView) findViewById(R.id.task_jinbi);
        task_pengyouquan_jibi = (TextView) findViewById(R.id.task_pengyouquan_jibi);
        task_weixin_jibi = (TextView) findViewById(R.id.task_weixin_jibi);
        task_qq_jibi = (TextView) findViewById(R.id.task_qq_jibi);
        task_qzone_jibi = (TextView) findViewById(R.id.task_qzone_jibi);
        task_rl_pengyouquan = (RelativeLayout) findViewById(R.id.task_rl_pengyouquan);
        task_rl_weixin = (RelativeLayout) findViewById(R.id.task_rl_weixin);
        task_rl_qq = (RelativeLayout) findViewById(R.id.task_rl_qq);
        task_rl_qzone = (RelativeLayout) findViewById(R.id.task_rl_qzone);
        tv_qzone = (TextView) findViewById(R.id.tv_qzone);
        tv_pengyouquan = (TextView) findViewById(R.id.tv_pengyouquan);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
    }

    private void initViewOpers() {
        mTitle.setText("任务奖励");
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");
        // The file name must match the one used wherever login_userid is written, or member_id
        // falls back to the empty default.
        sp = getSharedPreferences("miaosheng_config", MODE_PRIVATE);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        task_rl_pengyouquan.setOnClickListener(this);
        task_rl_weixin.setOnClickListener(this);
        task_rl_qq.setOnClickListener(this);
        task_rl_qzone.setOnClickListener(this);
    }



  /*
    * 初始化数据
    * */
    private void initData() {
        Map<String, String> logMap = new HashMap<>();
        // An empty member_id is sent when no user id has been saved.
        logMap.put("member_id", sp.getString("login_userid", ""));
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.TaskRewardState, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    // Any code other than "1" shows the server's message as a toast. A
                    // JSONException is only logged, so the views keep their layout defaults.
                    if ("1".equals(codeJson)) {

                        JSONObject js1 = jsonObject.getJSONObject("data");
                        reward_friend = js1.getString("reward_friend");
                        reward_wx = js1.getString("reward_wx");
                        reward_qq = js1.getString("reward_qq");
                        reward_qqapace = js1.getString("reward_qqapace");


                        // Three-way choice, repeated below for weixin, qq and qzone. Example:
                        // reward_friend "2" with the extra pengyouquan "1" shows the marker and
                        // posts the claim. "2" with no extra only shows the marker. "1" hides it
                        // and posts nothing. "2" with the extra set to any other value changes
                        // nothing.
                        if (reward_friend.equals("1")) {
                            tv_pengyouquan.setVisibility(View.GONE);
                        } else if (reward_friend.equals("2") && getIntent().getStringExtra("pengyouquan") == null) {
                            tv_pengyouquan.setVisibility(View.VISIBLE);
                        }else if(reward_friend.equals("2") && getIntent().getStringExtra("pengyouquan").equals("1")){
                            tv_pengyouquan.setVisibility(View.VISIBLE);
                            // The claim is sent from inside the state reply, so it goes out only
                            // after the server has reported this task as "2".
                            task_rl_pengyouquan();
                        }

                        if (reward_wx.equals("1")) {
                            tv_weixin.setVisibility(View.GONE);
                        } else if (reward_wx.equals("2") && getIntent().getStringExtra("weixin") == null) {
                             tv_weixin.setVisibility(View.VISIBLE);
                        }else if(reward_wx.equals("2") && getIntent().getStringExtra("weixin").equals("1")){
                            tv_weixin.setVisibility(View.VISIBLE);
                            task_rl_weixin();
                        }

                        if (reward_qq.equals("1")) {
                            tv_qq.setVisibility(View.GONE);
                        } else if (reward_qq.equals("2") && getIntent().getStringExtra("qq") == null) {
                            tv_qq.setVisibility(View.VISIBLE);
                        }else if(reward_qq.equals("2") && getIntent().getStringExtra("qq").equals("1")){
                            tv_qq.setVisibility(View.VISIBLE);
                            task_rl_qq();
                        }

                        if (reward_qqapace.equals("1")) {
                            tv_qzone.setVisibility(View.GONE);
                        } else if (reward_qqapace.equals("2") && getIntent().getStringExtra("qzone") == null) {
                            tv_qzone.setVisibility(View.VISIBLE);
                        }else if(reward_qqapace.equals("2") && getIntent().getStringExtra("qzone").equals("1")){
                            tv_qzone.setVisibility(View.VISIBLE);
                            task_rl_qzone();
                        }

                        // The balance is read after the four state fields, so if any of them is
                        // missing an exception is thrown first and task_jinbi keeps its previous
                        // text.
                        task_jinbi.setText(js1.getString("em_gold"));
                    } else {
                        ToastUtil.showToast(TaskAwardActivity.this, jsonObject.getString("message"));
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
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each task row opens its share screen and then finishes this activity, so pressing
            // back from the share screen does not return to this instance.
            case R.id.task_rl_pengyouquan:
                Intent intent = new Intent(TaskAwardActivity.this, SharePengyouquanActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.task_rl_weixin:
                Intent intent1 = new Intent(TaskAwardActivity.this, ShareWeiXinActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.task_rl_qq:
                Intent intent2 = new Intent(TaskAwardActivity.this, ShareQQActivity.class);
                startActivity(intent2);
                finish();
                break;
            case R.id.task_rl_qzone:
                Intent intent3 = new Intent(TaskAwardActivity.this, ShareQzoneActivity.class);
                startActivity(intent3);
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /*
      * 奖励金币qq空间
      * */
    private void task_rl_qzone() {
        // Posts a claim with type "4" for qzone. The four claim methods differ only in this code
        // (1 pengyouquan, 2 weixin, 3 qq, 4 qzone) and all send the same member_id, device_type
        // and token.
        Map<String, String> logMap = new HashMap<>();
        logMap.put("member_id", sp.getString("login_userid", ""));
        logMap.put("type", "4");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.TaskRewardGold, logParams, new DisposeDataListener<String>() {
            // The reply is not read, so task_jinbi keeps the balance from initData after a claim.
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }


    /*
   * 奖励金币qqqq
   * */
    private void task_rl_qq() {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("member_id", sp.getString("login_userid", ""));
        // Type "3" identifies the qq task in the claim request.
        logMap.put("type", "3");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.TaskRewardGold, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

    /*
    * 奖励金币微信
    * */
    public void task_rl_weixin() {
        // This claim method is public, unlike the other three, but in the code shown only initData
        // calls it.
        Map<String, String> logMap = new HashMap<>();
        logMap.put("member_id", sp.getString("login_userid", ""));
        // Type "2" identifies the weixin task.
        logMap.put("type", "2");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.TaskRewardGold, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }



    //    分享朋友圈
    private void task_rl_pengyouquan() {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("member_id", sp.getString("login_userid", ""));
        // Type "1" identifies the pengyouquan task; the reply is ignored here too.
        logMap.put("type", "1");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.TaskRewardGold, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }



}
