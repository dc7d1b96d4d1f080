/*
 * Robolectric tests of the messages tab and the chat screen, with every member logged in within
 * one process so that a message sent on one ChatActivity reaches the conversation list and chat of
 * another member. The send helper types into a chat, taps send and waits for the new row, so the
 * later steps see a stable list. The tests cover a first message and its reply between friends,
 * deleting a conversation until a new message brings it back, and a recycled conversation row
 * showing the right member.
 */
package com.zaltenor.miaosheng.app.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tencent.imsdk.TIMConversationType;
import com.zaltenor.miaosheng.R;
import com.zaltenor.miaosheng.app.AppTestBase;
import com.zaltenor.miaosheng.app.activity.ChatActivity;
import com.zaltenor.miaosheng.app.activity.MainActivity;
import com.zaltenor.miaosheng.app.activity.OtherPersonalDataActivity;
import com.zaltenor.miaosheng.app.bean.Conversation;

import org.junit.Test;

public class MessageFragmentTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Types a message on the chat screen, sends it and waits until it is listed. */
    private static void send(ChatActivity chat, String message) throws Exception {
        ListView records = (ListView) chat.findViewById(R.id.chat_listview);
        int before = records.getAdapter().getCount();
        type(chat, R.id.chat_et_content, message);
        tap(chat, R.id.chat_btn_send);
        waitUntil(() -> records.getAdapter().getCount() == before + 1);
        assertEquals("我", rowText(records, before, R.id.chat_name));
        assertEquals(": " + message, rowText(records, before, R.id.chat_content));
    }

    @Test
    public void aFriendsMessageIsListedAndAnswered() throws Exception {
        signUp("13600000401", "pw401", "甲");
        String b = signUp("13600000402", "pw402", "乙");
        // The add call is posted from 甲's side with type=1, which makes 甲 and 乙 friends before
        // either one logs in.
        post("Houses/addFriendFans", "member_id=" + server.memberId("13600000401") + "&type=1&add_member_id=" + b);

        MainActivity mainA = login("13600000401", "pw401");
        select(mainA, R.id.main_rb_message);
        // With no conversations yet, the empty-state view must be visible.
        assertEquals(View.VISIBLE, mainA.findViewById(R.id.message_hasno).getVisibility());
        OtherPersonalDataActivity profile = launch(OtherPersonalDataActivity.class, new Intent().putExtra("othermember_id", b));
        View sendButton = profile.findViewById(R.id.otherdata_faxiaoxi);
        // The send-message button becomes visible only after the profile has loaded, so tapping
        // earlier could do nothing.
        waitUntil(() -> sendButton.getVisibility() == View.VISIBLE);
        tap(profile, R.id.otherdata_faxiaoxi);
        ChatActivity chatA = next(profile, ChatActivity.class);
        send(chatA, "你好");

        // chatA stays open while 乙 logs in, so the reply sent later can be watched arriving on 甲's
        // screen.
        MainActivity mainB = login("13600000402", "pw402");
        select(mainB, R.id.main_rb_message);
        ListView conversations = (ListView) mainB.findViewById(R.id.message_listview);
        waitUntil(() -> conversations.getAdapter().getCount() == 1);
        assertEquals(View.GONE, mainB.findViewById(R.id.message_hasno).getVisibility());
        View row = row(conversations, 0);
        // The conversation row can first show the identifier and fill in the nickname once the
        // profile arrives, so the check waits for 甲.
        waitUntil(() -> "甲".equals(text(row, R.id.name)));
        assertEquals("你好", text(row, R.id.last_message));
        // One received message gives an unread count of 1.
        assertEquals("1", text(row, R.id.unread_num));

        pick(conversations, 0);
        ChatActivity chatB = next(mainB, ChatActivity.class);
        ListView recordsB = (ListView) chatB.findViewById(R.id.chat_listview);
        waitUntil(() -> recordsB.getAdapter().getCount() == 1);
        assertEquals("甲", rowText(recordsB, 0, R.id.chat_name));
        send(chatB, "在的");
        ListView recordsA = (ListView) chatA.findViewById(R.id.chat_listview);
        // 甲's chat then holds two rows: the greeting sent earlier and the reply at index 1.
        waitUntil(() -> recordsA.getAdapter().getCount() == 2);
        assertEquals(": 在的", rowText(recordsA, 1, R.id.chat_content));
    }

    @Test
    public void aDeletedConversationStaysGoneUntilTheNextMessage() throws Exception {
        signUp("13600000403", "pw403", "丙");
        String d = signUp("13600000404", "pw404", "丁");
        login("13600000403", "pw403");
        // The chat is opened straight from an identifier with the C2C type, with no friendship, so
        // a message can go to any member.
        ChatActivity chat = launch(ChatActivity.class,
                new Intent().putExtra("identify", d).putExtra("type", TIMConversationType.C2C));
        send(chat, "第一条");

        MainActivity main = login("13600000404", "pw404");
        select(main, R.id.main_rb_message);
        ListView conversations = (ListView) main.findViewById(R.id.message_listview);
        waitUntil(() -> conversations.getAdapter().getCount() == 1);
        row(conversations, 0).findViewById(R.id.tvDelete).performClick();
        // Deleting takes the conversation out of the list at once; pausing and resuming must not
        // bring it back, and the empty-state view returns.
        assertEquals(0, conversations.getAdapter().getCount());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals(0, conversations.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_hasno).getVisibility());

        send(chat, "第二条");
        waitUntil(() -> conversations.getAdapter().getCount() == 1);
        assertEquals("第二条", text(row(conversations, 0), R.id.last_message));
        // The unread count is 1, not 2, so the first message cleared by the deletion does not
        // count again.
        assertEquals("1", text(row(conversations, 0), R.id.unread_num));
    }

    @Test
    public void aRecycledRowShowsItsOwnConversation() throws Exception {
        signUp("13600000405", "pw405", "戊");
        String known = signUp("13600000406", "pw406", "己");
        String fresh = signUp("13600000407", "pw407", "庚");   // 还没登录过，IM 里没有资料
        // Logging in as 己 once lets the IM side know 己's profile; 庚 never logs in.
        login("13600000406", "pw406");
        login("13600000405", "pw405");
        for (String to : new String[]{known, fresh}) {
            send(launch(ChatActivity.class, new Intent().putExtra("identify", to).putExtra("type", TIMConversationType.C2C)), "你好");
        }
        MainActivity main = login("13600000405", "pw405");
        select(main, R.id.main_rb_message);
        ListView conversations = (ListView) main.findViewById(R.id.message_listview);
        waitUntil(() -> conversations.getAdapter().getCount() == 2);
        // The order of the two conversations is not fixed, so k is the position of 己's row and 1 -
        // k is 庚's.
        int k = known.equals(((Conversation) conversations.getAdapter().getItem(0)).getIdentify()) ? 0 : 1;
        // 己的资料还没到，这一行就滑出去给了庚的会话
        View row = row(conversations, k);
        // Passing 己's row as the convertView for 庚's position imitates a row being recycled while
        // 己's profile may still be loading.
        conversations.getAdapter().getView(1 - k, row, conversations);
        idle();
        // 庚 has no IM profile, so the row must show 庚's identifier; a late answer for 己 must not
        // overwrite the reused row.
        assertEquals(fresh, text(row, R.id.name));
    }
}
