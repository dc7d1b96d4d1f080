/*
 * Checks searching from the main screen's room tab: hot room names, typed room and friend
 * searches, the friend filters with their picker dialogs, and entering a room from a result,
 * including one locked by a password. Rooms and members are seeded through the backend, and people
 * are seated with sitIn so that results carry a room to enter. assertEntered checks that the
 * started intent targets the other-room screen with the owner's id and the room number read from
 * the server's own_room field. The last test calls SearchResultAdapter directly on hand-made beans
 * to check that a reused row falls back to the default avatar.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.adapter.SearchResultAdapter;
import com.zaltenor.miaosheng.app.applicaton.MiaoShengApplication;
import com.zaltenor.miaosheng.app.bean.SouPengYouBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;

public class SearchActivityTest extends AppTestBase {

    /** A member with a room of that name (locked when pwd is not empty); answers the member id. */
    private static String roomOf(String mobile, String name, String pwd) throws Exception {
        // Only the room name is URL-encoded; the password and tag are sent as given, so an empty
        // pwd creates an unlocked room.
        String id = signUp(mobile, "pw1234", "主" + name);
        post("House/createHouse", "member_id=" + id + "&house_name=" + URLEncoder.encode(name, "UTF-8")
                + "&house_pwd=" + pwd + "&house_tag=聊天");
        return id;
    }

    private static void sitIn(String member, String owner) throws Exception {
        // The owner's own_room is read from server state, so roomOf must already have created that
        // room.
        post("Houses/getIntoMyRoom", "member_id=" + member + "&room_id=" + server.memberState(owner).get("own_room").getAsInt());
    }

    /** Logs in and opens the search from the room tab (after the voice worker is up: rooms are entered from here). */
    private static SearchActivity search(String mobile) throws Exception {
        MainActivity main = login(mobile, "pw1234");
        // The search is opened only after the application's worker thread exists, since rooms are
        // entered from this screen.
        waitUntil(() -> MiaoShengApplication.getInstance().getWorkerThread() != null);
        tap(main, R.id.iv_search);
        return next(main, SearchActivity.class);
    }

    private static void searchFor(SearchActivity search, String text) {
        type(search, R.id.search_et_nicheng, text);
        ((EditText) search.findViewById(R.id.search_et_nicheng)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static ListView results(AdapterView<?> list, int count) throws Exception {
        // The adapter can still be null before the first answer, so it is checked for null before
        // its exact row count.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return (ListView) list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Turns the wheels of the latest picker dialog to these shown values and confirms. */
    static void wheels(String... values) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is a row whose children are the NumberPickers in order, so values[i]
        // sets the i-th wheel and wheels not given keep their current value.
        LinearLayout row = (LinearLayout) shadowOf(dialog).getView();
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = (NumberPicker) row.getChildAt(i);
            // The wheel's value is the index of the shown text; a value not in the list gives -1,
            // so each value must match exactly.
            wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(values[i]));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void assertEntered(Intent room, String owner) throws Exception {
        assertEquals(OtherRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(owner, room.getStringExtra("othermember_id"));
        assertEquals(String.valueOf(server.memberState(owner).get("own_room").getAsInt()), room.getStringExtra("room_id"));
    }

    @Test
    public void searchRoomsFromTheHotNamesAndByTypingThenEnterOne() throws Exception {
        String bright = roomOf("13914030001", "星河搜索屋", "");
        String quiet = roomOf("13914030002", "夜语搜索屋", "");
        signUp("13914030003", "pw1234", "找房间");
        // 热门只有前十：别的测试留下的房间里还有人，星河坐进比最热的房间多一个人
        int hottest = new JSONObject(post("Houses/searchRoomsHots", "")).getJSONArray("data").getJSONObject(0).getInt("online_num");
        // The loop runs to hottest inclusive, seating hottest + 1 people; if hottest is 4, five
        // sit in bright's room, one more than the hottest. The %02d numbers stay distinct only
        // while hottest is below 100.
        for (int i = 0; i <= hottest; i++) {
            sitIn(signUp(String.format("139140301%02d", i), "pw1234", "捧场" + i), bright);
        }
        SearchActivity search = search("13914030003");

        waitUntil(() -> search.findViewById(R.id.soufangjian_gv) != null
                && ((AdapterView<?>) search.findViewById(R.id.soufangjian_gv)).getAdapter().getCount() >= 2);
        AdapterView<?> hot = search.findViewById(R.id.soufangjian_gv);
        int star = 0;
        // Finds the hot name's index by text; if the name were missing, the loop would run past
        // the adapter's end.
        while (!"星河搜索屋".equals(hot.getAdapter().getItem(star))) {
            star++;
        }
        // Picking a hot name both fills the box and runs the search, which the single result and
        // the box text confirm.
        pick(hot, star);
        ListView list = results(search.findViewById(R.id.search_lv_result), 1);
        assertEquals("星河搜索屋", ((TextView) search.findViewById(R.id.search_et_nicheng)).getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("星河搜索屋", text(row, R.id.mainroom_roomtitle));
        String since = text(row, R.id.mainroom_roomtime);
        // The shown age is passed as the assertion message, so a failure prints it.
        assertTrue(since, since.equals("刚刚") || since.endsWith("秒前"));

        searchFor(search, "夜语");
        waitUntil(() -> list.getAdapter().getCount() == 1
                && "夜语搜索屋".equals(text(list.getAdapter().getView(0, null, list), R.id.mainroom_roomtitle)));
        pick(list, 0);
        assertEntered(started(search), quiet);

        // 取消 clears the box first, then closes the screen
        tap(search, R.id.search_btn_cancle);
        assertEquals("", ((TextView) search.findViewById(R.id.search_et_nicheng)).getText().toString());
        // The first cancel only clears the text, so the layout under the box stays visible and the
        // screen stays open.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_layout).getVisibility());
        tap(search, R.id.search_btn_cancle);
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchFriendsByNameThenOpenOneAndTheRoomTheyAreIn() throws Exception {
        String owner = roomOf("13914030011", "月光搜索屋", "");
        String friend = signUp("13914030012", "pw1234", "搜索小明");
        sitIn(friend, owner);
        signUp("13914030013", "pw1234", "找朋友");
        SearchActivity search = search("13914030013");
        select(search, R.id.search_rb_friend);
        searchFor(search, "搜索小明");
        ListView list = results(search.findViewById(R.id.search_lv_result), 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("搜索小明", text(row, R.id.searchfresult_name));
        // The shown ID is 100000 plus the member id, so friend must parse as an integer.
        assertEquals("ID:" + (100000 + Integer.parseInt(friend)), text(row, R.id.searchfresult_id));

        pick(list, 0);
        Intent profile = started(search);
        assertEquals(OtherPersonalDataActivity.class.getName(), profile.getComponent().getClassName());
        // Tapping the row opens the friend's profile; tapping the room button in the same row
        // enters a room instead.
        assertEquals(friend, profile.getStringExtra("othermember_id"));
        // the friend sits in someone else's room: that room's owner is who the room screen gets
        assertTrue(row.findViewById(R.id.searchfresult_room).performClick());
        assertEntered(started(search), owner);
    }

    private static String member(String mobile, String name, int sex, String city) throws Exception {
        String id = signUp(mobile, "pw1234", name);
        // Sex, birthday and location are set after sign-up; names and city are URL-encoded, the
        // birthday is sent as written.
        post("Houses/editMemberDatas", "member_id=" + id + "&member_name=" + URLEncoder.encode(name, "UTF-8") + "&member_sex=" + sex
                + "&member_birthday=2000-01-01&member_location=" + URLEncoder.encode(city, "UTF-8"));
        return id;
    }

    @Test
    public void filterFriendsThenEnterTheLockedRoomOfAResult() throws Exception {
        String owner = roomOf("13914030021", "花园搜索屋", "666");
        // Only 筛选花花 is seated in a room; 筛选草草 has the same sex but another city, and 筛选木木 the same
        // city but another sex.
        sitIn(member("13914030022", "筛选花花", 2, "广州市"), owner);
        member("13914030023", "筛选草草", 2, "北京市");
        member("13914030024", "筛选木木", 1, "广州市");
        signUp("13914030025", "pw1234", "筛选的人");
        SearchActivity search = search("13914030025");
        select(search, R.id.search_rb_friend);
        waitUntil(() -> search.findViewById(R.id.soufriend_zhankai) != null);
        tap(search, R.id.soufriend_zhankai);
        assertEquals(View.VISIBLE, search.findViewById(R.id.soufriend_ll_tiaojian).getVisibility());
        tap(search, R.id.tab_2);
        tap(search, R.id.rl_sousuozaidi);
        // Only the province wheel is turned; the city wheel keeps its first entry, which the label
        // then shows as 广州市.
        wheels("广东省");
        assertEquals("广州市", ((TextView) search.findViewById(R.id.sousuo_suozaidi)).getText().toString());
        tap(search, R.id.rl_age);
        // A minimum age above the maximum is refused with a toast, so the range is picked again in
        // order.
        wheels("30", "18");
        assertEquals("年龄选择有误，请重新选择！", ShadowToast.getTextOfLatestToast());
        tap(search, R.id.rl_age);
        wheels("18", "30");
        tap(search, R.id.rl_souzaixian);
        // The online choice is a list dialog; its second item sets the label to 是.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("是", ((TextView) search.findViewById(R.id.sousuo_zaixian)).getText().toString());
        tap(search, R.id.soufriend_search);

        SearchResultActivity found = next(search, SearchResultActivity.class);
        // The filtered search opens a separate results screen, and only one member may pass all
        // the filters.
        ListView list = results(found.findViewById(R.id.searchresult_plistview), 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("筛选花花", text(row, R.id.searchresult_name));
        assertEquals("广州市", text(row, R.id.searchresult_address));
        assertTrue(row.findViewById(R.id.searchresult_room).performClick());
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(password).getView()).setText("666");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEntered(started(found), owner);
    }

    @Test
    public void aResultWithNoAvatarShowsTheDefaultInARecycledRow() throws Exception {
        // The adapter is tested alone with hand-made beans, a bare Activity and a private
        // preferences file, with no search request.
        SouPengYouBean pictured = new SouPengYouBean(), plain = new SouPengYouBean();
        pictured.setMember_name("有头像");
        pictured.setMember_avatar(server.baseUrl() + "img/avatar.png");
        plain.setMember_name("没头像");
        plain.setMember_avatar("");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchResultAdapter adapter = new SearchResultAdapter(Arrays.asList(pictured, plain), activity,
                activity.getSharedPreferences("miaosheng_config", Context.MODE_PRIVATE));
        ListView list = new ListView(activity);
        View row = adapter.getView(0, null, list);
        ImageView head = row.findViewById(R.id.searchresult_head);
        // The test waits until the first bean's image has replaced the default drawable, so the
        // row really holds a loaded avatar.
        waitUntil(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.mipmap.main_head_notadded);
        // The same row view is passed back for the bean with an empty avatar, the way a scrolling
        // ListView reuses rows.
        adapter.getView(1, row, list);
        assertEquals("没头像", ((TextView) row.findViewById(R.id.searchresult_name)).getText().toString());
        // The reused row must show the default resource again instead of keeping the previous
        // bean's image.
        assertEquals(R.mipmap.main_head_notadded, shadowOf(head.getDrawable()).getCreatedFromResId());
    }
}
