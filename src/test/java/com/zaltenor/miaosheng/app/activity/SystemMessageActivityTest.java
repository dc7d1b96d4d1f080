/*
 * Checks the system notice list and its detail screen, reached from the messages tab, and the
 * list's adapter on its own. The first test reads the three notices the backend serves and pulls
 * to refresh twice in a row, expecting no duplicates. It then opens a detail screen whose text
 * comes from a separate request. The second test builds rows directly to show that a recycled row
 * for a notice with no picture goes back to the default image.
 */
package com.zaltenor.miaosheng.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.adapter.SystemMessageAdapter;
import com.zaltenor.miaosheng.app.bean.SystemMessageBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class SystemMessageActivityTest extends AppTestBase {

    @Test
    public void noticesFromTheMessagesTabAndOnesDetail() throws Exception {
        signUp("13914010001", "pw1234", "看通知");
        MainActivity main = login("13914010001", "pw1234");
        select(main, R.id.main_rb_message);
        tap(main, R.id.message_system);
        SystemMessageActivity notices = next(main, SystemMessageActivity.class);
        ListView list = notices.findViewById(R.id.systemessage_listview);
        // The backend serves three notices, and row 0 is the newest, its title shown with the
        // "妙声语音:" prefix.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("妙声语音:文明聊天公约", ((TextView) newest.findViewById(R.id.systemessage_title)).getText().toString());
        assertEquals("2024-01-03", ((TextView) newest.findViewById(R.id.systemessage_time)).getText().toString());

        // 连着下拉刷新两次：两次的答复都到了，列表仍是这三条
        for (int pull = 0; pull < 2; pull++) {
            long t = SystemClock.uptimeMillis();
            View refresh = notices.findViewById(R.id.refresh_view);
            // Each pull is a down at y 10, a move to 200 and an up at 600 within 100 ms. No looper
            // run happens between the two pulls, so both refreshes are requested before either
            // answer is handled.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
        }
        LoginActivityTest.settle();
        // The count must stay at 3, so neither answer may add rows to the ones already shown.
        assertEquals(3, list.getAdapter().getCount());

        newest.findViewById(R.id.systemessage_detail).performClick();
        SystemMessageDetailActivity detail = next(notices, SystemMessageDetailActivity.class);
        TextView title = detail.findViewById(R.id.systemessage_detail_title);
        // the title and the time come only from the backend's answer to the detail text
        waitUntil(() -> title.getText().length() > 0);
        assertEquals("妙声语音:文明聊天公约", title.getText().toString());
        assertEquals("2024-01-03", ((TextView) detail.findViewById(R.id.systemessage_detail_time)).getText().toString());
        assertEquals("如遇违规用户或房间，可在其资料页或房间内举报，我们会尽快处理。",
                ((TextView) detail.findViewById(R.id.systemessage_detail_details)).getText().toString());
    }

    @Test
    public void aNoticeWithNoPictureShowsTheDefaultInARecycledRow() throws Exception {
        SystemMessageBean pictured = new SystemMessageBean(), plain = new SystemMessageBean();
        pictured.setTitle("有图");
        pictured.setPic(server.baseUrl() + "img/avatar.png");
        plain.setTitle("没图");
        plain.setPic("");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SystemMessageAdapter adapter = new SystemMessageAdapter(activity, Arrays.asList(pictured, plain));
        ListView list = new ListView(activity);
        // Row 0 holds the pictured notice. The wait ends once the loaded image has replaced the
        // default resource.
        View row = adapter.getView(0, null, list);
        ImageView picture = row.findViewById(R.id.systemessage_image);
        waitUntil(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.mipmap.systemessage_pic);
        // Passing the same row as convertView reuses it for the notice whose picture is empty. The
        // default resource must come back rather than the previous image staying.
        adapter.getView(1, row, list);
        assertEquals("妙声语音:没图", ((TextView) row.findViewById(R.id.systemessage_title)).getText().toString());
        assertEquals(R.mipmap.systemessage_pic, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}
