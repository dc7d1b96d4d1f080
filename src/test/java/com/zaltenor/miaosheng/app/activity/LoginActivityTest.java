package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void theLauncherOpensWithItsFields() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        for (int id : new int[]{R.id.login_et_username, R.id.login_et_userpwd, R.id.login_cb_savepwd,
                R.id.login_btn_login, R.id.login_btn_register, R.id.login_tv_findpwd}) {
            assertTrue(login.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }
}
