/*
 * A Robolectric test of the "mine" tab. It signs up a member, marks the first-login gold as
 * already granted so that login lands on MainActivity, then checks that the tab shows the member's
 * name, avatar background, display id and balances, and that each entry opens its screen.
 */
package com.zaltenor.miaosheng.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.activity.ChongWuActivity;
import com.zaltenor.miaosheng.app.activity.ChongZhiActivity;
import com.zaltenor.miaosheng.app.activity.HuoDongApplyActivity;
import com.zaltenor.miaosheng.app.activity.MainActivity;
import com.zaltenor.miaosheng.app.activity.SettingActivity;
import com.zaltenor.miaosheng.app.activity.ShiMingRenZhengActivity;
import com.zaltenor.miaosheng.app.activity.TaskAwardActivity;
import com.zaltenor.miaosheng.app.activity.UserDataActivity;

import org.junit.Test;

public class MineFragmentTest extends AppTestBase {

    /**
     * Reads a TextView's text from the activity, which hosts the tab's views.
     */
    private static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMemberAndOpensEachEntry() throws Exception {
        String me = signUp("13400130001", "pw1234", "我的名字");
        post("Houses/loginGiveGold", "member_id=" + me);   // not the first login: straight to the main screen
        MainActivity main = login("13400130001", "pw1234");
        main.findViewById(R.id.main_rb_mine).performClick();
        idle();
        // The name and the avatar load separately; the avatar counts as loaded once the header's
        // background has become a BitmapDrawable.
        waitUntil(() -> "我的名字".equals(text(main, R.id.mine_name))
                && main.findViewById(R.id.rl_persondatas).getBackground() instanceof BitmapDrawable);
        // The displayed id is the member id plus 100000, so a member id of "7" shows "ID:100007";
        // me must parse as an integer.
        assertEquals("ID:" + (100000 + Integer.parseInt(me)), text(main, R.id.mine_id));
        // After the grant posted above, the gold balance must read 1000 and the diamond balance 0.
        assertEquals("1000", text(main, R.id.mine_jinbi));
        assertEquals("0", text(main, R.id.mine_zuanshi));

        // Gold, diamonds and the recharge row all open the same recharge screen, so three entries
        // share ChongZhiActivity.
        Object[][] entries = {{R.id.rl_persondatas, UserDataActivity.class}, {R.id.ll_jinbi, ChongZhiActivity.class},
                {R.id.ll_zuanshi, ChongZhiActivity.class}, {R.id.mine_rl_chongzhi, ChongZhiActivity.class},
                {R.id.mine_rl_chongwu, ChongWuActivity.class}, {R.id.mine_rl_huodong, HuoDongApplyActivity.class},
                {R.id.mine_rl_renwu, TaskAwardActivity.class}, {R.id.mine_rl_setting, SettingActivity.class},
                {R.id.mine_rl_zhifubao, ShiMingRenZhengActivity.class}};   // not yet verified
        for (Object[] entry : entries) {
            // Each pair is read from an Object array, so the id is unboxed and the class cast
            // back; taking the next started activity keeps the passes apart.
            tap(main, (Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
