/*
 * Lists incoming friend requests fetched through FriendshipManagerPresenter, which calls back
 * onGetFriendshipMessage. Each returned item is wrapped as a FriendFuture and appended to the list
 * that the adapter also holds. Tapping a pending incoming request opens FriendshipHandleActivity
 * for a result, and onActivityResult then marks that row as decided or removes it. A loading
 * dialog and a 30 s timeout cover the first fetch. Pull-to-refresh empties the list and fetches
 * again.
 */
package com.zaltenor.miaosheng.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.imsdk.ext.sns.TIMFutureFriendType;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.FriendManageMessageAdapter;
import com.zaltenor.miaosheng.app.bean.FriendFuture;
import com.zaltenor.miaosheng.app.presenter.FriendshipManagerPresenter;
import com.zaltenor.miaosheng.app.utils.DialogThridUtils;
import com.zaltenor.miaosheng.app.utils.ToastUtil;
import com.zaltenor.miaosheng.app.utils.WeiboDialogUtils;
import com.zaltenor.miaosheng.app.viewfeatures.FriendshipMessageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新朋友
 */
public class NewFriendActivity extends MiaoShengBaseActivity implements View.OnClickListener, FriendshipMessageView {

    private final String TAG = NewFriendActivity.class.getSimpleName();
    /**
     * Request code that onActivityResult matches, so only results from FriendshipHandleActivity
     * change the list.
     */
    private final int FRIENDSHIP_REQ = 100;

    private FriendshipManagerPresenter presenter;
    private MaterialRefreshLayout refreshLayout;
    //响应好友请求
    private List<FriendFuture> list = new ArrayList<>();
    /**
     * Holds the same list instance as the field above, so editing list and then calling
     * notifyDataSetChanged is how rows update; assigning a new list object would leave the adapter
     * showing the old one.
     */
    private FriendManageMessageAdapter adapter;
    private ListView listView;
    /**
     * Stays 0 until a row is tapped; onActivityResult checks it against list.size() because a
     * refresh may change the list while the handling screen is open.
     */
    private int index;//记录当前点击的条目
    private LinearLayout mNoNewFriends;
    private ImageView mBack;
    private TextView mTitle;
    private Dialog mNewFriendDialog;
    private Handler mHandler;
    private Runnable mRunnable;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_newfriend);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mNoNewFriends = (LinearLayout) findViewById(R.id.newfriend_hasno);
        listView = (ListView) findViewById(R.id.newfriend_listview);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh_view);
        adapter = new FriendManageMessageAdapter(NewFriendActivity.this, R.layout.item_lietview_newfriend, list);
        listView.setAdapter(adapter);

        //列表项点击处理（点击处理请求）
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only incoming pending requests can be acted on; taps on any other type do
                // nothing and leave index unchanged.
                if (list.get(i).getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {
                    index = i;
                    Intent intent = new Intent(NewFriendActivity.this, FriendshipHandleActivity.class);
                    // The extras "id", "name" and "word" carry the requester's identifier, display
                    // name and message to the handling screen.
                    intent.putExtra("id", list.get(i).getIdentify());
                    intent.putExtra("name", list.get(i).getName());
                    intent.putExtra("word", list.get(i).getMessage());
                    startActivityForResult(intent, FRIENDSHIP_REQ);
                }
            }
        });

        presenter = new FriendshipManagerPresenter(this);
        // The fetch is asynchronous; list fills only when onGetFriendshipMessage runs.
        presenter.getFriendshipMessage();
        mTitle.setText("新朋友");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        initRefreshLayout();

        mNewFriendDialog = WeiboDialogUtils.createLoadingDialog(this, "加载中...");

        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                DialogThridUtils.closeDialog(mNewFriendDialog);
                ToastUtil.showToast(NewFriendActivity.this, "加载超时，请重新加载！");
            }
        };
        // Loading timeout of 30000 ms (30 s). A result or onDestroy removes it;
        // otherwise the dialog is closed and the timeout toast shows.
        mHandler.postDelayed(mRunnable, 30000);
    }

    private void initRefreshLayout() {
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                //刷新
                list.clear();
                // Clearing first matters because every result appends to list; without it a
                // refresh would show each request twice.
                presenter.getFriendshipMessage();
                // Called right after starting the fetch, not when the result arrives, so the
                // spinner stops before the new rows appear.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more is switched off above, so this only ends any load-more state the
                // layout reports.
                refreshLayout.finishRefreshLoadMore();
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback stops the timeout from closing the dialog and showing a toast
        // after the activity is gone.
        mHandler.removeCallbacks(mRunnable);
        WeiboDialogUtils.closeDialog(mNewFriendDialog);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem m, long unreadCount) {

    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> msgs) {
        WeiboDialogUtils.closeDialog(mNewFriendDialog);
        // The result has arrived, empty or not, so the timeout is no longer needed.
        mHandler.removeCallbacks(mRunnable);
        // On an empty or null result only a toast is shown; the no-friends view and the list keep
        // their current visibility.
        if (msgs == null || msgs.size() == 0) {
            //msgs.size() == 0表示当前没有申请消息，或者当前没有未被处理的申请消息。
            ToastUtil.showToast(this, "无新朋友消息！");
        } else {
            mNoNewFriends.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Items are appended in the order received, so on a freshly cleared list msgs.get(0)
            // becomes row 0.
            for (TIMFriendFutureItem item : msgs) {
                //处理request
                list.add(new FriendFuture(item));
            }
            //标记已读，用最新一条消息的时间戳来标识
            presenter.readFriendshipMessage(msgs.get(0).getAddTime());
        }
        // Runs in both branches, so a refresh that cleared the list and got nothing back redraws
        // as empty.
        adapter.notifyDataSetChanged();
    }

    //相应好友申请回调，修改本地列表条目
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: with 3 rows and index 2 the result applies; if a refresh left only 2 rows,
        // index 2 fails the bound check and the result is ignored.
        if (requestCode == FRIENDSHIP_REQ
                && resultCode == RESULT_OK
                && index >= 0
                && index < list.size()) {
            // A missing "operate" extra defaults to true and counts as accepted.
            boolean operate = data.getBooleanExtra("operate", true);
            if (operate) {//接受，更新
                // The accepted row stays but gets the decided type, so the click handler no longer
                // opens it.
                list.get(index).setType(TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE);
            } else {//拒绝，删除
                // Removing shifts later rows up by one, e.g. rejecting index 1 of [A, B, C] leaves
                // [A, C].
                list.remove(index);
            }
            adapter.notifyDataSetChanged();
        }
    }

}
