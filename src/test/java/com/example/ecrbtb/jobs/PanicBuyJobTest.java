/*
 * Opens the panic-buy list from a link while logged in as a store. It checks how each sale shows
 * its countdown, prices, sold count and state, and that the running sale opens its goods at the
 * panic price.
 */
package com.example.ecrbtb.jobs;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.panic_buy.PanicBuyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PanicBuyJobTest extends JobTest {
    @Test
    public void panicBuysShowTheirTimeLeftAndOpenTheirGoodsAtThePanicPrice() {
        loginStore();
        tapLink(Constants.BASE_URL + "Market/Supplier/PanicBuyList.aspx");
        assertTrue(reaches(PanicBuyListActivity.class));
        // Once the last sale's name appears the list has loaded, so the screen is read only once,
        // after it.
        assertTrue(host.runUntilText("饼干周末抢", WAIT));
        // running: time to its end; coming: time to its start; ended: no time left
        String screen = host.screenText();
        // The countdown is any number of days followed by two-digit hours, minutes and seconds, so
        // the check holds whatever time is left.
        assertTrue(screen, screen.matches(".*乌龙茶限时抢 \\| \\d+天\\d\\d时\\d\\d分\\d\\d秒 \\| ¥36.00 \\| ¥40.00 \\| 12件已售 \\| 马上抢 .*"));
        assertTrue(screen, screen.matches(".*绿茶抢先购 \\| \\d+天\\d\\d时\\d\\d分\\d\\d秒 \\| .* \\| 即将开始 .*"));
        // endsWith pins the ended sale as the last row, with no countdown in it.
        assertTrue(screen, screen.endsWith("饼干周末抢 | ¥6.50 | ¥9.50 | 80件已售 | 已结束"));

        assertTrue(host.clickText("马上抢"));
        assertTrue(reaches(GoodsActivity.class));
        // the goods are sold at the panic price
        assertTrue(host.runUntilText("乌龙茶 500ml | ¥36.00", WAIT));
    }
}
