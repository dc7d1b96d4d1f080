/*
 * Drives a visitor's room screen alongside the owner's room screen against the test backend, IM
 * and the voice engine. The tests check that seats, mic state, chat, emoticons, room settings,
 * gifts, reports and exits reach the other side. roomOf, ownerInRoom and visitorIn, or
 * ownerAndVisitor for the usual pair, build each test's cast and fill the shared fields. roomOf
 * must run before the entry helpers, because they read the roomId and im it sets. The text, rows
 * and inPopup helpers read the screens and tap popups, and engine() exposes the application's
 * RtcEngine for mute and speaker state.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.agora.rtc.RtcEngine;

/**
 * A visitor in someone else's room. Owner and visitor are two members in this one process: the owner
 * logs in and enters his room (MyRoomActivity), then the visitor logs in, which makes him the current
 * IM login and the member the preferences hold, and enters it (OtherRoomActivity). Each room screen
 * read its own member when it opened and sends through its own conversation. The preferences and the
 * room screens' broadcasts are shared by both in this process: a screen of the owner that reads the
 * member later (renaming) runs with the owner put back in the preferences, and the gift is given in a
 * room whose owner is away.
 */
public class OtherRoomActivityTest extends AppTestBase {

    /**
     * One password for every member the tests sign up, used both by signUp and by login.
     */
    private static final String PWD = "pw1234";

    /**
     * Set by ownerAndVisitor or ownerInRoom. It stays null in tests where the owner never enters
     * his room.
     */
    private MyRoomActivity owner;
    private OtherRoomActivity visitor;
    private MainActivity visitorMain;
    /**
     * roomId and im always hold the room created last by roomOf, so a test that makes two rooms
     * copies the first pair into locals before the second call overwrites them.
     */
    private String ownerId, visitorId, roomId, im;

    /** The owner ("房主" + prefix, at prefix + "001") in his room on screen, then the visitor in it. */
    private void ownerAndVisitor(String prefix) throws Exception {
        // The owner enters before the visitor, so the visitor is the last login.
        ownerId = roomOf(prefix + "001", "房主" + prefix);
        owner = ownerInRoom(prefix + "001", ownerId);
        visitorIn(prefix);
    }

    /** A member who chose no picture (the backend gives him its default) and his room "room" + mobile; sets roomId and im. */
    private String roomOf(String mobile, String name) throws Exception {
        String id = signUp(mobile, PWD, name);
        // The room is named "room" + mobile with an empty password, which later lets visitorIn
        // recognise a loaded room by its title prefix.
        post("House/createHouse", "member_id=" + id + "&house_name=room" + mobile + "&house_pwd=&house_tag=music");
        roomId = server.memberState(id).get("own_room").getAsString();
        im = server.roomState(roomId).get("im_room_num").getAsString();
        return id;
    }

    private MyRoomActivity ownerInRoom(String mobile, String id) throws Exception {
        MainActivity main = mainScreen(mobile);
        // The owner's own id is passed as the room owner, so the screen that opens is
        // MyRoomActivity and not OtherRoomActivity.
        Utils.interRoom(main, id, roomId, im, prefs());
        return next(main, MyRoomActivity.class);
    }

    /** "访客" + prefix, at prefix + "002", logs in last and enters the room of ownerId. */
    private void visitorIn(String prefix) throws Exception {
        visitorId = signUp(prefix + "002", PWD, "访客" + prefix);
        visitorMain = mainScreen(prefix + "002");
        // Entering through the visitor's main screen uses ownerId, roomId and im as they stand, so
        // those must belong to the room wanted.
        Utils.interRoom(visitorMain, ownerId, roomId, im, prefs());
        visitor = next(visitorMain, OtherRoomActivity.class);
        // Every room name from roomOf starts with "room", so this waits for the room data to reach
        // the title.
        waitUntil(() -> text(visitor, R.id.tv_title_text).startsWith("room"));
    }

    private static MainActivity mainScreen(String mobile) throws Exception {
        MainActivity main = login(mobile, PWD);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the main screen starts the voice engine
        return main;
    }

    private static SharedPreferences prefs() {
        // The preference file given to Utils.interRoom. Tests also write "login_userid" to it and
        // read "miaosheng_curoomid" from it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE);
    }

    private static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    /** The texts of every row a list shows. */
    private static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        // The adapter is checked on every pass, so a list without one gives "". Each row is built
        // fresh with getView and no recycled view, so the text follows the adapter's data rather
        // than what is scrolled into view.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), all);
            all.append('\n');
        }
        return all.toString();
    }

    /**
     * Walks the view tree depth-first and appends each TextView's text followed by a space. A row
     * holding "a" and "b" therefore becomes "a b ", and rows() ends it with a newline. Views that
     * are neither TextView nor ViewGroup add nothing.
     */
    private static void texts(View view, StringBuilder into) {
        if (view instanceof TextView) {
            into.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Taps a button of the popup shown last. */
    private static void inPopup(int id) {
        View button = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
        // performClick returns false when the button has no click listener, and the assertion then
        // fails the test. idle() lets the work posted by the click run.
        assertTrue(button.performClick());
        idle();
    }

    /** The visitor sends a chat line from the chat popup. */
    private void say(String line) {
        // Opens the chat popup, fills its input field and taps send inside that popup.
        tap(visitor, R.id.otheroom_message);
        ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.EditText_input_chat)).setText(line);
        inPopup(R.id.btn_send);
    }

    private static RtcEngine engine() {
        // Throws a NullPointerException if the worker thread does not exist yet.
        return MiaoShengApplication.getInstance().getWorkerThread().getRtcEngine();
    }

    private void takeSeat3() throws Exception {
        // Waits until both screens show the same name on seat 3. The emptiness check stops two
        // still-empty names from passing at once.
        tap(visitor, R.id.otheroom_head3);
        waitUntil(() -> text(owner, R.id.myroom_name3).equals(text(visitor, R.id.otheroom_name3))
                && !text(owner, R.id.myroom_name3).isEmpty());
    }

    @Test
    public void aSeatTheOwnMicAndSpeakerChatAndEmoticons() throws Exception {
        ownerAndVisitor("13812001");
        // Before he sits, the visitor has no mic button.
        assertEquals(View.GONE, visitor.findViewById(R.id.otheroom_mkf).getVisibility());

        takeSeat3();
        assertEquals("访客13812001", text(owner, R.id.myroom_name3));
        // The backend's seats array is zero-based, so index 2 is seat 3.
        assertEquals(visitorId, server.roomState(roomId).getAsJsonArray("seats").get(2).getAsString());
        assertEquals(View.VISIBLE, visitor.findViewById(R.id.otheroom_mkf).getVisibility());
        assertFalse(engine().isLocalAudioMuted());

        // The mic button toggles local mute on the shared engine. The speaker button only flips
        // whatever speakerphone state it finds.
        tap(visitor, R.id.otheroom_mkf);
        assertTrue(engine().isLocalAudioMuted());
        tap(visitor, R.id.otheroom_mkf);
        assertFalse(engine().isLocalAudioMuted());
        boolean speaker = engine().isSpeakerphoneEnabled();
        tap(visitor, R.id.otheroom_yuyinbtn);
        assertEquals(!speaker, engine().isSpeakerphoneEnabled());

        say("大家好");
        // The owner's chat list shows the line as "name : text", and the visitor's own list shows
        // it too.
        waitUntil(() -> rows(owner.findViewById(R.id.myroom_lv_liaotian)).contains("访客13812001 : 大家好"));
        assertTrue(rows(visitor.findViewById(R.id.otheroom_lv_liaotian)).contains("大家好"));

        tap(visitor, R.id.otheroom_biaoqing);
        assertEquals(View.VISIBLE, visitor.findViewById(R.id.chat_face_container).getVisibility());
        ViewPager pager = visitor.findViewById(R.id.face_viewpager);
        pick((AdapterView<?>) pager.getChildAt(0), 3); // 微笑
        // The emoticon animates on seat 3 of the visitor's own screen at once and reaches the
        // owner's seat 3 afterwards.
        assertEquals(View.VISIBLE, visitor.findViewById(R.id.otheroom_head3_anim).getVisibility());
        waitUntil(() -> owner.findViewById(R.id.myroom_head3_anim).getVisibility() == View.VISIBLE);

        tap(visitor, R.id.otheroom_head3); // the own seat: own profile, or listen from the audience
        inPopup(R.id.otheroom_popup_mydata);
        next(visitor, UserDataActivity.class);
        tap(visitor, R.id.otheroom_head3);
        // Listening from the audience frees seat 3: both names go empty, the mic button hides and
        // the backend seat becomes "".
        inPopup(R.id.otheroom_popup_pangtingbtn);
        waitUntil(() -> text(owner, R.id.myroom_name3).isEmpty());
        assertEquals("", text(visitor, R.id.otheroom_name3));
        assertEquals(View.GONE, visitor.findViewById(R.id.otheroom_mkf).getVisibility());
        assertEquals("", server.roomState(roomId).getAsJsonArray("seats").get(2).getAsString());
    }

    @Test
    public void theOwnersSeatCommandsReachTheVisitor() throws Exception {
        ownerAndVisitor("13812002");
        takeSeat3();

        tap(owner, R.id.myroom_head3);                     // block the visitor's mic
        inPopup(R.id.myroom_popup_jinmai);
        waitUntil(() -> visitor.findViewById(R.id.otheroom_jimai3).getVisibility() == View.VISIBLE);
        // Blocking also hides the visitor's mic button and mutes his engine, and unblocking
        // restores both.
        assertEquals(View.GONE, visitor.findViewById(R.id.otheroom_mkf).getVisibility());
        assertTrue(engine().isLocalAudioMuted());
        tap(owner, R.id.myroom_head3);                     // and unblock it
        inPopup(R.id.myroom_popup_jiemai);
        waitUntil(() -> visitor.findViewById(R.id.otheroom_jimai3).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, visitor.findViewById(R.id.otheroom_mkf).getVisibility());
        assertFalse(engine().isLocalAudioMuted());

        tap(owner, R.id.myroom_head5);                     // close an empty seat
        inPopup(R.id.myroom_popup_feng);
        // A closed seat becomes unclickable on the visitor's screen and shows myroom_feng.
        // Reopening makes it clickable again.
        waitUntil(() -> !visitor.findViewById(R.id.otheroom_head5).isClickable());
        assertEquals(R.mipmap.myroom_feng, shadowOf(((ImageView) visitor.findViewById(R.id.otheroom_head5))
                .getDrawable()).getCreatedFromResId());
        tap(owner, R.id.myroom_head5);                     // and reopen it
        inPopup(R.id.myroom_popup_jiefeng);
        waitUntil(() -> visitor.findViewById(R.id.otheroom_head5).isClickable());

        tap(owner, R.id.myroom_head3);                     // kick the visitor out of the room
        inPopup(R.id.myroom_popup_outroom);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(visitor::isFinishing);
        assertEquals("", text(owner, R.id.myroom_name3));
        assertEquals(0, server.memberState(visitorId).get("in_room").getAsInt());
        assertFalse(server.roomState(roomId).toString().contains("\"" + visitorId + "\""));
    }

    @Test
    public void theOwnersRoomSettingsReachTheVisitor() throws Exception {
        ownerAndVisitor("13812003");

        tap(owner, R.id.myroom_edit);                      // topic
        type(owner, R.id.myroom_huati_edit, "今晚唱歌");
        tap(owner, R.id.myroom_huatisend);
        // The topic the owner sends shows up in otheroom_huati.
        waitUntil(() -> "今晚唱歌".equals(text(visitor, R.id.otheroom_huati)));

        tap(owner, R.id.myroom_theme);                     // theme: 星空之下
        tap(owner, R.id.myroom_xingkong);
        // The theme is checked through the resource the visitor's background was created from.
        waitUntil(() -> shadowOf(visitor.findViewById(R.id.rl_otheroom).getBackground()).getCreatedFromResId()
                == R.drawable.room_bac_start);

        prefs().edit().putString("login_userid", ownerId).commit(); // the rename screen runs on the owner's phone
        tap(owner, R.id.iv_more);
        inPopup(R.id.myroom_popup_changername);
        ChangeRoomNameActivity rename = next(owner, ChangeRoomNameActivity.class);
        type(rename, R.id.changename_name, "新房名");
        tap(rename, R.id.changename_savebtn);
        waitUntil(() -> "新房名".equals(text(visitor, R.id.tv_title_text)));
        // Puts the visitor back as the member the preferences hold for the rest of the test.
        prefs().edit().putString("login_userid", visitorId).commit();

        tap(owner, R.id.iv_more);                          // close the public screen
        inPopup(R.id.myroom_popup_openscreen);
        // Closing the public screen posts a notice to the visitor's chat and makes his message
        // button unclickable. The second toggle reverses both.
        waitUntil(() -> rows(visitor.findViewById(R.id.otheroom_lv_liaotian)).contains("房主关闭了公屏"));
        assertFalse(visitor.findViewById(R.id.otheroom_message).isClickable());
        tap(owner, R.id.iv_more);                          // and open it again
        inPopup(R.id.myroom_popup_openscreen);
        waitUntil(() -> visitor.findViewById(R.id.otheroom_message).isClickable());
        assertTrue(rows(visitor.findViewById(R.id.otheroom_lv_liaotian)).contains("房主打开了公屏"));
    }

    @Test
    public void giftAndProfileFromASeatAndTheGiftRecord() throws Exception {
        // the owner is away: with his room screen in this process it would take the visitor's gift broadcast too
        ownerId = roomOf("13812004001", "房主13812004");
        // Only roomOf runs for the owner, so his room exists but no MyRoomActivity is open.
        visitorIn("13812004");

        tap(visitor, R.id.otheroom_head_zhu);
        inPopup(R.id.otheroom_popup_otherdata);
        // The profile item of the owner's seat opens his profile with ownerId as "othermember_id".
        assertEquals(ownerId, next(visitor, OtherPersonalDataActivity.class).getIntent().getStringExtra("othermember_id"));

        tap(visitor, R.id.otheroom_head_zhu);
        inPopup(R.id.otheroom_popup_songliwubtn);
        ShopActivity shop = next(visitor, ShopActivity.class);
        AdapterView<?> grid = shop.findViewById(R.id.liwushop_gv);
        // The grid must hold more than one item before item 1 is picked.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        pick(grid, 1);                                     // 棒棒糖
        assertTrue(shop.findViewById(R.id.ll_zengsong).performClick());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // ll_zengsong opens a PopupMenu, and the test calls its item listener directly with
        // yixinyiyi_item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.yixinyiyi_item));
        // The gift banner names the giver, the receiver and the gift.
        waitUntil(() -> visitor.findViewById(R.id.otheroom_ll_songli).getVisibility() == View.VISIBLE);
        assertEquals("访客13812004", text(visitor, R.id.otheroom_name_song));
        assertEquals("房主13812004", text(visitor, R.id.otheroom_name_shou));
        assertEquals("棒棒糖", text(visitor, R.id.otheroom_name_liwu));

        tap(visitor, R.id.otheroom_ll_songli);
        RoomLiwuListActivity record = next(visitor, RoomLiwuListActivity.class);
        waitUntil(() -> rows(record.findViewById(R.id.roomliwu_listview)).contains("棒棒糖"));
        String shown = rows(record.findViewById(R.id.roomliwu_listview));
        // rows() joins a row's texts with spaces, which is why "X1" is followed by a space. The
        // message argument prints the rows if the check fails.
        assertTrue(shown, shown.contains("访客13812004 送给 房主13812004 棒棒糖 X1 "));
    }

    @Test
    public void onToAnotherRoomTheScreenFollowsAndSpeaksThere() throws Exception {
        String ownerB = roomOf("13812006003", "房主乙");
        // Room B's ids are saved before the second roomOf overwrites roomId and im.
        String roomB = roomId, imB = im;
        MyRoomActivity inRoomB = ownerInRoom("13812006003", ownerB);
        ownerId = roomOf("13812006001", "房主13812006");
        visitorIn("13812006");

        // The visitor's existing room screen is reused: the same activity's title changes to room
        // B and its owner line to B's owner.
        Utils.interRoom(visitorMain, ownerB, roomB, imB, prefs());
        waitUntil(() -> "room13812006003".equals(text(visitor, R.id.tv_title_text)));
        assertEquals("房主乙", text(visitor, R.id.otheroom_name_zhu));
        say("换个房间");
        // Chat now goes to room B's conversation and reaches owner B's screen.
        waitUntil(() -> rows(inRoomB.findViewById(R.id.myroom_lv_liaotian)).contains("访客13812006 : 换个房间"));
    }

    @Test
    public void aSeatedVisitorWhoGoesToAnotherRoomLeavesTheSeatOnTheOwnersScreen() throws Exception {
        String ownerB = roomOf("13812008003", "房主丙");
        String roomB = roomId, imB = im;
        ownerAndVisitor("13812008");
        takeSeat3();

        Utils.interRoom(visitorMain, ownerB, roomB, imB, prefs());
        waitUntil(() -> "room13812008003".equals(text(visitor, R.id.tv_title_text)));
        // Moving to another room frees the seat on owner A's screen.
        waitUntil(() -> text(owner, R.id.myroom_name3).isEmpty());
    }

    @Test
    public void aSeatedVisitorWhoLogsOutLeavesTheSeatOnTheOwnersScreen() throws Exception {
        ownerAndVisitor("13812009");
        takeSeat3();

        Utils.loginOutUtil(visitorMain, false);
        waitUntil(() -> text(owner, R.id.myroom_name3).isEmpty());
    }

    @Test
    public void aSeatedVisitorWhoCreatesHisOwnRoomLeavesTheSeatOnTheOwnersScreen() throws Exception {
        ownerAndVisitor("13812010");
        takeSeat3();

        // The create-room screen is launched directly. The seat frees once it finishes.
        CreateRoomActivity create = launch(CreateRoomActivity.class, new Intent());
        type(create, R.id.createroom_name, "新房");
        type(create, R.id.createroom_biaoqian, "聊天");
        tap(create, R.id.createroom_createbtn);
        waitUntil(create::isFinishing);
        waitUntil(() -> text(owner, R.id.myroom_name3).isEmpty());
    }

    @Test
    public void aSeatedVisitorMovedToAnotherRoomHasNoSeatThereAndItsOpenSeatsTakeTaps() throws Exception {
        String ownerB = roomOf("13812012003", "房主丁");
        String roomB = roomId, imB = im;
        ownerAndVisitor("13812012");
        takeSeat3();
        tap(owner, R.id.myroom_head5);                     // a closed seat in the first room
        inPopup(R.id.myroom_popup_feng);
        waitUntil(() -> !visitor.findViewById(R.id.otheroom_head5).isClickable());

        Utils.interRoom(visitorMain, ownerB, roomB, imB, prefs());
        waitUntil(() -> "room13812012003".equals(text(visitor, R.id.tv_title_text)));
        // Seat 5, closed in room A, is open in room B. The visitor holds no seat there, so his mic
        // and emoticon buttons are hidden.
        waitUntil(() -> visitor.findViewById(R.id.otheroom_head5).isClickable());
        assertEquals(View.GONE, visitor.findViewById(R.id.otheroom_mkf).getVisibility());
        assertEquals(View.GONE, visitor.findViewById(R.id.otheroom_biaoqing).getVisibility());
    }

    @Test
    public void aVisitorWhoseSeatTheOwnerClosedAndGaveToAnotherGetsNoMicWhenItIsUnblocked() throws Exception {
        ownerAndVisitor("13812011");
        takeSeat3();
        tap(owner, R.id.myroom_head3);                     // closing his seat sends the visitor to the audience
        inPopup(R.id.myroom_popup_feng);
        waitUntil(() -> !visitor.findViewById(R.id.otheroom_head3).isClickable());
        tap(owner, R.id.myroom_head3);
        inPopup(R.id.myroom_popup_jiefeng);
        waitUntil(() -> visitor.findViewById(R.id.otheroom_head3).isClickable());
        String guestId = signUp("13812011003", PWD, "客人13812011");
        post("Houses/getIntoMyRoom", "member_id=" + guestId + "&room_id=" + roomId);
        // Gives seat 3, match_micindex 2, to the guest through a room broadcast sent with
        // Utils.ROOM_BROADCAST as the receiver permission. The guest's id is sent as an int.
        owner.sendBroadcast(new Intent("android.intent.action.BAOSHANGMAI").putExtra("match_micindex", 2)
                .putExtra("match_membid", Integer.parseInt(guestId)).putExtra("match_membname", "客人13812011")
                .putExtra("match_membavatar", ""), Utils.ROOM_BROADCAST);
        waitUntil(() -> "客人13812011".equals(text(visitor, R.id.otheroom_name3)));
        assertEquals(View.GONE, visitor.findViewById(R.id.otheroom_mkf).getVisibility());

        tap(owner, R.id.myroom_head3);
        inPopup(R.id.myroom_popup_jinmai);
        waitUntil(() -> visitor.findViewById(R.id.otheroom_jimai3).getVisibility() == View.VISIBLE);
        tap(owner, R.id.myroom_head3);
        inPopup(R.id.myroom_popup_jiemai);
        waitUntil(() -> visitor.findViewById(R.id.otheroom_jimai3).getVisibility() == View.GONE);
        // Unblocking a seat that now belongs to the guest leaves the visitor without a mic button
        // and still muted.
        assertEquals(View.GONE, visitor.findViewById(R.id.otheroom_mkf).getVisibility());
        assertTrue(engine().isLocalAudioMuted());
    }

    @Test
    public void anEntryBannerQueuedBehindAnotherScrollsWithItsText() throws Exception {
        String ownerB = roomOf("13812013003", "房主戊");
        String roomB = roomId, imB = im;
        ownerId = roomOf("13812013001", "房主13812013");
        visitorIn("13812013");

        Utils.interRoom(visitorMain, ownerB, roomB, imB, prefs()); // his second entry waits behind the first
        waitUntil(() -> "room13812013003".equals(text(visitor, R.id.tv_title_text)));
        // Advancing the main looper by 4.5 seconds lets the queued banner reach its turn, and it
        // then shows the visitor's entry text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals("访客13812013进入房间了", text(visitor, R.id.otheroom_interoom_tv));
    }

    @Test
    public void aListenerWhoLeavesIsGoneFromTheOwnersOnlineList() throws Exception {
        ownerAndVisitor("13812007");
        tap(visitor, R.id.iv_more);
        inPopup(R.id.otheroom_popup_exitroom);
        waitUntil(visitor::isFinishing);
        // After leaving, the backend shows the visitor in no room.
        assertEquals(0, server.memberState(visitorId).get("in_room").getAsInt());

        tap(owner, R.id.myroom_onlinecount);
        OnLineCountActivity online = next(owner, OnLineCountActivity.class);
        // Waiting for the owner's row first means the list has loaded before the visitor's absence
        // is asserted.
        waitUntil(() -> rows(online.findViewById(R.id.online_lv)).contains("房主13812007"));
        assertFalse(rows(online.findViewById(R.id.online_lv)).contains("访客13812007"));
    }

    @Test
    public void onlineListReportTheRoomAndExit() throws Exception {
        ownerAndVisitor("13812005");

        tap(visitor, R.id.otheroom_onlinecount);
        OnLineCountActivity online = next(visitor, OnLineCountActivity.class);
        // The visitor's online list shows both members.
        waitUntil(() -> rows(online.findViewById(R.id.online_lv)).contains("访客13812005"));
        assertTrue(rows(online.findViewById(R.id.online_lv)).contains("房主13812005"));

        tap(visitor, R.id.iv_more);
        inPopup(R.id.otheroom_popup_jubao);
        JuBaoActivity report = next(visitor, JuBaoActivity.class);
        tap(report, R.id.jubao_commit);                    // no reason chosen
        waitUntil(() -> "请选择要举报的内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(report.isFinishing());
        tap(report, R.id.rl_jubao_guanggao);
        tap(report, R.id.jubao_commit);
        waitUntil(report::isFinishing);
        String sent = server.inbox("report").toString();
        // A room report names roomId as room_member_id, where a profile report names the member,
        // and it carries the chosen reason.
        assertTrue(sent, sent.contains("\"room_member_id\":\"" + roomId + "\"") && sent.contains("广告"));

        // Leaving from a seat clears it on the owner's screen and on the backend, and it sets
        // "miaosheng_curoomid" to "".
        takeSeat3();
        tap(visitor, R.id.iv_more);
        inPopup(R.id.otheroom_popup_exitroom);
        waitUntil(visitor::isFinishing);
        waitUntil(() -> text(owner, R.id.myroom_name3).isEmpty());
        assertEquals(0, server.memberState(visitorId).get("in_room").getAsInt());
        assertEquals("", server.roomState(roomId).getAsJsonArray("seats").get(2).getAsString());
        assertEquals("", prefs().getString("miaosheng_curoomid", null));
    }
}
