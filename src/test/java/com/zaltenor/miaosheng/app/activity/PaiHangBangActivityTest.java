package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.bean.ChongWuBangBean;
import com.zaltenor.miaosheng.app.bean.MeiliTuhaoBangBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PaiHangBangActivityTest extends AppTestBase {

    /** The row of a member on a charm or rich board (other classes' gifts share the backend), or -1. */
    private static int rowOf(ListView board, String memberId) {
        for (int i = 0; i < board.getAdapter().getCount(); i++) {
            if (memberId.equals(((MeiliTuhaoBangBean) board.getAdapter().getItem(i)).getMember_id())) {
                return i;
            }
        }
        return -1;
    }

    private static ListView board(PaiHangBangActivity on, int id) throws Exception {
        waitUntil(() -> on.findViewById(id) != null && ((ListView) on.findViewById(id)).getAdapter().getCount() > 0);
        return on.findViewById(id);
    }

    @Test
    public void charmRichAndPetBoardsFromTheMoreMenu() throws Exception {
        String rich = signUp("13914020001", "pw1234", "土豪甲");
        String star = signUp("13914020002", "pw1234", "魅力乙");
        String second = signUp("13914020003", "pw1234", "魅力丙");
        post("Houses/loginGiveGold", "member_id=" + rich);
        post("Houses/giveGiftsPets", "member_id=" + rich + "&receive_member_id=" + star + "&type=1&giftpet_id=1&giftpet_num=60");
        post("Houses/giveGiftsPets", "member_id=" + rich + "&receive_member_id=" + second + "&type=1&giftpet_id=1&giftpet_num=3");
        post("Houses/buyGiftsPets", "member_id=" + rich + "&giftpet_id=11");

        MainActivity main = login("13914020001", "pw1234");
        assertTrue(main.findViewById(R.id.iv_more).performClick());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.iv_paihangbang).performClick();
        PaiHangBangActivity boards = next(main, PaiHangBangActivity.class);

        ListView day = board(boards, R.id.meilibang_daylistview);
        assertTrue(rowOf(day, star) >= 0 && rowOf(day, star) < rowOf(day, second));
        select(boards, R.id.meilipaihangbang_rb_week);
        ListView week = board(boards, R.id.meilibang_weeklistview);
        assertTrue(rowOf(week, star) >= 0 && rowOf(week, star) < rowOf(week, second));
        select(boards, R.id.meilipaihangbang_rb_all);
        ListView all = board(boards, R.id.meilibang_alllistview);
        assertTrue(rowOf(all, star) >= 0 && rowOf(all, star) < rowOf(all, second));
        pick(day, rowOf(day, star));
        Intent profile = started(boards);
        assertEquals(OtherPersonalDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(star, profile.getStringExtra("othermember_id"));

        select(boards, R.id.paihangbang_rb_tuhao);
        ListView richDay = board(boards, R.id.tuhaobang_daylistview);
        assertTrue(rowOf(richDay, rich) >= 0 && rowOf(richDay, star) < 0);
        pick(richDay, rowOf(richDay, rich));
        assertEquals(UserDataActivity.class.getName(), started(boards).getComponent().getClassName());

        select(boards, R.id.paihangbang_rb_chongwu);
        ListView pets = board(boards, R.id.chongwubang_alllistview);
        boolean found = false;
        for (int i = 0; i < pets.getAdapter().getCount(); i++) {
            ChongWuBangBean pet = (ChongWuBangBean) pets.getAdapter().getItem(i);
            found |= String.valueOf(pet.getMember_id()).equals(rich) && "小猫".equals(pet.getPets_name());
        }
        assertTrue(found);
    }
}
