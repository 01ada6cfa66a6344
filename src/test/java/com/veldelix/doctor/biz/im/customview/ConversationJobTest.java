/*
 * Tests the conversation list that the 智能指南 entry on the home screen opens: with no conversations
 * it shows the no-data view and its text, and a conversation added to the shared MessageEvent list
 * shows up as a row once the screen resumes. The screen reads the list from that singleton, so an
 * @After step empties it after each test.
 */
package com.veldelix.doctor.biz.im.customview;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galdaro.lib_baseutils.common.widget.ShowNoDataView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 46: the home 智能指南 entry opens the IM conversation list. */
public class ConversationJobTest extends JobTest {

    /**
     * MessageEvent is a process-wide singleton, so without this the added conversation would leak
     * into the next test.
     */
    @After
    public void noConversationsLeft() {
        MessageEvent.getInstance().clear();
    }

    @Test
    public void listsTheConversationsAndShowsTheNoDataViewWithoutAny() throws Exception {
        newDoctor();
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.RelativeLayout_IntelligentGuide).performClick();
        // Built with the intent the click started, and kept as a controller so the screen can be
        // paused and resumed later.
        ActivityController<ConversationActivity> screen = Robolectric.buildActivity(ConversationActivity.class,
                waitForStart(ConversationActivity.class)).setup();
        ConversationActivity conversations = screen.get();
        ShowNoDataView noData = conversations.getShowNoDataView();
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("暂无会话", ((TextView) noData.findViewById(R.id.rl_show_text)).getText());

        // A message from another doctor arrives while the screen is away.
        MessageEvent.getInstance().getConversations().add(new TIMConversation("im_13900000001", "您好，病例已收到"));
        // The list is read again on resume, not when the singleton changes, so this resume is what
        // brings the new conversation in.
        screen.pause().resume();
        assertEquals(View.GONE, noData.getVisibility());
        RecyclerView list = conversations.findViewById(R.id.rv_conversation_list);
        // Rows are laid out after the adapter updates, so the test waits for the single child
        // before reading it.
        waitFor("the row", () -> list.getChildCount() == 1);
        assertEquals("im_13900000001", ((TextView) list.getChildAt(0).findViewById(R.id.tv_conversation_peer)).getText());
        assertEquals("您好，病例已收到", ((TextView) list.getChildAt(0).findViewById(R.id.tv_conversation_last_message)).getText());
    }
}
