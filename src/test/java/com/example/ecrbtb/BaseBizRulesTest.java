/*
 * Checks BaseBiz's price helpers on the test application: picking the quantity tier a count
 * reaches from an unordered rule list, and formatting money and points as price text.
 */
package com.example.ecrbtb;

import com.example.ecrbtb.mvp.goods.bean.PriceRules;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The price rules that every goods list and the cart rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseBizRulesTest {
    private BaseBiz biz;

    @Before
    public void setUp() {
        biz = new BaseBiz(RuntimeEnvironment.getApplication());
    }

    @Test
    public void quantityDiscountIsTheLargestRuleTheCountReaches() {
        List<PriceRules> rules = new ArrayList<>();
        // The rules are out of order (100, 10, 50), so the results show the tier is chosen by
        // value and not by position. A count of 60 reaches 10 and 50 and gets 50. A count of 100
        // reaches all three and gets 100. A count of 5 reaches none and gets null.
        for (int min : new int[]{100, 10, 50}) {
            PriceRules rule = new PriceRules();
            rule.MinQuantity = min;
            rules.add(rule);
        }
        assertEquals(50, biz.getPriceRulesByNum(60, rules).MinQuantity);
        assertEquals(100, biz.getPriceRulesByNum(100, rules).MinQuantity);
        assertNull(biz.getPriceRulesByNum(5, rules));
    }

    @Test
    public void priceTextShowsMoneyWithTwoDecimalsAndPoints() {
        assertEquals("¥12.50 + 30积分", biz.getPriceRules(12.5, 30));
        // With zero money the money part is dropped and only the points are shown, yet zero of
        // both still shows ¥0.00 instead of an empty text.
        assertEquals("30积分", biz.getPriceRules(0, 30));
        assertEquals("¥0.00", biz.getPriceRules(0, 0));
        // 1.005 is expected to show as ¥1.01, so the two-decimal rounding must carry this half
        // value upward.
        assertEquals("¥1.01", biz.getRulesBySaleMode(0, 1.005, 0));
    }
}
