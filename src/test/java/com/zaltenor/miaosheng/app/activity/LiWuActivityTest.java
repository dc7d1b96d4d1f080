/*
 * Checks the gift record screen, first with no gifts at all and then after gifts are given through
 * the server in both directions. The received grid and the sent grid each show one cell per gift
 * kind with its quantity, and the sent grid is reached by switching tabs.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;

import org.junit.Test;

public class LiWuActivityTest extends AppTestBase {

    /**
     * Inflates a fresh cell for the position and answers its quantity text, which the screen
     * writes as "(n)".
     */
    private static String count(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.meliwu_num)).getText().toString();
    }

    @Test
    public void giftsReceivedAndSentOrNone() throws Exception {
        String me = loggedIn("13600130001", "pw1234", "我");
        String friend = signUp("13600130002", "pw1234", "朋友");
        // With no gifts, both empty-state sections are shown and the received grid is hidden.
        LiWuActivity none = launch(LiWuActivity.class, new Intent());
        waitUntil(() -> none.findViewById(R.id.llshouliwu).getVisibility() == View.VISIBLE
                && none.findViewById(R.id.ll_layoutsongliwu).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.shouliwu_gv).getVisibility());

        // The friend's login grant runs before the friend gives a gift back to the member.
        post("Houses/loginGiveGold", "member_id=" + friend);
        post("Houses/giveGiftsPets", "member_id=" + me + "&receive_member_id=" + friend + "&type=1&giftpet_id=1&giftpet_num=10");
        post("Houses/giveGiftsPets", "member_id=" + me + "&receive_member_id=" + friend + "&type=1&giftpet_id=2&giftpet_num=1");
        post("Houses/giveGiftsPets", "member_id=" + friend + "&receive_member_id=" + me + "&type=1&giftpet_id=3&giftpet_num=3");

        // A new instance is launched because the first one loaded its data before any gifts
        // existed.
        LiWuActivity gifts = launch(LiWuActivity.class, new Intent());
        GridView received = gifts.findViewById(R.id.shouliwu_gv);
        GridView sent = gifts.findViewById(R.id.songliwu_gv);
        waitUntil(() -> received.getAdapter() != null && sent.getAdapter() != null);
        // Received holds one kind, gift 3 ×3; sent holds gift 1 ×10 and gift 2 ×1 in the order
        // they were given.
        assertEquals(1, received.getAdapter().getCount());
        assertEquals("(3)", count(received, 0));
        gifts.findViewById(R.id.liwu_rb_song).performClick();
        // idle lets the tab click's handling run before the sent grid is counted.
        idle();
        assertEquals(2, sent.getAdapter().getCount());
        assertEquals("(10)", count(sent, 0));
        assertEquals("(1)", count(sent, 1));
    }
}
