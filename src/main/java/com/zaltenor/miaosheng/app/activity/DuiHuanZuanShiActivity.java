/*
 * Lists diamond packages and submits the one the user picks. After initView, initViewOpers sets
 * the title, the token, an empty mList and the click handlers. initData then posts to
 * API.DiamondDisplay, fills mList from data.list and puts the show_diamond values into two labels.
 * Tapping a row makes it the only checked entry and stores its diamond_id, and the button posts
 * that id to API.DiamondExchange. mList is the same list the adapter draws, so selection changes
 * show after notifyDataSetChanged.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.DuiHuanZuanAdapter;
import com.zaltenor.miaosheng.app.bean.DuiHuanZuanBean;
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
 * 钻石兑换
 */
public class DuiHuanZuanShiActivity extends MiaoShengBaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private Button bangzhifubao_nextbtn;
    private TextView duizuanshi_keduiyue,duizuanshi_yiduizuanshi;
    private ListView zuanshi_lv;
    private SharedPreferences sp;
    private String mToken;
    /**
     * Created in initViewOpers and handed to DuiHuanZuanAdapter. Rows are changed in place, so the
     * adapter sees the same objects.
     */
    private List<DuiHuanZuanBean> mList;
    private DuiHuanZuanAdapter mDuiHuanZuanAdapter;
    /**
     * Set only by a row tap, so it holds null until the user picks a package.
     */
    private String diamond_id;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_duihuanzuanshi);
        initView();
        initViewOpers();
        // Runs last, because it needs mToken and mList from initViewOpers.
        initData();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        duizuanshi_keduiyue = (TextView) findViewById(R.id.duizuanshi_keduiyue);
        duizuanshi_yiduizuanshi = (TextView) findViewById(R.id.duizuanshi_yiduizuanshi);
        zuanshi_lv = (ListView) findViewById(R.id.zuanshi_lv);
        bangzhifubao_nextbtn = (Button) findViewById(R.id.bangzhifubao_nextbtn);
    }

    private void initViewOpers() {
        mTitle.setText("兑换钻石");
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");
        mList = new ArrayList<DuiHuanZuanBean>();

        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(DuiHuanZuanShiActivity.this);
        bangzhifubao_nextbtn.setOnClickListener(DuiHuanZuanShiActivity.this);

        zuanshi_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Every row is cleared before the tapped one is checked, so at most one stays
                // checked. For example, tapping position 2 after position 0 clears 0 and checks 2.
                for(DuiHuanZuanBean bean: mList){
                    bean.setChecks(false);
                }
                mList.get(position).setChecks(true);
                diamond_id = mList.get(position).getDiamond_id();
                mDuiHuanZuanAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        // sp is assigned here and reused later by duihuanzuanshi for the member id.
        sp = getSharedPreferences("miaosheng_config",MODE_PRIVATE);
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("member_id", sp.getString("login_userid",""));
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.DiamondDisplay, logParams, new DisposeDataListener<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Reading code with getString turns a numeric 1 into "1", so a number and a
                    // string code both match.
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {//成功
                        JSONObject js1 = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = js1.getJSONArray("list");

                        // Rows are appended to mList, which initViewOpers created empty. initData
                        // runs only from onCreate, so the list is filled once.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js2 = jsonArray.getJSONObject(i);
                            DuiHuanZuanBean mDuiHuanZuanBean = new DuiHuanZuanBean();
                            mDuiHuanZuanBean.setDiamond_num(js2.getString("diamond_num"));
                            // The price is stored with 元 appended for display; for example "6"
                            // becomes "6元".
                            mDuiHuanZuanBean.setPrice(js2.getString("price")+"元");
                            mDuiHuanZuanBean.setDiamond_id(js2.getString("diamond_id"));
                            mList.add(mDuiHuanZuanBean);
                        }
                        mDuiHuanZuanAdapter = new DuiHuanZuanAdapter(mList,DuiHuanZuanShiActivity.this);
                        mDuiHuanZuanAdapter.notifyDataSetChanged();
                        zuanshi_lv.setAdapter(mDuiHuanZuanAdapter);




                        // show_diamond is read after the list is already bound. If it is missing,
                        // the JSONException leaves the list shown and both labels unchanged.
                        JSONObject jss = js1.getJSONObject("show_diamond");
                        String gift_price =jss.getString("gift_price");
                        // egold_num must be an integer; it is turned back into text for the label.
                        int egold_num = jss.getInt("egold_num");

                        duizuanshi_keduiyue.setText(gift_price);
                        duizuanshi_yiduizuanshi.setText(egold_num+"");

                    } else {
                        // Any code other than "1" shows the server message. If message is missing,
                        // getString throws and the exception is only printed.
                        ToastUtil.showToast(DuiHuanZuanShiActivity.this,jsonObject.getString("message"));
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
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.bangzhifubao_nextbtn:
                    duihuanzuanshi();
                break;

        }
    }

    /**
     * Posts the selected diamond_id with the same member id and token as initData. It depends on
     * sp having been set by initData.
     */
    private void duihuanzuanshi(){
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("member_id", sp.getString("login_userid",""));
        logMap.put("diamond_id", diamond_id);
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.DiamondExchange, logParams, new DisposeDataListener<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    // On "1" the message is shown and the screen closes. On any other code the
                    // message is shown and the list stays open, so another package can be tried.
                    if ("1".equals(codeJson)) {//成功
                        ToastUtil.showToast(DuiHuanZuanShiActivity.this,jsonObject.getString("message"));
                        DuiHuanZuanShiActivity.this.finish();
                    } else {
                        ToastUtil.showToast(DuiHuanZuanShiActivity.this,jsonObject.getString("message"));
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
