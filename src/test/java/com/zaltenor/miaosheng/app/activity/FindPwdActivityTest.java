/*
 * Covers the password reset reached from the login screen's "find password" link. A shared helper
 * requests an SMS code and waits until the server has recorded it, and both tests read that code
 * back from the server. A matching new password with the right code replaces the stored MD5 hash
 * and logs in. Mismatched passwords are refused on the device, and a wrong code is refused by the
 * server, so the old hash stays.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.utils.MD5Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FindPwdActivityTest extends AppTestBase {

    /**
     * Opens login, follows the link, enters the mobile, requests a code and waits until
     * server.codeFor answers non-null, so callers can read the code right away.
     */
    static FindPwdActivity withCode(String mobile) throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        tap(login, R.id.login_tv_findpwd);
        FindPwdActivity find = next(login, FindPwdActivity.class);
        type(find, R.id.findpwd_et_phonenum, mobile);
        tap(find, R.id.findpwd_btn_sendcode);
        waitUntil(() -> server.codeFor(mobile) != null);
        return find;
    }

    @Test
    public void aNewPasswordWithTheSmsCodeLogsIn() throws Exception {
        String id = signUp("13833000001", "old", "忘记");
        FindPwdActivity find = withCode("13833000001");
        Button send = find.findViewById(R.id.findpwd_btn_sendcode);
        // After a send, the button shows a countdown text and stops taking clicks, which prevents
        // repeated requests.
        assertTrue(send.getText().toString().endsWith("秒后重新获取"));
        assertFalse(send.isClickable());
        type(find, R.id.findpwd_et_code, server.codeFor("13833000001"));
        type(find, R.id.findpwd_et_pwd, "new");
        type(find, R.id.findpwd_et_againpwd, "new");
        tap(find, R.id.findpwd_btn_finish);
        waitUntil(find::isFinishing);
        // The server keeps the MD5 of the password, so the expected value is md5("new") rather
        // than the plain text.
        assertEquals(MD5Util.md5("new"), server.memberState(id).get("pwd").getAsString());
        login("13833000001", "new");
    }

    @Test
    public void differentPasswordsOrAWrongCodeKeepTheOldPassword() throws Exception {
        String id = signUp("13833000002", "old", "忘记");
        FindPwdActivity find = withCode("13833000002");
        String code = server.codeFor("13833000002");
        type(find, R.id.findpwd_et_code, code);
        type(find, R.id.findpwd_et_pwd, "new");
        type(find, R.id.findpwd_et_againpwd, "other");
        tap(find, R.id.findpwd_btn_finish);
        // The mismatch is caught before any request, so the toast is asserted without waiting.
        assertEquals("两次输入密码不一致！", ShadowToast.getTextOfLatestToast());

        type(find, R.id.findpwd_et_againpwd, "new");
        // Picks a six-digit code sure to differ from the real one: if the real code is "000000",
        // "111111" is typed instead.
        type(find, R.id.findpwd_et_code, "000000".equals(code) ? "111111" : "000000");
        tap(find, R.id.findpwd_btn_finish);
        // The wrong-code message comes from the server, so it is polled; afterwards the screen
        // stays open and the stored hash is still md5("old").
        waitUntil(() -> "未查询到该手机号的匹配验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(find.isFinishing());
        assertEquals(MD5Util.md5("old"), server.memberState(id).get("pwd").getAsString());
        tap(find, R.id.iv_back);
        assertTrue(find.isFinishing());
    }
}
