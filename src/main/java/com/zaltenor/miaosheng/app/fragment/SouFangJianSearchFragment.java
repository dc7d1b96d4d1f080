/*
 * Fragment that loads the hot-room names from the server into a grid. Tapping a name broadcasts it
 * so the search screen can search for that room. The grid's adapter shares mList, which the
 * request callback clears and refills before notifying it.
 */
package com.zaltenor.miaosheng.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.weidget.BroadCastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 搜房间界面：热门房间，点一个就用它的名字搜索（广播 remenfangjian 给 SearchActivity） */
public class SouFangJianSearchFragment extends Fragment {

    private View mView;
    private GridView mGridView;
    private ArrayAdapter<String> mAdapter;
    /**
     * Shared with mAdapter by reference, so it is only changed in place.
     */
    private List<String> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_soufangjian, null);
        mGridView = (GridView) mView.findViewById(R.id.soufangjian_gv);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The action string and the extra key "renmen" must match exactly what the
                // receiver listens for and reads.
                Intent intent = new Intent("remenfangjian");
                intent.putExtra("renmen", mList.get(i));
                BroadCastManager.getInstance().sendBroadCast(getActivity(), intent);
            }
        });
        // One request each time the view is created; until it answers, the grid shows whatever
        // mList already holds.
        initData();
        return mView;
    }

    private void initData() {
        Map<String, String> logMap = new HashMap<>();
        // The request sends device_type 1 and a token field that is an MD5 digest computed on
        // every call.
        logMap.put("device_type", "1");
        logMap.put("token", MD5Util.md5("API_TOKEN_SECRET_PLACEHOLDER"));
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.SearchRoomsHots, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The code is compared as text, and Android's JSONObject.getString turns a
                    // numeric 1 into "1", so either form of the field is accepted.
                    if ("1".equals(jsonObject.getString("code"))) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        // The list is cleared just before refilling, so a repeated load replaces
                        // the names instead of appending to them.
                        mList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            mList.add(array.getJSONObject(i).getString("room_name"));
                        }
                        // The adapter is told only after the whole array has been copied.
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure nothing is done, so the grid keeps its previous contents.
            @Override
            public void onFailure(Object reasonObj) {
            }
        });
    }
}
