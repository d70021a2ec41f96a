/*
 * Static helpers shared across screens; the only state is an id counter. Image helpers turn
 * relative paths into absolute URLs under Constants.IMAGE_URL and load them through Fresco with
 * resizing. Quantity helpers round order amounts up to a pack radix. Lookup helpers return the
 * first gift, group buy, pre-sale, flash sale, promotion or coupon matching a product. Animation
 * helpers lay a floating +n label over the window's decor view.
 */
package com.example.ecrbtb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：尺寸、图片、起批数量、促销标签匹配、URL 参数等
 */
public class CommonUtils {

    /**
     * Only compareAndSet changes this counter, so two callers never get the same id before it
     * wraps.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel instead of truncating; e.g. 3dp at density 1.5 is
        // 4.5, which becomes 5 rather than 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 生成不与 aapt 资源 id 冲突的 View id
     */
    public static int generateViewId() {
        // Retries until its compareAndSet wins, so concurrent callers each get a distinct value.
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            // Wraps back to 1 after 0x00FFFFFF, keeping generated ids within 1..0x00FFFFFF, the
            // range the method comment says avoids resource ids.
            if (newValue > 0x00FFFFFF) newValue = 1;
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, never null, when the package lookup fails.
            return "";
        }
    }

    /**
     * 图片地址：相对路径前加 Constants.IMAGE_URL
     */
    private static String getImageUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            // Empty input gives an empty string rather than the bare IMAGE_URL root.
            return "";
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        // The leading slash is dropped, e.g. /upload/a.jpg becomes IMAGE_URL followed by
        // upload/a.jpg, so no doubled slash appears when IMAGE_URL ends in one.
        return Constants.IMAGE_URL + (url.startsWith("/") ? url.substring(1) : url);
    }

    public static void setDraweeViewImage(SimpleDraweeView draweeView, String url) {
        // No resize options are set here, unlike the overload that takes width and height.
        draweeView.setImageURI(Uri.parse(getImageUrl(url)));
    }

    /**
     * 按 width x height 缩放后显示网络图片
     */
    public static void setDraweeViewImage(SimpleDraweeView draweeView, String url, int width, int height) {
        setDraweeViewUri(draweeView, Uri.parse(getImageUrl(url)), width, height);
    }

    /**
     * 显示本地图片文件
     */
    public static void setDraweeViewLocalImage(SimpleDraweeView draweeView, String path, int width, int height) {
        // path must not be null, because new File(null) throws a NullPointerException.
        setDraweeViewUri(draweeView, Uri.fromFile(new File(path)), width, height);
    }

    private static void setDraweeViewUri(SimpleDraweeView draweeView, Uri uri, int width, int height) {
        // ResizeOptions makes Fresco decode a downsampled bitmap near width x height instead of
        // the full image.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build();
        draweeView.setController(controller);
    }

    /**
     * 实际起批数：不小于 minQuantity 的最小的 radix 倍数，如 起批 5、基数 2 得 6
     */
    public static int getMinimumBatch(int minQuantity, int radix) {
        // A radix of 1 or less means no packing, so the minimum is used as it is.
        if (radix <= 1) {
            return minQuantity;
        }
        // Any minimum up to one pack means buying one pack; e.g. a minimum of 0 or 3 with radix 4
        // gives 4.
        if (minQuantity <= radix) {
            return radix;
        }
        // e.g. minimum 10 with radix 4: 10 is not a multiple, so the result is (2 + 1) * 4 = 12.
        return getMultipleRedix(minQuantity, radix);
    }

    /**
     * 向上取到 radix 的倍数，如 5、基数 2 得 6
     */
    public static int getMultipleRedix(int num, int radix) {
        // Exact multiples pass through unchanged, e.g. 8 with radix 4 stays 8.
        if (radix <= 1 || num % radix == 0) {
            return num;
        }
        return (num / radix + 1) * radix;
    }

    /**
     * 数组中是否有 key（先排序再二分查找，不改原数组）
     */
    public static boolean useArraysBinarySearch(String[] arr, String key) {
        if (arr == null || key == null) {
            return false;
        }
        // The clone is shallow, but each slot is reassigned rather than modified, so the caller's
        // array is never reordered or altered.
        String[] sorted = arr.clone();
        for (int i = 0; i < sorted.length; i++) {
            // Null entries become empty strings so Arrays.sort does not throw, and trimming lets a
            // list such as 1, 2 split on commas still match 2.
            sorted[i] = sorted[i] == null ? "" : sorted[i].trim();
        }
        Arrays.sort(sorted);
        // binarySearch needs sorted input and returns a non-negative index only on an exact match.
        return Arrays.binarySearch(sorted, key.trim()) >= 0;
    }

    private static boolean containsId(String ids, int id) {
        // ids is a comma list such as 3,17,42; matching is on text, so an entry like 042 does not
        // match 42.
        return !StringUtils.isEmpty(ids) && useArraysBinarySearch(ids.split(","), String.valueOf(id));
    }

    /**
     * 辅助单位换算，如 "1箱=12件 1包=6件"；没有辅助单位返回空串
     */
    public static String getUnitConversion(List<AuxiliaryUnit> units, String unit) {
        StringBuilder sb = new StringBuilder();
        if (units != null) {
            for (AuxiliaryUnit auxiliaryUnit : units) {
                // Entries with no name, or named the same as the base unit, are skipped, so the
                // base unit never maps to itself.
                if (auxiliaryUnit == null || StringUtils.isEmpty(auxiliaryUnit.Name)
                        || auxiliaryUnit.Name.equals(unit)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                // e.g. Name 箱, Translated 12 and unit 件 give 1箱=12件; a null unit leaves the suffix
                // off.
                sb.append("1").append(auxiliaryUnit.Name).append("=").append(auxiliaryUnit.Translated)
                        .append(unit == null ? "" : unit);
            }
        }
        return sb.toString();
    }

    /**
     * 商品的赠品促销（主商品为该商品）
     */
    public static Gift getGift(List<Gift> gifts, Product product) {
        if (gifts != null && product != null) {
            for (Gift gift : gifts) {
                // The first match in list order wins, and the list must not contain null elements.
                if (gift.PriProductId == product.ProductId) {
                    return gift;
                }
            }
        }
        return null;
    }

    /**
     * Shared by the group-buy and pre-sale lookups, since both lists hold GroupProduct entries
     * matched by ProductId.
     */
    private static GroupProduct getGroupProduct(List<GroupProduct> list, Product product) {
        if (list != null && product != null) {
            for (GroupProduct groupProduct : list) {
                if (groupProduct.ProductId == product.ProductId) {
                    return groupProduct;
                }
            }
        }
        return null;
    }

    /**
     * 商品的团购活动
     */
    public static GroupProduct getGroup(List<GroupProduct> groupProducts, Product product) {
        return getGroupProduct(groupProducts, product);
    }

    /**
     * 商品的预售活动
     */
    public static GroupProduct getPreSale(List<GroupProduct> preSaleProducts, Product product) {
        return getGroupProduct(preSaleProducts, product);
    }

    /**
     * 商品的限时抢购活动
     */
    public static PanicBuyProduct getPanicBuy(List<PanicBuyProduct> panicBuyProducts, Product product) {
        if (panicBuyProducts != null && product != null) {
            for (PanicBuyProduct panicBuyProduct : panicBuyProducts) {
                if (panicBuyProduct.ProductId == product.ProductId) {
                    return panicBuyProduct;
                }
            }
        }
        return null;
    }

    /**
     * 商品的优惠促销：同一供应商，且商品、规格、分类或品牌在促销范围内（都没设则全场）
     */
    public static Promotion getPromotion(List<Promotion> promotions, Product product) {
        if (promotions != null && product != null) {
            for (Promotion promotion : promotions) {
                // A promotion applies only to the supplier given by FKId, so other suppliers are
                // skipped before any scope test.
                if (promotion.FKId != product.SupplierId) {
                    continue;
                }
                // When no scope field is set at all, the promotion covers every product of that
                // supplier.
                boolean hasScope = !StringUtils.isEmpty(promotion.ProductIds) || !StringUtils.isEmpty(promotion.GoodsIds)
                        || !StringUtils.isEmpty(promotion.Categories) || !StringUtils.isEmpty(promotion.Brands);
                // GoodsId falls back to ProductGoodsId when it is 0 or less, and CategoryId falls
                // back to CId; e.g. GoodsId 0 with ProductGoodsId 55 tests 55 against GoodsIds.
                if (!hasScope || containsId(promotion.ProductIds, product.ProductId)
                        || containsId(promotion.GoodsIds, product.GoodsId > 0 ? product.GoodsId : product.ProductGoodsId)
                        || containsId(promotion.Categories, product.CategoryId > 0 ? product.CategoryId : product.CId)
                        || containsId(promotion.Brands, product.BrandId)) {
                    // The first matching promotion in list order is returned, so the list order
                    // sets priority.
                    return promotion;
                }
            }
        }
        return null;
    }

    /**
     * 商品可领的优惠券
     */
    public static Coupons getCoupons(List<Coupons> coupons, Product product) {
        if (coupons != null && product != null) {
            for (Coupons coupon : coupons) {
                // Only a coupon keyed to this exact product id matches, and the first one wins.
                if (coupon.ProductId == product.ProductId) {
                    return coupon;
                }
            }
        }
        return null;
    }

    /**
     * URL 的查询参数，如 "a.aspx?cid=3&search=x" 得 {cid=3, search=x}
     */
    public static Map<String, String> getURLRequestParam(String url) {
        Map<String, String> map = new HashMap<>();
        if (StringUtils.isEmpty(url)) {
            return map;
        }
        int index = url.indexOf('?');
        // With no '?' the whole string is treated as the query, so a=1&b=2 still parses.
        String query = index >= 0 ? url.substring(index + 1) : url;
        int hash = query.indexOf('#');
        // The fragment is dropped, so x?a=1#top gives only a=1.
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no '=' or an empty name; values are not URL-decoded, and a
            // repeated key keeps its last value.
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * 取出 html 里所有 tag 标签的 attr 属性值，如 img 的 src
     */
    public static ArrayList<String> matchHtml(String html, String tag, String attr) {
        ArrayList<String> result = new ArrayList<>();
        if (StringUtils.isEmpty(html)) {
            return result;
        }
        // \b stops img from matching tags such as imgx; tag and attr go into the regex unescaped,
        // so they must be plain names.
        Matcher tagMatcher = Pattern.compile("<" + tag + "\\b[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
        // Quotes are optional and the value ends at a quote, whitespace or '>'; e.g. <img class=x
        // src="/p/1.jpg"> yields /p/1.jpg.
        Pattern attrPattern = Pattern.compile("\\b" + attr + "\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);
        while (tagMatcher.find()) {
            Matcher attrMatcher = attrPattern.matcher(tagMatcher.group());
            // Only the first match in each tag is taken, and tags without the attribute are
            // skipped.
            if (attrMatcher.find()) {
                result.add(attrMatcher.group(1));
            }
        }
        return result;
    }

    /**
     * 加入购物车动画："+num" 从商品处向上飘出并淡出
     */
    public static void showAddnimation(Activity activity, View startView, int num) {
        int[] start = new int[2];
        startView.getLocationInWindow(start);
        // The target point is 80dp straight above the start point.
        startAddAnimation(activity, start, new int[]{start[0], start[1] - dip2px(activity, 80)}, num);
    }

    /**
     * 加入购物车动画："+num" 从商品处飞向购物车按钮
     */
    public static void showAddnimation(Activity activity, View startView, View endView, int num) {
        // With no cart view it falls back to the upward float.
        if (endView == null) {
            showAddnimation(activity, startView, num);
            return;
        }
        int[] start = new int[2];
        int[] end = new int[2];
        startView.getLocationInWindow(start);
        // Both points are window coordinates, which match the decor view that the label is added
        // to.
        endView.getLocationInWindow(end);
        startAddAnimation(activity, start, end, num);
    }

    private static void startAddAnimation(Activity activity, int[] start, int[] end, int num) {
        // The decor view is a FrameLayout subclass, which is why FrameLayout params with margins
        // can place the label.
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        final TextView textView = new TextView(activity);
        textView.setText("+" + num);
        textView.setTextColor(Color.RED);
        textView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins put the label's top-left corner at the start view's top-left corner.
        params.leftMargin = start[0];
        params.topMargin = start[1];
        root.addView(textView, params);

        // true makes both animations share the set's interpolator, so the movement and the fade
        // stay in step.
        AnimationSet set = new AnimationSet(true);
        // Deltas are relative to where the label was placed; e.g. start (100, 500) and end (300,
        // 80) move it by (200, -420).
        set.addAnimation(new TranslateAnimation(0, end[0] - start[0], 0, end[1] - start[1]));
        set.addAnimation(new AlphaAnimation(1f, 0.2f));
        set.setDuration(600);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted rather than done at once, because this callback can run while
                // the parent is drawing, and changing children then can throw.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(textView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textView.startAnimation(set);
    }
}
