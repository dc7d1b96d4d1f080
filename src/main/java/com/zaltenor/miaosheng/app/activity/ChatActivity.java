/*
 * Shows and sends messages for one IM conversation chosen by the identify and type extras.
 * onCreate opens the conversation, then asks for the peer's profile. Whichever way that lookup
 * ends, showMessages rebuilds the list from the latest 100 stored messages. sendMessage and the
 * MessageEvent observer each append a single ChattingRecord through addRecord and scroll to the
 * bottom. All paths share mList, which the adapter renders; showMessages and incoming updates also
 * mark the conversation read.
 */
package com.zaltenor.miaosheng.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.adapter.ChattingRecordAdapter;
import com.zaltenor.miaosheng.app.bean.ChattingRecord;
import com.zaltenor.miaosheng.app.bean.Message;
import com.zaltenor.miaosheng.app.bean.MessageFactory;
import com.zaltenor.miaosheng.app.event.MessageEvent;
import com.zaltenor.miaosheng.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 单聊界面：extras identify（对方id）、type（TIMConversationType）
 */
public class ChatActivity extends MiaoShengBaseActivity implements View.OnClickListener, Observer {

    private ImageView mBack;
    private TextView mTitle;
    private ListView mListView;
    private EditText mContentEt;
    private Button mSendBtn;
    private ChattingRecordAdapter mAdapter;
    private List<ChattingRecord> mList = new ArrayList<>();
    private TIMConversation mConversation;
    /**
     * Peer id from the intent; records whose sender equals it are labelled with mPeerName.
     */
    private String identify;
    /**
     * Starts as the id and is replaced by the nickname only when the profile lookup returns a
     * non-empty one.
     */
    private String mPeerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mListView = (ListView) findViewById(R.id.chat_listview);
        mContentEt = (EditText) findViewById(R.id.chat_et_content);
        mSendBtn = (Button) findViewById(R.id.chat_btn_send);

        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);

        identify = getIntent().getStringExtra("identify");
        TIMConversationType type = (TIMConversationType) getIntent().getSerializableExtra("type");
        mPeerName = identify;
        mTitle.setText(mPeerName);
        mConversation = TIMManager.getInstance().getConversation(type, identify);

        mAdapter = new ChattingRecordAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        // 对方昵称做标题和消息的名字
        List<String> ids = new ArrayList<>();
        ids.add(identify);
        // Both callbacks end in showMessages so history appears even if the profile lookup fails;
        // on success the name is updated first so the records get the nickname.
        TIMFriendshipManager.getInstance().getUsersProfile(ids, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                showMessages();
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // Only the first profile is read, since exactly one id was asked for.
                if (timUserProfiles.size() > 0 && !"".equals(timUserProfiles.get(0).getNickName())) {
                    mPeerName = timUserProfiles.get(0).getNickName();
                    mTitle.setText(mPeerName);
                }
                showMessages();
            }
        });
        // Registered last; onDestroy removes it so a finished screen no longer receives messages.
        MessageEvent.getInstance().addObserver(this);
    }

    /**
     * 显示最近的消息（旧的在上）
     */
    private void showMessages() {
        // Clearing first makes repeated calls rebuild the list rather than duplicate it.
        mList.clear();
        List<TIMMessage> msgs = mConversation.getLastMsgs(100);
        // Reversed so the oldest comes first: stored messages C, B, A with C newest become A, B,
        // C, and the selection then moves to index 2, the newest.
        Collections.reverse(msgs);
        for (TIMMessage msg : msgs) {
            addRecord(msg);
        }
        mConversation.setReadMessage();
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mList.size() - 1);
    }

    private void addRecord(TIMMessage msg) {
        // Messages with no elements, or that MessageFactory maps to null, are dropped, so the list
        // can hold fewer than 100 rows.
        Message message = msg.getElementCount() == 0 ? null : MessageFactory.getMessage(msg);
        if (message == null) {
            return;
        }
        ChattingRecord record = new ChattingRecord();
        // Any sender other than the peer is shown as "我", including this user's own sent messages.
        record.setUserName(identify.equals(msg.getSender()) ? mPeerName : "我");
        record.setMsgContent(": " + message.getSummary());
        record.setHasChongWu("-1");
        mList.add(record);
    }

    private void sendMessage() {
        final String content = mContentEt.getText().toString().trim();
        if ("".equals(content)) {
            return;
        }
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(content);
        msg.addElement(elem);
        // The input is cleared only on success, so a failed send keeps the text for another try.
        mConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                ToastUtil.showToast(ChatActivity.this, "发送失败！");
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                mContentEt.setText("");
                // The returned message is appended directly instead of reloading the history.
                addRecord(timMessage);
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(mList.size() - 1);
            }
        });
    }

    /**
     * 收到新消息：只显示这个会话的
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent && data instanceof TIMMessage) {
            TIMMessage msg = (TIMMessage) data;
            // Only C2C messages from this peer pass; another chat's message, or a group message
            // whose peer matches the id, is ignored even though every observer receives it.
            if (msg.getConversation() != null && msg.getConversation().getType() == TIMConversationType.C2C
                    && identify.equals(msg.getConversation().getPeer())) {
                addRecord(msg);
                mConversation.setReadMessage();
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(mList.size() - 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.chat_btn_send:
                sendMessage();
                break;
            default:
                break;
        }
    }
}
