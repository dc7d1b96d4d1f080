/*
 * Robolectric tests of MyRoomActivity from the owner's side, run against the backend and IM stack
 * from AppTestBase. ownRoom must run first in every test: it creates the owner and the room and
 * fills room, ownerId, roomId and im, which seat, roomData, online and sent all need. Actions go
 * through the room's views, its popup menus and dialogs, or through the broadcasts that the
 * seat-picking and gift screens send. Each effect is then checked three ways: on screen, in the
 * backend's room data, and in the last custom message posted to the room's IM group. Songs answers
 * MediaStore queries with a single song for the music tests.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.bean.ChattingRecord;
import com.zaltenor.miaosheng.app.utils.MD5Util;
import com.zaltenor.miaosheng.app.utils.Utils;

import io.agora.rtc.RtcEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

/** The owner in the own room: seats, own audio, chat, emoticons and games, room settings, music, lists, leaving. */
public class MyRoomActivityTest extends AppTestBase {

    /**
     * One password serves every sign-up; guest also sends its MD5 digest when it registers the
     * member again.
     */
    private static final String PWD = "123456";

    /**
     * Set by ownRoom and replaced when a test relaunches the room screen with "curroom".
     */
    private MyRoomActivity room;
    /**
     * ownerId and roomId are the backend ids; im is the room's IM group number, used for the
     * online list and for reading sent messages.
     */
    private String ownerId, roomId, im;

    @Test
    public void theOwnerHugsMembersOnSeatsBlocksTheirMicsMovesThemOffAndClosesAndReopensSeats() throws Exception {
        ownRoom("13512000011");
        String guestId = guest("13512000012", "客人0012");

        // Tapping a seat head opens its popup menu, whose items popup() clicks.
        tap(room, R.id.myroom_head2);
        popup(R.id.myroom_popup_baoshangmai);
        BaoUserShangMaiActivity bao = next(room, BaoUserShangMaiActivity.class);
        ListView members = bao.findViewById(R.id.baoshangmai_listview);
        waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        // The list holds exactly two rows: the owner first and then the one guest who entered on
        // the backend.
        pick(members, 0); // the owner himself
        assertEquals("不能抱自己上麦！", ShadowToast.getTextOfLatestToast());
        pick(members, 1);
        waitUntil(() -> "客人0012".equals(text(room, R.id.myroom_name2)));
        // seat(n) pairs with the views numbered n, so seat(2) holds the member shown in
        // myroom_name2.
        assertEquals(guestId, seat(2).getString("member_id"));
        assertSent(100008, "1", guestId);

        tap(room, R.id.myroom_head2);
        popup(R.id.myroom_popup_jinmai);
        waitUntil(() -> room.findViewById(R.id.myroom_jimai2).getVisibility() == View.VISIBLE);
        // A blocked mic is stored as room_close_sound "1", and unblocking sets it to "2".
        assertEquals("1", seat(2).getString("room_close_sound"));
        assertSent(100006, "1", "");
        tap(room, R.id.myroom_head2); // a blocked mic: the menu unblocks it
        popup(R.id.myroom_popup_jiemai);
        waitUntil(() -> room.findViewById(R.id.myroom_jimai2).getVisibility() == View.GONE);
        assertEquals("2", seat(2).getString("room_close_sound"));

        tap(room, R.id.myroom_head2);
        popup(R.id.myroom_popup_shepangting);
        // Moving a member to the audience clears the seat's name view and the seat's member_id.
        waitUntil(() -> "".equals(text(room, R.id.myroom_name2)));
        assertEquals("", seat(2).getString("member_id"));
        assertSent(100009, "1", guestId);

        tap(room, R.id.myroom_head3);
        popup(R.id.myroom_popup_feng);
        // A closed seat shows the closed-seat picture in place of a head.
        waitUntil(() -> image(room, R.id.myroom_head3) == R.mipmap.myroom_feng);
        assertEquals("1", seat(3).getString("room_close_seat"));
        assertSent(100004, "2", "");

        tap(room, R.id.myroom_head3); // a closed seat: hugging a member found by name onto it opens it
        popup(R.id.myroom_popup_baoshangmai);
        bao = next(room, BaoUserShangMaiActivity.class);
        ListView found = bao.findViewById(R.id.baoshangmai_listview);
        waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        tap(bao, R.id.iv_right);
        AlertDialog search = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((TextView) shadowOf(search).getView()).setText("客人");
        confirm();
        // Filtering by "客人" drops the owner's row, leaving only the guest.
        waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        pick(found, 0);
        waitUntil(() -> "客人0012".equals(text(room, R.id.myroom_name3)));
        assertEquals(guestId, seat(3).getString("member_id"));
        // Hugging a member onto the closed seat reopens it, so room_close_seat goes back to "2".
        assertEquals("2", seat(3).getString("room_close_seat"));

        tap(room, R.id.myroom_head3); // closing a seat sends its member to the audience
        popup(R.id.myroom_popup_feng);
        waitUntil(() -> "".equals(text(room, R.id.myroom_name3)));
        assertEquals("", seat(3).getString("member_id"));
        tap(room, R.id.myroom_head3);
        popup(R.id.myroom_popup_jiefeng);
        waitUntil(() -> image(room, R.id.myroom_head3) == R.mipmap.otheroom_bg_maixu);
        assertEquals("2", seat(3).getString("room_close_seat"));
        assertSent(100005, "2", "");
    }

    @Test
    public void theOwnerKicksAMemberFromHisSeatAndAnotherFromTheOnlineList() throws Exception {
        ownRoom("13512000031");
        String seated = guest("13512000032", "客人0032");
        String listener = guest("13512000033", "客人0033");
        // Seat index 0 in the broadcast is the first seat, shown in myroom_name1 and myroom_head1.
        hug(seated, "客人0032", 0);
        waitUntil(() -> "客人0032".equals(text(room, R.id.myroom_name1)));

        tap(room, R.id.myroom_head1);
        popup(R.id.myroom_popup_outroom);
        confirm();
        waitUntil(() -> "".equals(text(room, R.id.myroom_name1)));
        // The kicked member no longer appears in the backend's online list.
        assertFalse(online().contains(seated));
        assertSent(100010, "-1", seated);

        // The guests joined only on the backend and never entered the IM group, so the count shows
        // the owner alone while the online list below has two rows.
        assertEquals("1人在线", text(room, R.id.myroom_onlinecount)); // in the IM group: the owner
        tap(room, R.id.myroom_onlinecount);
        OnLineCountActivity list = next(room, OnLineCountActivity.class);
        ListView rows = list.findViewById(R.id.online_lv);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("房主0031", text(list, R.id.tv_center));
        // Row 0 is the owner himself, whose kick button is hidden.
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.online_tichuroom).getVisibility());
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("客人0033", text(row, R.id.online_title));
        assertTrue(row.findViewById(R.id.online_tichuroom).performClick());
        idle();
        // The list closes at once, and the kick confirmation is then answered on the room screen.
        assertTrue(list.isFinishing());
        confirm();
        waitUntil(() -> !online().contains(listener));
        assertSent(100010, "-1", listener);
    }

    @Test
    public void theOwnerOpensProfilesAndSendsAGiftThatShowsInTheGiftRecord() throws Exception {
        ownRoom("13512000041");
        String guestId = guest("13512000042", "客人0042");
        hug(guestId, "客人0042", 0);
        waitUntil(() -> "客人0042".equals(text(room, R.id.myroom_name1)));

        tap(room, R.id.myroom_head1);
        popup(R.id.myroom_popup_seedata);
        // The profile intent carries the guest's id as othermember_id.
        assertEquals(guestId, shadowOf(room).getNextStartedActivity().getStringExtra("othermember_id"));
        tap(room, R.id.myroom_head_zhu);
        popup(R.id.myroom_popup_seedata);
        // On the owner's own head the same item opens UserDataActivity.
        assertEquals(UserDataActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        tap(room, R.id.myroom_head1);
        popup(R.id.myroom_popup_songliwu);
        ShopActivity shop = next(room, ShopActivity.class);
        GridView gifts = shop.findViewById(R.id.liwushop_gv);
        waitUntil(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() > 0);
        pick(gifts, 0); // 玫瑰, 10 gold
        tap(shop, R.id.ll_zengsong);
        PopupMenu counts = ShadowPopupMenu.getLatestPopupMenu();
        // The count menu item is picked through the popup's listener; the room then shows the gift
        // with " X 1".
        shadowOf(counts).getOnMenuItemClickListener().onMenuItemClick(counts.getMenu().findItem(R.id.yixinyiyi_item));
        waitUntil(() -> room.findViewById(R.id.myroom_ll_songli).getVisibility() == View.VISIBLE);
        // Sending finishes the shop and shows the gift banner in the room.
        assertTrue(shop.isFinishing());
        assertEquals("客人0042", text(room, R.id.myroom_name_shou));
        assertEquals("玫瑰", text(room, R.id.myroom_name_liwu));
        assertEquals(" X 1", text(room, R.id.myroom_count_liwu));
        assertSent(100011, "-1", guestId);

        tap(room, R.id.myroom_ll_songli);
        RoomLiwuListActivity record = next(room, RoomLiwuListActivity.class);
        ListView rows = record.findViewById(R.id.roomliwu_listview);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // The record's title is the room name "夜话" given in ownRoom.
        assertEquals("夜话", text(record, R.id.tv_center));
        View row = rows.getAdapter().getView(0, null, rows);
        // "房主0041" is "房主" plus "13512000041".substring(7), as built in ownRoom.
        assertEquals("房主0041", text(row, R.id.tv_send_name));
        assertEquals("送给 客人0042", text(row, R.id.tv_receive_name));
        assertEquals("玫瑰", text(row, R.id.tv_gift_name));
        assertEquals("X1", text(row, R.id.tv_gift_num));
    }

    @Test
    public void twoGiftsInARowPlayOnceEachOneAfterTheOther() throws Exception {
        ownRoom("13512000051");
        String guestId = guest("13512000052", "客人0052");
        ViewGroup flying = room.findViewById(R.id.gift_layout);
        // A one-element array serves as a counter the anonymous listener can change.
        int[] played = new int[1];
        flying.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                played[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        gift(guestId, "玫瑰");
        gift(guestId, "棒棒糖");                          // the second comes while the first one's picture loads
        // Each picture added to gift_layout counts as one play; both gifts must have played, the
        // second after the first.
        waitUntil(() -> "棒棒糖".equals(text(room, R.id.myroom_name_liwu)) && played[0] >= 2);
        // Six more seconds must add no further child, so each gift plays exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, played[0]);
    }

    @Test
    public void theOwnerChatsOnceInFiveSecondsClosesThePublicScreenAndPlaysEmoticonsAndGames() throws Exception {
        ownRoom("13512000061");
        ListView chat = room.findViewById(R.id.myroom_lv_liaotian);
        say("大家好");
        waitUntil(() -> chat.getAdapter().getCount() == 1);
        ChattingRecord said = (ChattingRecord) chat.getAdapter().getItem(0);
        assertEquals("房主0061", said.getUserName());
        assertEquals(": 大家好", said.getMsgContent());
        say("再说一句");
        // A second message within five seconds is rejected, and the last IM message stays the
        // first one.
        assertEquals("请勿频繁发送！", ShadowToast.getTextOfLatestToast());
        assertEquals("大家好", sent().getString("message"));

        tap(room, R.id.iv_more);
        popup(R.id.myroom_popup_openscreen); // 关闭公屏
        // A closed public screen makes the message input unclickable and puts a notice at the top
        // of the chat.
        waitUntil(() -> !room.findViewById(R.id.myroom_message).isClickable());
        assertEquals("房主关闭了公屏", ((ChattingRecord) chat.getAdapter().getItem(0)).getMsgContent());
        // room_lock_screen is "2" while the screen is closed and "1" once it is open again.
        assertEquals("2", roomData().getString("room_lock_screen"));
        assertSent(100016, "-1", "");
        tap(room, R.id.iv_more);
        // The same menu item now offers to open the screen.
        assertEquals("打开公屏", text(latestPopup(), R.id.myroom_popup_openscreen));
        popup(R.id.myroom_popup_openscreen);
        waitUntil(() -> room.findViewById(R.id.myroom_message).isClickable());
        assertEquals("1", roomData().getString("room_lock_screen"));
        assertSent(100016, "0", "");

        tap(room, R.id.myroom_biaoqing);
        assertEquals(View.VISIBLE, room.findViewById(R.id.chat_face_container).getVisibility());
        // Page 0 of the emoticon pager is a GridView of faces.
        GridView faces = (GridView) ((ViewPager) room.findViewById(R.id.face_viewpager)).getChildAt(0);
        pick(faces, 0); // microphone
        assertEquals(View.VISIBLE, room.findViewById(R.id.myroom_head_zhu_anim).getVisibility());
        assertEquals("microphone", sent().getString("ext1"));
        int mic = Integer.parseInt(sent().getString("ext2"));
        // The microphone emoticon sends a random number from 1 to 8 as ext2.
        assertTrue(mic >= 1 && mic <= 8);
        tap(room, R.id.myroom_biaoqing);
        pick(faces, 1); // a second one while the first still plays
        // A second pick while the first animation still runs is refused with a toast.
        assertEquals("请勿频繁点击！", ShadowToast.getTextOfLatestToast());
        played();
        pick(faces, 1); // dice
        // Dice send a value from 1 to 6.
        int dice = Integer.parseInt(sent().getString("ext2"));
        assertTrue(dice >= 1 && dice <= 6);
        played();
        pick(faces, 2); // card: three cards, shown on the owner's head
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Cards send three values joined by commas; the head label joins the same three with two
        // spaces.
        String[] cards = sent().getString("ext2").split(",");
        assertEquals(3, cards.length);
        assertEquals(cards[0] + "  " + cards[1] + "  " + cards[2], text(room, R.id.myroom_head_zhu_animnum));
        played();
        pick(faces, 3);
        assertEquals("smile", sent().getString("ext1"));
        // A plain emoticon sends ext2 "-1", with no game value.
        assertEquals("-1", sent().getString("ext2"));
    }

    @Test
    public void theOwnerChangesTheTopicThemeAndNameAndLocksAndUnlocksTheRoom() throws Exception {
        ownRoom("13512000081");
        tap(room, R.id.myroom_edit);
        tap(room, R.id.myroom_huatisend);
        // An empty topic is refused before anything is sent.
        assertEquals("请输入新话题", ShadowToast.getTextOfLatestToast());
        type(room, R.id.myroom_huati_edit, "今晚唱歌");
        tap(room, R.id.myroom_huatisend);
        waitUntil(() -> "今晚唱歌".equals(text(room, R.id.myroom_huati)));
        assertEquals("今晚唱歌", roomData().getString("room_theme"));
        assertSent(100013, "今晚唱歌", "");

        tap(room, R.id.myroom_add);
        tap(room, R.id.myroom_theme);
        tap(room, R.id.myroom_xingkong);
        assertSent(100012, "room_bac_start", "");
        assertEquals("room_bac_start", roomData().getString("room_background"));
        // The room view's background must come from the drawable named by room_background.
        assertEquals(R.drawable.room_bac_start, shadowOf(room.findViewById(R.id.item_myroom).getBackground()).getCreatedFromResId());

        tap(room, R.id.iv_more);
        popup(R.id.myroom_popup_changername);
        ChangeRoomNameActivity rename = next(room, ChangeRoomNameActivity.class);
        // The rename screen shows the tag "聊天" given when the room was created.
        assertEquals("聊天", text(rename, R.id.changename_biaoqian));
        tap(rename, R.id.changename_savebtn);
        assertEquals("请输入房间名", ShadowToast.getTextOfLatestToast());
        type(rename, R.id.changename_name, "歌房");
        tap(rename, R.id.changename_savebtn);
        waitUntil(() -> "歌房".equals(text(room, R.id.tv_title_text)));
        assertTrue(rename.isFinishing());
        assertEquals("歌房", roomData().getString("room_name"));
        assertSent(100014, "歌房", "");

        tap(room, R.id.iv_more);
        // Before locking, the lock item reads "房间加锁"; afterwards the same item reads "房间解锁" and
        // unlocks.
        assertEquals("房间加锁", text(latestPopup(), R.id.myroom_popup_jiasuo));
        popup(R.id.myroom_popup_jiasuo);
        CreateRoomPwdActivity lock = next(room, CreateRoomPwdActivity.class);
        assertEquals("歌房", text(lock, R.id.createpwd_name));
        tap(lock, R.id.createpwd_savebtn);
        assertEquals("请输入房间密码", ShadowToast.getTextOfLatestToast());
        type(lock, R.id.createpwd_pwd, "8888");
        tap(lock, R.id.createpwd_savebtn);
        waitUntil(() -> lock.isFinishing());
        assertEquals("8888", roomData().getString("room_pwd"));

        tap(room, R.id.iv_more);
        assertEquals("房间解锁", text(latestPopup(), R.id.myroom_popup_jiasuo));
        popup(R.id.myroom_popup_jiasuo);
        waitUntil(() -> "解锁成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Unlocking sets is_pwd to "2".
        assertEquals("2", roomData().getString("is_pwd"));
    }

    @Test
    public void theOwnerSwitchesHisMicAndSpeakerPlaysASongFromTheDeviceAndLeaves() throws Exception {
        // The provider must be registered before the music screens query MediaStore.
        Robolectric.setupContentProvider(Songs.class, MediaStore.AUTHORITY);
        ownRoom("13512000101");
        RtcEngine engine = MiaoShengApplication.getInstance().getWorkerThread().getRtcEngine();
        assertFalse(engine.isLocalAudioMuted());
        tap(room, R.id.myroom_mkf);
        // The mic button mutes local audio in the voice engine.
        assertTrue(engine.isLocalAudioMuted());
        boolean speaker = engine.isSpeakerphoneEnabled();
        tap(room, R.id.myroom_yuyinbtn);
        // The speaker button flips the speakerphone from whatever state it started in.
        assertEquals(!speaker, engine.isSpeakerphoneEnabled());

        tap(room, R.id.myroom_add);
        tap(room, R.id.myroom_music);
        PlayMusicActivity music = next(room, PlayMusicActivity.class);
        assertEquals(View.VISIBLE, music.findViewById(R.id.playmusic_addmusic_ll).getVisibility());
        tap(music, R.id.playmusic_addmusic_btn);
        AddMusicActivity add = next(music, AddMusicActivity.class);
        ListView songs = add.findViewById(R.id.addmusic_listview);
        assertEquals(1, songs.getAdapter().getCount());
        View song = songs.getAdapter().getView(0, null, songs);
        // The duration 185400 ms gives 185 whole seconds, shown as 3:05.
        assertEquals("3:05", text(song, R.id.music_long));
        assertTrue(song.findViewById(R.id.music_addordel).performClick());
        idle();
        assertEquals("已添加", ShadowToast.getTextOfLatestToast());
        // Once a song is added, the add-music prompt on the play screen is hidden.
        assertEquals(View.GONE, music.findViewById(R.id.playmusic_addmusic_ll).getVisibility());
        ListView list = music.findViewById(R.id.playmusic_lv_music);
        pick(list, 0);
        // Picking the song starts audio mixing from its file path.
        assertEquals("/sdcard/Music/river.mp3", engine.getAudioMixingFile());
        assertEquals("小河", text(music, R.id.playmusic_musicname));
        tap(music, R.id.playmusic_pause);
        assertTrue(engine.isAudioMixingPaused());
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.music_addordel).performClick());
        idle();
        // Deleting the playing song empties the list and clears the shown title.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("", text(music, R.id.playmusic_musicname));

        // back in the room from elsewhere (Utils.interRoom, room_sign "curroom"): mic and speaker as he left them
        tap(room, R.id.iv_back);
        // Relaunching with "curroom" returns to the room the owner is already in.
        room = launch(MyRoomActivity.class, new Intent().putExtra("room_sign", "curroom"));
        waitUntil(() -> "夜话".equals(text(room, R.id.tv_title_text)));
        assertTrue(engine.isLocalAudioMuted());
        assertEquals(!speaker, engine.isSpeakerphoneEnabled());

        tap(room, R.id.iv_more);
        popup(R.id.myroom_popup_exitroom);
        waitUntil(() -> room.isFinishing());
        assertFalse(online().contains(ownerId));
        // The default "x" tells a missing key apart from the empty string that leaving writes.
        assertEquals("", room.getSharedPreferences("miaosheng_config", 0).getString("miaosheng_curoomid", "x"));
        // The engine leaves its channel after the activity finishes, so the channel is polled
        // until null.
        waitUntil(() -> engine.getChannel() == null);
        assertSent(100003, "-1", "");
    }

    /** The device's music as MediaStore answers it: one song. */
    public static class Songs extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, and the row fills them in
            // order as title, artist, album, path and duration in ms. MatrixCursor rejects the row
            // unless that projection has exactly five columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"小河", "歌手", "专辑", "/sdcard/Music/river.mp3", 185400});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The type, insert, delete and update paths are not used; they return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Signs the owner up, logs in, creates the room on CreateRoomActivity and opens the room it starts. */
    private void ownRoom(String mobile) throws Exception {
        // The owner's name is "房主" plus the last four digits of the mobile, e.g. "13512000081"
        // gives "房主0081".
        ownerId = signUp(mobile, PWD, "房主" + mobile.substring(7));
        login(mobile, PWD);
        waitUntil(() -> MiaoShengApplication.getInstance().getWorkerThread() != null); // MainActivity starts the voice engine
        CreateRoomActivity create = launch(CreateRoomActivity.class, new Intent());
        type(create, R.id.createroom_name, "夜话");
        type(create, R.id.createroom_biaoqian, "聊天");
        tap(create, R.id.createroom_createbtn);
        room = next(create, MyRoomActivity.class);
        waitUntil(() -> "夜话".equals(text(room, R.id.tv_title_text)));
        // Creating the room stores its backend id and IM group number in the config preferences,
        // which is where these come from.
        roomId = room.getSharedPreferences("miaosheng_config", 0).getString("login_roomid", "");
        im = room.getSharedPreferences("miaosheng_config", 0).getString("login_im_roomnum", "");
    }

    /** A member who came into the room (on the backend). */
    private String guest(String mobile, String name) throws Exception {
        String id = signUp(mobile, PWD, name);
        post("index/registers", "mobile=" + mobile + "&pwd=" + MD5Util.md5(PWD) + "&member_sex=1&member_name="
                + URLEncoder.encode(name, "UTF-8") + "&member_avatar=" + avatar()); // 注册时传了头像
        // The guest enters the room on the backend only; it never joins the IM group.
        post("Houses/getIntoMyRoom", "member_id=" + id + "&room_id=" + roomId);
        return id;
    }

    private static String avatar() {
        // The avatar URL points at an image served by the test server.
        return server.baseUrl() + "img/item1.png";
    }

    /** Hugs the member onto the seat of micIndex as BaoUserShangMaiActivity does: its broadcast to the room. */
    private void hug(String memberId, String name, int micIndex) {
        // setPackage keeps the broadcast inside the app, and Utils.ROOM_BROADCAST limits it to
        // receivers holding that permission. The member id is sent as an int extra.
        room.sendBroadcast(new Intent("android.intent.action.BAOSHANGMAI").setPackage(room.getPackageName())
                .putExtra("match_micindex", micIndex).putExtra("match_membid", Integer.parseInt(memberId))
                .putExtra("match_membname", name).putExtra("match_membavatar", avatar()), Utils.ROOM_BROADCAST);
        idle();
    }

    /** A gift of the owner to the member as the gift shop sends it to the room: its broadcast, without idling. */
    private void gift(String toId, String name) {
        // With no idle, a second gift can arrive before the first has been handled, which the
        // two-gift test relies on.
        room.sendBroadcast(new Intent("android.intent.action.SONGLIWU").putExtra("sgift_names", name)
                .putExtra("sgift_images", avatar()).putExtra("liwushu", 1).putExtra("diamondcounts", 2)
                .putExtra("shouMickey", "-1").putExtra("shouMember_id", toId).putExtra("shouMember_name", "客人")
                .putExtra("shouMember_avatar", avatar()), Utils.ROOM_BROADCAST);
    }

    private void say(String words) {
        // Tapping the message field opens a popup with the chat input; send is clicked through
        // popup().
        tap(room, R.id.myroom_message);
        ((TextView) latestPopup().findViewById(R.id.EditText_input_chat)).setText(words);
        popup(R.id.btn_send);
    }

    /** Lets the emoticon on the owner's head play to its end. */
    private static void played() {
        // Three seconds lets an emoticon finish, so the next pick is not refused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void popup(int id) {
        // assertTrue fails the test when the item has no click listener.
        assertTrue(latestPopup().findViewById(id).performClick());
        idle();
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Only the positive button is used; the dialog is the latest one shown anywhere.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        idle();
    }

    private JSONObject seat(int n) throws Exception {
        // Index 0 of the data array holds room-wide fields such as room_theme and room_pwd, and
        // index n holds seat n.
        return new JSONObject(post("Houses/getRoomDatas", "member_id=" + ownerId + "&room_id=" + roomId)).getJSONArray("data").getJSONObject(n);
    }

    private JSONObject roomData() throws Exception {
        return seat(0);
    }

    private String online() throws Exception {
        JSONArray rows = new JSONObject(post("Houses/onlineMemberLists", "im_room_num=" + im + "&page=1&num=50")).getJSONArray("data");
        // Ids are written as ",a,b," so a single string check finds a member in the list.
        StringBuilder ids = new StringBuilder(",");
        for (int i = 0; i < rows.length(); i++) {
            ids.append(rows.getJSONObject(i).getString("member_id")).append(',');
        }
        return ids.toString();
    }

    /** The last message the owner sent to the room's IM group. */
    private JSONObject sent() throws Exception {
        // Reads the newest message in the room's group conversation and takes its first element as
        // the custom JSON payload.
        TIMCustomElem elem = (TIMCustomElem) TIMManager.getInstance().getConversation(TIMConversationType.Group, im)
                .getLastMsgs(1).get(0).getElement(0);
        return new JSONObject(new String(elem.getData(), "UTF-8"));
    }

    private void assertSent(int type, String ext1, String otherId) throws Exception {
        // the message before may be of the same type: wait for this one's fields too
        waitUntil(() -> type == sent().getInt("messageType") && ext1.equals(sent().getString("ext1"))
                && otherId.equals(sent().getString("otherId")));
        assertEquals(ext1, sent().getString("ext1"));
        assertEquals(otherId, sent().getString("otherId"));
    }

    private static String text(Activity on, int id) {
        // Searching from the decor view lets one lookup serve both activities and list rows.
        return text(on.getWindow().getDecorView(), id);
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private static int image(Activity on, int id) {
        // Returns the resource id the seat's drawable was created from, so a picture can be
        // compared with an R.mipmap id.
        return shadowOf(((ImageView) on.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
