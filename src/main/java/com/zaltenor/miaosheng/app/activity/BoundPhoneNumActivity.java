/*
 * Phone-binding screen. The send-code button starts a 60-second countdown on itself through
 * TimeCountUtil and sends the number in a GET request for an SMS code with sms_type 2. The bind
 * button only shows a success dialog. onDestroy cancels any running countdown.
 */
package com.zaltenor.miaosheng.app.activity;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.listener.DisposeDataListener;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.CustomDialogs;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.RequestManager;
import com.zaltenor.miaosheng.app.utils.RequestParams;
import com.zaltenor.miaosheng.app.utils.TimeCountUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号码
 */
public class BoundPhoneNumActivity extends MiaoShengBaseActivity implements View.OnClickListener{

    private ImageView mBack;
    private TextView mTitle,mXieYi;
    private Button mBoundBtn,mSendCodeBtn;
    private EditText mPhoneNumEt,mCodeEt,mInviterIdEt;
    private CheckBox mReadXieYiCb;

    /**token**/
    private String mToken;
    /**
     * Created anew on each send-code tap. Only the latest one is kept and cancelled in onDestroy.
     */
    private TimeCountUtil mTimeCountUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boundphonenum);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_center);

        mXieYi = (TextView) findViewById(R.id.boundnum_tv_xieyi);
        mBoundBtn = (Button) findViewById(R.id.boundnum_boundbtn);
        mSendCodeBtn = (Button) findViewById(R.id.boundnum_btn_sendcode);

        mPhoneNumEt = (EditText) findViewById(R.id.boundnum_et_phonenum);
        mCodeEt = (EditText) findViewById(R.id.boundnum_et_code);
        mInviterIdEt = (EditText) findViewById(R.id.boundnum_et_inviterid);

        mReadXieYiCb = (CheckBox) findViewById(R.id.boundnum_cb_readxieyi);

        mTitle.setText("绑定手机号");


        // setFlags replaces the paint's flags with only the underline flag, so the agreement text
        // reads as a link.
        mXieYi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mXieYi.setTextColor(getResources().getColor(R.color.findpwd_sendcode));

        mBack.setVisibility(View.VISIBLE);

        mBoundBtn.setOnClickListener(this);
        mSendCodeBtn.setOnClickListener(this);
        mXieYi.setOnClickListener(this);

        // MD5 of a fixed string, so the token is identical on every request.
        mToken = MD5Util.md5("YOUR_TOKEN_SECRET");


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep ticking on the button after the activity is
        // gone.
        if(mTimeCountUtil!=null){
            mTimeCountUtil.cancel();
        }
    }
    private void showDialog() {
        CustomDialogs.Builder cBuilder = new CustomDialogs.Builder(this);
        cBuilder.setViewid(R.mipmap.boundnumdialog_succeed_pic);
        cBuilder.setTitle("绑定成功");
        cBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        cBuilder.create().show();
    }
    @Override
    public void onClick(View v) {
        String phoneNum;
        switch (v.getId()){
            case R.id.boundnum_btn_sendcode:
                // 60000 ms total at 1000 ms ticks, i.e. 60 ticks. It starts before the request
                // whatever the phone field holds, even when empty.
                mTimeCountUtil = new TimeCountUtil(this,60000,1000,mSendCodeBtn,1);
                mTimeCountUtil.start();
                phoneNum = mPhoneNumEt.getText().toString();
                Map<String,String> valueMap = new HashMap<String,String>();
                valueMap.put("mobile",phoneNum);
                valueMap.put("token",mToken);
                valueMap.put("device_type","1");
                valueMap.put("sms_type","2");
                RequestParams params = new RequestParams(valueMap);
                // Both success and failure replies are ignored; the user only sees the countdown.
                RequestManager.getRequest(API.SENDCODE,params,new DisposeDataListener<String>(){
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onFailure(Object reasonObj) {

                    }
                });
                break;
            case R.id.boundnum_boundbtn:
                // The dialog's confirm button only dismisses it.
                showDialog();
                break;
        }
    }
}
