/*
 * Checks the business helpers behind group buys and pre-sales. GroupListBiz builds the order
 * request text and prices a pre-sale by its tiers. GroupOrderListBiz turns orders into list items
 * carrying a worded status. ArrearsBiz formats an arrears amount. Each biz is built on the test
 * application and fed beans that are either made directly or parsed by Gson.
 */
package com.example.ecrbtb;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.arrears.biz.ArrearsBiz;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupPriceRule;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderHeader;
import com.example.ecrbtb.mvp.grouporder_list.biz.GroupOrderListBiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * The rules that group buys, pre-sales, their orders and arrears rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketRulesTest {

    /**
     * All goods share ProductId 7. The number is the quantity chosen and the stock is the group's
     * stock left; these two values decide whether a line is sent.
     */
    private static GroupGoods goods(int id, int number, int stock, double salesPrice) {
        GroupGoods goods = new GroupGoods();
        goods.Id = id;
        goods.ProductId = 7;
        goods.GoodsNumber = number;
        goods.GroupStock = stock;
        goods.SalesPrice = salesPrice;
        return goods;
    }

    @Test
    public void groupOrderSendsOnlyTheLinesThatCanBeBought() {
        GroupListBiz biz = new GroupListBiz(RuntimeEnvironment.getApplication());
        // Goods 2 has quantity 0 and goods 3 has stock 0, so only goods 1 and 4 appear in GoodsIds
        // and Goods. TotalQuantity is 5 + 3 = 8.
        List<GroupGoods> lines = Arrays.asList(goods(1, 5, 10, 8.5), goods(2, 0, 10, 9), goods(3, 4, 0, 9), goods(4, 3, 10, 7.9));
        // a group buy of one goods a group (type 2) names its unit; its price is the server's
        assertEquals("<Flag>1</Flag><GroupType>2</GroupType><GroupId>9</GroupId><SupplierId>1</SupplierId>"
                        + "<GroupItemId>91</GroupItemId><GoodsIds>1,4</GoodsIds><Goods>"
                        + "<Good><FlagId>2</FlagId><SupplierId>1</SupplierId><GroupId>9</GroupId><ProductId>7</ProductId><GoodsId>1</GoodsId><Quantity>5</Quantity></Good>"
                        + "<Good><FlagId>2</FlagId><SupplierId>1</SupplierId><GroupId>9</GroupId><ProductId>7</ProductId><GoodsId>4</GoodsId><Quantity>3</Quantity></Good>"
                        + "</Goods><TotalQuantity>8</TotalQuantity>",
                biz.getCommitOrderData(1, 2, 9, 91, 1, lines));
        // a pre-sale sends each goods' price, and no unit
        String preSale = biz.getCommitOrderData(2, 2, 9, 91, 1, lines);
        // A first argument of 2 marks a pre-sale, whose text carries no GroupItemId tag.
        assertEquals(-1, preSale.indexOf("<GroupItemId>"));
        // Splitting on the tag and subtracting one counts the <Price> tags: two, one for each line
        // sent (goods 1 and 4).
        assertEquals(2, preSale.split("<Price>").length - 1);
        // The price comes right after the quantity and is the goods' SalesPrice, 8.5 for goods 1.
        assertEquals(true, preSale.contains("<Quantity>5</Quantity><Price>8.5</Price>"));
    }

    @Test
    public void preSalePriceIsTheTierTheQuantityReaches() {
        GroupListBiz biz = new GroupListBiz(RuntimeEnvironment.getApplication());
        // SalesPrice is 0 here, so the price must come from the tiers and MaxPrice alone.
        GroupGoods goods = goods(3, 0, 100, 0);
        goods.MaxPrice = 9.5;
        goods.PriceRules = new ArrayList<>();
        // The tiers are given largest first. A quantity of 60 reaches both and gets 7.9 from the
        // 50 tier. A quantity of 10 reaches only the 10 tier and gets 8.5.
        for (double[] tier : new double[][]{{50, 7.9}, {10, 8.5}}) {
            GroupPriceRule rule = new GroupPriceRule();
            rule.MinQuantity = (int) tier[0];
            rule.Price = tier[1];
            goods.PriceRules.add(rule);
        }
        goods.GoodsNumber = 60;
        assertEquals(7.9, biz.getPriceRulesData(goods), 0);
        goods.GoodsNumber = 10;
        assertEquals(8.5, biz.getPriceRulesData(goods), 0);
        // below every tier: the highest price
        goods.GoodsNumber = 5;
        assertEquals(9.5, biz.getPriceRulesData(goods), 0);
    }

    /**
     * Every order shares an end time, EarnestPayHour 24 and RetainagePayHour 72. Only the pay
     * status, order id and add time vary.
     */
    private static GroupOrder order(int payStatus, int orderId, String addTime) {
        return new com.google.gson.Gson().fromJson("{Status: 1, PayStatus: " + payStatus + ", OrderId: " + orderId
                + ", AddTime: '" + addTime + "', EndTime: '2035-12-31 23:59:59', EarnestPayHour: 24, RetainagePayHour: 72}", GroupOrder.class);
    }

    @Test
    public void groupOrderStatusIsWordedByPaymentAndTime() {
        GroupOrderListBiz biz = new GroupOrderListBiz(RuntimeEnvironment.getApplication());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Both times use the pattern the orders carry. Forty-eight hours back is beyond the 24
        // earnest hours.
        String now = format.format(new Date()), twoDaysAgo = format.format(new Date(System.currentTimeMillis() - 48 * 3600 * 1000L));
        // The four orders are: unpaid and new, unpaid for 48 hours, paid with no OrderId, and paid
        // with OrderId 12. They match the four expected words in order.
        List<GroupOrder> orders = Arrays.asList(order(0, 0, now), order(0, 0, twoDaysAgo), order(1, 0, now), order(1, 12, now));
        List<String> words = new ArrayList<>();
        // Type 1 selects group-buy wording. Only GroupOrderHeader items carry a status, so the
        // other list items are skipped.
        for (MultiItemEntity item : biz.handlerMultiItemEntityData(1, orders))
            if (item instanceof GroupOrderHeader)
                words.add(((GroupOrderHeader) item).GroupStatus);
        // an earnest not paid within its hours is cancelled, and can no longer be paid
        assertEquals(Arrays.asList("待付定金", "交易取消", "拼团中", "拼团成功"), words);
        // handlerMultiItemEntityData also writes back to the order bean: the expired order's
        // Status becomes -1.
        assertEquals(-1, orders.get(1).Status);
        words.clear();
        // Type 2 words a pre-sale's unpaid, paid-without-id and paid-with-id-12 orders.
        for (MultiItemEntity item : biz.handlerMultiItemEntityData(2, Arrays.asList(order(0, 0, now), order(1, 0, now), order(1, 12, now))))
            if (item instanceof GroupOrderHeader)
                words.add(((GroupOrderHeader) item).GroupStatus);
        assertEquals(Arrays.asList("待付款", "预售中", "已付定金"), words);
    }

    @Test
    public void arrearsAreShownInMoneyAndPoints() {
        ArrearsBiz biz = new ArrearsBiz(RuntimeEnvironment.getApplication());
        // With the last flag true, the 10 points are shown as a deduction after the money and 30
        // points. With it false, 30 + 10 = 40 points are shown and the zero money is dropped.
        assertEquals("¥12.50 + 30积分 抵扣10积分", biz.getOrderPriceRules(12.5, 30, 10, true));
        assertEquals("40积分", biz.getOrderPriceRules(0, 30, 10, false));
        assertEquals("¥0.00", biz.getOrderPriceRules(0, 0, 0, true));
    }
}
