/*
 * Lists the accounts on the IM block list and lets each be removed. initData first fetches the
 * blocked ids, then their profiles, and wraps each profile in a FriendProfile inside mList.
 * showList refreshes the adapter and toggles the empty text. Removing an entry calls delBlackList,
 * which changes mList only after the server confirms.
 */
package com.zaltenor.miaosheng.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.ProfileSummaryAdapter;
import com.zaltenor.miaosheng.app.bean.FriendProfile;
import com.zaltenor.miaosheng.app.bean.ProfileSummary;
import com.zaltenor.miaosheng.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单：IM黑名单（个人资料页“加入黑名单”加入），可移出
 */
public class HeiMingdanActivity extends MiaoShengBaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private ListView mListView;
    private TextView mHasNo;
    private ProfileSummaryAdapter mAdapter;
    /**
     * Shared with the adapter, so every change must be followed by showList to redraw.
     */
    private List<ProfileSummary> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heimingdan);

        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mListView = (ListView) findViewById(R.id.heimingdan_listview);
        mHasNo = (TextView) findViewById(R.id.heimingdan_hasno);

        mTitle.setText("黑名单");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);

        mAdapter = new ProfileSummaryAdapter(this, R.layout.item_listview_heimingdan, mList);
        mListView.setAdapter(mAdapter);
        // Row clicks are passed to the item's own onClick with this activity as context.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mList.get(i).onClick(HeiMingdanActivity.this);
            }
        });
        mAdapter.setRemoveListener(new ProfileSummaryAdapter.OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                // The item object is captured now, so the later remove(item) takes the right row
                // even if positions shift while the request runs.
                delBlackList(mList.get(position));
            }
        });
        // initData appends without clearing, so it runs only once, here.
        initData();
    }

    private void initData() {
        TIMFriendshipManagerExt.getInstance().getBlackList(new TIMValueCallBack<List<String>>() {
            @Override
            public void onError(int i, String s) {
                ToastUtil.showToast(HeiMingdanActivity.this, "加载失败！");
            }

            @Override
            public void onSuccess(List<String> ids) {
                // An empty block list skips the profile request and goes straight to showList,
                // which then shows the empty text.
                if (ids.size() == 0) {
                    showList();
                    return;
                }
                TIMFriendshipManager.getInstance().getUsersProfile(ids, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int i, String s) {
                        ToastUtil.showToast(HeiMingdanActivity.this, "加载失败！");
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        for (TIMUserProfile profile : profiles) {
                            // One row per returned profile; an id with no returned profile gets no
                            // row.
                            mList.add(new FriendProfile(profile));
                        }
                        showList();
                    }
                });
            }
        });
    }

    private void showList() {
        mHasNo.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void delBlackList(final ProfileSummary item) {
        List<String> idList = new ArrayList<>();
        idList.add(item.getIdentify());
        // One id per call; onSuccess removes the row without reading the per-id results.
        TIMFriendshipManagerExt.getInstance().delBlackList(idList, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                ToastUtil.showToast(HeiMingdanActivity.this, "移出失败！");
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                // On error the row stays, because removal happens only here.
                mList.remove(item);
                showList();
                ToastUtil.showToast(HeiMingdanActivity.this, "已移出黑名单！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
