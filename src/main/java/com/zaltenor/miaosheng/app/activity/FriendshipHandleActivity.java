/*
 * Answers one pending friend request whose sender id, name and message arrive as the id, name and
 * word extras. Either button sends an add-friend response through the IM SDK extension. Only on
 * success does it return RESULT_OK to the caller and close; an error leaves the screen open with a
 * toast.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendAddResponse;
import com.tencent.imsdk.ext.sns.TIMFriendResponseType;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.utils.ToastUtil;

/**
 * 处理好友申请：同意或拒绝，结果以 operate（true同意 / false拒绝）返回新朋友界面
 */
public class FriendshipHandleActivity extends MiaoShengBaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private TextView mNameTv, mWordTv;
    private Button mAgreeBtn, mRefuseBtn;
    /**
     * Sender id from the intent; the response is addressed to it.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendshiphandle);

        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);
        mNameTv = (TextView) findViewById(R.id.friendship_name);
        mWordTv = (TextView) findViewById(R.id.friendship_word);
        mAgreeBtn = (Button) findViewById(R.id.friendship_btn_agree);
        mRefuseBtn = (Button) findViewById(R.id.friendship_btn_refuse);

        mTitle.setText("好友申请");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mAgreeBtn.setOnClickListener(this);
        mRefuseBtn.setOnClickListener(this);

        id = getIntent().getStringExtra("id");
        mNameTv.setText(getIntent().getStringExtra("name"));
        mWordTv.setText(getIntent().getStringExtra("word"));
    }

    /**
     * agree is final because the success callback passes it back as the operate extra.
     */
    private void response(final boolean agree) {
        TIMFriendAddResponse response = new TIMFriendAddResponse(id);
        // Agree maps to AgreeAndAdd and refuse to Reject; no other type is used.
        response.setType(agree ? TIMFriendResponseType.AgreeAndAdd : TIMFriendResponseType.Reject);
        TIMFriendshipManagerExt.getInstance().addFriendResponse(response, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int i, String s) {
                // No result is set on error, so either button can be pressed again.
                ToastUtil.showToast(FriendshipHandleActivity.this, "操作失败！");
            }

            @Override
            public void onSuccess(TIMFriendResult timFriendResult) {
                Intent intent = new Intent();
                intent.putExtra("operate", agree);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back finishes without setResult, so the caller receives RESULT_CANCELED and no
                // operate extra.
                finish();
                break;
            case R.id.friendship_btn_agree:
                response(true);
                break;
            case R.id.friendship_btn_refuse:
                response(false);
                break;
            default:
                break;
        }
    }
}
