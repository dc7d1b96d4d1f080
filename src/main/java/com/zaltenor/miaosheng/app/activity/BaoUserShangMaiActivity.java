/*
 * Lists the online members of the current room so the user can pick one for a mic slot, then
 * broadcasts the choice and closes. onCreate binds the views, reads the mic index and login
 * values, then loads page 1 into the ListView through BaoShangMaiAdapter. Pull-down reloads page 1
 * and pull-up appends the next page. The search button opens a text dialog; the text is matched
 * against member names from a second endpoint, and the ListView switches to MatchUserAdapter. A
 * row tap reads from the match list whenever it is non-empty and otherwise from the paged list, so
 * the list being read and the adapter being shown must stay in step.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.BaoShangMaiAdapter;
import com.zaltenor.miaosheng.app.adapter.MatchUserAdapter;
import com.zaltenor.miaosheng.app.bean.OnlincountBean;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.EditDialogs;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抱用户上麦
 */
public class BaoUserShangMaiActivity extends MiaoShengBaseActivity implements View.OnClickListener{

    private ImageView mBack,mSearch;
    private TextView mTitle;
    private LinearLayout mHasNoMembLL;
    private ListView mInitDataLV;
    private BaoShangMaiAdapter mBaoShangMaiAdapter;
    /**
     * Paged online members. It is created in initData, filled page by page, and backs
     * BaoShangMaiAdapter.
     */
    private List<OnlincountBean> mInitDataList;
    /**
     * Scratch bean that is reassigned for each JSON row; each row added to the list is a separate
     * object.
     */
    private OnlincountBean mOnlincountBean;
    /**
     * 1-based page number sent as "page". Refresh resets it to 1 and load-more increments it.
     */
    private int currPage = 1;
    private MaterialRefreshLayout refresh_view;
    private OnlincountBean mBaoUserBean;
    /**
     * Full result of the search endpoint, emptied and refilled on every search.
     */
    private List<OnlincountBean> mAllDataList = new ArrayList<>();
    /**
     * Members whose names contain the search text. Whether this list is empty decides which list a
     * row tap reads.
     */
    private List<OnlincountBean> mMatchDataList = new ArrayList<>();
    /**上麦索引  带过来**/
    private int mMicIndex;

    /**传递过去到上麦界面的参数**/
    private int mMatchMembId;
    private String mMatchMembName,mMatchMembAvatar;

    private MatchUserAdapter mMatchUserAdapter;



    /**
     * Sent with every request on this screen.
     */
    private String mToken,mUserId,mImRoomNum;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baousershangmai);
        initView();
        initViewOpers();
        initData();
        getInitData();
        initRefreshLayout();
    }

    private void initData() {
        // Missing keys yield empty strings, which are sent to the server as they are.
        sp = getSharedPreferences("miaosheng_config",MiaoShengBaseActivity.MODE_PRIVATE);
        editor = sp.edit();

        // MD5 of a fixed string, so the token is the same on every request.
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");
        mUserId = sp.getString("login_userid","");
        mImRoomNum = sp.getString("login_im_roomnum","");

        // Defaults to 0 when the caller gave no index. It is forwarded unchanged in the broadcast.
        mMicIndex = getIntent().getIntExtra("mic_index",0);

        mInitDataList = new ArrayList<>();


    }

    private void initViewOpers() {
        mTitle.setText("抱用户上麦");
        mBack.setVisibility(View.VISIBLE);
        mSearch.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mSearch.setOnClickListener(this);

        mInitDataLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: after a search with 2 matches, tapping row 1 reads
                // mMatchDataList.get(1). Once a refresh clears the matches, taps read
                // mInitDataList again.
                if (mMatchDataList.size() > 0){
                    mMatchMembId = mMatchDataList.get(position).getMember_id();
                    mMatchMembName = mMatchDataList.get(position).getMember_name();
                    mMatchMembAvatar = mMatchDataList.get(position).getMember_avatar();
                }else {
                    mMatchMembId = mInitDataList.get(position).getMember_id();
                    mMatchMembName = mInitDataList.get(position).getMember_name();
                    mMatchMembAvatar = mInitDataList.get(position).getMember_avatar();
                }
                // Limited to this app's package, and only receivers holding Utils.ROOM_BROADCAST
                // get it. The screen finishes right after sending.
                Intent intent = new Intent("android.intent.action.BAOSHANGMAI");
                intent.setPackage(getPackageName());
                intent.putExtra("match_micindex",mMicIndex);
                intent.putExtra("match_membid",mMatchMembId);
                intent.putExtra("match_membname",mMatchMembName);
                intent.putExtra("match_membavatar",mMatchMembAvatar);
                sendBroadcast(intent, Utils.ROOM_BROADCAST);
                finish();

            }
        });
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mSearch = (ImageView) findViewById(R.id.iv_right);
        mTitle = (TextView) findViewById(R.id.tv_center);

        mHasNoMembLL = (LinearLayout) findViewById(R.id.baoshangmai_hasno);
        mInitDataLV = (ListView) findViewById(R.id.baoshangmai_listview);

        refresh_view = (MaterialRefreshLayout) findViewById(R.id.refresh_view);
    }

    private void initRefreshLayout() {
        // Enables pull-up load-more in addition to pull-down refresh.
        refresh_view.setLoadMore(true);
        refresh_view.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refreshData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                loadMoreData();
            }
        });
    }

    private void refreshData() {
        // The rows are emptied and the adapter notified before the request, so old rows vanish at
        // once. finishRefresh runs immediately because the request is asynchronous.
        currPage = 1;
        mInitDataList.clear();
        if (mBaoShangMaiAdapter != null) {
            mBaoShangMaiAdapter.notifyDataSetChanged();
        }
        getInitData();
        refresh_view.finishRefresh();
    }
    private void loadMoreData() {
        // Example: currPage 1 becomes 2, "page=2" is sent, and since page != 1 the reply is
        // appended to the existing rows.
        currPage = currPage+1;
        getInitData();
        refresh_view.finishRefreshLoadMore();
    }
    /**
     * 拿到在线用户列表
     */
    private void getInitData() {
        // The page is captured so the callback knows which page its reply belongs to even if
        // currPage changes before it arrives.
        final int page = currPage;
        // Clearing the search lists sends row taps back to the paged list.
        mAllDataList.clear();
        mMatchDataList.clear();
        if (mMatchUserAdapter != null) {
            mMatchUserAdapter.notifyDataSetChanged();
        }
        Map<String,String> logMap = new HashMap<String, String>();
        logMap.put("member_id",mUserId);
        logMap.put("im_room_num",mImRoomNum);
        logMap.put("page",currPage+"");
        // Requests ten rows per page.
        logMap.put("num","10");
        logMap.put("device_type","1");
        logMap.put("token",mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.OnlineMemberLists,logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray js1 = jsonObject.getJSONArray("data");
                    if (page == 1) {
                        // 第一页的答复换掉整个列表：连着刷新时后到的答复不再重复追加
                        mInitDataList.clear();
                    }
                    // An empty page changes nothing, so loading past the last page keeps the rows
                    // already shown.
                    if (js1.length()>0){
                        mHasNoMembLL.setVisibility(View.GONE);
                        refresh_view.setVisibility(View.VISIBLE);
                        for (int i=0;i<js1.length();i++){
                            mOnlincountBean = new OnlincountBean();
                            JSONObject js2 = js1.getJSONObject(i);
                            // A missing or mistyped field throws JSONException, which is caught
                            // below, so the rest of that page is not shown.
                            mOnlincountBean.setMember_id(js2.getInt("member_id"));
                            mOnlincountBean.setMember_name(js2.getString("member_name"));
                            mOnlincountBean.setMember_avatar(js2.getString("member_avatar"));
                            mOnlincountBean.setMember_sex(js2.getInt("member_sex"));
                            mOnlincountBean.setMember_age(js2.getString("member_age"));
                            mOnlincountBean.setMember_signature(js2.getString("member_signature"));
                            mOnlincountBean.setIm_room_num(js2.getString("im_room_num"));
                            mOnlincountBean.setRole(js2.getString("role"));
                            mInitDataList.add(mOnlincountBean);
                        }
                        // A new adapter over the same list is set on every page. This also
                        // replaces any MatchUserAdapter left over from a search.
                        mBaoShangMaiAdapter = new BaoShangMaiAdapter(mInitDataList,BaoUserShangMaiActivity.this);
                        mBaoShangMaiAdapter.notifyDataSetChanged();
                        mInitDataLV.setAdapter(mBaoShangMaiAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Failures are ignored and the list keeps its current rows.
            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

    /**
     * 搜索中拿到所有名单
     */
    private void getAllData(final String editcontent) {
        // Unlike getInitData, this sends no page, so the whole member list arrives at once.
        mAllDataList.clear();
        mMatchDataList.clear();
        if (mMatchUserAdapter != null) {
            mMatchUserAdapter.notifyDataSetChanged();
        }
        Map<String,String> logMap = new HashMap<String, String>();
        logMap.put("member_id",mUserId);
        logMap.put("im_room_num",mImRoomNum);
        logMap.put("device_type","1");
        logMap.put("token",mToken);
        RequestParams logParams = new RequestParams(logMap);
        RequestManager.postRequest(API.MembOnWheatTotal,logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray js1 = jsonObject.getJSONArray("data");
                    for (int i=0;i<js1.length();i++){
                        mBaoUserBean = new OnlincountBean();
                        JSONObject js2 = js1.getJSONObject(i);
                        mBaoUserBean.setMember_id(js2.getInt("member_id"));
                        mBaoUserBean.setMember_name(js2.getString("member_name"));
                        mBaoUserBean.setMember_avatar(js2.getString("member_avatar"));
                        mBaoUserBean.setMember_sex(js2.getInt("member_sex"));
                        mBaoUserBean.setMember_age(js2.getString("member_age"));
                        mBaoUserBean.setMember_signature(js2.getString("member_signature"));
                        mBaoUserBean.setIm_room_num(js2.getString("im_room_num"));
                        mAllDataList.add(mBaoUserBean);
                    }


                    // Filters locally by name substring. Example: the text "ab" matches "xaby".
                    // Empty text matches every member because contains("") is true.
                    for (int j=0;j<mAllDataList.size();j++){
                        OnlincountBean bean = mAllDataList.get(j);
                        // Concatenating with "" turns a null name into "null", so contains never
                        // meets null.
                        String membName = ""+bean.getMember_name();
                        if (membName.contains(editcontent)){
                            mMatchDataList.add(bean);
                        }
                    }
                    // Example: 5 members of which 2 match, so the ListView shows 2 rows and taps
                    // read mMatchDataList. With no matches it shows an empty list.
                    mMatchUserAdapter = new MatchUserAdapter(mMatchDataList,BaoUserShangMaiActivity.this);
                    mInitDataLV.setAdapter(mMatchUserAdapter);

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
            switch (v.getId()){
                case R.id.iv_back:
                        finish();
                    break;
                case R.id.iv_right:
                        showDialog();
                    break;
            }
    }

    private void showDialog() {
        EditDialogs.Builder ebuilder = new EditDialogs.Builder(this);
        ebuilder.setTitle("请输入用户ID");
        ebuilder.setHint("请输入用户ID");
        ebuilder.setPositiveButton("抱Ta上麦", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog's text is used as the name filter for getAllData.
                String content = ebuilder.getContent().toString();
                getAllData(content);
                dialog.dismiss();
            }
        });
        ebuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                  }
        });
        ebuilder.create().show();
    }
}
