/*
 * Binds a phone number. After the code is sent, the send button shows a seconds countdown and
 * cannot be clicked. Binding then shows an alert titled 绑定成功.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import static org.robolectric.Shadows.shadowOf;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BoundPhoneNumActivityTest extends AppTestBase {

    @Test
    public void theSmsCodeCountsDownAndBindShowsSuccess() throws Exception {
        BoundPhoneNumActivity bound = launch(BoundPhoneNumActivity.class, new Intent());
        type(bound, R.id.boundnum_et_phonenum, "13844000001");
        tap(bound, R.id.boundnum_btn_sendcode);
        // The code appears on the server only once the send request has reached it; the countdown
        // is checked after that.
        waitUntil(() -> server.codeFor("13844000001") != null);
        Button send = bound.findViewById(R.id.boundnum_btn_sendcode);
        assertTrue(send.getText().toString().endsWith("秒后重新获取"));
        assertFalse(send.isClickable());

        tap(bound, R.id.boundnum_boundbtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("绑定成功", shadowOf(dialog).getTitle().toString());
    }
}
