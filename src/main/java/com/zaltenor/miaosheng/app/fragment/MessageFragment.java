/*
 * Fragment that lists one-to-one conversations with at least one message, newest first, and opens
 * a chat on tap or system messages from a header view. refresh rebuilds the shared list from the
 * SDK each time and tells the adapter. It runs on resume, when the fragment becomes visible again,
 * after a swipe-delete, and on every new message relayed by MessageEvent. The observer is added
 * when the view is created and removed when it is destroyed.
 */
package com.zaltenor.miaosheng.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.activity.ChatActivity;
import com.zaltenor.miaosheng.app.activity.SystemMessageActivity;
import com.zaltenor.miaosheng.app.adapter.ConversationAdapter;
import com.zaltenor.miaosheng.app.bean.Conversation;
import com.zaltenor.miaosheng.app.event.MessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 消息界面：单聊会话列表（房间的群聊不在这里），最新的在上
 */
public class MessageFragment extends Fragment implements Observer {

    private View mView;
    private ListView mListView;
    private TextView mHasNo;
    private ConversationAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so refresh must clear and refill it in place
     * rather than assign a new list.
     */
    private List<Conversation> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_message, null);
        mListView = (ListView) mView.findViewById(R.id.message_listview);
        mHasNo = (TextView) mView.findViewById(R.id.message_hasno);

        mAdapter = new ConversationAdapter(getActivity(), R.layout.item_listview_conversation, mList);
        mListView.setAdapter(mAdapter);
        mAdapter.setRemoveListener(new ConversationAdapter.OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                // The position indexes mList, which is in the sorted order the adapter shows. The
                // SDK conversation is deleted first, then refresh rebuilds the list without it.
                TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, mList.get(position).getIdentify());
                refresh();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // The extras give the peer id and the C2C type, matching the filter that built the
                // list.
                intent.putExtra("identify", mList.get(i).getIdentify());
                intent.putExtra("type", TIMConversationType.C2C);
                startActivity(intent);
            }
        });
        mView.findViewById(R.id.message_system).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SystemMessageActivity.class));
            }
        });
        // Paired with deleteObserver in onDestroyView, so the fragment only hears messages while
        // its view exists.
        MessageEvent.getInstance().addObserver(this);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched by show/hide do not get onResume, so the list is also rebuilt
        // whenever the fragment is shown again.
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        // The list starts empty on every pass, so repeated refreshes never duplicate rows.
        mList.clear();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            Conversation item = new Conversation(conversation);
            // 只列出有消息的单聊
            if (conversation.getType() == TIMConversationType.C2C && item.getLastMessageTime() > 0) {
                mList.add(item);
            }
        }
        Collections.sort(mList, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                // Arguments are swapped to sort by descending time; for example, times 100 and 200
                // end up in the order 200, 100.
                return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
            }
        });
        // The empty-state text shows only when nothing passed the filter.
        mHasNo.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 收到新消息时刷新列表
     */
    @Override
    public void update(Observable observable, Object data) {
        // This only refreshes once the view has been built, since refresh touches mHasNo and
        // mAdapter.
        if (mView != null) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageEvent.getInstance().deleteObserver(this);
    }
}
