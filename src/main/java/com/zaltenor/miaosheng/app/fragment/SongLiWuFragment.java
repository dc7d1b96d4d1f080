/*
 * Shows the gifts this user has sent as a grid, or an empty-state layout when there are none.
 * onCreateView finds the views, creates the list and sets the token, then initData reads the
 * stored login id and posts one request. The response callback builds one bean per entry with a
 * nonzero gifts_id, fills the grid with a new adapter, and switches visibility between the grid
 * and the empty layout. The three init calls must run in that order, because the callback uses
 * what the first two set up.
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
import com.zaltenor.miaosheng.app.adapter.SongLiWuAdapter;
import com.zaltenor.miaosheng.app.bean.SongLiWuBean;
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
 * 描    述：送出的礼物列表页
 **/
public class SongLiWuFragment extends Fragment {

    private View mView;
    private String mUserId;
    private String mToken;
    private SharedPreferences sp;
    /**
     * Filled only by the response callback; initViewOpers makes a new list on every onCreateView.
     */
    private List<SongLiWuBean> mList;
    private SongLiWuBean mSongLiWuBean;
    private GridView liwushop_gv;
    /**
     * Empty-state layout, shown in place of the grid when the server's data array is empty.
     */
    private LinearLayout ll_layoutsongliwu;
    private SongLiWuAdapter mSongLiWuAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_songliwu, null);

        // Views and mList must exist before initData, because its response callback writes to
        // both.
        initView();
        initViewOpers();
        initData();
        return mView;
    }

    private void initView() {
        liwushop_gv = (GridView) mView.findViewById(R.id.songliwu_gv);
        ll_layoutsongliwu = (LinearLayout) mView.findViewById(R.id.ll_layoutsongliwu);
    }

    private void initViewOpers() {
        // The token is the MD5 digest of a fixed string, so every user and every request sends the
        // same value.
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");
        mList = new ArrayList<SongLiWuBean>();
    }

    private void initData() {
        sp = getActivity().getSharedPreferences("miaosheng_config", getActivity().MODE_PRIVATE);
        // With no stored login id, member_id is sent as an empty string.
        mUserId = sp.getString("login_userid", "");

        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("member_id", mUserId);
        // This list sends type 1 and ShouLiWuFragment sends type 2 to the same endpoint.
        logMap.put("type", "1");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);

        RequestManager.postRequest(API.SendGiftReciveGiftLists, logParams, new DisposeDataListener<String>() {

            @Override
            public void onSuccess(String s) {
                // Drops a reply that arrives after the fragment has left its activity, since there
                // is nothing left to draw into.
                if (getActivity() == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    // Only code "1" counts as success; any other code shows the server's message
                    // as a toast, and a missing key throws into the catch below.
                    if ("1".equals(codeJson)) {
                        JSONArray js1 = jsonObject.getJSONArray("data");
                        // Visibility follows the raw array length, checked before filtering, so
                        // entries that all have gifts_id 0 leave the grid visible but empty.
                        if (js1.length() > 0) {
                            ll_layoutsongliwu.setVisibility(View.GONE);
                            liwushop_gv.setVisibility(View.VISIBLE);
                            for (int i = 0; i < js1.length(); i++) {
                                JSONObject js3 = js1.getJSONObject(i);
                                int gifts_id = js3.getInt("gifts_id");
                                // Zero ids are skipped. A missing or non-numeric gifts_id throws
                                // and stops the loop, and then no adapter is set.
                                if (gifts_id != 0) {
                                    //----属性----
                                    mSongLiWuBean = new SongLiWuBean();
                                    // gift_num is read with no null check: a missing key throws
                                    // JSONException and ends parsing, unlike the fields below.
                                    mSongLiWuBean.setGift_num(js3.getString("gift_num"));
                                    // The remaining fields use the sgift_ keys and become an empty
                                    // string when missing or JSON null.
                                    if (!js3.isNull("sgift_image")) {
                                        mSongLiWuBean.setSgift_image(js3.getString("sgift_image"));
                                    } else {
                                        mSongLiWuBean.setSgift_image("");
                                    }
                                    if (!js3.isNull("sgift_name")) {
                                        mSongLiWuBean.setSgift_name(js3.getString("sgift_name"));
                                    } else {
                                        mSongLiWuBean.setSgift_name("");
                                    }
                                    if (!js3.isNull("type")) {
                                        mSongLiWuBean.setType(js3.getString("type"));
                                    } else {
                                        mSongLiWuBean.setType("");
                                    }
                                    if (!js3.isNull("sgift_price")) {
                                        mSongLiWuBean.setSgift_price(js3.getString("sgift_price"));
                                    } else {
                                        mSongLiWuBean.setSgift_price("");
                                    }

                                    mList.add(mSongLiWuBean);
                                }
                            }
                            // The adapter is built once, from the whole list, after the loop ends.
                            mSongLiWuAdapter = new SongLiWuAdapter(mList, getActivity());
                            liwushop_gv.setAdapter(mSongLiWuAdapter);
                        } else {
                            liwushop_gv.setVisibility(View.GONE);
                            ll_layoutsongliwu.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed reply only logs the stack trace; the views keep their current
                    // visibility.
                    e.printStackTrace();
                }
            }

            // Network failures are ignored: no message is shown, and both views keep the
            // visibility set in the layout file.
            @Override
            public void onFailure(Object reasonObj) {

            }
        });

    }
}
