/*
 * Lists the pets the signed-in member owns and lets them choose a single one to carry. initData
 * posts the member id and token to the pet-list endpoint and turns each entry of "data" into a
 * MyChongWuBean appended to mList. It then shows either the list, with a new adapter, or the
 * empty-state layout. Tapping a row flips its checks flag: unchecking sends a type "2" request,
 * while checking clears every other row first and sends type "1". On success, the carried pet's
 * shape and image are saved to, or cleared from, SharedPreferences.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.activity.ChongWuActivity;
import com.zaltenor.miaosheng.app.adapter.ChongWuChongWuMeAdapter;
import com.zaltenor.miaosheng.app.bean.MyChongWuBean;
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

public class MyChongWuFragment extends Fragment implements View.OnClickListener {

	private View mView;
	private LinearLayout layout_no;
	private Button mychongwu_goumaibtn;
	private ListView mychongwu_listview;
	private ChongWuChongWuMeAdapter mChongWuChongWuMeAdapter;
	/**
	 * Shared by initData, which appends to it, the item click handler, which toggles checks, and
	 * xiedaicichongwu, which searches it by pet_id; it is created in initViewOpers, which must run
	 * before initData.
	 */
	private List<MyChongWuBean> mList;
	/**
	 * Reassigned to a fresh bean for each entry that initData parses.
	 */
	private MyChongWuBean mMyChongWuBean;
	private SharedPreferences sp;
	/**
	 * Kept from initViewOpers so that both request callbacks can write the carried pet's shape and
	 * image keys.
	 */
	private SharedPreferences.Editor editor;
	private String mUserId;
	private String mToken;// 登录口令
	/**
	 * The pets_id of the last tapped row, sent as the "pet_id" parameter of the carry or uncarry
	 * request.
	 */
	private int ids;
	private MaterialRefreshLayout refreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = LayoutInflater.from(getActivity()).inflate(
			R.layout.fragment_mychongwu, null);

		// Order matters: views are bound and sp, mUserId, mToken and mList are set before initData
		// reads them.
		initView();
		initViewOpers();
		initData();
		initRefreshLayout();
		return mView;
	}

	private void initView() {
		mychongwu_listview = (ListView) mView
				.findViewById(R.id.mychongwu_listview);
		layout_no = (LinearLayout) mView.findViewById(R.id.layout_no);
		mychongwu_goumaibtn = (Button) mView
				.findViewById(R.id.mychongwu_goumaibtn);
		refreshLayout = (MaterialRefreshLayout) mView.findViewById(R.id.refresh_view);
	}

	private void initViewOpers() {
		mychongwu_goumaibtn.setOnClickListener(this);
		sp = getActivity().getSharedPreferences("miaosheng_config",Context.MODE_PRIVATE);
		editor = sp.edit();
		// Read once when the view is created, so every request from this fragment uses the id
		// stored at that moment.
		mUserId = sp.getString("login_userid", "");
		
		mToken = MD5Util.md5("YOUR_TOKEN_KEY");

		mList = new ArrayList<>();
	}
	
	private void initRefreshLayout()
	  {
		  // Only pull-down refresh is enabled, which is why onRefreshLoadMore is left empty.
		  refreshLayout.setLoadMore(false);
	      refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
	          @Override
	          public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
	        	  // Clearing first stops initData's appends from duplicating rows; finishRefresh
	        	  // is called as soon as the request is posted, not when its reply arrives.
	        	  mList.clear();
	        	  initData();
	        	  refreshLayout.finishRefresh();
	          }
	           @Override
	          public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
	           }
	      });
	  }
	

	/**
	 * Asks the server to carry a pet. petsid (the row's pets_id) goes out under the "pet_id" key
	 * with type "1". pet_id (the row's pet_id) is used only locally, to find the row whose shape
	 * and image are saved.
	 */
	private void xiedaicichongwu(final int petsid, final int pet_id) {

		// 携带此宠物
		Map<String, String> logMap = new HashMap<>();
		logMap.put("member_id", mUserId);
		logMap.put("pet_id", petsid + "");
		logMap.put("type", "1");
		logMap.put("device_type", "1");
		logMap.put("token",mToken);
		RequestParams logParams = new RequestParams(logMap);
		RequestManager.postRequest(API.MemberClickPet, logParams,
				new DisposeDataListener<String>() {

					@Override
					public void onSuccess(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							String codeJson = jsonObject.getString("code");
							if ("1".equals(codeJson)) {
								String cwShape = "";
								String cwUrl = "";
								// The loop never breaks, so if several rows share a pet_id the
								// last match wins; if nothing matches, both preferences are stored
								// as "".
								for (int j = 0; j < mList.size(); j++) {
									if (pet_id == mList.get(j).getPet_id()) {
										cwShape = mList.get(j).getPets_shape();
										cwUrl = mList.get(j).getPets_image();
									}
								}
								editor.putString("login_curpetshape", cwShape);
								editor.putString("login_curpeturl", cwUrl);
								// commit writes synchronously, so the carried pet's shape and URL
								// are saved before the toast shows.
								editor.commit();
								ToastUtil.showToast(getActivity(), "携带成功！");
							} else {
								// On a code other than "1" only the server message is shown; the
								// check state the click handler already changed stays as it is.
								ToastUtil.showToast(getActivity(),
										jsonObject.getString("message"));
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
	 * Same endpoint with type "2", to stop carrying; on success both carried-pet preferences are
	 * reset to "".
	 */
	private void buxiedaicichongwu(final int petsid) {

		// 取消携带此宠物
		Map<String, String> logMap = new HashMap<>();
		logMap.put("member_id", mUserId);
		logMap.put("pet_id", petsid + "");
		logMap.put("type", "2");
		logMap.put("device_type", "1");
		logMap.put("token",mToken);
		RequestParams logParams = new RequestParams(logMap);
		RequestManager.postRequest(API.MemberClickPet, logParams,
				new DisposeDataListener<String>() {

					@Override
					public void onSuccess(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							String codeJson = jsonObject.getString("code");
							if ("1".equals(codeJson)) {
								editor.putString("login_curpetshape", "");
								editor.putString("login_curpeturl", "");
								editor.commit();
								ToastUtil.showToast(getActivity(),
										jsonObject.getString("message"));
							} else {
								ToastUtil.showToast(getActivity(),
										jsonObject.getString("message"));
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

	private void initData() {
		// 宠物列表
		Map<String, String> logMap = new HashMap<>();
		logMap.put("member_id", mUserId);
		logMap.put("device_type", "1");
		logMap.put("token",mToken);
		RequestParams logParams = new RequestParams(logMap);
		RequestManager.postRequest(API.EditMyPetList, logParams,
				new DisposeDataListener<String>() {

					@Override
					public void onSuccess(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							String codeJson = jsonObject.getString("code");
							if ("1".equals(codeJson)) {
								JSONArray js1 = jsonObject
										.getJSONArray("data");
								// An empty "data" array shows layout_no and hides the list; a code
								// other than "1" changes neither view.
								if (js1.length() > 0) {
									layout_no.setVisibility(View.GONE);
									mychongwu_listview
											.setVisibility(View.VISIBLE);
									for (int i = 0; i < js1.length(); i++) {
										JSONObject js3 = js1.getJSONObject(i);
										mMyChongWuBean = new MyChongWuBean();
										mMyChongWuBean.setPet_id(js3
												.getInt("pet_id"));
										mMyChongWuBean.setPets_image(js3
												.getString("pets_image"));
										mMyChongWuBean.setPets_name(js3
												.getString("pets_name"));
										mMyChongWuBean.setPets_price(js3
												.getString("pets_price"));
										mMyChongWuBean.setPets_id(js3
												.getInt("pets_id"));
										mMyChongWuBean.setPet_id(js3
												.getInt("pet_id"));
										mMyChongWuBean.setPets_growth(js3
												.getInt("pets_growth"));
										mMyChongWuBean.setIs_show(js3
												.getString("is_show"));
										// is_show "1" marks the pet as carried and "2" as not; any
										// other value leaves checks at the bean's default.
										if (js3.getString("is_show").equals("1")) {
											mMyChongWuBean.setChecks(true);
										} else if (js3.getString("is_show")
												.equals("2")) {
											mMyChongWuBean.setChecks(false);
										}
										mMyChongWuBean.setPets_shape(js3
												.getString("pets_shape"));
										mList.add(mMyChongWuBean);
									}

									// A new adapter and item listener are installed on every
									// successful load, each over the same mList instance.
									mChongWuChongWuMeAdapter = new ChongWuChongWuMeAdapter(
											mList, getActivity());
									mychongwu_listview
											.setAdapter(mChongWuChongWuMeAdapter);
									mychongwu_listview
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view, int position,
														long id) {
													// Tapping the carried row uncarries it. Tapping any
													// other row unchecks every bean first, so at most
													// one stays checked. For example, with A checked,
													// tapping B leaves only B checked and sends B's
													// pets_id with type "1".
													if (mList.get(position)
															.isChecks()) {
														mList.get(position)
																.setChecks(false);
														ids = mList
																.get(position)
																.getPets_id();
														mChongWuChongWuMeAdapter
																.notifyDataSetChanged();
														// 不携带
														buxiedaicichongwu(ids);
													} else {
														for (MyChongWuBean bean : mList) {
															bean.setChecks(false);
														}
														mList.get(position)
																.setChecks(true);
														int petId = mList
																.get(position)
																.getPet_id();
														ids = mList
																.get(position)
																.getPets_id();
														// The list redraws before the server replies, so the
														// check mark reflects the tap even if the request
														// later fails.
														mChongWuChongWuMeAdapter
																.notifyDataSetChanged();
														// 携带
														xiedaicichongwu(ids,
																petId);
													}
												}
											});

								} else {
									layout_no.setVisibility(View.VISIBLE);
									mychongwu_listview.setVisibility(View.GONE);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mychongwu_goumaibtn:
			Intent intent = new Intent(getActivity(), ChongWuActivity.class);
			startActivity(intent);
			// Finishes the activity hosting this list after starting ChongWuActivity, so pressing
			// back does not return to it.
			getActivity().finish();
			break;
		default:
			break;
		}
	}

}
