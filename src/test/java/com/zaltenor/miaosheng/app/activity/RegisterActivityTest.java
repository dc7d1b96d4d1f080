/*
 * Walks registration from the login screen: the agreement link, the SMS code button and its
 * countdown, the checks on the first step, and the profile step that creates the member. sendCode
 * types the number, taps send, and reads the code the test server recorded for that number, so no
 * real SMS is needed. The countdown is advanced by idling the main looper for set times. After
 * signing up, the member's stored name, sex and MD5 password are read from server state, and the
 * new account must be able to log in.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.utils.MD5Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegisterActivityTest extends AppTestBase {

    static RegisterActivity fromLauncher() throws Exception {
        // Registration is entered the way a user reaches it, through the register button on the
        // login screen.
        LoginActivity login = launch(LoginActivity.class, new Intent());
        tap(login, R.id.login_btn_register);
        return next(login, RegisterActivity.class);
    }

    /** Sends the SMS code for the typed number and answers the code the backend sent. */
    static String sendCode(RegisterActivity register, String mobile) throws Exception {
        type(register, R.id.register_et_phonenum, mobile);
        tap(register, R.id.register_btn_sendcode);
        // The send request runs asynchronously, so codeFor stays null until the server has
        // received it.
        waitUntil(() -> server.codeFor(mobile) != null);
        return server.codeFor(mobile);
    }

    @Test
    public void aNewUserSignsUpInTwoStepsAndThenLogsIn() throws Exception {
        RegisterActivity register = fromLauncher();
        tap(register, R.id.register_tv_xieyi);
        FuWuXieYiActivity xieyi = next(register, FuWuXieYiActivity.class);
        assertEquals("用户协议", ((TextView) xieyi.findViewById(R.id.tv_center)).getText().toString());

        String code = sendCode(register, "13822000001");
        type(register, R.id.register_et_code, code);
        type(register, R.id.register_et_pwd, "secret");
        ((CheckBox) register.findViewById(R.id.register_cb_readxieyi)).setChecked(true);
        tap(register, R.id.register_nextbtn);
        PersonalDataActivity personal = next(register, PersonalDataActivity.class);
        // Finishing the first screen while starting the profile step means Back cannot return to
        // the code form.
        assertTrue(register.isFinishing());

        type(personal, R.id.personal_et_nicheng, "新人");
        ((RadioButton) personal.findViewById(R.id.personal_rb_nv)).setChecked(true);
        tap(personal, R.id.personal_btn_finish);
        waitUntil(personal::isFinishing);
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
        JsonObject member = server.memberState(server.memberId("13822000001"));
        assertEquals("新人", member.get("member_name").getAsString());
        assertEquals(2, member.get("member_sex").getAsInt());
        // The server stores the MD5 of the typed password, so the expected value is computed with
        // the same MD5Util.
        assertEquals(MD5Util.md5("secret"), member.get("pwd").getAsString());

        login("13822000001", "secret");
    }

    @Test
    public void theCodeCountsDownAndTheNextStepNeedsTheAgreementAndTheRightCode() throws Exception {
        RegisterActivity register = fromLauncher();
        String code = sendCode(register, "13822000003");
        Button button = register.findViewById(R.id.register_btn_sendcode);
        assertTrue(button.getText().toString().endsWith("秒后重新获取"));
        assertFalse(button.isClickable());
        // After 30 simulated seconds the label starts with 29 or 30, since the tick may fall on
        // either side of that moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(button.getText().toString().startsWith("29") || button.getText().toString().startsWith("30"));
        // After 61 seconds in total the countdown has ended, the button shows the retry text and
        // accepts clicks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重新获取验证码", button.getText().toString());
        assertTrue(button.isClickable());

        type(register, R.id.register_et_pwd, "secret");
        type(register, R.id.register_et_code, code);
        tap(register, R.id.register_nextbtn);
        // The agreement is checked locally, so the toast is read right after the tap with no wait.
        assertEquals("请先阅读使用协议！", ShadowToast.getTextOfLatestToast());

        ((CheckBox) register.findViewById(R.id.register_cb_readxieyi)).setChecked(true);
        // The wrong code is chosen so it always differs from the real one, even when the real code
        // is 000000.
        type(register, R.id.register_et_code, "000000".equals(code) ? "111111" : "000000");
        tap(register, R.id.register_nextbtn);
        waitUntil(() -> "未查询到该手机号的匹配验证码".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must neither start the next screen nor create a member for that number.
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(server.memberId("13822000003"));

        // 第二步：昵称为空时由服务器拒绝，提示后留在本页
        type(register, R.id.register_et_code, code);
        tap(register, R.id.register_nextbtn);
        PersonalDataActivity personal = next(register, PersonalDataActivity.class);
        ((RadioButton) personal.findViewById(R.id.personal_rb_nan)).setChecked(true);
        tap(personal, R.id.personal_btn_finish);
        waitUntil(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(personal.isFinishing());
    }
}
