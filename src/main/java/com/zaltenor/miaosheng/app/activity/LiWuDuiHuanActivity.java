/*
 * Shows gift-exchange totals fetched from the server on every resume and submits a cash-out of the
 * amount typed into the input. Submission goes ahead only when the stored real-name and binding
 * flags are both "1"; otherwise a dialog sends the user to verification or Alipay binding. The
 * preferences handle `sp` is set in initData, and the cached total_exchange is filled by its
 * response. Later click handlers read both, so they depend on onResume having run first. A single
 * token built in initViewOpers is sent with both requests.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.LeaningSelectDialog;
import com.zaltenor.miaosheng.app.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiWuDuiHuanActivity extends MiaoShengBaseActivity implements View.OnClickListener {
    private ImageView mBack,mJiLuImage;
    private TextView mTitle,mRight;
    private TextView duiliwu_alljine,duiliwu_miaodou,duiliwu_miaodouyesterday,duiliwu_jineyesterday,duiliwu_duijine_all;
    private EditText duiliwu_duijine;
    private Button mApplyBtn;
    private RelativeLayout rl_duihuanjilu;
    private SharedPreferences sp;
    /**
     * total_exchange caches the displayed exchangeable amount for the "all" shortcut; total_gold
     * is later overwritten with the typed amount by duihuanliwu.
     */
    private String total_exchange,total_gold;
    private String mToken;
    /**
     * Flags are copied into fields when the apply button is clicked, because the dialog's button
     * listener reads them afterwards.
     */
    private String isshiming,isbangding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liwuduihuan);
        initView();
        initViewOpers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume refreshes the totals whenever the user returns from the records,
        // diamond, binding or verification screens this activity opens.
        initData();
    }

    private void initView(){
        mBack  =(ImageView)findViewById(R.id.iv_back);
        mJiLuImage = (ImageView)findViewById(R.id.duiliwu_jilu);
        mTitle = (TextView)findViewById(R.id.tv_center);
        mRight = (TextView)findViewById(R.id.tv_right);
        duiliwu_duijine = (EditText)findViewById(R.id.duiliwu_duijine);
        mApplyBtn = (Button)findViewById(R.id.duiliwu_apply);
        duiliwu_alljine = (TextView)findViewById(R.id.duiliwu_alljine);
        duiliwu_miaodou = (TextView)findViewById(R.id.duiliwu_miaodou);
        duiliwu_miaodouyesterday = (TextView)findViewById(R.id.duiliwu_miaodouyesterday);
        duiliwu_jineyesterday = (TextView)findViewById(R.id.duiliwu_jineyesterday);
        rl_duihuanjilu = (RelativeLayout) findViewById(R.id.rl_duihuanjilu);
        duiliwu_duijine_all = (TextView)findViewById(R.id.duiliwu_duijine_all);
    }

    private void initViewOpers(){
        mTitle.setText("礼物兑换");
        mRight.setText("兑换钻石");
        // Hashed once per activity instance and reused unchanged in every request this screen
        // sends.
        mToken = MD5Util.md5("YOUR_API_SECRET");//接口访问令牌
        
        mBack.setVisibility(View.VISIBLE);
        mRight.setVisibility(View.VISIBLE);

        mBack.setOnClickListener(this);
        mRight.setOnClickListener(this);
        rl_duihuanjilu.setOnClickListener(this);
        mApplyBtn .setOnClickListener(this);
        duiliwu_duijine_all.setOnClickListener(this);
    }

    /**
     * 礼物兑换界面数据接口请求
     */
    private void initData() {
        // `sp` is first assigned here; showSelectDialog dereferences it, which works because
        // onResume always precedes user clicks.
        sp = getSharedPreferences("miaosheng_config",MODE_PRIVATE);
        Map<String,String> logMap = new HashMap<>();
        logMap.put("member_id",sp.getString("login_userid",""));
        logMap.put("device_type","1");
        logMap.put("token",mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.GiftDisplay, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String codeJson = jsonObject.getString("code");
                    // Only the string "1" counts as success; any other code shows the server's
                    // message, and malformed JSON is only printed.
                    if("1".equals(codeJson)){
                        JSONObject js1 = jsonObject.getJSONObject("data");
                        // Only total_exchange and total_gold are kept in fields; the yesterday
                        // figures are used for display and dropped.
                        total_exchange = js1.getString("total_exchange");
                        total_gold = js1.getString("total_gold");
                        String yesterday_gold = js1.getString("yesterday_gold");
                        String yesterday_exchange = js1.getString("yesterday_exchange");
                        duiliwu_alljine.setText("¥"+total_exchange);
                        duiliwu_miaodou.setText(total_gold);
                        duiliwu_miaodouyesterday.setText(yesterday_gold+")");
                        duiliwu_jineyesterday.setText(yesterday_exchange);
                    }else{
                        ToastUtil.showToast(LiWuDuiHuanActivity.this,jsonObject.getString("message"));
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
        switch(v.getId()){
            case R.id.rl_duihuanjilu:
                Intent jiluIntent = new Intent(this,ShouYiJiLuActivity.class);
                startActivity(jiluIntent);
                break;
            case R.id.duiliwu_duijine_all:
                // Fills the input with whatever the last successful initData stored, so it lags
                // behind the server until the next resume.
                duiliwu_duijine.setText(total_exchange);
                break;
            case R.id.duiliwu_apply:
                showSelectDialog();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                Intent zuanshiIntent = new Intent(this,DuiHuanZuanShiActivity.class);
                startActivity(zuanshiIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 已实名且已绑定时直接兑换，否则弹出绑定提示对话框
     */
    private void showSelectDialog(){
        // Missing keys default to "", so a fresh install without these preferences always falls
        // through to the dialog.
        isshiming = sp.getString("isshiming","");
        isbangding = sp.getString("isbangding","");
        if(isshiming.equals("1") && isbangding.equals("1")){
            duihuanliwu();
        }else{
            LeaningSelectDialog.Builder sBuilder = new LeaningSelectDialog.Builder(this);
            sBuilder.setTitle("绑定支付宝");
            sBuilder.setPositiveButton("绑定支付宝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Routing example: isshiming "1" with isbangding "2" opens Alipay binding;
                    // isshiming "" or "0" with any binding value opens real-name verification
                    // first.
                    if(isshiming.equals("1") && isbangding.equals("2")) {
                        Intent zhifubaoIntent = new Intent(LiWuDuiHuanActivity.this,BangDingZhiFuBaoActivity.class);
                        startActivity(zhifubaoIntent);
                    }else{
                        Intent zhifubaoIntent = new Intent(LiWuDuiHuanActivity.this,ShiMingRenZhengActivity.class);
                        startActivity(zhifubaoIntent);
                    }
                    dialogInterface.dismiss();
                }
            });
            sBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            sBuilder.create().show();
        }
    }


    /**
     * 礼物兑换
     */
    private void duihuanliwu(){
        // The trimmed input goes straight into the request as price; an empty field is sent as an
        // empty string.
        total_gold = duiliwu_duijine.getText().toString().trim();
        sp = getSharedPreferences("miaosheng_config", MODE_PRIVATE);
        Map<String,String> logMap = new HashMap<>();
        logMap.put("member_id",sp.getString("login_userid",""));
        logMap.put("price",total_gold);
        logMap.put("device_type","1");
        logMap.put("token",mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.GiftExchange, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String codeJson = jsonObject.getString("code");
                    if("1".equals(codeJson)){
                        JSONObject js1 = jsonObject.getJSONObject("data");
                        // The success payload nests the refreshed totals under show_diamond,
                        // unlike the flat data object of the display request.
                        JSONObject js2 = js1.getJSONObject("show_diamond");
                        // These locals shadow the fields of the same names, so the cached
                        // total_exchange used by the "all" button keeps its earlier value.
                        String total_exchange = js2.getString("total_exchange");
                        String total_gold = js2.getString("total_gold");
                        String yesterday_gold = js2.getString("yesterday_gold");
                        String yesterday_exchange = js2.getString("yesterday_exchange");
                        duiliwu_alljine.setText("¥"+total_exchange);
                        duiliwu_miaodou.setText(total_gold);
                        duiliwu_miaodouyesterday.setText(yesterday_gold+")");
                        duiliwu_jineyesterday.setText(yesterday_exchange);
                        ToastUtil.showToast(LiWuDuiHuanActivity.this,jsonObject.getString("message"));
                        // The screen closes right after the toast, so the refreshed labels are
                        // visible only briefly; the next visit reloads through onResume.
                        finish();
                    }else{
                        ToastUtil.showToast(LiWuDuiHuanActivity.this,jsonObject.getString("message"));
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
}
