/*
 * Drives the settings screen end to end against the test backend, reached through the Mine tab of
 * a signed-in main screen. Each test opens the screen with fromMine, acts on its views, and then
 * checks both what the screen shows and the member state the backend records, so a changed request
 * or view id shows up here. The tests cover the privacy boxes, the cache size and clearing, the
 * pages the screen opens, the blacklist, the feedback form and the log-out dialog. Each test signs
 * up its own member number, so one test's backend state does not leak into another's checks.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.fragment.MineFragment;
import com.zaltenor.miaosheng.app.utils.API;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

public class SettingActivityTest extends AppTestBase {

    /** The screen the Mine tab's entry opens (settings, tasks, activity application). */
    static <T extends android.app.Activity> T fromMine(MainActivity main, int entry, Class<T> screen) throws Exception {
        MainActivityTest.choose(main, R.id.main_rb_mine);
        MainActivityTest.fragment(null, main, MineFragment.class).getView().findViewById(entry).performClick();
        idle();
        return next(main, screen);
    }

    /**
     * The box id must point at a CheckBox on the settings layout, otherwise the cast throws.
     */
    static boolean checked(SettingActivity settings, int box) {
        return ((CheckBox) settings.findViewById(box)).isChecked();
    }

    @Test
    public void thePrivacyBoxesAreKeptTheCacheClearsAndThePagesOpen() throws Exception {
        MainActivity main = MainActivityTest.mainOf("13866000001", "设置").get();
        String me = server.memberId("13866000001");
        // The 5000-byte file is written before the screen opens, so it is already in the cache
        // directory when the screen measures the cache.
        File cached = new File(main.getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[5000]);
        }
        SettingActivity settings = fromMine(main, R.id.mine_rl_setting, SettingActivity.class);
        // Lets pending work settle so the boxes are read after the screen's startup requests have
        // been answered, not while they still show the layout's defaults.
        LoginActivityTest.settle();
        assertTrue(checked(settings, R.id.setting_cb_bujiawo) && checked(settings, R.id.setting_cb_buguanzhu)); // a new member allows both
        // Unchecking both boxes turns both flags off. The wait is on is_allow_concern, the flag
        // behind the second box. Ticking the first box again must then bring is_allow_add back to
        // "1", since a checked box means allowed.
        tap(settings, R.id.setting_cb_bujiawo);
        tap(settings, R.id.setting_cb_buguanzhu);
        waitUntil(() -> "0".equals(server.memberState(me).get("is_allow_concern").getAsString()));
        tap(settings, R.id.setting_cb_bujiawo);
        waitUntil(() -> "1".equals(server.memberState(me).get("is_allow_add").getAsString()));
        String backend = API.BASE_URL;
        // Port 1 on the loopback address refuses the connection, so the next tap's request fails.
        // The box is expected to return to its previous, unchecked state and the failure toast to
        // appear.
        API.BASE_URL = "http://127.0.0.1:1/"; // 网络不通：勾选框回到原样并提示
        tap(settings, R.id.setting_cb_buguanzhu);
        waitUntil(() -> !checked(settings, R.id.setting_cb_buguanzhu));
        assertEquals("设置失败！", ShadowToast.getTextOfLatestToast());
        API.BASE_URL = backend;
        // A fresh settings screen shows the stored state: the first box is on from the re-tick,
        // and the second is off because the failed request never reached the backend.
        SettingActivity again = fromMine(main, R.id.mine_rl_setting, SettingActivity.class);
        waitUntil(() -> checked(again, R.id.setting_cb_bujiawo));
        assertFalse(checked(again, R.id.setting_cb_buguanzhu));

        // The size text belongs to the first settings screen, which is still alive under the
        // second one.
        TextView size = settings.findViewById(R.id.setting_clean_tv);
        // 5000 bytes is about 4.88 KB and the expected text is "4 KB", so the fraction is dropped.
        // Any other file left in the cache directory would change this value.
        assertEquals("4 KB", size.getText().toString());
        tap(settings, R.id.setting_rl_clean);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定清除本地缓存？", shadowOf(ask).getMessage().toString());
        // Confirming the dialog clears the cache. The toast, the size text dropping to "0 KB" and
        // the deleted file are all checked after the looper runs.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        assertEquals("0 KB", size.getText().toString());
        assertFalse(cached.exists());

        // Each entry opens its own page from the same settings screen and is taken in turn with
        // next. The back icon at the end finishes the screen.
        tap(settings, R.id.setting_rl_about);
        assertEquals("关于我们", ((TextView) next(settings, AboutMeActivity.class).findViewById(R.id.tv_center)).getText());
        tap(settings, R.id.setting_rl_issue);
        next(settings, IssuesActivity.class);
        tap(settings, R.id.setting_rl_fankui);
        next(settings, YiJianFanKuiActivity.class);
        tap(settings, R.id.iv_back);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theBlacklistShowsABlockedMemberAndTakesHimOut() throws Exception {
        // The member to block signs up and logs in before the blocking member's session is opened;
        // his member id is what goes on the block list.
        String other = signUp("13866000002", "pw", "被拉黑");
        login("13866000002", "pw");
        MainActivity main = MainActivityTest.mainOf("13866000003", "拉黑者").get();
        // The block goes through the messaging SDK with callbacks that ignore the outcome. The
        // test relies instead on the blacklist screen's list reaching one row.
        TIMFriendshipManagerExt.getInstance().addBlackList(Collections.singletonList(other),
                new TIMValueCallBack<List<TIMFriendResult>>() {
                    public void onError(int code, String desc) {
                    }

                    public void onSuccess(List<TIMFriendResult> results) {
                    }
                });
        SettingActivity settings = fromMine(main, R.id.mine_rl_setting, SettingActivity.class);
        tap(settings, R.id.setting_rl_heimingdan);
        HeiMingdanActivity black = next(settings, HeiMingdanActivity.class);
        ListView list = black.findViewById(R.id.heimingdan_listview);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The row is built straight from the adapter rather than from the laid-out list, so its
        // views exist without a layout pass. The name is waited on because it fills in after the
        // row is made.
        android.view.View row = list.getAdapter().getView(0, null, list);
        TextView name = row.findViewById(R.id.name);
        waitUntil(() -> "被拉黑".equals(name.getText().toString()));
        // Tapping the row's delete view should empty the adapter by the time the toast appears.
        row.findViewById(R.id.tvDelete).performClick();
        waitUntil(() -> "已移出黑名单！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());

        // A newly launched blacklist screen must show its empty-state view, so the removal is seen
        // by a fresh load and not only by the old adapter.
        HeiMingdanActivity reopened = launch(HeiMingdanActivity.class, new Intent());
        waitUntil(() -> reopened.findViewById(R.id.heimingdan_hasno).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void feedbackIsSentAndKept() throws Exception {
        MainActivity main = MainActivityTest.mainOf("13866000004", "反馈").get();
        SettingActivity settings = fromMine(main, R.id.mine_rl_setting, SettingActivity.class);
        tap(settings, R.id.setting_rl_fankui);
        YiJianFanKuiActivity feedback = next(settings, YiJianFanKuiActivity.class);
        // Submitting with no content only shows a toast and keeps the form open.
        tap(feedback, R.id.fankui_commitbtn);
        waitUntil(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.fankui_content, "房间里有回音");
        // The counter shows the content's length: the six characters typed give "6".
        assertEquals("6", ((TextView) feedback.findViewById(R.id.fankui_zishu)).getText().toString());
        type(feedback, R.id.fankui_phonenum, "qq 12345");
        tap(feedback, R.id.fankui_commitbtn);
        waitUntil(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The backend keeps each submission in its "feedback" inbox. Exactly one entry is
        // expected, holding both the content and the contact text.
        List<String> kept = server.inbox("feedback");
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).contains("房间里有回音") && kept.get(0).contains("qq 12345"));
    }

    @Test
    public void logOutAsksFirstThenReturnsToLogin() throws Exception {
        MainActivity main = MainActivityTest.mainOf("13866000005", "退出").get();
        String me = server.memberId("13866000005");
        SettingActivity settings = fromMine(main, R.id.mine_rl_setting, SettingActivity.class);
        // Confirming the exit dialog opens the login screen with sign "exit", finishes both the
        // settings and the main screen, and marks the member offline on the backend.
        tap(settings, R.id.huodong_exitbtn);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否要退出？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent exit = started(settings);
        assertEquals(LoginActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("exit", exit.getStringExtra("sign"));
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertFalse(server.memberState(me).get("online").getAsBoolean());
    }
}
