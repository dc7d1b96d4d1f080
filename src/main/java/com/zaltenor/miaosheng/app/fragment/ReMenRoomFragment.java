/*
 * Shows a hot-rooms screen: six fixed room slots (avatar plus room name) filled from one server
 * request, and a three-tab radio group that swaps child ranking fragments in a shared container.
 * onCreateView builds everything in a fixed order. The rooms request reads the token set during
 * setup, and its success callback writes per-slot ids that onClick later reads back.
 * Pull-to-refresh re-runs the same request. Tab changes go through switchFragment, which hides and
 * shows child fragments instead of replacing them, so each tab keeps its own state.
 */
package com.zaltenor.miaosheng.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.ImgTools;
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
 * Registered as the radio group's change listener and as the click listener for all six slot
 * images, so both callbacks are dispatched by view id.
 */
public class ReMenRoomFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    //获取用户信息需要的信息
    private SharedPreferences sp;
    /**
     * MD5 digest of a constant string, computed in initViewOpers and sent as the "token" field of
     * every rooms request.
     */
    private String mToken;

    //自定义组件
    private ImgTools imgTools;

    //当前fragment
    private Fragment mFragment;

    //三个页面的fragment
    private Fragment mMeiLiBangFragment;
    private Fragment mTuHaoBangFragment;
    private Fragment mChongWuBangFragment;
    /**
     * The child fragment currently shown in R.id.main_fragment; switchFragment compares against it
     * and hides it, so it must be set before the first tab change.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    private View mView;

    private RadioButton mMeiLiRBtn;
    private RadioButton mTuHaoRBtn;
    private RadioButton mChongWuRBtn;
    private RadioGroup mRadioGroup;

    private ImageView mImage1;
    private ImageView mImage2;
    private ImageView mImage3;
    private ImageView mImage4;
    private ImageView mImage5;
    private ImageView mImage6;

    private TextView mName1;
    private TextView mName2;
    private TextView mName3;
    private TextView mName4;
    private TextView mName5;
    private TextView mName6;

    // 热门房间的其他用户id
    private String otherUserId1;
    private String otherUserId2;
    private String otherUserId3;
    private String otherUserId4;
    private String otherUserId5;
    private String otherUserId6;
    private String otherRoomId1;
    private String otherRoomId2;
    private String otherRoomId3;
    private String otherRoomId4;
    private String otherRoomId5;
    private String otherRoomId6;
    private String otherImRoomNum1;
    private String otherImRoomNum2;
    private String otherImRoomNum3;
    private String otherImRoomNum4;
    private String otherImRoomNum5;
    private String otherImRoomNum6;
    private String isHasRoomPwd1;
    private String isHasRoomPwd2;
    private String isHasRoomPwd3;
    private String isHasRoomPwd4;
    private String isHasRoomPwd5;
    private String isHasRoomPwd6;
    private String otherRoomPwd1;
    private String otherRoomPwd2;
    private String otherRoomPwd3;
    private String otherRoomPwd4;
    private String otherRoomPwd5;
    private String otherRoomPwd6;

    private MaterialRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not applied against
        // the container.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_room_remen, null);

        // Order matters: initView must bind the views before initViewOpers attaches listeners,
        // initViewOpers sets mToken before initData sends it, and initRefreshLayout needs
        // refreshLayout from initView.
        initView();         //初始化组件
        initViewOpers();
        initData();
        initRefreshLayout();

        return mView;
    }

    private void initView() {
        mRadioGroup = (RadioGroup) mView.findViewById(R.id.remenroom_rg);
        mMeiLiRBtn = (RadioButton) mView.findViewById(R.id.remenroom_rb_meili);
        mTuHaoRBtn = (RadioButton) mView.findViewById(R.id.remenroom_rb_tuhao);
        mChongWuRBtn = (RadioButton) mView.findViewById(R.id.remenroom_rb_chongwu);
        refreshLayout = (MaterialRefreshLayout) mView.findViewById(R.id.refresh_view);

        mImage1 = (ImageView) mView.findViewById(R.id.remenroom_pic1);
        mImage2 = (ImageView) mView.findViewById(R.id.remenroom_pic2);
        mImage3 = (ImageView) mView.findViewById(R.id.remenroom_pic3);
        mImage4 = (ImageView) mView.findViewById(R.id.remenroom_pic4);
        mImage5 = (ImageView) mView.findViewById(R.id.remenroom_pic5);
        mImage6 = (ImageView) mView.findViewById(R.id.remenroom_pic6);

        mName1 = (TextView) mView.findViewById(R.id.remenroom_name1);
        mName2 = (TextView) mView.findViewById(R.id.remenroom_name2);
        mName3 = (TextView) mView.findViewById(R.id.remenroom_name3);
        mName4 = (TextView) mView.findViewById(R.id.remenroom_name4);
        mName5 = (TextView) mView.findViewById(R.id.remenroom_name5);
        mName6 = (TextView) mView.findViewById(R.id.remenroom_name6);
    }

    private void initViewOpers() {
        // Shared preferences handed to Utils.interRoomUtil on every slot click.
        sp = getActivity().getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");

        mRadioGroup.setOnCheckedChangeListener(this);

        mMeiLiBangFragment = new MeiLiBangFragment();
        mTuHaoBangFragment = new TuHaoBangFragment();
        mChongWuBangFragment = new ChongWuBangFragment();

        FragmentManager fragmentManager = getChildFragmentManager();
        // Adds the first tab's fragment directly and records it in mFragment, matching the tab
        // that onCheckedChanged marks white when selected.
        fragmentManager.beginTransaction().add(R.id.main_fragment, mMeiLiBangFragment).commit();
        mFragment = mMeiLiBangFragment;

        mImage1.setOnClickListener(this);
        mImage2.setOnClickListener(this);
        mImage3.setOnClickListener(this);
        mImage4.setOnClickListener(this);
        mImage5.setOnClickListener(this);
        mImage6.setOnClickListener(this);
    }

    private void initRefreshLayout() {
        // Only pull-down refresh is enabled, so onRefreshLoadMore is never expected to do
        // anything.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // finishRefresh runs as soon as initData returns, without waiting for onSuccess to
                // fill the slots.
                initData();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

            }
        });
    }

    // TODO: 后台返回的列表可能不足6个，或者哪个数据可能错误，需要在这里解析bug的地方进行保护
    private void initData() {
        // Body of the hot-rooms POST: device_type is always "1" and token is the digest from
        // initViewOpers.
        Map<String, String> logMap = new HashMap<String, String>();

        logMap.put("device_type", "1");
        logMap.put("token", mToken);

        RequestParams logParams = new RequestParams(logMap);

        //发起热门房间的请求
        RequestManager.postRequest(API.HotRoomLists, logParams, new DisposeDataListener<String>() {
            @Override
            public void onSuccess(String obj) {
                try {
                    // The response is expected to be an object whose "code" string is "1" on
                    // success and whose "data" array holds one object per room.
                    JSONObject jsonObject = new JSONObject(obj);
                    String codeJson = jsonObject.getString("code");
                    if ("1".equals(codeJson)) {
                        // Entries are read by fixed index 0 to 5 into slots 1 to 6. getJSONObject
                        // throws JSONException for a missing index, which ends parsing. For
                        // example, with four entries, slots 1 to 4 are updated, index 4 throws,
                        // and slots 5 and 6 keep their earlier values, or stay null on the first
                        // load.
                        JSONArray js0 = jsonObject.getJSONArray("data");

                        //热门房间
                        imgTools = new ImgTools();
                        JSONObject js1 = js0.getJSONObject(0);
                        otherUserId1 = js1.getString("member_id");
                        otherRoomId1 = js1.getString("room_id");
                        otherImRoomNum1 = js1.getString("im_room_num");
                        isHasRoomPwd1 = js1.getString("is_pwd");
                        otherRoomPwd1 = js1.getString("room_pwd");

                        // The last argument is the fallback drawable: slots 1, 3 and 4 use remen1,
                        // while slots 2, 5 and 6 use remen6.
                        imgTools.getImgFromNetByUrl(js1.getString("member_avatar"), mImage1, R.mipmap.remen1);
                        mName1.setText(js1.getString("room_name"));

                        JSONObject js2 = js0.getJSONObject(1);
                        otherUserId2 = js2.getString("member_id");
                        otherRoomId2 = js2.getString("room_id");
                        otherImRoomNum2 = js2.getString("im_room_num");
                        isHasRoomPwd2 = js2.getString("is_pwd");
                        otherRoomPwd2 = js2.getString("room_pwd");

                        imgTools.getImgFromNetByUrl(js2.getString("member_avatar"), mImage2, R.mipmap.remen6);
                        mName2.setText(js2.getString("room_name"));

                        JSONObject js3 = js0.getJSONObject(2);
                        otherUserId3 = js3.getString("member_id");
                        otherRoomId3 = js3.getString("room_id");
                        otherImRoomNum3 = js3.getString("im_room_num");
                        isHasRoomPwd3 = js3.getString("is_pwd");
                        otherRoomPwd3 = js3.getString("room_pwd");

                        imgTools.getImgFromNetByUrl(js3.getString("member_avatar"), mImage3, R.mipmap.remen1);
                        mName3.setText(js3.getString("room_name"));

                        JSONObject js4 = js0.getJSONObject(3);
                        otherUserId4 = js4.getString("member_id");
                        otherRoomId4 = js4.getString("room_id");
                        otherImRoomNum4 = js4.getString("im_room_num");
                        isHasRoomPwd4 = js4.getString("is_pwd");
                        otherRoomPwd4 = js4.getString("room_pwd");

                        imgTools.getImgFromNetByUrl(js4.getString("member_avatar"), mImage4, R.mipmap.remen1);
                        mName4.setText(js4.getString("room_name"));

                        JSONObject js5 = js0.getJSONObject(4);
                        otherUserId5 = js5.getString("member_id");
                        otherRoomId5 = js5.getString("room_id");
                        otherImRoomNum5 = js5.getString("im_room_num");
                        isHasRoomPwd5 = js5.getString("is_pwd");
                        otherRoomPwd5 = js5.getString("room_pwd");

                        imgTools.getImgFromNetByUrl(js5.getString("member_avatar"), mImage5, R.mipmap.remen6);
                        mName5.setText(js5.getString("room_name"));

                        JSONObject js6 = js0.getJSONObject(5);
                        otherUserId6 = js6.getString("member_id");
                        otherRoomId6 = js6.getString("room_id");
                        otherImRoomNum6 = js6.getString("im_room_num");
                        isHasRoomPwd6 = js6.getString("is_pwd");
                        otherRoomPwd6 = js6.getString("room_pwd");

                        imgTools.getImgFromNetByUrl(js6.getString("member_avatar"), mImage6, R.mipmap.remen6);
                        mName6.setText(js6.getString("room_name"));
                    } else {
                        // Any code other than "1" is passed to Utils.checkLoginResponceCode
                        // together with the activity, and the slots keep their previous contents.
                        Utils.checkLoginResponceCode(getActivity(), codeJson);
                    }
                } catch (JSONException e) {
                    // Any parse error, including a short data array or a missing key, is only
                    // printed; whatever was assigned before the failing read stays in place.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case sets the checked state of all three buttons explicitly, colours the selected
        // one white and the other two text_orange, and then shows that tab's fragment. Ids not
        // listed here change nothing.
        switch (checkedId) {
            case R.id.remenroom_rb_meili:
                mMeiLiRBtn.setChecked(true);
                mTuHaoRBtn.setChecked(false);
                mChongWuRBtn.setChecked(false);

                mMeiLiRBtn.setTextColor(getResources().getColor(R.color.white));
                mTuHaoRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                mChongWuRBtn.setTextColor(getResources().getColor(R.color.text_orange));

                switchFragment(mMeiLiBangFragment);
                break;
            case R.id.remenroom_rb_tuhao:
                mMeiLiRBtn.setChecked(false);
                mTuHaoRBtn.setChecked(true);
                mChongWuRBtn.setChecked(false);

                mMeiLiRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                mTuHaoRBtn.setTextColor(getResources().getColor(R.color.white));
                mChongWuRBtn.setTextColor(getResources().getColor(R.color.text_orange));

                switchFragment(mTuHaoBangFragment);
                break;
            case R.id.remenroom_rb_chongwu:
                mMeiLiRBtn.setChecked(false);
                mTuHaoRBtn.setChecked(false);
                mChongWuRBtn.setChecked(true);

                mMeiLiRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                mTuHaoRBtn.setTextColor(getResources().getColor(R.color.text_orange));
                mChongWuRBtn.setTextColor(getResources().getColor(R.color.white));

                switchFragment(mChongWuBangFragment);
                break;
        }
    }

    //切换Fragment
    private void switchFragment(Fragment fragment) {
        // Reselecting the visible fragment is a no-op, which avoids an empty hide/show
        // transaction.
        if (mFragment != fragment) {
            // A fragment is added to the container only the first time its tab is chosen; later
            // selections just show it. The previous fragment is hidden, not removed, so its views
            // and data survive between tab switches.
            if (!fragment.isAdded()) {
                getChildFragmentManager().beginTransaction()
                        .hide(mFragment)
                        .add(R.id.main_fragment, fragment)
                        .commit();
            } else {
                getChildFragmentManager().beginTransaction()
                        .hide(mFragment)
                        .show(fragment)
                        .commit();
            }
            // Updated right after the transaction is committed, so the next call hides the
            // fragment that was just shown.
            mFragment = fragment;
        }
    }

    @Override
    public void onClick(View v) {
        // Each image id maps to the same-numbered slot's values from the last successful response.
        switch (v.getId()) {
            case R.id.remenroom_pic1:
                // Concatenating with "" turns a null user id into the string "null". For example,
                // tapping a slot before any data arrives passes "null" for the user id and null
                // for every other slot field.
                Utils.interRoomUtil(getActivity(), otherUserId1 + "", otherRoomId1, otherImRoomNum1, sp, isHasRoomPwd1, otherRoomPwd1);
                break;
            case R.id.remenroom_pic2:
                Utils.interRoomUtil(getActivity(), otherUserId2 + "", otherRoomId2, otherImRoomNum2, sp, isHasRoomPwd2, otherRoomPwd2);
                break;
            case R.id.remenroom_pic3:
                Utils.interRoomUtil(getActivity(), otherUserId3 + "", otherRoomId3, otherImRoomNum3, sp, isHasRoomPwd3, otherRoomPwd3);
                break;
            case R.id.remenroom_pic4:
                Utils.interRoomUtil(getActivity(), otherUserId4 + "", otherRoomId4, otherImRoomNum4, sp, isHasRoomPwd4, otherRoomPwd4);
                break;
            case R.id.remenroom_pic5:
                Utils.interRoomUtil(getActivity(), otherUserId5 + "", otherRoomId5, otherImRoomNum5, sp, isHasRoomPwd5, otherRoomPwd5);
                break;
            case R.id.remenroom_pic6:
                Utils.interRoomUtil(getActivity(), otherUserId6 + "", otherRoomId6, otherImRoomNum6, sp, isHasRoomPwd6, otherRoomPwd6);
                break;
            default:
                break;
        }
    }
}
