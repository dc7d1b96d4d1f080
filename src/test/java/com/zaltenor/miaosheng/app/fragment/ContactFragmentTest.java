/*
 * Robolectric tests of the contacts tab, driven against the test backend through the helpers
 * inherited from AppTestBase. Each test builds its members and links with signUp and post, then
 * logs in to get a MainActivity and watches the tab's ListView. The first test covers paging of
 * the friend list, reload on resume, deleting a friend, the room shortcut and the four header
 * buttons. The second has two members ask a third for friendship, then follows the requests
 * through NewFriendActivity and FriendshipHandleActivity and back to the contact list and its
 * unread dot. Steps must run in the order written, because each one depends on the backend state
 * left by the one before.
 */
package com.zaltenor.miaosheng.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.activity.ContactAddActivity;
import com.zaltenor.miaosheng.app.activity.FenSiActivity;
import com.zaltenor.miaosheng.app.activity.FriendshipHandleActivity;
import com.zaltenor.miaosheng.app.activity.GuanZhuActivity;
import com.zaltenor.miaosheng.app.activity.MainActivity;
import com.zaltenor.miaosheng.app.activity.NewFriendActivity;
import com.zaltenor.miaosheng.app.activity.OtherPersonalDataActivity;
import com.zaltenor.miaosheng.app.activity.OtherRoomActivity;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ContactFragmentTest extends AppTestBase {

    /** Opens the contacts tab and answers its friend list. */
    private static ListView contacts(MainActivity main) {
        select(main, R.id.main_rb_contact);
        return (ListView) main.findViewById(R.id.contact_listview);
    }

    @Test
    public void friendsComeTenAPageAndADeletedOneStaysGone() throws Exception {
        String me = signUp("13600000100", "pw100", "我");
        // Eleven friends is one more than the first page holds, so a second page with a single row
        // must exist.
        String[] friends = new String[11];
        for (int i = 0; i < friends.length; i++) {
            // Phone numbers are built from the index: i = 0 gives "13600000110" and i = 10 gives
            // "13600000120", so all eleven stay distinct and clear of the owner's "13600000100".
            friends[i] = signUp("136000001" + (10 + i), "pw", "友" + i);
            post("Houses/addFriendFans", "member_id=" + me + "&type=1&add_member_id=" + friends[i]);
        }
        // Only friends[0] owns a room, which later makes row 0 the only row with a visible room
        // button.
        post("House/createHouse", "member_id=" + friends[0] + "&house_name=友0的房间&house_pwd=&house_tag=聊天");
        MainActivity main = login("13600000100", "pw100");
        ListView list = contacts(main);
        // The first page stops at ten rows even though eleven friends exist; rows follow the order
        // the friends were added, so row 1 is 友1.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        assertEquals("友1", rowText(list, 1, R.id.contact_name));

        // 第二页在列表底部上拉时加载，再上拉就没有了
        list.setSelection(9);
        idle();
        // The pull is sent to the list's parent, the refresh layout, because that view handles the
        // drag; a negative distance drags upward, which means loading more.
        View refresh = (View) list.getParent();
        pull(refresh, -400);
        // The second page adds only 友10, bringing the count to exactly 11.
        waitUntil(() -> list.getAdapter().getCount() == 11);
        assertEquals("友10", rowText(list, 10, R.id.contact_name));
        list.setSelection(10);
        idle();
        // With every friend already listed, a second pull must load nothing and show the no-more
        // toast instead.
        pull(refresh, -400);
        assertEquals("没有更多啦O(∩_∩)O", ShadowToast.getTextOfLatestToast());

        // 去别的界面再回来：列表从第一页重新列出
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        assertEquals("友0", rowText(list, 0, R.id.contact_name));

        // 左滑删除好友：双方都不再是好友，刷新后不再出现
        row(list, 1).findViewById(R.id.tvDelete).performClick();
        // Removal happens on the backend after the click, so the check waits; the reverse link is
        // then checked too, because deleting must end the friendship in both directions.
        waitUntil(() -> !follows(me, friends[1]));
        assertFalse(follows(friends[1], me));
        // Eleven friends minus one still fill a page of ten, so the count alone proves nothing;
        // the check that 友2 has moved up into row 1 shows that 友1 is gone.
        waitUntil(() -> list.getAdapter().getCount() == 10 && "友2".equals(rowText(list, 1, R.id.contact_name)));

        // 好友在房间里时显示房间按钮，点它进入好友所在的房间
        View row0 = row(list, 0);
        assertEquals(View.VISIBLE, row0.findViewById(R.id.contact_room).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.contact_room).getVisibility());
        waitUntil(() -> MiaoShengApplication.getInstance().getWorkerThread() != null); // MainActivity starts the voice engine
        row0.findViewById(R.id.contact_room).performClick();
        // Clicking the room button must open OtherRoomActivity with the friend's id and the room
        // id the backend records as that friend's own room.
        Intent room = started(main);
        assertEquals(OtherRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(friends[0], room.getStringExtra("othermember_id"));
        assertEquals(server.memberState(friends[0]).get("own_room").getAsString(), room.getStringExtra("room_id"));

        // 添加、关注、粉丝、新朋友各开自己的界面
        int[] buttons = {R.id.contact_add, R.id.contact_guanzhu, R.id.contact_fensi, R.id.contact_xinpengyou};
        Class<?>[] screens = {ContactAddActivity.class, GuanZhuActivity.class, FenSiActivity.class, NewFriendActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // screen opened by its own button.
            tap(main, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aFriendRequestIsAcceptedOrRefusedOnNewFriends() throws Exception {
        // a and c each send a request to b, so b ends up with two pending requests in send order.
        String a = signUp("13600000201", "pw201", "甲");
        String b = signUp("13600000202", "pw202", "乙");
        String c = signUp("13600000203", "pw203", "丙");
        String[][] askers = {{"13600000201", "pw201"}, {"13600000203", "pw203"}};
        for (String[] asker : askers) {
            login(asker[0], asker[1]);
            OtherPersonalDataActivity profile = launch(OtherPersonalDataActivity.class,
                    new Intent().putExtra("othermember_id", b));
            tap(profile, R.id.otherdata_jiahaoyou);
            // The toast comes back after the request reaches the backend, so the check waits for
            // it.
            waitUntil(() -> "等待对方处理！".equals(ShadowToast.getTextOfLatestToast()));
            // Clearing the toast makes the next pass wait for a toast of its own rather than match
            // the previous one.
            ShadowToast.reset();
        }
        // The last login was c, who has received no requests, so the new-friends screen must
        // report that there are none.
        launch(NewFriendActivity.class, new Intent());
        waitUntil(() -> "无新朋友消息！".equals(ShadowToast.getTextOfLatestToast()));
        // Once the empty answer arrives, the loading dialog must already be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Advancing the main looper 31 seconds of simulated time runs any delayed task in that
        // span; the latest toast must still be the same empty notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("无新朋友消息！", ShadowToast.getTextOfLatestToast());

        MainActivity main = login("13600000202", "pw202");
        ListView friendList = contacts(main);
        View dot = main.findViewById(R.id.contact_noread);
        // For b, the pending requests must turn on the unread dot on the contacts tab, while the
        // friend list stays empty because nothing has been accepted yet.
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(0, friendList.getAdapter().getCount());

        tap(main, R.id.contact_xinpengyou);
        NewFriendActivity newFriends = next(main, NewFriendActivity.class);
        ListView list = (ListView) newFriends.findViewById(R.id.newfriend_listview);
        // Requests are listed newest first, so c's request (丙) is in row 0 and a's (甲) in row 1,
        // still pending.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("丙", rowText(list, 0, R.id.newfriend_name));
        assertEquals("待处理", rowText(list, 1, R.id.newfriend_status));

        // An accepted request stays in the list with its status changed to added.
        answer(newFriends, list, 1, "甲", R.id.friendship_btn_agree);
        assertEquals("已添加", rowText(list, 1, R.id.newfriend_status));
        // A refused request leaves the list, which is why only 甲 remains at row 0; the backend
        // links must show b friends with a and not with c.
        answer(newFriends, list, 0, "丙", R.id.friendship_btn_refuse);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("甲", rowText(list, 0, R.id.newfriend_name));
        assertTrue(follows(a, b) && follows(b, a));
        assertFalse(follows(b, c) || follows(c, b));

        // 回到通讯录：红点消失，新好友在列表里
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitUntil(() -> friendList.getAdapter().getCount() == 1);
        assertEquals("甲", rowText(friendList, 0, R.id.contact_name));
        assertEquals(View.GONE, dot.getVisibility());
    }

    /** Opens the request at position on FriendshipHandleActivity, taps agree or refuse, brings the answer back. */
    private static void answer(NewFriendActivity newFriends, ListView list, int position, String name, int button)
            throws Exception {
        // pick opens the request at that position; the handling screen must show the name of the
        // member who asked.
        pick(list, position);
        FriendshipHandleActivity handle = next(newFriends, FriendshipHandleActivity.class);
        assertEquals(name, ((TextView) handle.findViewById(R.id.friendship_name)).getText().toString());
        tap(handle, button);
        // The handling screen finishes itself after the button is tapped, and only then is its
        // result code final.
        waitUntil(handle::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(handle).getResultCode());
        // Robolectric does not hand a finished activity's result to its caller, so the result is
        // delivered to NewFriendActivity by hand, and idle then lets its list refresh.
        shadowOf(newFriends).receiveResult(handle.getIntent(), Activity.RESULT_OK, shadowOf(handle).getResultIntent());
        idle();
    }
}
