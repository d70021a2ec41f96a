/*
 * Checks ShoppingPresenter.getCartPrice and getTotalPrice. getCartPrice reads a line's money and
 * points from its price text, multiplies them by the quantity and applies the line's first
 * promotion. getTotalPrice sums lines into one text. The presenter is built on a dynamic proxy
 * view, so no screen is needed.
 */
package com.example.ecrbtb;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.presenter.ShoppingPresenter;
import com.example.ecrbtb.mvp.shopping.view.IShoppingView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The rules the cart's totals rest on: a line's money and points from its price text, less the
 * promotion it joins.
 */
@RunWith(RobolectricTestRunner.class)
public class CartPriceRulesTest {
    private ShoppingPresenter presenter;

    @Before
    public void setUp() {
        // The proxy answers getShoppingContext with the test application and returns null for
        // every other call. The presenter therefore has a context while view callbacks do nothing.
        // A view method with a primitive return type would throw on that null.
        IShoppingView view = (IShoppingView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IShoppingView.class},
                (proxy, method, args) -> method.getName().equals("getShoppingContext") ? RuntimeEnvironment.getApplication() : null);
        presenter = new ShoppingPresenter(view);
    }

    /**
     * Builds a cart line from its price text, count and promotions. The promotions are copied into
     * a mutable ArrayList.
     */
    private static Product line(String price, int num, Discount... discounts) {
        Product product = new Product();
        product.priceStr = price;
        product.ProductNum = num;
        product.discountList = new ArrayList<>(Arrays.asList(discounts));
        return product;
    }

    /** A promotion as the server sends it (the bean has no other constructor). */
    private static Discount discount(int id, int mode, double minimum, double value) {
        // Gson's default lenient parsing accepts the unquoted keys. The single ladder step holds
        // the minimum to reach and the value to apply.
        return new Gson().fromJson("{Id:" + id + ",DiscountMode:" + mode + ",PromotLadder:[{MinimumValue:" + minimum
                + ",DiscountValue:" + value + "}]}", Discount.class);
    }

    @Test
    public void aLineJoinsItsFirstPromotionByAmountOrQuantity() {
        // the promotion with the smallest Id: 9.5折 from 10 pieces, not 10 off from ¥100
        assertEquals(410.4, presenter.getCartPrice(line("¥36.00", 12, discount(2, 1, 100, 10), discount(1, 5, 10, 0.95))).price, 0.001);
        // Mode 1 takes 10 off once 432 reaches 100, giving 422.
        assertEquals(422, presenter.getCartPrice(line("¥36.00", 12, discount(1, 1, 100, 10))).price, 0.001);
        // Mode 2 multiplies by 0.9 once 432 reaches 400, giving 388.8.
        assertEquals(388.8, presenter.getCartPrice(line("¥36.00", 12, discount(1, 2, 400, 0.9))).price, 0.001);
        // Mode 4 needs 2 pieces and the line has one, so the price stays at 36.
        assertEquals(36, presenter.getCartPrice(line("¥36.00", 1, discount(1, 4, 2, 5))).price, 0.001);
        // money taken off never makes a line cost less than nothing
        assertEquals(0, presenter.getCartPrice(line("¥2.00", 1, discount(1, 1, 1, 5))).price, 0.001);
    }

    @Test
    public void moneyAndPointsOfTheLinesAddUp() {
        // "¥12.50 + 3积分" × 4 gives 50 money and 12 points. "3积分" × 3 gives 0 money and 9 points.
        // Together they make ¥50.00 and 21 points.
        CartPrice both = presenter.getCartPrice(line("¥12.50 + 3积分", 4));
        assertEquals(50, both.price, 0.001);
        assertEquals(12, both.integral);
        CartPrice points = presenter.getCartPrice(line("3积分", 3));
        assertEquals(0, points.price, 0.001);
        assertEquals(9, points.integral);
        assertEquals("¥50.00 + 21积分", presenter.getTotalPrice(Arrays.asList(both, points)));
    }
}
