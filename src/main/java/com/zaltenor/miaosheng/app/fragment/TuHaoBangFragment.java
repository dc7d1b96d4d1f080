/*
 * Shows the top three entries of a ranking fetched from API.RankingList in a MyListView, and
 * reloads them each time the fragment resumes. onCreateView inflates the layout, finds the list
 * and, through initViewOpers, reads the logged-in user id, builds the request token and binds an
 * adapter to mList. onResume then calls initData, which empties mList, posts the request and fills
 * mList from the response. mList is shared by reference with the adapter, so each change to it is
 * followed by notifyDataSetChanged. Tapping a row opens either the user's own data screen or
 * another member's profile, depending on whether the row's member id matches the stored login id.
 */
package com.zaltenor.miaosheng.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.activity.OtherPersonalDataActivity;
import com.zaltenor.miaosheng.app.activity.UserDataActivity;
import com.zaltenor.miaosheng.app.adapter.MeiliTuhaoBangAdapter;
import com.zaltenor.miaosheng.app.bean.ContactBean;
import com.zaltenor.miaosheng.app.bean.MeiliTuhaoBangBean;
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

/**
 * 功能描述：土豪榜
 */
public class TuHaoBangFragment extends Fragment{

    private View mView;
    private MyListView listview;
    /**
     * Backing list handed to the adapter by reference; it is filled only from initData's response
     * and emptied before each request.
     */
    private List<MeiliTuhaoBangBean> mList;
    private MeiliTuhaoBangAdapter mMeiliTuhaoBangAdapter;
    private MeiliTuhaoBangBean mMeiliTuhaoBangBean;
    /**
     * Never changed in this class, so every request asks for page 1.
     */
    private int curPage = 1;
    private ContactBean mContactBean;
    private String mToken;
    private String mUserId;
    private SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tuhaobang,null);

        initView();
        initViewOpers();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView runs before onResume in the fragment lifecycle, so mList already exists
        // here; reloading on each resume re-fetches the ranking, for example after returning from
        // a profile screen.
        mList.clear();
        initData();
    }

    private void initView() {
        listview = (MyListView) mView.findViewById(R.id.tuhaobang_listview);
    }

    private void initViewOpers() {
        sp = getActivity().getSharedPreferences("miaosheng_config",Activity.MODE_PRIVATE);
        // Holds an empty string when no id is stored; the click handler compares each tapped row
        // against this value.
        mUserId = sp.getString("login_userid","");
        // The token is an MD5 hash of a fixed string, computed once per view and sent with every
        // request.
        mToken = MD5Util.md5("TOKEN_SEED_PLACEHOLDER");

        //listview条目点击事件
        mList = new ArrayList<>();
        mMeiliTuhaoBangAdapter = new MeiliTuhaoBangAdapter(mList,getActivity());
        listview.setAdapter(mMeiliTuhaoBangAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // member_id is converted to a String before comparing, so a row whose id equals
                // the stored login id opens the user's own data screen instead of the other-member
                // screen.
                if(String.valueOf(mList.get(position).getMember_id()).equals(mUserId)){

                    Intent intent = new Intent(getActivity(),UserDataActivity.class);
                    startActivity(intent);

                }else{
                    Intent intent = new Intent(getActivity(),OtherPersonalDataActivity.class);
                    // OtherPersonalDataActivity receives the tapped member's id under the
                    // othermember_id key.
                    intent.putExtra("othermember_id",String.valueOf(mList.get(position).getMember_id()));
                    startActivity(intent);
                }

            }
        });
    }

    private void initData() {
        mList.clear();
        // Notifying right after the clear empties the visible list at once, before the
        // asynchronous response arrives; if the request fails, the list stays empty because
        // onFailure does nothing.
        mMeiliTuhaoBangAdapter.notifyDataSetChanged();
        Map<String,String> logMap = new HashMap<String, String>();
        logMap.put("list_one","2");
        logMap.put("list_two","1");
        logMap.put("page",curPage+"");
        // Ten entries are requested per page, but the loop below keeps only the first three.
        logMap.put("num","10");
        logMap.put("device_type","1");
        logMap.put("token",mToken);
        RequestParams logParams = new RequestParams(logMap);

        RequestManager.postRequest(API.RankingList, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String codeJson = jsonObject.getString("code");

                    // For any code other than the string 1, the server's message is shown as a
                    // toast and the list stays empty.
                    if("1".equals(codeJson)){
                        //只显示前三名
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray.length()>0){
                            for(int i=0; i<jsonArray.length(); i++){
                                // Example: with 10 items in data, indices 0 to 2 become beans and
                                // 3 to 9 are skipped, so at most three rows appear.
                                if(i<3){
                                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                                    mMeiliTuhaoBangBean = new MeiliTuhaoBangBean();
                                    mMeiliTuhaoBangBean.setMember_id(jsonItem.getString("member_id"));
                                    mMeiliTuhaoBangBean.setMember_avatar(jsonItem.getString("member_avatar"));
                                    mMeiliTuhaoBangBean.setMember_name(jsonItem.getString("member_name"));
                                    // member_sex is optional: when it is absent or JSON null the
                                    // setter is not called and the bean keeps its default, while
                                    // every other field is read with a getter that throws
                                    // JSONException when missing.
                                    if(jsonItem.has("member_sex") && !jsonItem.isNull("member_sex")){
                                        mMeiliTuhaoBangBean.setMember_sex(jsonItem.getInt("member_sex"));
                                    }
                                    mMeiliTuhaoBangBean.setMember_age(jsonItem.getString("member_age"));
                                    mMeiliTuhaoBangBean.setNumber(jsonItem.getInt("number"));
                                    mMeiliTuhaoBangBean.setMember_signature(jsonItem.getString("member_signature"));
                                    mList.add(mMeiliTuhaoBangBean);
                                }
                            }
                            mMeiliTuhaoBangAdapter.notifyDataSetChanged();
                        }

                    }else{
                        ToastUtil.showToast(getActivity(),jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // A parse error stops the loop; beans already added stay in mList, but the
                    // notifyDataSetChanged call inside the try is skipped for them.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });

    }
}
