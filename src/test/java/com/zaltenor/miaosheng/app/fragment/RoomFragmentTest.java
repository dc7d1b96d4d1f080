/*
 * Robolectric tests of the room tab and its child tabs: the paged room list with its notice and
 * pinned room, the hot rooms and the three top-three boards, nearby members with distances, the
 * "more" popup, and entering rooms, including locked ones and switching rooms. Static helpers
 * build the state: roomOf creates a member who owns a room, and loginToRooms logs in past the
 * first-login gold and waits for the voice worker. tab and view find fragments nested at any
 * depth, and groupSize, online and channel read the IM group, the backend room state and the RTC
 * channel. The assertions compare the screens with what the backend returns for the same queries.
 */
package com.zaltenor.miaosheng.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.ImServer;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.activity.ChongWuActivity;
import com.zaltenor.miaosheng.app.activity.CreateRoomActivity;
import com.zaltenor.miaosheng.app.activity.LiWuActivity;
import com.zaltenor.miaosheng.app.activity.MainActivity;
import com.zaltenor.miaosheng.app.activity.OtherPersonalDataActivity;
import com.zaltenor.miaosheng.app.activity.OtherRoomActivity;
import com.zaltenor.miaosheng.app.activity.PaiHangBangActivity;
import com.zaltenor.miaosheng.app.activity.ShopActivity;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.utils.API;
import com.zaltenor.miaosheng.app.utils.MD5Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The room tab: the room list, the hot rooms and boards, the nearby members, the "more" menu, entering rooms. */
public class RoomFragmentTest extends AppTestBase {

    /** A member with a room of that name (locked when pwd is not empty); answers the member id. */
    public static String roomOf(String mobile, String name, String pwd) throws Exception {
        // The owner's nickname is 主 followed by the room name, which is why rooms later show
        // owners such as 主加锁房; an empty pwd creates an open room.
        String id = signUp(mobile, "pw1234", "主" + name);
        post("House/createHouse", "member_id=" + id + "&house_name=" + name + "&house_pwd=" + pwd + "&house_tag=聊天");
        return id;
    }

    /** Logs in and waits until the main screen has started its voice worker (after the permissions). */
    public static MainActivity loginToRooms(String mobile) throws Exception {
        post("Houses/loginGiveGold", "member_id=" + server.memberId(mobile)); // 已领过首登金币：直接进主页
        MainActivity main = login(mobile, "pw1234");
        // Rooms cannot be entered before the worker thread exists, so every test that enters one
        // needs this wait.
        waitUntil(() -> MiaoShengApplication.getInstance().getWorkerThread() != null);
        return main;
    }

    /**
     * Searches the activity's fragments and, through among, their child fragments; answers null
     * when none is of the type.
     */
    public static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        return among(main.getSupportFragmentManager().getFragments(), type);
    }

    /** The fragment of that type among these or the fragments they host, at any depth. */
    private static <T extends Fragment> T among(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            // The search is depth first in fragment-manager order and answers the first match, so
            // if two fragments share the type, the earlier one wins.
            T found = type.isInstance(f) ? type.cast(f) : among(f.getChildFragmentManager().getFragments(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static <T extends Fragment> View view(MainActivity main, Class<T> type, int id) throws Exception {
        // Both the fragment and its view must exist before the lookup, since a tab's view is
        // created only after the tab is shown.
        waitUntil(() -> tab(main, type) != null && tab(main, type).getView() != null);
        return tab(main, type).getView().findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int position, int id) {
        // A null convertView makes the adapter build a fresh row, so the text read never comes
        // from a recycled view.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    private static JSONObject answer(String path, String form) throws Exception {
        return new JSONObject(post(path, form));
    }

    /** A finger pulling the list up from its bottom (load more). */
    private static void pullUp(View layout) {
        // The gesture starts 10 px above the bottom and ends 400 px higher, with events at 0, 50,
        // 100 and 150 ms after t, so the layout sees a steady upward drag.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, from = layout.getHeight() - 10, to = from - 400;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, from - 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, to, 0));
        idle();
    }

    /** How many are in the IM group (the rooms' owners here are on the backend only, not logged in to IM). */
    public static long groupSize(String group) throws Exception {
        // The -1 marks that no answer has arrived; onError leaves it unchanged, so a failure
        // surfaces as the wait below not ending.
        long[] n = {-1};
        ImServer.get().getGroupDetailInfo(Collections.singletonList(group), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                // Only one group is asked for, so the first entry is its detail.
                n[0] = infos.get(0).getMemberNum();
            }
        });
        waitUntil(() -> n[0] >= 0);
        return n[0];
    }

    /** Whether the backend has the member among those in the room. */
    public static boolean online(String room, String member) {
        // Reads the backend's list of members currently in the room.
        for (com.google.gson.JsonElement id : server.roomState(room).getAsJsonArray("online")) {
            if (id.getAsString().equals(member)) {
                return true;
            }
        }
        return false;
    }

    public static String channel() {
        // The channel the RTC engine has joined, matched against a room's im_room_num to show that
        // the voice side entered the same room.
        return MiaoShengApplication.getInstance().getWorkerThread().getRtcEngine().getChannel();
    }

    @Test
    public void theRoomListPagesShowsNoticesAndTheHottestRoomPinned() throws Exception {
        String[] owners = new String[7];
        for (int i = 0; i < 7; i++) {
            // Seven rooms are created, newest last, so a first page of five shows 列表房6 down to
            // 列表房2.
            owners[i] = roomOf("1371000000" + i, "列表房" + i, "");
        }
        signUp("13710000010", "pw1234", "看列表");
        MainActivity main = loginToRooms("13710000010");
        ListView list = (ListView) view(main, MainRoomFragment.class, R.id.mainroom_listview);
        waitUntil(() -> list.getAdapter().getCount() == 5);
        // 最新的房间在前，时间显示为多久之前
        assertEquals("列表房6", rowText(list, 0, R.id.mainroom_roomtitle));
        assertEquals("聊天", rowText(list, 0, R.id.mainroom_roomstyle));
        // The age of a just-created room is shown relative to now, either as just now or as a
        // count of seconds or minutes.
        assertTrue(rowText(list, 0, R.id.mainroom_roomtime).matches("刚刚|\\d+(秒|分钟)前"));
        assertTrue(((TextView) view(main, MainRoomFragment.class, R.id.mainroom_marqueeView)).getText().toString()
                .contains("欢迎来到妙声语音"));
        // The pinned room is whatever the backend marks as is_top, so it is read from the same
        // home-page query rather than assumed.
        JSONObject top = answer("Houses/homePage", "page=1&num=5").getJSONObject("data").getJSONObject("is_top");
        assertEquals(top.getString("room_name"), text(view(main, MainRoomFragment.class, R.id.mainroom_zhiding_rl), R.id.mainroom_roomtitle));
        assertEquals(View.VISIBLE, view(main, MainRoomFragment.class, R.id.mainroom_zhiding_rl).getVisibility());

        // 滑到底再上拉，加载下一页
        list.setSelection(4);
        idle();
        list.scrollListBy(1000);
        idle();
        pullUp(view(main, MainRoomFragment.class, R.id.refresh_view));
        waitUntil(() -> list.getAdapter().getCount() > 5);
        // Page two begins at position 5 with 列表房1, the next newest after the five already shown.
        assertEquals("列表房1", rowText(list, 5, R.id.mainroom_roomtitle));

        // 房主头像进入他的资料页
        list.getAdapter().getView(0, null, list).findViewById(R.id.mainroom_head).performClick();
        Intent profile = started(main);
        assertEquals(OtherPersonalDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(owners[6], profile.getStringExtra("othermember_id"));

        // 点置顶房间进入（有密码时先输入密码）
        assertTrue(view(main, MainRoomFragment.class, R.id.mainroom_zhiding_rl).performClick());
        // The pinned room may be locked; only then does a password dialog appear, and it is
        // answered with the backend's own password.
        if (!top.getString("room_pwd").isEmpty()) {
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(ask).getView()).setText(top.getString("room_pwd"));
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        Intent pinned = started(main);
        assertEquals(top.getString("room_id"), pinned.getStringExtra("room_id"));
        assertEquals(top.getString("member_id"), pinned.getStringExtra("othermember_id"));
    }

    @Test
    public void aLockedRoomAsksItsPasswordAndEnteringAnotherLeavesTheFirst() throws Exception {
        String lockedOwner = roomOf("13710000020", "加锁房", "1234");
        String openOwner = roomOf("13710000021", "开放房", "");
        String me = signUp("13710000022", "pw1234", "进房者");
        MainActivity main = loginToRooms("13710000022");
        ListView list = (ListView) view(main, MainRoomFragment.class, R.id.mainroom_listview);
        // The open room is newer, so it sits in row 0 and the locked room in row 1, showing the
        // lock icon.
        waitUntil(() -> list.getAdapter().getCount() >= 2 && "加锁房".equals(rowText(list, 1, R.id.mainroom_roomtitle)));
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.mainroom_mimasuo).getVisibility());
        String lockedRoom = server.memberState(lockedOwner).get("own_room").getAsString();

        // 密码错误：不进房间
        pick(list, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("0000");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast());
        // A wrong password must start nothing and leave the backend without this member in the
        // room.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(online(lockedRoom, me));

        // 密码正确：进入他人的房间
        pick(list, 1);
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("1234");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent enter = started(main);
        assertEquals(OtherRoomActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals(lockedRoom, enter.getStringExtra("room_id"));
        assertEquals(lockedOwner, enter.getStringExtra("othermember_id"));
        String lockedIm = enter.getStringExtra("im_room_num");
        assertEquals(lockedRoom, server.memberState(me).get("in_room").getAsString());
        // Only the entering member joins the IM group, because the owner is not logged in to IM,
        // so the group holds exactly one.
        assertEquals(1, groupSize(lockedIm));
        waitUntil(() -> lockedIm.equals(channel()));
        // The joined room id is also kept in shared preferences, which is how the app knows the
        // current room.
        assertEquals(lockedRoom, main.getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE).getString("miaosheng_curoomid", ""));
        OtherRoomActivity room = launch(OtherRoomActivity.class, enter);
        // The room screen shows the owner's nickname, built by roomOf as 主 plus the room name.
        waitUntil(() -> "主加锁房".equals(((TextView) room.findViewById(R.id.otheroom_name_zhu)).getText().toString()));

        // 再点当前所在的房间：不再问密码，回到房间
        pick(list, 1);
        // Picking the room already entered skips the password and starts the room with room_sign
        // set to curroom.
        assertEquals("curroom", started(main).getStringExtra("room_sign"));

        // 换到另一个房间：先退出当前房间
        pick(list, 0);
        Intent next = started(main);
        assertEquals(OtherRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(openOwner, next.getStringExtra("othermember_id"));
        String openRoom = server.memberState(openOwner).get("own_room").getAsString();
        // Switching rooms must move in_room to the new room and take the member off the locked
        // room's online list; the IM group and the RTC channel follow.
        waitUntil(() -> openRoom.equals(server.memberState(me).get("in_room").getAsString())
                && !online(lockedRoom, me));
        assertEquals(0, groupSize(lockedIm));
        assertEquals(1, groupSize(next.getStringExtra("im_room_num")));
        waitUntil(() -> next.getStringExtra("im_room_num").equals(channel()));
    }

    @Test
    public void hotRoomsAndTheTopThreeBoardsComeFromTheBackend() throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            ids.add(roomOf("1371000003" + i, "热门房" + i, ""));
        }
        // 送礼与宠物，排行榜有数据
        post("Houses/loginGiveGold", "member_id=" + ids.get(0));
        // Giving gifts and buying a pet put data on the charm, tycoon and pet boards, so
        // assertBoard finds at least one ranking row each.
        post("Houses/giveGiftsPets", "member_id=" + ids.get(0) + "&receive_member_id=" + ids.get(1) + "&type=1&giftpet_id=3&giftpet_num=5");
        post("Houses/buyGiftsPets", "member_id=" + ids.get(0) + "&giftpet_id=11");
        signUp("13710000039", "pw1234", "看热门");
        MainActivity main = loginToRooms("13710000039");
        ((android.widget.RadioButton) view(main, RoomFragment.class, R.id.room_rb_remen)).setChecked(true);

        JSONArray hot = answer("Houses/hotRoomLists", "").getJSONArray("data");
        int[] names = {R.id.remenroom_name1, R.id.remenroom_name2, R.id.remenroom_name3, R.id.remenroom_name4,
                R.id.remenroom_name5, R.id.remenroom_name6};
        // The hot rooms load asynchronously; once the sixth name matches the backend, all six are
        // checked in order.
        waitUntil(() -> hot.getJSONObject(5).getString("room_name").equals(
                ((TextView) view(main, ReMenRoomFragment.class, names[5])).getText().toString()));
        int open = -1;
        for (int i = 0; i < 6; i++) {
            assertEquals(hot.getJSONObject(i).getString("room_name"), ((TextView) view(main, ReMenRoomFragment.class, names[i])).getText().toString());
            // open keeps the first hot room whose is_pwd is "2"; clicking it later must start a
            // room with no dialog answered, and if none matches, open stays -1 and the pics lookup
            // fails.
            open = open < 0 && "2".equals(hot.getJSONObject(i).getString("is_pwd")) ? i : open;
        }

        // 三个前三名榜：魅力、土豪、宠物
        assertBoard(main, MeiLiBangFragment.class, R.id.meilibang_alllistview, "list_one=1&list_two=1", "member_name", R.id.remenroom_roomtitle);
        ((android.widget.RadioButton) view(main, ReMenRoomFragment.class, R.id.remenroom_rb_tuhao)).setChecked(true);
        assertBoard(main, TuHaoBangFragment.class, R.id.tuhaobang_listview, "list_one=2&list_two=1", "member_name", R.id.remenroom_roomtitle);
        ((android.widget.RadioButton) view(main, ReMenRoomFragment.class, R.id.remenroom_rb_chongwu)).setChecked(true);
        ListView pets = assertBoard(main, ChongWuBangFragment.class, R.id.chongwubang_listview, "list_one=3", "pets_name", R.id.chongwubang_name);
        // Picking the top pet row opens the profile of the member who owns that pet, taken from
        // the same ranking query.
        pick(pets, 0);
        Intent owner = started(main);
        assertEquals(answer("Houses/rankingList", "list_one=3&page=1&num=10").getJSONArray("data").getJSONObject(0)
                .getString("member_id"), owner.getStringExtra("othermember_id"));

        // 点热门房间进入
        int[] pics = {R.id.remenroom_pic1, R.id.remenroom_pic2, R.id.remenroom_pic3, R.id.remenroom_pic4,
                R.id.remenroom_pic5, R.id.remenroom_pic6};
        assertTrue(view(main, ReMenRoomFragment.class, pics[open]).performClick());
        Intent enter = started(main);
        assertEquals(OtherRoomActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals(hot.getJSONObject(open).getString("room_id"), enter.getStringExtra("room_id"));
    }

    /** The board shows the first three rows of the backend's ranking, by their names. */
    private static <T extends Fragment> ListView assertBoard(MainActivity main, Class<T> board, int listId, String query,
                                                              String nameKey, int nameId) throws Exception {
        JSONArray rank = answer("Houses/rankingList", query + "&page=1&num=10").getJSONArray("data");
        assertTrue(rank.length() > 0);
        ListView list = (ListView) view(main, board, listId);
        // A board shows at most three rows: with a ranking of 5 it shows 3, with a ranking of 2 it
        // shows 2.
        waitUntil(() -> list.getAdapter().getCount() == Math.min(3, rank.length()));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals(rank.getJSONObject(i).getString(nameKey), rowText(list, i, nameId));
        }
        return list;
    }

    @Test
    public void nearbyMembersShowTheirDistanceAndTheRoomTheyAreIn() throws Exception {
        String host = roomOf("13710000040", "附近房", "");
        String walker = signUp("13710000041", "pw1234", "路人");
        String me = signUp("13710000042", "pw1234", "我在这");
        // 另两位在别处登录时上报过位置，我的位置由这台设备定位、登录时上报
        post("index/login", "mobile=13710000040&pwd=" + MD5Util.md5("pw1234") + "&member_longitude=170.500&member_latitude=-45.900");
        post("index/login", "mobile=13710000041&pwd=" + MD5Util.md5("pw1234") + "&member_longitude=170.530&member_latitude=-45.900");
        // At that latitude a degree of longitude is about 77.5 km, so the host is roughly 310 m
        // away, shown in metres, and the walker about 2 km away, shown in kilometres.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(-45.900);
        here.setLongitude(170.504);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        MainActivity main = loginToRooms("13710000042");
        ((android.widget.RadioButton) view(main, RoomFragment.class, R.id.room_rb_fujin)).setChecked(true);
        ListView list = (ListView) view(main, FuJinRoomFragment.class, R.id.fujinroom_listview);
        waitUntil(() -> list.getAdapter().getCount() >= 2);
        View near = list.getAdapter().getView(0, null, list), far = list.getAdapter().getView(1, null, list);
        assertEquals("主附近房", text(near, R.id.fujinroom_roomtitle));
        assertTrue(text(near, R.id.fujinroom_juli).matches("\\d+m"));
        assertEquals("路人", text(far, R.id.fujinroom_roomtitle));
        assertTrue(text(far, R.id.fujinroom_juli).matches("[\\d.]+km"));
        // The walker owns no room, so that row hides its room button, and picking the row opens
        // the walker's profile instead.
        assertEquals(View.GONE, far.findViewById(R.id.fujinroom_room).getVisibility());

        pick(list, 1);
        assertEquals(walker, started(main).getStringExtra("othermember_id"));
        assertEquals(View.VISIBLE, near.findViewById(R.id.fujinroom_room).getVisibility());
        near.findViewById(R.id.fujinroom_room).performClick();
        Intent enter = started(main);
        assertEquals(OtherRoomActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals(host, enter.getStringExtra("othermember_id"));
        // Entering through the nearby row must put this member in the host's own room on the
        // backend.
        assertEquals(server.memberState(host).get("own_room").getAsString(), server.memberState(me).get("in_room").getAsString());

        // 断网时下拉刷新：列表清空，旧的行不再显示
        assertTrue(list.getChildCount() > 0);
        // Pointing the API at a local port where nothing listens makes the next request fail; the
        // refresh must then clear the rows instead of keeping the old ones.
        API.BASE_URL = "http://127.0.0.1:1/";
        pull(view(main, FuJinRoomFragment.class, R.id.refresh_view), 400);
        waitUntil(() -> list.getChildCount() == 0);
    }

    @Test
    public void theMoreMenuOpensEachOfItsScreens() throws Exception {
        signUp("13710000050", "pw1234", "点更多");
        MainActivity main = loginToRooms("13710000050");
        int[] items = {R.id.iv_paihangbang, R.id.iv_shop, R.id.iv_chongwu, R.id.iv_liwu, R.id.iv_createroom};
        Class<?>[] screens = {PaiHangBangActivity.class, ShopActivity.class, ChongWuActivity.class, LiWuActivity.class,
                CreateRoomActivity.class};
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            // The popup is opened again on every pass, because picking an item closes it, as the
            // check after each pick shows.
            assertTrue(view(main, RoomFragment.class, R.id.iv_more).performClick());
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(items[i]).performClick();
            opened.add(started(main).getComponent().getClassName());
            assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        }
        List<String> expected = new ArrayList<>();
        for (Class<?> c : screens) {
            expected.add(c.getName());
        }
        // Comparing whole lists checks both the screens and their order against the items.
        assertEquals(expected, opened);
    }
}
