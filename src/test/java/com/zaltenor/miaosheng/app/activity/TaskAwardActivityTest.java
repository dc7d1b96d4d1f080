/*
 * Checks the daily share tasks. Each of four share screens, reached from the task screen, sends a
 * share intent to its app and returns to a new task screen, and the first share of each kind adds
 * 20 gold. The test first shows that when no app can take the share, nothing is sent or claimed.
 * It then registers handlers for the four packages and walks the rows. A second round on a task
 * already claimed must leave the balance unchanged and hide the pending labels.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TaskAwardActivityTest extends AppTestBase {

    /**
     * Reads the member's gold from the backend state, not from any screen.
     */
    static int gold(String id) {
        return server.memberState(id).get("em_gold").getAsInt();
    }

    /** Taps 分享, checks that the share went to the app with that package first, and answers TaskAward shown after. */
    static TaskAwardActivity share(Activity screen, String packageName) throws Exception {
        // The share screen closes on the tap and a fresh task screen is opened, so callers carry
        // on with the returned one.
        tap(screen, R.id.share_btn);
        assertTrue(screen.isFinishing());
        TaskAwardActivity task = next(screen, TaskAwardActivity.class);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(packageName, sent.getPackage());
        return task;
    }

    @Test
    public void eachShareReturnsAndClaimsItsGoldOnce() throws Exception {
        MainActivity main = MainActivityTest.mainOf("13877000001", "任务").get();
        String me = server.memberId("13877000001");
        TaskAwardActivity task = SettingActivityTest.fromMine(main, R.id.mine_rl_renwu, TaskAwardActivity.class);
        TextView balance = task.findViewById(R.id.task_jinbi);
        waitUntil(() -> "1000".equals(balance.getText().toString()));
        int[] rows = {R.id.task_rl_pengyouquan, R.id.task_rl_weixin, R.id.task_rl_qq, R.id.task_rl_qzone};
        int[] labels = {R.id.tv_pengyouquan, R.id.tv_weixin, R.id.tv_qq, R.id.tv_qzone};
        Class<?>[] screens = {SharePengyouquanActivity.class, ShareWeiXinActivity.class, ShareQQActivity.class,
                ShareQzoneActivity.class};
        String[] apps = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.qzone"};
        // All four pending labels start visible for a new member.
        for (int label : labels) {
            assertEquals(View.VISIBLE, task.findViewById(label).getVisibility());
        }

        // 没装微信：只提示，留在分享界面，不领取
        tap(task, rows[0]);
        Activity moments = next(task, SharePengyouquanActivity.class);
        tap(moments, R.id.share_btn);
        assertEquals("未安装微信！", ShadowToast.getTextOfLatestToast());
        assertFalse(moments.isFinishing());
        assertNull(shadowOf(moments).getNextStartedActivity());
        LoginActivityTest.settle();
        assertEquals(1000, gold(me));

        // Each package gets a handler for a text/plain ACTION_SEND addressed to it. Two rows share
        // one package, which is simply registered twice.
        for (String app : apps) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".ShareActivity";
            shadowOf(moments.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app), info);
        }
        for (int i = 0; i < 4; i++) {
            // Round 0 reuses the moments screen already open from the no-app check. Later rounds
            // open the row's screen from the current task screen, which closes.
            Activity share = moments;
            if (i > 0) {
                tap(task, rows[i]);
                assertTrue(task.isFinishing());
                share = next(task, screens[i].asSubclass(Activity.class));
            }
            task = share(share, apps[i]);
            // The expected gold goes into an effectively final local for the lambda: 1020, 1040,
            // 1060 and 1080 for the four rounds.
            int claimed = 1000 + 20 * (i + 1);
            waitUntil(() -> gold(me) == claimed);
        }

        // 今天已领取：再分享一次不再领取，待领取标记都不再显示
        tap(task, R.id.task_rl_pengyouquan);
        Activity share = next(task, SharePengyouquanActivity.class);
        TaskAwardActivity last = share(share, "com.tencent.mm");
        TextView shown = last.findViewById(R.id.task_jinbi);
        // The balance shown stays at 1080, and the backend still reads 1080 after pending work has
        // settled.
        waitUntil(() -> "1080".equals(shown.getText().toString()));
        for (int label : labels) {
            assertEquals(View.GONE, last.findViewById(label).getVisibility());
        }
        LoginActivityTest.settle();
        assertEquals(1080, gold(me));
    }
}
