/*
 * Fills in the activity application form reached from the mine tab. The test checks that the
 * title, content and contact fields are required in that order. It also checks that the content is
 * capped at 300 characters with a live counter. A full submission finishes the screen and is
 * stored in the server's "apply" inbox.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class HuoDongApplyActivityTest extends AppTestBase {

    @Test
    public void anApplicationNeedsAllThreeFieldsAndIsKept() throws Exception {
        // mainOf answers an activity controller, and get() gives the main screen that fromMine
        // uses to open the form from the mine tab.
        MainActivity main = MainActivityTest.mainOf("13888000001", "活动").get();
        HuoDongApplyActivity apply = SettingActivityTest.fromMine(main, R.id.mine_rl_huodong, HuoDongApplyActivity.class);
        tap(apply, R.id.huodong_commitbtn);
        assertEquals("活动主题不能为空", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.huodong_title, "周末歌会");
        tap(apply, R.id.huodong_commitbtn);
        assertEquals("活动内容不能为空", ShadowToast.getTextOfLatestToast());

        // 内容最多300字，计数跟着变
        EditText content = apply.findViewById(R.id.huodong_content);
        // Exactly 300 characters reach the cap; the 301st, appended at the cursor, is dropped, so
        // the length and counter both stay at 300.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            text.append('歌');
        }
        content.setText(text);
        content.setSelection(300);
        content.getText().append('多');
        assertEquals(300, content.length());
        assertEquals("300", ((TextView) apply.findViewById(R.id.huodong_zishu)).getText().toString());
        tap(apply, R.id.huodong_commitbtn);
        assertEquals("手机号或QQ不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());

        type(apply, R.id.huodong_phonenum, "13888000001");
        tap(apply, R.id.huodong_commitbtn);
        waitUntil(apply::isFinishing);
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        // The server keeps each submitted application as text in the "apply" inbox; the title and
        // the full 300-character content are both checked in it.
        List<String> kept = server.inbox("apply");
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).contains("周末歌会") && kept.get(0).contains(text));
    }
}
