/*
 * Shows a ranking of up to three pets fetched from the server and opens a profile screen when an
 * entry is tapped. onCreateView inflates the layout and hands the adapter the same mList instance,
 * so every change to mList is followed by notifyDataSetChanged. onResume runs after onCreateView,
 * clears the list and posts the ranking request. The success callback parses the JSON, fills mList
 * and refreshes the adapter. A tap compares the row's member id with the logged-in user id from
 * shared preferences to pick which profile screen to start.
 */
package com.zaltenor.miaosheng.app.fragment;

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
import com.zaltenor.miaosheng.app.adapter.ChongWuBangAdapter;
import com.zaltenor.miaosheng.app.bean.ChongWuBangBean;
import com.zaltenor.miaosheng.app.bean.ContactBean;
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

public class ChongWuBangFragment extends Fragment {
	
	private View mView;
	private SharedPreferences sp;
	private MyListView listview;
	private String mUserId;
	private String mToken;
	/**
	 * Page number sent with the ranking request; it starts at 1 and no shown code changes it, so
	 * every request asks for the first page.
	 */
	private int curPage = 1;
	/**
	 * Backing list given to the adapter by reference; it is cleared and refilled in place, never
	 * replaced, so the adapter always sees the current entries.
	 */
	private List<ChongWuBangBean> mList;
	private ChongWuBangAdapter mChongWuBangAdapter;
	private ContactBean mContactBean;
	private ChongWuBangBean mChongWuBangBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_chongwubang, null);
		initView();
		initViewOpers();
		return mView;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// mList is created in initViewOpers during onCreateView, which runs before the fragment
		// resumes, so it is non-null here; clearing on every resume keeps a return to this screen
		// from stacking a second copy of the entries.
		mList.clear();
		initData();
	}

	private void initView()
	{
		listview = (MyListView) mView.findViewById(R.id.chongwubang_listview);
	}

	private void initViewOpers()
	{
		sp = getActivity().getSharedPreferences(
				"miaosheng_config", getActivity().MODE_PRIVATE);
		// Falls back to an empty string when no id is saved; String.valueOf of an int member id
		// never yields an empty string, so every row then opens the other-person profile.
		mUserId = sp.getString("login_userid", "");
		// The token is whatever MD5Util.md5 returns for a fixed string, so it is the same for
		// every user and every request.
		mToken = MD5Util.md5("YOUR_API_TOKEN_SECRET");
		mList = new ArrayList<ChongWuBangBean>();
		mChongWuBangAdapter = new ChongWuBangAdapter(mList, getActivity());
		listview.setAdapter(mChongWuBangAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Own entry opens the user's own profile, others open the other-person profile
				if (String.valueOf(mList.get(position).getMember_id()).equals(mUserId))
				{
					Intent intent = new Intent(getActivity(), UserDataActivity.class);
					startActivity(intent);
				} else
				{
					Intent intent = new Intent(getActivity(), OtherPersonalDataActivity.class);
					// The other profile screen receives the member id as a decimal string under
					// the extra key othermember_id.
					intent.putExtra("othermember_id", String.valueOf(mList.get(position).getMember_id()));
					startActivity(intent);
				}
			}
			
		});
	}
	
	private void initData()
	{
		mList.clear();
		// Notifying right after clearing empties the visible list while the request is in flight.
		mChongWuBangAdapter.notifyDataSetChanged();
		Map<String, String> logMap = new HashMap<String, String>();
		logMap.put("list_one", "3");
		logMap.put("page", curPage + "");
		logMap.put("num", "10");
		logMap.put("device_type", "1");
		logMap.put("token", mToken);
		RequestParams logParams = new RequestParams(logMap);
		RequestManager.postRequest(API.RankingList, logParams,
				new DisposeDataListener<String>()
				{

					@Override
					public void onSuccess(String s)
					{ 
						try { 
							JSONObject jsonObject = new JSONObject(s);
							String codeJson = jsonObject.getString("code");
							// The code field is read as a string; only "1" counts as success, and
							// any other code shows the server's message field as a toast.
							if ("1".equals(codeJson)) {
								JSONArray js2 = jsonObject.getJSONArray("data");
								if (js2.length() > 0) {
									// Only the top three entries are shown
									for (int i = 0; i < js2.length(); i++) {
										// The loop still walks the whole array and skips indexes 3
										// and up; with ten rows returned, only indexes 0, 1 and 2
										// become beans.
										if (i < 3) {
											JSONObject js3 = js2.getJSONObject(i);
											mChongWuBangBean = new ChongWuBangBean();
											// A missing key throws JSONException and ends the
											// loop; rows added before it stay in mList, but the
											// notifyDataSetChanged below is skipped.
											mChongWuBangBean.setMember_id(js3.getInt("member_id"));
											mChongWuBangBean.setPets_image(js3.getString("pets_image"));
											mChongWuBangBean.setPets_name(js3.getString("pets_name"));
											mChongWuBangBean.setPets_growth(js3.getInt("pets_growth"));
											mChongWuBangBean.setNumber(js3.getInt("number"));
											mList.add(mChongWuBangBean);
										}
									}
									
									mChongWuBangAdapter.notifyDataSetChanged();
								}
								
							} else {
								ToastUtil.showToast(getActivity(), jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							
						}
					}

					// A failed request leaves the list empty, since it was cleared before posting.
					@Override
					public void onFailure(Object reasonObj)
					{
					}
					
				});
	}
}
