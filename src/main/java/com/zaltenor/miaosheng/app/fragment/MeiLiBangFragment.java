/*
 * Shows the first three entries of the ranking list from API.RankingList in a ListView, reloading
 * them each time the fragment resumes. onCreateView only binds the ListView and builds the adapter
 * over mList. The request is made from onResume, so mList and the adapter must already exist by
 * then. initData empties the list and posts page 1 with list_one and list_two set. Its success
 * callback turns at most three rows into beans. Tapping a row opens the signed-in user's own data
 * screen or another member's screen.
 */
package com.zaltenor.miaosheng.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeiLiBangFragment extends Fragment
{

    private View mView;
    private ListView listview;
    private MeiliTuhaoBangAdapter mMeiliTuhaoBangAdapter;
    private List<MeiliTuhaoBangBean> mList;
    /**
     * mUserId is the stored login_userid, matched against row member ids on click. mToken is an
     * MD5 digest of a fixed string, posted as the token parameter.
     */
    private String mUserId,mToken;
    private SharedPreferences sp;
    /**
     * Nothing here changes it after its initial value, so every request asks for page 1.
     */
    private int curPage=1;
    private MeiliTuhaoBangBean mMeiliTuhaoBangBean;
    private ContactBean mContactBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // No data is loaded here. onResume, which runs after onCreateView, makes the first
        // request.
        mView= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_meilibang,null);
        initView();
        initViewOpers();
        return mView;
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Both this clear and the one at the start of initData empty mList. The later one also
        // notifies the adapter, so the list shows empty until new rows are added.
        mList.clear();
        initData();
    }

    private void initView()
    {
        listview=(ListView)mView.findViewById(R.id.meilibang_alllistview);
    }

    private void initViewOpers()
    {
        sp = getActivity().getSharedPreferences("miaosheng_config",Context.MODE_PRIVATE);
        mUserId = sp.getString("login_userid","");
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");

        mList = new ArrayList<>();
        // The adapter is built over mList, and each change to mList is followed by
        // notifyDataSetChanged.
        mMeiliTuhaoBangAdapter  =  new MeiliTuhaoBangAdapter(mList,getActivity());
        listview.setAdapter(mMeiliTuhaoBangAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A row whose member id, as a string, equals the stored login id opens the user's
                // own data screen. Any other row opens OtherPersonalDataActivity with that id in
                // the othermember_id extra.
                if (String.valueOf(mList.get(position).getMember_id()).equals(mUserId))
                {
                    Intent intent =   new Intent(getActivity(), UserDataActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent =   new Intent(getActivity(), OtherPersonalDataActivity.class);
                    intent.putExtra("othermember_id",String.valueOf(mList.get(position).getMember_id()));
                    startActivity(intent);
                }

            }
        });
    }

    private void initData() {
        mList.clear();
        mMeiliTuhaoBangAdapter.notifyDataSetChanged();
        Map<String, String> logMap = new HashMap<>();
        logMap.put("list_one", "1");
        // list_two is sent in addition to list_one. num asks for 10 rows, of which at most three
        // are kept.
        logMap.put("list_two", "1");
        logMap.put("page", curPage+"");
        logMap.put("num", "10");
        logMap.put("device_type", "1");
        logMap.put("token", mToken);
        RequestParams logParams = new RequestParams(logMap);

        RequestManager.postRequest(API.RankingList, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        JSONArray js2 = jsonObject.getJSONArray("data");
                        // An empty data array leaves mList empty, since initData already cleared
                        // it, and skips the notify.
                        if (js2.length() > 0){
                            // only the top three are shown
                            for (int i=0; i<js2.length(); i++) {
                                // Example: with ten rows returned, indices 0, 1 and 2 become beans
                                // and indices 3 to 9 are skipped.
                                if (i < 3) {
                                    JSONObject js3 = js2.getJSONObject(i);
                                    mMeiliTuhaoBangBean = new MeiliTuhaoBangBean();
                                    // Every field except member_sex uses a throwing getter. A
                                    // missing one raises JSONException and ends the loop before
                                    // the notify.
                                    mMeiliTuhaoBangBean.setMember_id(js3.getString("member_id"));
                                    mMeiliTuhaoBangBean.setMember_avatar(js3.getString("member_avatar"));
                                    mMeiliTuhaoBangBean.setMember_name(js3.getString("member_name"));
                                    // member_sex is optional. When it is absent or JSON null, its
                                    // setter is not called.
                                    if (js3.has("member_sex") && !js3.isNull("member_sex")){
                                        mMeiliTuhaoBangBean.setMember_sex(js3.getInt("member_sex"));
                                    }
                                    mMeiliTuhaoBangBean.setMember_age(js3.getString("member_age"));
                                    mMeiliTuhaoBangBean.setNumber(js3.getInt("number"));
                                    mMeiliTuhaoBangBean.setMember_signature(js3.getString("member_signature"));
                                    mList.add(mMeiliTuhaoBangBean);
                                }
                            }
                            mMeiliTuhaoBangAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A code other than "1" shows the server's message, and the list stays
                        // empty from the earlier clear.
                        ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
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
