/*
 * Runs a search screen that sends the typed name as either a room search or a friend search,
 * depending on which of two radio buttons is checked, and shows the parsed results in a list view
 * that replaces a placeholder layout. The radio group and a two-page view pager keep each other in
 * step: checking a button changes the page, and swiping checks the matching button. A keyboard
 * search action, or a "remenfangjian" broadcast carrying a term, starts a POST request. Its
 * success callback refills a bean list, installs a new adapter and sets an item click handler that
 * opens a room or a profile. Emptying the text box brings the placeholder back.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.MainRoomAdapter;
import com.zaltenor.miaosheng.app.adapter.MyFragmentPagerAdapter;
import com.zaltenor.miaosheng.app.adapter.SouPengYouAdapter;
import com.zaltenor.miaosheng.app.bean.MainRoomBean;
import com.zaltenor.miaosheng.app.bean.SouPengYouBean;
import com.zaltenor.miaosheng.app.fragment.MainRoomFragment;
import com.zaltenor.miaosheng.app.fragment.SouFangJianSearchFragment;
import com.zaltenor.miaosheng.app.fragment.SouPengYouSearchFragment;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.Utils;
import com.zaltenor.miaosheng.app.weidget.BroadCastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends MiaoShengBaseActivity{
	private EditText search_et_nicheng;
	private RadioButton mSearchRoomRBtn;
	private RadioButton mSearchFriendRBtn;
	private RadioGroup mRadioGroup;
	private Button mCancelBtn;
	private ViewPager mViewpager;
	private MyFragmentPagerAdapter<Fragment> mPagerAdapter;
	private List<Fragment> mFragmentList;
	private ListView search_lv_result;
	private LinearLayout ll_layout;
	/**
	 * Never changed in the shown code, so every request asks for page 1 with "num" 10, which means
	 * the first ten results only.
	 */
	private int currPage = 1;
	private MainRoomAdapter mMainRoomAdapter;
	/**
	 * Room results. The room search, the cancel button and the room click handler all share this
	 * list, and list positions index straight into it.
	 */
	private List<MainRoomBean> mList;
	/**
	 * renmens holds the last room search term; both the room search and the broadcast receiver
	 * write it.
	 */
	private String mUserId,mToken,renmens;
	/**
	 * Friend results, kept apart from mList; the cancel button and the text watcher clear only
	 * mList.
	 */
	private List<SouPengYouBean> mLists;
	private SharedPreferences sp;
	private LocalReceiver mReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// initView must run first because the next two calls use the view fields it fills;
		// initViewOpers also creates the lists before any listener can touch them.
		initView();
		initViewOpers();
		initData();
		//注册广播
		try {
			// Registration sits in a try block, so if it fails the screen still works but
			// broadcast-driven searches never arrive.
			IntentFilter filter = new IntentFilter();
			filter.addAction("remenfangjian");
			mReceiver = new LocalReceiver();
			BroadCastManager.getInstance().registerReceiver(this, mReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		//销毁广播
		BroadCastManager.getInstance().unregisterReceiver(SearchActivity.this,mReceiver);
		super.onDestroy();
	}
	
	private void initView() {
		mViewpager = (ViewPager) findViewById(R.id.search_viewpager);
		mRadioGroup = (RadioGroup) findViewById(R.id.search_rg);
		mSearchRoomRBtn = (RadioButton) findViewById(R.id.search_rb_room);
		mSearchFriendRBtn = (RadioButton) findViewById(R.id.search_rb_friend);
		search_et_nicheng = (EditText) findViewById(R.id.search_et_nicheng);
		search_lv_result = (ListView) findViewById(R.id.search_lv_result);
		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		mCancelBtn = (Button) findViewById(R.id.search_btn_cancle);
	}

	private void initViewOpers() {
		// Falls back to "" when no user id is stored; String.valueOf of an int never equals "", so
		// then no friend entry opens the own-profile screen.
		sp = getSharedPreferences("miaosheng_config", MODE_PRIVATE);
		mUserId = sp.getString("login_userid", "");
		// Computed once here and sent as "token" with both search requests.
		mToken = MD5Util.md5("API_TOKEN_SECRET_PLACEHOLDER");
		
		mList = new ArrayList<MainRoomBean>();
		mLists = new ArrayList<SouPengYouBean>();
		mFragmentList = new ArrayList<Fragment>();
		// The list order fixes the page indices: 0 is rooms and 1 is friends, matching the switch
		// in onPageSelected and the setCurrentItem calls.
		mFragmentList.add(new SouFangJianSearchFragment());
		mFragmentList.add(new SouPengYouSearchFragment());
		mPagerAdapter = new MyFragmentPagerAdapter<Fragment>(getSupportFragmentManager(), mFragmentList);
		mViewpager.setAdapter(mPagerAdapter);
		
		// The listeners are attached before setChecked(true), so that call fires the
		// checked-change listener, which sets the button colours and selects page 0.
		mViewpager.setOnPageChangeListener(mOnPageChangeListener);
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mSearchRoomRBtn.setChecked(true);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With only whitespace typed, the trimmed text is empty, so the button closes the
				// screen. Otherwise it clears the text, which also fires the text watcher with
				// length 0.
				if("".equals(search_et_nicheng.getText().toString().trim())){   // 编辑框内无内容时
					finish();  // 点击按钮退出页面
				}else{
					search_et_nicheng.setText("");
					mList.clear();   //	清空数据
					ll_layout.setVisibility(View.VISIBLE);
					search_lv_result.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initData() {
		search_et_nicheng.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		search_et_nicheng.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME actions can arrive with a null KeyEvent, so the null check must come before
				// getKeyCode.
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||
						(event!=null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {			
					// The length is untrimmed, so input of only spaces takes the search branch and
					// sends an empty trimmed term.
					if (v.length() == 0) {
						// 当输入框为空时
						mList.clear();
						ll_layout.setVisibility(View.VISIBLE);
						search_lv_result.setVisibility(View.GONE);
					} else {
						ll_layout.setVisibility(View.GONE);
						search_lv_result.setVisibility(View.VISIBLE);
						mList.clear();
						// The adapter stays null until the first room search succeeds; later,
						// notifying it empties the visible rows at once.
						if (mMainRoomAdapter != null) {
							mMainRoomAdapter.notifyDataSetChanged();
						}
						// A RadioGroup allows only one checked button, so only one of these two
						// searches runs.
						if (mSearchRoomRBtn.isChecked()) {
							SouFangJianSearchData();
						}
						
						if (mSearchFriendRBtn.isChecked()) {
							SouPengYouSearchData();
						}
					}

					// Returning true consumes the action, so the editor does not go on with its
					// default handling.
					return true;
				}
				return false;
			}
		});
		search_et_nicheng.addTextChangedListener(watcher);
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, but only an empty box is handled; typing alone never
			// searches, only the submit action does.
			if (s.length() == 0) {
				// 当输入框为空时
				mList.clear();
				ll_layout.setVisibility(View.VISIBLE);
				search_lv_result.setVisibility(View.GONE);
			}
		}
	};

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// check() fires mOnCheckedChangeListener, so swiping also updates the button colours.
			switch (position) {
			case 0:
				mRadioGroup.check(R.id.search_rb_room);
				break;
			case 1:
				mRadioGroup.check(R.id.search_rb_friend);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The selected button is white and the other orange; the pager then follows the
			// selection.
			if (mSearchRoomRBtn.getId() == checkedId) {
				mSearchRoomRBtn.setTextColor(getResources().getColor(R.color.white));
				mSearchFriendRBtn.setTextColor(getResources().getColor(R.color.text_orange));
				mViewpager.setCurrentItem(0);
			} else if (mSearchFriendRBtn.getId() == checkedId) {
				mSearchRoomRBtn.setTextColor(getResources().getColor(R.color.text_orange));
				mSearchFriendRBtn.setTextColor(getResources().getColor(R.color.white));
				mViewpager.setCurrentItem(1);
			} 
		}
	};
	
	/*搜索房间数据*/
	private void SouFangJianSearchData(){
		// Clearing and notifying first means old room rows vanish while the new request is
		// pending.
		mList.clear();
		if (mMainRoomAdapter != null) {
			mMainRoomAdapter.notifyDataSetChanged();
		}
		renmens = search_et_nicheng.getText().toString().trim();
		Map<String, String> logMap = new HashMap<String, String>();
		logMap.put("sear_room_name",renmens);
		// currPage and "num" together choose the result window; with currPage 1 and num 10 that is
		// results one to ten.
		logMap.put("page",""+currPage);
		logMap.put("num","10");
		logMap.put("device_type","1");
		logMap.put("token", mToken);
		RequestParams logParams = new RequestParams(logMap);
		RequestManager.postRequest(API.SearchRooms, logParams, new DisposeDataListener<String>() {
		@Override
		public void onSuccess(String data) {
			try {
				  JSONObject jo = new JSONObject(data);
				  String codeJson = jo.getString("code");
				  // Any code other than "1" is dropped without feedback here, while the friend
				  // search shows the server message.
				  if("1".equals(codeJson)){
					  JSONObject jo2 = jo.getJSONObject("data");
					  JSONArray js2 = jo2.getJSONArray("roomlist");
					  for(int i = 0; i<js2.length();i++){
						  MainRoomBean mainRoomBean = new MainRoomBean();
						  JSONObject js3 = js2.getJSONObject(i);
						  if(js3.has("room_id") && !js3.isNull("room_id")){
						  	mainRoomBean.setRoom_id(js3.getInt("room_id"));
						  }else{
						  	mainRoomBean.setRoom_id(-1);
						  }
						  
						  if(js3.has("room_name") && !js3.isNull("room_name")){
						  	mainRoomBean.setRoom_name(js3.getString("room_name"));
						  }else{
						  	mainRoomBean.setRoom_name("");
						  }
						
						if(js3.has("room_label") && !js3.isNull("room_label")){
							mainRoomBean.setRoom_label(js3.getString("room_label"));
						}else{
							mainRoomBean.setRoom_label("");
						}
						
						// A missing required field makes getString or getInt throw JSONException.
						// The catch below then stops the loop, earlier beans stay in mList, and no
						// new adapter is set.
						mainRoomBean.setMember_avatar(js3.getString("member_avatar"));
						mainRoomBean.setIs_online(js3.getString("is_online"));
						// roomin_time is converted through MainRoomFragment.getStandardDate before
						// it is stored.
						mainRoomBean.setRoomin_time(MainRoomFragment.getStandardDate(js3.getString("roomin_time")));
						mainRoomBean.setOnline_num(js3.getString("online_num"));
						mainRoomBean.setIs_pwd(js3.getString("is_pwd"));
						mainRoomBean.setRoom_pwd(js3.getString("room_pwd"));
						mainRoomBean.setIm_room_num(js3.getString("im_room_num"));
						mainRoomBean.setMember_id(js3.getInt("member_id"));

						mList.add(mainRoomBean);
					  }
					  // A new adapter is built on every success and kept in the field, so the next
					  // search can notify it before refilling.
					  mMainRoomAdapter = new MainRoomAdapter(mList, SearchActivity.this, "");
					  search_lv_result.setAdapter(mMainRoomAdapter);
					  
					  //房间条目点击事件
					  search_lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							// The position indexes mList, the same list the adapter was built
							// from.
							String otherRoomId = String.valueOf(mList.get(position).getRoom_id());		                           	  
		                    String otherImRoomNum = mList.get(position).getIm_room_num();
		                    int otherUserId = mList.get(position).getMember_id();
		                    String otherRoomPwd = mList.get(position).getRoom_pwd();
		                    String isHasRoomPwd = mList.get(position).getIs_pwd();
		                    // Entering the room, including any password check, is left to
		                    // Utils.interRoomUtil, which gets the member id as a string and the
		                    // preferences.
		                    Utils.interRoomUtil(SearchActivity.this, otherUserId+"", otherRoomId, otherImRoomNum, sp, isHasRoomPwd, otherRoomPwd);
						}
					  });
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
	
	//搜索朋友数据
	private void SouPengYouSearchData() {
		// The list view may hold the room adapter, so the friend adapter is notified only when it
		// is the one installed.
		mLists.clear();
		if (search_lv_result.getAdapter() instanceof SouPengYouAdapter) {
			((SouPengYouAdapter) search_lv_result.getAdapter()).notifyDataSetChanged();
		}
		Map<String, String> logMap = new HashMap<String, String>();
		// The current user's id goes with the request, along with the trimmed name as "sear_name".
		logMap.put("member_id",mUserId);
		logMap.put("sear_name",search_et_nicheng.getText().toString().trim());
		logMap.put("page",""+currPage);
		logMap.put("num","10");
		logMap.put("device_type","1");
		logMap.put("token", mToken);
		
		RequestParams logParams = new RequestParams(logMap);
		
		RequestManager.postRequest(API.SearchFriends,logParams,new DisposeDataListener<String>() {
			@Override
			public void onSuccess(String data) {
				try {
					  JSONObject jo = new JSONObject(data);
					  String codeJson = jo.getString("code");
					  if("1".equals(codeJson)){
						  JSONObject jo2 = jo.getJSONObject("data");
						  // Friend results are also read from the "roomlist" array.
						  JSONArray js2 = jo2.getJSONArray("roomlist");
						  for(int i = 0; i<js2.length();i++){
							  SouPengYouBean mSouPengYouBean = new SouPengYouBean();
							  JSONObject js3 = js2.getJSONObject(i);

							  // The room fields are optional with -1 or "" fallbacks; all member
							  // fields below are required, and a missing one ends parsing in the
							  // catch.
							  if(js3.has("room_id") && !js3.isNull("room_id")){
							  	mSouPengYouBean.setRoom_id(js3.getInt("room_id"));
							  }else{
							  	mSouPengYouBean.setRoom_id(-1);
							  }
							  
							  if(js3.has("room_name") && !js3.isNull("room_name")){
							  	mSouPengYouBean.setRoom_name(js3.getString("room_name"));
							  }else{
							  	mSouPengYouBean.setRoom_name("");
							  }
							  
							  if(js3.has("room_owner_id") && !js3.isNull("room_owner_id")){
							  	mSouPengYouBean.setRoom_owner_id(js3.getInt("room_owner_id"));
							  }else{
							  	mSouPengYouBean.setRoom_owner_id(-1);
							  }
							 
							  mSouPengYouBean.setIs_pwd(js3.getString("is_pwd"));
							  mSouPengYouBean.setRoom_pwd(js3.getString("room_pwd"));
							  mSouPengYouBean.setIm_room_num(js3.getString("im_room_num"));
							  mSouPengYouBean.setMember_id(js3.getInt("member_id"));
							  mSouPengYouBean.setMember_only_id(js3.getInt("member_only_id"));
							  mSouPengYouBean.setMember_name(js3.getString("member_name"));
							  mSouPengYouBean.setMember_avatar(js3.getString("member_avatar"));
							  mSouPengYouBean.setMember_age(js3.getString("member_age"));
							  mSouPengYouBean.setMember_sex(js3.getInt("member_sex"));
							  mSouPengYouBean.setMember_signature(js3.getString("member_signature"));
							  mSouPengYouBean.setMember_location(js3.getString("member_location"));

							  mLists.add(mSouPengYouBean);
						  }
						  // The adapter is local, not a field, which is why the instanceof lookup
						  // above is used to find it later.
						  SouPengYouAdapter mSouPengYouAdapter = new SouPengYouAdapter(mLists, SearchActivity.this,sp);
						  search_lv_result.setAdapter(mSouPengYouAdapter);
						  //朋友条目点击事件
						  search_lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
								// Ids are compared as strings. Tapping the current user opens
								// UserDataActivity with no extras; anyone else opens
								// OtherPersonalDataActivity with "othermember_id".
								if(String.valueOf(mLists.get(position).getMember_id()).equals(mUserId)){
									Intent intent = new Intent(SearchActivity.this,UserDataActivity.class);
									startActivity(intent);
								}else{
									Intent intent = new Intent(SearchActivity.this,OtherPersonalDataActivity.class);
									intent.putExtra("othermember_id",String.valueOf(mLists.get(position).getMember_id()));
									startActivity(intent);
								}
							}
						  });
					}else{
					    // The server's "message" is shown as a toast; if it is missing, getString
					    // throws and the catch below handles it.
					    ToastUtil.showToast(SearchActivity.this, jo.getString("message"));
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
	 * Handles the "remenfangjian" broadcast, whose "renmen" extra gives a search term.
	 */
	class LocalReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			renmens = intent.getStringExtra("renmen");
			// If the term is empty, setText fires the watcher, which shows the placeholder; the
			// two lines after it run next and show the list again.
			search_et_nicheng.setText(renmens);
			ll_layout.setVisibility(View.GONE);
			search_lv_result.setVisibility(View.VISIBLE);
			// This always runs a room search, whichever radio button is checked.
			SouFangJianSearchData();
		}		
	}
}
