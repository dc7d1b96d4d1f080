package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;

import org.junit.Test;

public class TaskAwardActivityTest extends AppTestBase {

    static int gold(String id) {
        return server.memberState(id).get("em_gold").getAsInt();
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
        for (int label : labels) {
            assertEquals(View.VISIBLE, task.findViewById(label).getVisibility());
        }
        for (int i = 0; i < 4; i++) {
            tap(task, rows[i]);
            assertTrue(task.isFinishing());
            Activity share = next(task, screens[i].asSubclass(Activity.class));
            tap(share, R.id.share_btn);
            assertTrue(share.isFinishing());
            task = next(share, TaskAwardActivity.class);
            int claimed = 1000 + 20 * (i + 1);
            waitUntil(() -> gold(me) == claimed);
        }

        // 今天已领取：再分享一次不再领取，待领取标记都不再显示
        tap(task, R.id.task_rl_pengyouquan);
        Activity share = next(task, SharePengyouquanActivity.class);
        tap(share, R.id.share_btn);
        TaskAwardActivity last = next(share, TaskAwardActivity.class);
        TextView shown = last.findViewById(R.id.task_jinbi);
        waitUntil(() -> "1080".equals(shown.getText().toString()));
        for (int label : labels) {
            assertEquals(View.GONE, last.findViewById(label).getVisibility());
        }
        LoginActivityTest.settle();
        assertEquals(1080, gold(me));
    }
}
