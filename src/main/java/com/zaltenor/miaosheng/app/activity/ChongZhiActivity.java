/*
 * Lets the member pick a recharge package, pay for it with Alipay or WeChat Pay, and then see the
 * resulting diamond balance. Each resume reloads the package list and the current balance from the
 * server. Tapping a row marks it checked and stores its id in ids, and the two payment rows act as
 * an either-or choice. The pay button posts the stored id and a payment type to the recharge
 * endpoint. For WeChat, the returned fields become a PayReq sent through the WeChat SDK; for
 * Alipay, the returned order string is paid on a worker thread and the result comes back through
 * mHandler, where success triggers an order-status query that refreshes the balance.
 */
package com.zaltenor.miaosheng.app.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.ChongZhiAdapter;
import com.zaltenor.miaosheng.app.alipay.PayResult;
import com.zaltenor.miaosheng.app.bean.ChongZhiBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.weidget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChongZhiActivity extends MiaoShengBaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private TextView chongzhi_allcount;
    private CheckBox chongzhi_cb_weixin;
    private CheckBox chongzhi_cb_zhifubao;
    private RelativeLayout rl_zhifubao;
    private RelativeLayout rl_weixin;
    private MyListView chongzhi_lv;
    private Button chongzhi_zhifubtn;
    /**
     * Each request method fetches this again from the same preferences file, and the member id is
     * always read from its login_userid entry.
     */
    private SharedPreferences sp;
    /**
     * mToken is set once in initViewOpers and sent unchanged as the token parameter of every
     * request on this screen.
     */
    private String mUserId, mToken;
    private List<ChongZhiBean> mList;
    private ChongZhiAdapter mChongZhiAdapter;
    /**
     * Holds the id of the package last tapped in the list; both payment requests send it as their
     * id parameter.
     */
    private String ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi);

        initView();
        initViewOpers();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate means the list and the balance are fetched again
        // each time the screen returns to the foreground.
        initData();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        chongzhi_allcount = (TextView) findViewById(R.id.chongzhi_allcount);
        chongzhi_cb_weixin = (CheckBox) findViewById(R.id.chongzhi_cb_weixin);
        chongzhi_cb_zhifubao = (CheckBox) findViewById(R.id.chongzhi_cb_zhifubao);
        rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        chongzhi_zhifubtn = (Button) findViewById(R.id.chongzhi_zhifubtn);
        chongzhi_lv = (MyListView) findViewById(R.id.chongzhi_lv);

    }

    private void initViewOpers() {
        mTitle.setText("充值");

        // This is computed once from a fixed string, so every request from this screen carries the
        // same MD5 digest as its token.
        mToken = MD5Util.md5("YOUR_API_TOKEN_SECRET");
        mBack.setVisibility(View.VISIBLE);
        // The list is created before any request, so the item listener and initData always have a
        // list to work on.
        mList = new ArrayList<>();

        mBack.setOnClickListener(this);
        rl_zhifubao.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        chongzhi_zhifubtn.setOnClickListener(this);
        chongzhi_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every bean first keeps at most one package checked at a time.
                for (ChongZhiBean bean : mList) {
                    bean.setChecks(false);
                }
                // position indexes mList directly because the adapter shows that same list in the
                // same order.
                mList.get(position).setChecks(true);
                ids = mList.get(position).getId();
                // The redraw makes the check marks follow the new selection.
                mChongZhiAdapter.notifyDataSetChanged();
            }
        });
    }

    // Mark：查询方案列表
    private void initData() {
        // The list is emptied before the request so that reloading on each resume does not append
        // a second copy of the packages.
        mList.clear();

        sp = getSharedPreferences("miaosheng_config", MODE_PRIVATE);
        mUserId = sp.getString("login_userid", "");

        Map<String, String> regMap = new HashMap<String, String>();
        regMap.put("member_id", mUserId);
        regMap.put("token", mToken);
        regMap.put("device_type", "1");

        RequestParams regParams = new RequestParams(regMap);

        RequestManager.postRequest(API.RechargeList, regParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");

                    // The server signals success with code "1"; any other code shows the server's
                    // message and leaves mList empty.
                    if ("1".equals(codeJson)) {
                        JSONObject js = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = js.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js2 = jsonArray.getJSONObject(i);
                            ChongZhiBean mChongZhiBean = new ChongZhiBean();
                            mChongZhiBean.setDiamond(js2.getString("diamond"));
                            // The price is stored with a ¥ prefix, so a money value of 6 becomes
                            // "¥6".
                            mChongZhiBean.setMoney("¥" + js2.getString("money"));
                            mChongZhiBean.setId(js2.getString("id"));
                            mChongZhiBean.setGive_gold(js2.getString("give_gold"));
                            mList.add(mChongZhiBean);
                        }
                        // A new adapter is built over mList on every successful load and then
                        // attached to the list view.
                        mChongZhiAdapter = new ChongZhiAdapter(mList, ChongZhiActivity.this);
                        mChongZhiAdapter.notifyDataSetChanged();
                        chongzhi_lv.setAdapter(mChongZhiAdapter);


                        // The balance sits beside the list inside data, so one response fills both
                        // the package list and the total.
                        String diamond = js.getString("diamond");
                        chongzhi_allcount.setText(diamond);

                    } else {
                        ToastUtil.showToast(ChongZhiActivity.this, jsonObject.getString("message"));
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
            // The two payment rows behave like radio buttons: tapping one checks its box and
            // unchecks the other.
            case R.id.rl_zhifubao:
                chongzhi_cb_zhifubao.setChecked(true);
                chongzhi_cb_weixin.setChecked(false);
                break;
            case R.id.rl_weixin:
                chongzhi_cb_zhifubao.setChecked(false);
                chongzhi_cb_weixin.setChecked(true);
                break;
            case R.id.chongzhi_zhifubtn:
                // Alipay is checked first; if neither box is checked, a toast asks for a payment
                // method and no request is sent.
                if (chongzhi_cb_zhifubao.isChecked()) {
                    orderzhifubaopay();
                } else if (chongzhi_cb_weixin.isChecked()) {
                    orderweixinpay();
                } else {
                    ToastUtil.showToast(this, "请选择付款方式");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void orderweixinpay() {
        sp = getSharedPreferences("miaosheng_config", MODE_PRIVATE);
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("member_id", sp.getString("login_userid", ""));
        // This WeChat request sends type 2, while the Alipay request sends type 1 to the same
        // endpoint.
        logMap.put("type", "2");  //1，2
        logMap.put("id", ids);
        logMap.put("device_type", "1");
        logMap.put("token", mToken);

        RequestParams logParams = new RequestParams(logMap);

        RequestManager.postRequest(API.RechargeNow, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        JSONObject js1 = jsonObject.getJSONObject("data");
                        // The WeChat API is created and registered with the app id from the
                        // server's response, not from local configuration.
                        IWXAPI mWxApi = WXAPIFactory.createWXAPI(ChongZhiActivity.this, js1.getString("appid"), true);
                        mWxApi.registerApp(js1.getString("appid"));
                        if (mWxApi != null) {
                            PayReq req = new PayReq();
                            req.appId = js1.getString("appid");
                            // Fields are copied from data one at a time; if one is missing, the
                            // exception is printed and sendReq still runs with the fields set so
                            // far.
                            try {
                                req.partnerId = js1.getString("partnerid");
                                req.prepayId = js1.getString("prepayid");
                                req.nonceStr = js1.getString("noncestr");
                                req.timeStamp = js1.getString("timestamp");
                                req.packageValue = js1.getString("package");
                                req.sign = js1.getString("sign");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mWxApi.sendReq(req);
                        }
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


    private void orderzhifubaopay() {
        sp = getSharedPreferences("miaosheng_config", MODE_PRIVATE);
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("member_id", sp.getString("login_userid", ""));
        logMap.put("type", "1");
        logMap.put("id", ids);
        logMap.put("device_type", "1");
        logMap.put("token", mToken);

        RequestParams logParams = new RequestParams(logMap);

        RequestManager.postRequest(API.RechargeNow, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        // For Alipay, data is a plain string holding the order info, which is
                        // passed straight to PayTask.
                        final String orderInfo = jsonObject.getString("data");
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(ChongZhiActivity.this);
                                // payV2 waits until the Alipay flow ends, and its result map is
                                // handed to mHandler as msg.obj, with what set to SDK_PAY_FLAG.
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                // Posting through the handler moves the result back to the thread
                                // that created it, which is the main thread, so the toasts and the
                                // follow-up request start there.
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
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
     * The what value that marks a message as an Alipay payment result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Every message is treated as an Alipay result, so msg.obj must be the map produced by
            // payV2.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            try {
                // Status 9000 is the only case that contacts the server: it reads out_trade_no
                // from the alipay_trade_app_pay_response object in the result JSON and asks for
                // that order's status. Every other status only picks which toast to show.
                if (payResult.getResultStatus().equals("9000")) {
                    JSONObject jsonObject = new JSONObject(payResult.getResult());
                    JSONObject tjselipay = jsonObject.getJSONObject("alipay_trade_app_pay_response");
                    String outtradeno = tjselipay.getString("out_trade_no");
                    orderzhifubaopayjieguo(outtradeno);
                    ToastUtil.showToast(ChongZhiActivity.this, "订单支付成功");
                } else if (payResult.getResultStatus().equals("8000")) {
                    ToastUtil.showToast(ChongZhiActivity.this, "正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态");
                } else if (payResult.getResultStatus().equals("4000")) {
                    ToastUtil.showToast(ChongZhiActivity.this, "订单支付失败");
                } else if (payResult.getResultStatus().equals("5000")) {
                    ToastUtil.showToast(ChongZhiActivity.this, "重复请求");
                } else if (payResult.getResultStatus().equals("6001")) {
                    ToastUtil.showToast(ChongZhiActivity.this, "用户中途取消");
                } else if (payResult.getResultStatus().equals("6002")) {
                    ToastUtil.showToast(ChongZhiActivity.this, "网络连接出错");
                } else if (payResult.getResultStatus().equals("6004")) {
                    ToastUtil.showToast(ChongZhiActivity.this, "支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态");
                } else {
                    ToastUtil.showToast(ChongZhiActivity.this, "其它支付错误");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Queries the Alipay order's status using out_trade_no as order_sn. On code "1" it shows the
     * diamond balance the server returns, so the total updates without waiting for the next
     * resume.
     */
    private void orderzhifubaopayjieguo(String outtradeno) {
        sp = getSharedPreferences("miaosheng_config", MODE_PRIVATE);
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("member_id", sp.getString("login_userid", ""));
        logMap.put("type", "1");  //1zhifubao
        logMap.put("order_sn", outtradeno);
        logMap.put("device_type", "1");
        logMap.put("token", mToken);

        RequestParams logParams = new RequestParams(logMap);

        RequestManager.postRequest(API.AliOrderStatus, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        JSONObject js1 = jsonObject.getJSONObject("data");
                        String diamond = js1.getString("diamond");
                        chongzhi_allcount.setText(diamond);
                    } else {

                        ToastUtil.showToast(ChongZhiActivity.this, jsonObject.getString("message"));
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
