/*
 * Covers room creation from the rooms tab and from the room screen's "more" popup. The helpers
 * borrowed from RoomFragmentTest log in to the rooms tab, find views inside fragments, and report
 * IM group sizes and the current channel. For each case the test checks the form's validation
 * toasts, the server's own_room, in_room, room_label and is_pwd fields, the room ids saved in the
 * "miaosheng_config" preferences, and the member's place in the IM group and channel. The second
 * test shows that creating a room while visiting another takes the member out of that room and its
 * group.
 */
package com.zaltenor.miaosheng.app.activity;

import static com.zaltenor.miaosheng.app.fragment.RoomFragmentTest.channel;
import static com.zaltenor.miaosheng.app.fragment.RoomFragmentTest.groupSize;
import static com.zaltenor.miaosheng.app.fragment.RoomFragmentTest.loginToRooms;
import static com.zaltenor.miaosheng.app.fragment.RoomFragmentTest.online;
import static com.zaltenor.miaosheng.app.fragment.RoomFragmentTest.roomOf;
import static com.zaltenor.miaosheng.app.fragment.RoomFragmentTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.fragment.MainRoomFragment;
import com.zaltenor.miaosheng.app.fragment.RoomFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CreateRoomActivityTest extends AppTestBase {

    @Test
    public void aMemberWithoutARoomCreatesOneAndEntersItAsItsOwner() throws Exception {
        String me = signUp("13720000001", "pw1234", "新房主");
        MainActivity main = loginToRooms("13720000001");
        assertTrue(view(main, MainRoomFragment.class, R.id.mainroom_intermyroom).performClick());
        CreateRoomActivity create = next(main, CreateRoomActivity.class);

        // The name is checked before the label, so the label message appears only once a name is
        // typed; while either is missing nothing is started and own_room stays 0.
        tap(create, R.id.createroom_createbtn);
        assertEquals("请输入房间名称", ShadowToast.getTextOfLatestToast());
        type(create, R.id.createroom_name, "我的新房");
        tap(create, R.id.createroom_createbtn);
        assertEquals("请输入房间标签", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());
        assertEquals(0, server.memberState(me).get("own_room").getAsInt());

        type(create, R.id.createroom_biaoqian, "唱歌");
        tap(create, R.id.createroom_createbtn);
        // The intent the create screen started must target MyRoomActivity, and the create screen
        // finishes itself once the room is made.
        Intent enter = started(create);
        assertEquals(MyRoomActivity.class.getName(), enter.getComponent().getClassName());
        assertTrue(create.isFinishing());
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // own_room and in_room hold the same id, so the creator is placed in the room it just
        // made.
        String room = server.memberState(me).get("own_room").getAsString();
        assertEquals(room, server.memberState(me).get("in_room").getAsString());
        assertEquals("唱歌", server.roomState(room).get("room_label").getAsString());
        // The app records ownership as "1" together with the room id, and the current room and
        // current IM room number match the login values.
        SharedPreferences sp = main.getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
        assertEquals("1", sp.getString("login_ishasroom", ""));
        assertEquals(room, sp.getString("login_roomid", ""));
        assertEquals(room, sp.getString("miaosheng_curoomid", ""));
        String im = sp.getString("login_im_roomnum", "");
        assertEquals(im, sp.getString("miaosheng_curim_roomnum", ""));
        // One member in the new IM group means only the creator joined; the channel switch
        // completes later, so it is awaited.
        assertEquals(1, groupSize(im));
        waitUntil(() -> im.equals(channel()));
        // Launching MyRoomActivity with the captured intent loads the title from the server, which
        // is why the title text is polled.
        MyRoomActivity myRoom = launch(MyRoomActivity.class, enter);
        waitUntil(() -> "我的新房".equals(((TextView) myRoom.findViewById(R.id.tv_title_text)).getText().toString()));

        // 回到首页点“进入我的房间”：已在自己的房间里，直接回去
        assertTrue(view(main, MainRoomFragment.class, R.id.mainroom_intermyroom).performClick());
        // Once the member is inside its own room, the same entry opens MyRoomActivity with
        // room_sign "curroom" instead of the create screen, and the group size staying 1 shows no
        // second join.
        Intent again = started(main);
        assertEquals(MyRoomActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("curroom", again.getStringExtra("room_sign"));
        assertEquals(1, groupSize(im));
    }

    @Test
    public void creatingALockedRoomWhileInAnotherLeavesTheOther() throws Exception {
        // roomOf answers the owner's member id, as the comparison with the visit's othermember_id
        // and the later memberState(other) lookup show.
        String other = roomOf("13720000010", "别人的房", "");
        String me = signUp("13720000011", "pw1234", "换房人");
        MainActivity main = loginToRooms("13720000011");
        ListView list = (ListView) view(main, MainRoomFragment.class, R.id.mainroom_listview);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        // Picking the first listed room starts a visit whose extras carry the owner id and that
        // room's IM number; the visit puts one member into that IM group.
        pick(list, 0);
        Intent visit = started(main);
        assertEquals(other, visit.getStringExtra("othermember_id"));
        String otherIm = visit.getStringExtra("im_room_num");
        assertEquals(1, groupSize(otherIm));

        // 更多菜单里创建房间
        assertTrue(view(main, RoomFragment.class, R.id.iv_more).performClick());
        // The "more" button opens a popup window, and the create entry inside its content view
        // starts the create screen.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.iv_createroom).performClick());
        CreateRoomActivity create = next(main, CreateRoomActivity.class);
        type(create, R.id.createroom_name, "上锁的房");
        // Filling the password field makes the server store is_pwd as "1".
        type(create, R.id.createroom_pwd, "8888");
        type(create, R.id.createroom_biaoqian, "夜聊");
        tap(create, R.id.createroom_createbtn);
        Intent enter = started(create);
        assertEquals(MyRoomActivity.class.getName(), enter.getComponent().getClassName());
        String room = server.memberState(me).get("own_room").getAsString();
        assertEquals("1", server.roomState(room).get("is_pwd").getAsString());
        assertEquals(room, server.memberState(me).get("in_room").getAsString());
        // Creating the room removed the member from the other room's online list and emptied that
        // room's IM group, and the channel moves to the new room's IM number.
        assertFalse(online(server.memberState(other).get("own_room").getAsString(), me));
        assertEquals(0, groupSize(otherIm));
        String im = main.getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE).getString("login_im_roomnum", "");
        waitUntil(() -> im.equals(channel()));
    }
}
