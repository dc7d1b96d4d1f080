/*
 * Covers the login screen. The tests check that it is the launcher entry and that its links open
 * find-password and register. A first login leads through the 1000-gold gift screen to the main
 * screen, while a later login goes straight to main and grants nothing. Wrong input keeps the
 * screen open with a toast. A saved password auto-logs-in on the next start but not after a
 * logout, and unchecking it forgets the saved login. When both permissions are refused, a dialog
 * offers the app's settings or closes the screen. typeIn, prefs and settle are shared with other
 * tests.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void theLauncherOpensWithItsFields() throws Exception {
        // The package manager's launch intent must resolve to LoginActivity; setup() then runs the
        // activity through its start-up lifecycle with that intent.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        for (int id : new int[]{R.id.login_et_username, R.id.login_et_userpwd, R.id.login_cb_savepwd,
                R.id.login_btn_login, R.id.login_btn_register, R.id.login_tv_findpwd}) {
            assertTrue(login.findViewById(id).getVisibility() == View.VISIBLE);
        }
        // The login screen stays open after each link, so both can be followed in turn from the
        // same instance.
        tap(login, R.id.login_tv_findpwd);
        next(login, FindPwdActivity.class);
        tap(login, R.id.login_btn_register);
        next(login, RegisterActivity.class);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
    }

    /**
     * Answers a fresh login screen with both fields filled but not submitted, leaving the tap to
     * the caller.
     */
    static LoginActivity typeIn(String mobile, String pwd) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.login_et_username, mobile);
        type(login, R.id.login_et_userpwd, pwd);
        return login;
    }

    /** Runs the main looper for about half a second of real time (for what must not happen). */
    static void settle() throws Exception {
        // A one-element array holds the count because the lambda can only capture effectively
        // final locals; the condition first turns true on its 51st call.
        int[] n = {0};
        waitUntil(() -> ++n[0] > 50);
    }

    @Test
    public void theFirstLoginShowsTheGoldGiftThenTheMainScreen() throws Exception {
        String id = signUp("13811000001", "pw1", "小一");
        LoginActivity login = typeIn("13811000001", "pw1");
        tap(login, R.id.login_btn_login);
        GoldsAfterLoginedActivity golds = next(login, GoldsAfterLoginedActivity.class);
        // The login screen finishes as the gold screen opens, and the gold screen shows the
        // 1000-gold first-login grant that the server also records.
        assertTrue(login.isFinishing());
        assertEquals("1000", ((TextView) golds.findViewById(R.id.foldsafterlogin_goldcounts)).getText().toString());
        assertEquals("首次登录赠送1000金币", ((TextView) golds.findViewById(R.id.shuoming)).getText().toString());
        assertEquals(1000, server.memberState(id).get("em_gold").getAsInt());
        // The member id and nickname are saved under login_userid and login_username.
        assertEquals(id, prefs().getString("login_userid", ""));
        assertEquals("小一", prefs().getString("login_username", ""));
        next(golds, MainActivity.class);
        assertTrue(golds.isFinishing());

        // 再次登录：不再送金币，直接进主页
        LoginActivity again = typeIn("13811000001", "pw1");
        tap(again, R.id.login_btn_login);
        next(again, MainActivity.class);
        assertEquals(1000, server.memberState(id).get("em_gold").getAsInt());
        assertTrue(server.memberState(id).get("online").getAsBoolean());
    }

    @Test
    public void aWrongLoginStaysWithTheServersMessage() throws Exception {
        signUp("13811000002", "pw2", "小二");
        // Each case holds a mobile, a password and the expected toast; for every case a new screen
        // is used, nothing is started and the screen stays open.
        String[][] cases = {{"13811000002", "bad", "密码错误"}, {"13811000099", "pw2", "该手机号不存在"},
                {"13811000002", "", "密码不能为空"}, {"", "pw2", "手机号不能为空"}};
        for (String[] c : cases) {
            LoginActivity login = typeIn(c[0], c[1]);
            tap(login, R.id.login_btn_login);
            waitUntil(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(login).getNextStartedActivity());
            assertFalse(login.isFinishing());
        }
    }

    @Test
    public void aRememberedPasswordLogsInByItselfUnlessComingFromLogout() throws Exception {
        signUp("13811000003", "pw3", "小三");
        LoginActivity login = typeIn("13811000003", "pw3");
        ((CheckBox) login.findViewById(R.id.login_cb_savepwd)).setChecked(true);
        tap(login, R.id.login_btn_login);
        next(login, GoldsAfterLoginedActivity.class);
        // With the box checked, the password is kept in plain text under login_inputrpwd.
        assertEquals("pw3", prefs().getString("login_inputrpwd", ""));

        // 下次启动：自动填入并登录
        LoginActivity start = launch(LoginActivity.class, new Intent());
        assertEquals("13811000003", ((EditText) start.findViewById(R.id.login_et_username)).getText().toString());
        next(start, MainActivity.class);

        // 退出登录后回到登录页：填入但不自动登录；取消勾选后不再记住
        LoginActivity exit = launch(LoginActivity.class, new Intent().putExtra("sign", "exit"));
        assertEquals("pw3", ((EditText) exit.findViewById(R.id.login_et_userpwd)).getText().toString());
        settle();
        assertNull(shadowOf(exit).getNextStartedActivity());
        ((CheckBox) exit.findViewById(R.id.login_cb_savepwd)).setChecked(false);
        LoginActivity fresh = launch(LoginActivity.class, new Intent());
        assertEquals("", ((EditText) fresh.findViewById(R.id.login_et_username)).getText().toString());
        settle();
        assertNull(shadowOf(fresh).getNextStartedActivity());
    }

    @Test
    public void aRefusedPermissionAsksForTheSettingsOrCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // With both permissions denied, the launch requests exactly these two.
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // Answering both as denied makes the screen show its dialog: the positive button opens
        // this app's details settings, and the negative button finishes the login screen.
        login.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(login.isFinishing());
    }
}
