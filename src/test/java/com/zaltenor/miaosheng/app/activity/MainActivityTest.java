/*
 * Robolectric tests that drive MainActivity end to end against the backend and IM server held by
 * AppTestBase. mainOf builds every screen the same way: it signs a member up, takes the
 * first-login gold, logs in through LoginActivity and builds MainActivity from the intent the
 * login started. The tests then switch tabs through the radio buttons and find fragments by type,
 * first in the activity's manager and then in a parent's child manager. They check what is shown
 * through recreation, through leaving and re-entering a room, on a forced offline, on a double
 * back press and on a refused microphone. The app's "miaosheng_config" preferences are read to see
 * which room owner the app recorded.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.imsdk.ImServer;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.fragment.ContactFragment;
import com.zaltenor.miaosheng.app.fragment.MainRoomFragment;
import com.zaltenor.miaosheng.app.fragment.MessageFragment;
import com.zaltenor.miaosheng.app.fragment.MineFragment;
import com.zaltenor.miaosheng.app.fragment.RoomFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends AppTestBase {

    /** A member whose first-login gold is already taken, logged in through the launcher onto the main screen. */
    static ActivityController<MainActivity> mainOf(String mobile, String name) throws Exception {
        post("Houses/loginGiveGold", "member_id=" + signUp(mobile, "pw", name));
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.login_et_username, mobile);
        type(login, R.id.login_et_userpwd, "pw");
        tap(login, R.id.login_btn_login);
        // setup() runs create, start and resume, so the tab fragments are attached and visible
        // before the caller reads them.
        return Robolectric.buildActivity(MainActivity.class, started(login)).setup();
    }

    /**
     * With a null parent the activity's own fragments are searched, otherwise the parent's child
     * fragments, which is how the room list nested in RoomFragment is reached. The first instance
     * of the type wins, and null comes back when none is attached.
     */
    static <T extends Fragment> T fragment(Fragment parent, MainActivity main, Class<T> type) {
        for (Fragment f : (parent == null ? main.getSupportFragmentManager() : parent.getChildFragmentManager()).getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static void choose(MainActivity main, int tab) {
        // performClick only reports the click; the idle afterwards lets queued fragment
        // transactions run, so a visibility check right after sees the new tab.
        main.findViewById(tab).performClick();
        idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
    }

    @Test
    public void theFourTabsShowRoomsContactsMessagesAndMine() throws Exception {
        ActivityController<MainActivity> controller = mainOf("13855000001", "四页");
        MainActivity main = controller.get();
        assertTrue(fragment(null, main, RoomFragment.class).isVisible());
        choose(main, R.id.main_rb_contact);
        assertTrue(fragment(null, main, ContactFragment.class).isVisible());
        assertFalse(fragment(null, main, RoomFragment.class).isVisible());
        choose(main, R.id.main_rb_message);
        assertTrue(fragment(null, main, MessageFragment.class).isVisible());
        // A fresh member has no conversations, so the message tab shows its empty placeholder.
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_hasno).getVisibility());
        choose(main, R.id.main_rb_mine);
        MineFragment mine = fragment(null, main, MineFragment.class);
        assertTrue(mine.isVisible());
        TextView name = mine.getView().findViewById(R.id.mine_name);
        // The profile name fills in after a server reply, so it is polled; the gold count is read
        // only after the name has arrived.
        waitUntil(() -> "四页".equals(name.getText().toString()));
        assertEquals("1000", ((TextView) mine.getView().findViewById(R.id.mine_jinbi)).getText().toString());
        choose(main, R.id.main_rb_room);
        assertTrue(fragment(null, main, RoomFragment.class).isVisible());
        assertFalse(mine.isVisible());
        assertTrue(((RadioButton) main.findViewById(R.id.main_rb_room)).isChecked());

        // 旋转等重建后沿用恢复的四页：不多出一个房间页，切换后只显示一页
        choose(main, R.id.main_rb_mine);
        MainActivity again = controller.recreate().get();
        assertEquals(4, again.getSupportFragmentManager().getFragments().size());
        assertTrue(fragment(null, again, MineFragment.class).isVisible());
        choose(again, R.id.main_rb_contact);
        // After recreation all four fragments exist again, and switching tabs must hide the three
        // others, so exactly one may count as visible.
        int shown = 0;
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            shown += f.isVisible() ? 1 : 0;
        }
        assertEquals(1, shown);
        assertTrue(fragment(null, again, ContactFragment.class).isVisible());
    }

    @Test
    public void theRoomAvatarReEntersTheRoomAndAForcedOfflineLeavesIt() throws Exception {
        String owner = signUp("13855000002", "pw", "房主");
        // The room is made with an empty house_pwd, and its data.room_id is the id that the
        // floating avatar must carry back later.
        JsonObject made = new com.google.gson.JsonParser().parse(post("House/createHouse",
                "member_id=" + owner + "&house_name=room&house_pwd=&house_tag=tag")).getAsJsonObject();
        String roomId = made.getAsJsonObject("data").get("room_id").getAsString();
        ActivityController<MainActivity> controller = mainOf("13855000003", "访客");
        MainActivity main = controller.get();
        String me = server.memberId("13855000003");
        View avatar = main.findViewById(R.id.main_curoom);
        assertEquals(View.GONE, avatar.getVisibility());

        // 从房间列表进入房间，再返回主页：悬浮头像出现
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The room list lives in MainRoomFragment, a child of RoomFragment, so it is looked up
        // with RoomFragment as the parent.
        MainRoomFragment rooms = fragment(fragment(null, main, RoomFragment.class), main, MainRoomFragment.class);
        ListView list = rooms.getView().findViewById(R.id.mainroom_listview);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        // A freshly inflated row 0 is passed as the clicked view; position and id 0 select the
        // first room.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        OtherRoomActivity room = launch(OtherRoomActivity.class, started(main));
        // Entering the room stores the owner's id in the config preferences; waiting for it makes
        // sure the entry has finished before leaving.
        waitUntil(() -> owner.equals(prefs().getString("miaosheng_curuserid", "")));
        tap(room, R.id.iv_back);
        // The avatar is checked only after MainActivity goes through pause and resume again, as it
        // does when returning from the room.
        controller.pause().resume();
        assertEquals(View.VISIBLE, avatar.getVisibility());

        assertTrue(avatar.performClick());
        Intent again = started(main);
        assertEquals(OtherRoomActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(roomId, again.getStringExtra("room_id"));
        // "curroom" marks the start as a return to the current room rather than a fresh entry from
        // the list.
        assertEquals("curroom", again.getStringExtra("room_sign"));
        OtherRoomActivity back = launch(OtherRoomActivity.class, again);
        // The backend records the visitor as inside this room before the forced offline is sent.
        assertEquals(roomId, server.memberState(me).get("in_room").getAsString());

        // 账号在其他终端登录：提示，确定后退出房间并回到登录页
        ImServer.get().signInElsewhere(me);
        // The idle delivers the IM kick-out callback that raises the dialog.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号已在其他终端登录！", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent exit = started(back);
        assertEquals(LoginActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("exit", exit.getStringExtra("sign"));
        // Confirming finishes both the main screen and the room under it, not just the screen in
        // front.
        assertTrue(main.isFinishing() && back.isFinishing());
        // Leaving the room on the backend completes after the dialog closes, so in_room is polled
        // until it drops to 0.
        waitUntil(() -> server.memberState(me).get("in_room").getAsInt() == 0);
    }

    @Test
    public void aForcedOfflineAfterAClosedScreenIsAskedOnTheScreenBackInFront() throws Exception {
        ActivityController<MainActivity> controller = mainOf("13855000006", "回主页");
        MainActivity main = controller.get();
        // MainActivity pauses, SettingActivity opens and pauses, MainActivity resumes and
        // SettingActivity is then destroyed, so the most recently opened screen no longer exists
        // when the kick-out arrives.
        controller.pause();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.pause();
        controller.resume();
        settings.stop().destroy();

        ImServer.get().signInElsewhere(server.memberId("13855000006"));
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号已在其他终端登录！", shadowOf(dialog).getMessage().toString());
        // The dialog's context wraps an activity; unwrapping it must give the main screen.
        assertSame(main, ((ContextWrapper) dialog.getContext()).getBaseContext()); // 提示开在还在的主页上，不是关掉的设置页
    }

    @Test
    public void backTwiceWithinTwoSecondsLogsOut() throws Exception {
        MainActivity main = mainOf("13855000004", "返回").get();
        String me = server.memberId("13855000004");
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))); // 音量键照常交给系统
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // Advancing 2100 ms lets the two-second window lapse, so the next back press counts as a
        // first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // No screen started and the member still online show that the late second press did not
        // log out.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(server.memberState(me).get("online").getAsBoolean());

        // This press comes within two seconds of the previous one, so it logs out, opens
        // LoginActivity with sign "exit" and marks the member offline.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent exit = started(main);
        assertEquals(LoginActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("exit", exit.getStringExtra("sign"));
        assertTrue(main.isFinishing());
        assertFalse(server.memberState(me).get("online").getAsBoolean());
    }

    @Test
    public void aRefusedMicrophoneAsksForTheSettingsOrCloses() throws Exception {
        // The denial is set before the screen is built, so the activity's own permission request
        // runs against a refused microphone.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = mainOf("13855000005", "权限").get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The 600 ms idle lets the delayed permission request run before the requested permission
        // is read.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by hand, as the system would return it for request code 2.
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前应用缺少必要权限。请点击\"设置\"-\"权限\"-打开所需权限。", shadowOf(dialog).getMessage().toString());
        // The negative button closes the app instead of opening the settings.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }
}
