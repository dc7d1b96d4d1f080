/*
 * Shows the gifts this user has received as a grid, or an empty-state layout when there are none.
 * onCreateView finds the views, creates the list and sets the token, then initData reads the
 * stored login id and posts one request. The response callback fills mList with one bean per
 * entry, gives the grid a new adapter, and switches visibility between the grid and the empty
 * layout. The three init calls must run in that order, because the callback writes to the views
 * and the list they set up.
 */
package com.zaltenor.miaosheng.app.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.ShouLiWuAdapter;
import com.zaltenor.miaosheng.app.bean.ShouLiWuBean;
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
 * 描    述：收到的礼物列表页
 */
public class ShouLiWuFragment extends Fragment {


    private View mView;
    private String mUserId;
    private String mToken;
    private SharedPreferences sp;
    /**
     * Filled only by the response callback; initViewOpers makes a new list on every onCreateView.
     */
    private List<ShouLiWuBean> mList;
    /**
     * Holds the bean being built inside the loop; every entry added to mList is a new instance.
     */
    private ShouLiWuBean mShouLiWuBean;
    private GridView liwushop_gv;
    /**
     * Empty-state layout, shown in place of the grid when the server's data array is empty.
     */
    private LinearLayout llshouliwu;
    private ShouLiWuAdapter mShouLiWuAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_shouliwu, null);

        // Order matters: views are found and mList created before initData, because its callback
        // writes to both.
        initView();
        initViewOpers();
        initData();
        return mView;
    }

    private void initView() {
        liwushop_gv = (GridView) mView.findViewById(R.id.shouliwu_gv);
        llshouliwu = (LinearLayout) mView.findViewById(R.id.llshouliwu);
    }

    private void initViewOpers() {
        // The token is the MD5 digest of a fixed string, so every user and every request sends the
        // same value.
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");
        mList = new ArrayList<ShouLiWuBean>();
    }

    private void initData() {
        sp = getActivity().getSharedPreferences("miaosheng_config", getActivity().MODE_PRIVATE);
        // With no stored login id, the request still goes out, with an empty member_id.
        mUserId = sp.getString("login_userid", "");

        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("member_id", mUserId);
        // This list sends type 2 and SongLiWuFragment sends type 1; both call the same endpoint.
        logMap.put("type", "2");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);

        RequestManager.postRequest(API.SendGiftReciveGiftLists, logParams, new DisposeDataListener<String>() {

            @Override
            public void onSuccess(String s) {
                // The reply can arrive after the fragment has left its activity; then there is
                // nothing to draw into, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    // Only code "1" counts as success; any other code shows the server's message
                    // as a toast. A missing code or message throws JSONException, which is caught
                    // below.
                    if ("1".equals(codeJson)) {
                        JSONArray js1 = jsonObject.getJSONArray("data");
                        // Visibility follows the raw array length, checked before any filtering:
                        // an array holding only entries with gifts_id 0 shows an empty grid, not
                        // the empty layout.
                        if (js1.length() > 0) {
                            llshouliwu.setVisibility(View.GONE);
                            liwushop_gv.setVisibility(View.VISIBLE);
                            for (int i = 0; i < js1.length(); i++) {
                                JSONObject js3 = js1.getJSONObject(i);
                                int gifts_id = js3.getInt("gifts_id");
                                // Entries with gifts_id 0 are skipped. A missing or non-numeric
                                // gifts_id throws, which ends parsing for the rest of the array
                                // and leaves the adapter unset.
                                if (gifts_id != 0) {
                                    //----属性----
                                    mShouLiWuBean = new ShouLiWuBean();
                                    // Each field becomes an empty string when it is missing or
                                    // JSON null, so the adapter never gets null for these.
                                    if (!js3.isNull("gift_image")) {
                                        mShouLiWuBean.setGift_image(js3.getString("gift_image"));
                                    } else {
                                        mShouLiWuBean.setGift_image("");
                                    }
                                    if (!js3.isNull("gift_name")) {
                                        mShouLiWuBean.setGift_name(js3.getString("gift_name"));
                                    } else {
                                        mShouLiWuBean.setGift_name("");
                                    }
                                    if (!js3.isNull("gift_num")) {
                                        mShouLiWuBean.setGift_num(js3.getString("gift_num"));
                                    } else {
                                        mShouLiWuBean.setGift_num("");
                                    }
                                    if (!js3.isNull("gift_price")) {
                                        mShouLiWuBean.setGift_price(js3.getString("gift_price"));
                                    } else {
                                        mShouLiWuBean.setGift_price("");
                                    }
                                    if (!js3.isNull("price_type")) {
                                        mShouLiWuBean.setPrice_type(js3.getString("price_type"));
                                    } else {
                                        mShouLiWuBean.setPrice_type("");
                                    }

                                    mList.add(mShouLiWuBean);
                                }
                            }
                            // The adapter is built once, from the whole list, after the loop ends.
                            mShouLiWuAdapter = new ShouLiWuAdapter(mList, getActivity());
                            liwushop_gv.setAdapter(mShouLiWuAdapter);
                        } else {
                            llshouliwu.setVisibility(View.VISIBLE);
                            liwushop_gv.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed reply only logs the stack trace; the views keep whatever
                    // visibility they already had.
                    e.printStackTrace();
                }
            }

            // Network failures are ignored: no toast, and the grid and empty layout keep the
            // visibility set in the layout file.
            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }
}
