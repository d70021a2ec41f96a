/*
 * Starts from the message dot on the personal tab and opens the unread message. It checks that the
 * list row turns from 未读 to 已读 on return. It then scrolls to load the second page and checks that
 * the dot is gone once back on the main screen.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.info_list.MessageInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest extends JobTest {
    /** The store reads its unread message: it shows, is marked read, and the new-message mark goes; the list pages. */
    @Test
    public void storeReadsItsNewMessageAndPagesTheList() {
        loginStore();
        assertTrue(host.runUntilText("我的", WAIT));
        host.clickText("我的");
        // isShown demands the dot be visible along with its parents, not merely present in the
        // layout.
        assertTrue(host.runUntil(WAIT, h -> h.current().findViewById(R.id.iv_message).isShown()));
        host.click(R.id.btn_msg);
        assertTrue(reaches(InfoListActivity.class));
        assertTrue(host.runUntilText("订单已发货 | 未读", WAIT));
        host.clickText("订单已发货");
        assertTrue(reaches(MessageInfoActivity.class));
        assertTrue(host.runUntilText("订单已发货 | 2017-06-03 12:00:00 | 订单 D20170603001 已发货", WAIT));
        host.current().finish();
        assertTrue(reaches(InfoListActivity.class));
        // Checked after the detail screen closes, so the list must show the new state without
        // being reopened.
        assertTrue(host.runUntilText("订单已发货 | 已读", WAIT));

        // twenty a page, newest first: the oldest comes with the second page
        assertFalse(host.screenText().contains("商城公告 1 |"));
        // Scrolling to notice 3 reaches the foot of page one, after which the wait below looks for
        // the second page's last notice.
        host.scrollToText("商城公告 3 |");
        assertTrue(host.runUntil(WAIT, h -> h.scrollToText("商城公告 1 |")));

        host.current().finish();
        assertTrue(reaches(MainActivity.class));
        assertFalse(host.current().findViewById(R.id.iv_message).isShown());
    }
}
