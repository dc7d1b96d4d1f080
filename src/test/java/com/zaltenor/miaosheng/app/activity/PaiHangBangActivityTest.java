/*
 * Drives the ranking screen against the test backend. Each test seeds members and gifts with post
 * calls, opens the boards (from the main screen's more menu or by launching directly), and reads
 * list rows as beans to check order, paging and which screen a tapped row starts. Every list is
 * read through board(), because tabs build their views later and fill their lists asynchronously.
 * Two checks look at the fragment manager after the activity is recreated or its tabs are detached
 * and attached again. The paging test changes the static API.BASE_URL and restores it, so any
 * later request depends on that order.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.bean.ChongWuBangBean;
import com.zaltenor.miaosheng.app.bean.MeiliTuhaoBangBean;
import com.zaltenor.miaosheng.app.utils.API;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class PaiHangBangActivityTest extends AppTestBase {

    /** The row of a member on a charm or rich board, or -1. */
    private static int rowOf(ListView board, String memberId) {
        // Scans the whole adapter and casts every row to MeiliTuhaoBangBean, so it only suits the
        // charm and rich boards; returning -1 for an absent member lets callers compare positions
        // directly.
        for (int i = 0; i < board.getAdapter().getCount(); i++) {
            // The member id is the receiver of equals, so a row whose id is null does not throw;
            // the memberId argument must not be null.
            if (memberId.equals(((MeiliTuhaoBangBean) board.getAdapter().getItem(i)).getMember_id())) {
                return i;
            }
        }
        return -1;
    }

    private static ListView board(PaiHangBangActivity on, int id) throws Exception {
        // findViewById is checked for null first because the tab's view may not be inflated yet;
        // waiting for at least one row keeps callers from reading an empty board before the answer
        // arrives.
        waitUntil(() -> on.findViewById(id) != null && ((ListView) on.findViewById(id)).getAdapter().getCount() > 0);
        return on.findViewById(id);
    }

    @Test
    public void charmRichAndPetBoardsFromTheMoreMenu() throws Exception {
        // The rich member gives 60 of one gift to star and 3 to second, so star should rank above
        // second on every charm board while only rich appears on the rich board.
        String rich = signUp("13914020001", "pw1234", "土豪甲");
        String star = signUp("13914020002", "pw1234", "魅力乙");
        String second = signUp("13914020003", "pw1234", "魅力丙");
        post("Houses/loginGiveGold", "member_id=" + rich);
        post("Houses/giveGiftsPets", "member_id=" + rich + "&receive_member_id=" + star + "&type=1&giftpet_id=1&giftpet_num=60");
        post("Houses/giveGiftsPets", "member_id=" + rich + "&receive_member_id=" + second + "&type=1&giftpet_id=1&giftpet_num=3");
        // The pet bought here is what the pet board is later expected to list under rich's id with
        // the name 小猫.
        post("Houses/buyGiftsPets", "member_id=" + rich + "&giftpet_id=11");

        MainActivity main = login("13914020001", "pw1234");
        // performClick returns true only when a click listener ran, so this also proves the more
        // button is wired.
        assertTrue(main.findViewById(R.id.iv_more).performClick());
        // The ranking entry lives in the popup that the more button opens, so it is reached
        // through the latest popup window rather than the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.iv_paihangbang).performClick();
        PaiHangBangActivity boards = next(main, PaiHangBangActivity.class);

        ListView day = board(boards, R.id.meilibang_daylistview);
        // Because star's row is at least 0 and smaller than second's, second's row is at least 1,
        // so one assertion proves both are present and ordered; for example rows 0 and 2 pass,
        // while 0 and -1 fail.
        assertTrue(rowOf(day, star) >= 0 && rowOf(day, star) < rowOf(day, second));
        select(boards, R.id.meilipaihangbang_rb_week);
        ListView week = board(boards, R.id.meilibang_weeklistview);
        assertTrue(rowOf(week, star) >= 0 && rowOf(week, star) < rowOf(week, second));
        select(boards, R.id.meilipaihangbang_rb_all);
        ListView all = board(boards, R.id.meilibang_alllistview);
        assertTrue(rowOf(all, star) >= 0 && rowOf(all, star) < rowOf(all, second));
        pick(day, rowOf(day, star));
        // Tapping another member's row should open their profile, with their id passed as
        // othermember_id.
        Intent profile = started(boards);
        assertEquals(OtherPersonalDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(star, profile.getStringExtra("othermember_id"));

        select(boards, R.id.paihangbang_rb_tuhao);
        ListView richDay = board(boards, R.id.tuhaobang_daylistview);
        // Star only received gifts, so a negative row confirms the rich board lists givers and not
        // receivers.
        assertTrue(rowOf(richDay, rich) >= 0 && rowOf(richDay, star) < 0);
        pick(richDay, rowOf(richDay, rich));
        // The logged-in member is rich, so tapping their own row opens their own data screen
        // instead of a profile.
        assertEquals(UserDataActivity.class.getName(), started(boards).getComponent().getClassName());

        select(boards, R.id.paihangbang_rb_chongwu);
        ListView pets = board(boards, R.id.chongwubang_alllistview);
        boolean found = false;
        for (int i = 0; i < pets.getAdapter().getCount(); i++) {
            ChongWuBangBean pet = (ChongWuBangBean) pets.getAdapter().getItem(i);
            // The pet bean's member id goes through String.valueOf before it is compared with the
            // string id from signUp; |= keeps found true once any row matches.
            found |= String.valueOf(pet.getMember_id()).equals(rich) && "小猫".equals(pet.getPets_name());
        }
        assertTrue(found);

        // 旋转等重建后沿用恢复的两个榜：不多加一个魅力榜，切换后只显示一个
        ActivityController<PaiHangBangActivity> shown = Robolectric.buildActivity(PaiHangBangActivity.class).setup();
        select(shown.get(), R.id.paihangbang_rb_tuhao);
        PaiHangBangActivity again = shown.recreate().get();
        // After recreation only the two restored boards may exist, not a third charm board added
        // on top.
        assertEquals(2, again.getSupportFragmentManager().getFragments().size());
        select(again, R.id.paihangbang_rb_meili);
        int visible = 0;
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            visible += f.isVisible() ? 1 : 0;
        }
        assertEquals(1, visible);
    }

    private static String memberAt(ListView board, int row) {
        // Same MeiliTuhaoBangBean cast as rowOf; the row must be within the adapter's count.
        return ((MeiliTuhaoBangBean) board.getAdapter().getItem(row)).getMember_id();
    }

    @Test
    public void theAllTimeCharmBoardPagesInOrderAfterAFailedLoad() throws Exception {
        String giver = signUp("13914020300", "pw1234", "送花人");
        post("Houses/loginGiveGold", "member_id=" + giver);
        // i runs from 10 to 20, so eleven new members each receive one gift, which is more than
        // the ten rows of a first page.
        for (int i = 10; i < 21; i++) {
            post("Houses/giveGiftsPets", "member_id=" + giver + "&receive_member_id=" + signUp("139140203" + i, "pw1234", "花" + i)
                    + "&type=1&giftpet_id=1&giftpet_num=1");
        }
        PaiHangBangActivity boards = launch(PaiHangBangActivity.class, new Intent());
        // Waiting for the day board first lets the screen finish its own first load before the
        // backend address is changed.
        board(boards, R.id.meilibang_daylistview);

        // 总榜打开时网络不通：没有答复时上拉加载会收起，之后下拉刷新得第一页、上拉得第二页
        String backend = API.BASE_URL;
        API.BASE_URL = "http://127.0.0.1:1/";
        select(boards, R.id.meilipaihangbang_rb_all);
        ListView all = boards.findViewById(R.id.meilibang_alllistview);
        // The negative distance pulls up on the list's parent to ask for more rows while the
        // address gives no answer.
        pull((View) all.getParent(), -400);
        // The backend is restored before the pull down, so the refresh reaches it and loads the
        // first page.
        API.BASE_URL = backend;
        pull((View) all.getParent(), 400);
        // Both expected pages are fetched directly with num=10, the page size the adapter counts
        // of 10 and 10 plus the second page assume.
        JSONArray first = new JSONObject(post("Houses/rankingList", "list_one=1&page=1&num=10")).getJSONArray("data");
        JSONArray second = new JSONObject(post("Houses/rankingList", "list_one=1&page=2&num=10")).getJSONArray("data");
        waitUntil(() -> all.getAdapter().getCount() == 10);
        // Selecting the tenth row scrolls to the bottom so the following pull up is taken as
        // reaching the end; idle() lets that layout finish.
        all.setSelection(9);
        idle();
        pull((View) all.getParent(), -400);
        // The count 10 + second.length() shows the second page is appended after the first instead
        // of replacing it.
        waitUntil(() -> all.getAdapter().getCount() == 10 + second.length());
        // Index 10 is the first row after a full first page, so it must be the first member of
        // page two.
        assertEquals(second.getJSONObject(0).getString("member_id"), memberAt(all, 10));

        // 翻到日榜时总榜的视图被拆掉，回来重建时仍从第一页开始
        select(boards, R.id.meilipaihangbang_rb_day);
        select(boards, R.id.meilipaihangbang_rb_all);
        ListView again = boards.findViewById(R.id.meilibang_alllistview);
        // again != all proves the list view was rebuilt; its first row must match page one, not
        // the page reached before.
        waitUntil(() -> again != all && again.getAdapter().getCount() > 0);
        assertEquals(first.getJSONObject(0).getString("member_id"), memberAt(again, 0));

        // 刷新没有答复：清空的列表告诉了 ListView，不再显示旧行
        API.BASE_URL = "http://127.0.0.1:1/";
        pull((View) again.getParent(), 400);
        // A child count of zero shows the list stopped drawing the old rows after the refresh got
        // no answer.
        waitUntil(() -> again.getChildCount() == 0);
    }

    @Test
    public void aRankingPagerMadeAgainKeepsItsThreeTabs() throws Exception {
        PaiHangBangActivity boards = launch(PaiHangBangActivity.class, new Intent());
        select(boards, R.id.paihangbang_rb_tuhao);
        FragmentManager fragments = boards.getSupportFragmentManager();
        for (Fragment tab : new ArrayList<>(fragments.getFragments())) {
            fragments.beginTransaction().detach(tab).commitNow();
            fragments.beginTransaction().attach(tab).commitNow();
            assertEquals(3, ((ViewPager) tab.getView().findViewById(R.id.meilipaihangbang_noviewpager)).getAdapter().getCount());
        }
    }
}
