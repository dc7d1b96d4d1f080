/*
 * Sets up follow relations directly through the server's addFriendFans call, then checks the
 * follows list and the fans list reached from the contact tab. Deleting a row on the follows list
 * removes the member's own follow. Deleting a row on the fans list removes that fan's follow of
 * the member. The second test checks paging on the follows list with simulated touch gestures:
 * pulling up at the bottom appends the second page without moving the list, and two quick pulls
 * down at the top leave only the first page.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GuanZhuFenSiActivityTest extends AppTestBase {

    @Test
    public void unfollowOnFollowsAndRemoveAFanOnFans() throws Exception {
        String me = signUp("13600000300", "pw300", "我");
        // Four members with mobiles 13600000310 to 13600000313: those at index 0 and 1 are
        // followed by the member, and those at index 2 and 3 follow the member.
        String[] others = new String[4];
        for (int i = 0; i < others.length; i++) {
            others[i] = signUp("1360000031" + i, "pw", i < 2 ? "关注" + i : "粉丝" + i);
            // 我关注前两个，后两个关注我
            post("Houses/addFriendFans", i < 2 ? "member_id=" + me + "&type=2&add_member_id=" + others[i]
                    : "member_id=" + others[i] + "&type=2&add_member_id=" + me);
        }
        MainActivity main = login("13600000300", "pw300");
        select(main, R.id.main_rb_contact);

        tap(main, R.id.contact_guanzhu);
        GuanZhuActivity guanZhu = next(main, GuanZhuActivity.class);
        ListView follows = (ListView) guanZhu.findViewById(R.id.guanzhu_listview);
        // Each list loads from the server after opening, so both rows are awaited before reading
        // names.
        waitUntil(() -> follows.getAdapter() != null && follows.getAdapter().getCount() == 2);
        assertEquals("关注0", rowText(follows, 0, R.id.contact_name));
        // The row's delete view unfollows: the server relation goes first, and then the list
        // reloads to leave only the second followed member.
        row(follows, 0).findViewById(R.id.tvDelete).performClick();
        waitUntil(() -> !follows(me, others[0]));
        waitUntil(() -> follows.getAdapter().getCount() == 1 && "关注1".equals(rowText(follows, 0, R.id.contact_name)));
        assertTrue(follows(me, others[1]));

        tap(main, R.id.contact_fensi);
        FenSiActivity fenSi = next(main, FenSiActivity.class);
        ListView fans = (ListView) fenSi.findViewById(R.id.fensi_listview);
        waitUntil(() -> fans.getAdapter() != null && fans.getAdapter().getCount() == 2);
        assertEquals("粉丝2", rowText(fans, 0, R.id.contact_name));
        // Removing a fan deletes that fan's follow of the member; the other fan's follow is
        // untouched, and the list drops to one row.
        row(fans, 0).findViewById(R.id.tvDelete).performClick();
        waitUntil(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(follows(others[2], me));
        assertTrue(follows(others[3], me));
        waitUntil(() -> fans.getAdapter().getCount() == 1 && "粉丝3".equals(rowText(fans, 0, R.id.contact_name)));
    }

    @Test
    public void theNextPageOfFollowsKeepsTheListWhereItWas() throws Exception {
        String me = signUp("13600000400", "pw400", "翻页");
        // Eleven follows with mobiles 13600000410 to 13600000420; a first page of 10 rows leaves
        // the eleventh for the second page.
        for (int i = 0; i < 11; i++) {
            post("Houses/addFriendFans", "member_id=" + me + "&type=2&add_member_id=" + signUp("136000004" + (10 + i), "pw", "关注" + i));
        }
        login("13600000400", "pw400");
        GuanZhuActivity guanZhu = launch(GuanZhuActivity.class, new Intent());
        ListView follows = (ListView) guanZhu.findViewById(R.id.guanzhu_listview);
        waitUntil(() -> follows.getAdapter() != null && follows.getAdapter().getCount() == 10);
        // Scrolling to the last loaded row moves the first visible position off 0, which is what
        // is checked again after loading.
        follows.setSelection(9);
        waitUntil(() -> follows.getFirstVisiblePosition() > 0);

        // 在列表底部上拉：第二页接在后面，列表停在原处
        View refresh = guanZhu.findViewById(R.id.refresh_view);
        // A synthetic drag starting 10 px above the bottom and moving up 100 px and then 400 px;
        // all three events share the same down time t.
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f, from = refresh.getHeight() - 10;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, from - 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, from - 400, 0));
        waitUntil(() -> follows.getAdapter().getCount() == 11);
        // settle gives the relayout time to move the list if it were going to, so the position
        // check after the append means something.
        LoginActivityTest.settle();
        assertTrue(follows.getFirstVisiblePosition() > 0);

        // 回到顶部连着下拉刷新两次：只剩第一页，每人一行
        follows.setSelection(0);
        waitUntil(() -> follows.getFirstVisiblePosition() == 0);
        // Two pull-down gestures in a row from the top; if both answers were appended, or one were
        // added to the old rows, the count would exceed 10.
        for (int pull = 0; pull < 2; pull++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 200, 0));
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 600, 0));
        }
        LoginActivityTest.settle();
        assertEquals(10, follows.getAdapter().getCount());
    }
}
