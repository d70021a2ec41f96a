/*
 * Drives the group-buy detail screen by checking connectivity, fetching the product detail through
 * GroupListBiz, then requesting its goods list, and handing each result to IGroupDetailView on the
 * Android main thread. It also answers local questions the screen asks about a product: whether
 * the user's store and level allow buying, whether the order limit is reached, which banner URLs
 * and minimum sale unit apply, and how many pieces or what quantity range the chosen goods come
 * to. Settlement is submitted through the same biz object, and its GroupOrder or error message is
 * passed back to the view.
 */
package com.example.ecrbtb.mvp.group_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.detail.bean.ProductPic;
import com.example.ecrbtb.mvp.group_list.bean.GroupDetailResponse;
import com.example.ecrbtb.mvp.group_list.bean.GroupGoods;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.group_list.view.IGroupDetailView;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailPresenter implements BasePresenter {

    private IGroupDetailView mGroupDetailView;
    private GroupListBiz mGroupListBiz;

    public GroupDetailPresenter(IGroupDetailView groupDetailView) {
        this.mGroupDetailView = groupDetailView;
        // The biz object is fetched with the view's own context, so the view must be able to
        // supply that context while the presenter is being built.
        this.mGroupListBiz = GroupListBiz.getInstance(mGroupDetailView.getGroupDetailContext());
    }

    /**
     * 查询是否登录
     *
     * @return
     */
    public boolean isLogin() {
        return mGroupListBiz.isLogin();
    }

    /**
     * 请求团购商品详情数据
     *
     * @param product
     */
    public void requestDetailData(final GroupProduct product, int itemId) {
        // Offline, no request is made and only the network-error page is shown.
        if (MyApplication.getInstance().isNetWork()) {
            mGroupDetailView.showLoadingPage();
            // The goods request starts only after this detail call succeeds. A failed detail call
            // leaves the goods unrequested and shows the server error page instead.
            mGroupListBiz.requestGroupDetail(1, product.FKId, product.GroupType, product.Id, itemId, new MyResponseListener<GroupDetailResponse>() {
                @Override
                public void onResponse(final GroupDetailResponse detailResponse) {
                    // Scheduling on a main-thread worker puts every view call on the Android UI
                    // thread, whatever thread the listener is called on.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            //加载子数据，团购商品列表数据
                            mGroupListBiz.rquestGroupGoodsData(2, product.FKId, product.GroupType, product.Id, new MyResponseListener<List<GroupGoods>>() {
                                @Override
                                public void onResponse(final List<GroupGoods> goodsList) {
                                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            // isMultiSpec is computed from the same list, so the
                                            // view gets the goods and the flag in one call.
                                            mGroupDetailView.getGroupGoodsData(goodsList, mGroupListBiz.isMultiSpec(goodsList));
                                        }
                                    });
                                }

                                @Override
                                public void onError(String error) {

                                }
                            });
                            // These run right after the goods request is fired, not after it
                            // returns. Because the goods callback is posted to the main thread as
                            // well, the product data and normal page always reach the view before
                            // getGroupGoodsData.
                            mGroupDetailView.getGroupProductData(detailResponse);
                            mGroupDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupDetailView.showServerError();
                        }
                    });
                }
            });
        } else {
            mGroupDetailView.showNetError();
        }
    }


    /**
     * 是否可以购买
     *
     * @return
     */
    public boolean isCanBuy(GroupProduct groupProduct) {
        boolean isCanBuy = false;
        // With a store id of zero or less the method returns false without looking at levels.
        if (mGroupListBiz.getStoreId() > 0) {
            // LevelIds is compared as a comma-separated list of whole ids. For example,
            // level 1 does not match the text "12,30".
            if (!StringUtils.isEmpty(groupProduct.LevelIds) && ("," + groupProduct.LevelIds.replace(" ", "") + ",").contains("," + mGroupListBiz.getLevelId() + ",")) {
                isCanBuy = true;
            }
        }
        return isCanBuy;
    }

    /**
     * 是否达到上限，不允许购买
     *
     * @param groupProduct
     */
    public void isLimit(final GroupProduct groupProduct) {
        // A LimitOrders of zero or below means no limit, and the view is told false at once
        // without a request.
        if (groupProduct.LimitOrders > 0) {
            mGroupListBiz.rquestGroupOrderCount(1, groupProduct.Id, new MyResponseListener<Integer>() {
                @Override
                public void onResponse(final Integer orderCount) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // For example, with LimitOrders 3, an order count of 3 or more reports
                            // the limit reached, while 2 does not.
                            mGroupDetailView.getGroupIsLimit(orderCount >= groupProduct.LimitOrders);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // A failed count request reports not limited, so a network error does
                            // not block buying.
                            mGroupDetailView.getGroupIsLimit(false);
                        }
                    });
                }
            });
        } else {
            mGroupDetailView.getGroupIsLimit(false);
        }
    }


    /**
     * 获取团购商品轮播图
     *
     * @param ProductPics
     * @return
     */
    public ArrayList<String> getGroupProductBanner(List<ProductPic> ProductPics) {
        // Pictures with an empty VirtualPath are skipped and the rest are prefixed with
        // Constants.IMAGE_URL. A null list gives an empty list rather than null.
        ArrayList<String> lists = new ArrayList<>();
        if (ProductPics != null) {
            for (ProductPic productPics : ProductPics) {
                if (!StringUtils.isEmpty(productPics.VirtualPath)) {
                    lists.add(Constants.IMAGE_URL + productPics.VirtualPath);
                }
            }
        }
        return lists;
    }

    /**
     * 提交团购结算数据
     *
     * @param groupProduct
     */
    public void commitGroupOrderData(final GroupProduct groupProduct, List<GroupGoods> goodsList) {
        if (MyApplication.getInstance().isNetWork()) {
            // Unlike the detail load, this uses a loading dialog over the page. The result goes to
            // confirmGroupOrder and the error text to showResponseError.
            mGroupDetailView.showLoadingDialog();
            mGroupListBiz.commitGroupSettlement(1, groupProduct.GroupType, groupProduct.Id, groupProduct.GroupItemId, groupProduct.FKId, goodsList, new MyResponseListener<GroupOrder>() {
                @Override
                public void onResponse(final GroupOrder groupOrder) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupDetailView.confirmGroupOrder(groupOrder);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupDetailView.showResponseError(error);
                        }
                    });
                }
            });
        } else {
            // Offline, only a toast is shown, so the detail page stays on screen.
            mGroupDetailView.showNetErrorToast();
        }
    }


    /**
     * 获取最小销售单位
     *
     * @param auxiliaryUnits
     * @return
     */
    public AuxiliaryUnit getMinAuxiliaryUnit(List<AuxiliaryUnit> auxiliaryUnits) {
        if (auxiliaryUnits != null) {
            // Returns the first unit whose IsMinSaleUnit is 1. With no such unit, or a null list,
            // the caller gets null and must handle it.
            for (AuxiliaryUnit auxiliaryUnit : auxiliaryUnits) {
                if (auxiliaryUnit.IsMinSaleUnit == 1) {
                    return auxiliaryUnit;
                }
            }
        }
        return null;
    }


    /**
     * 获取总件数
     *
     * @param goodsList
     * @return
     */
    public int getGoodsNumber(List<GroupGoods> goodsList) {
        int sumNumber = 0;
        if (goodsList != null && !goodsList.isEmpty()) {
            for (GroupGoods goods : goodsList) {
                // Only goods with GroupStock above zero are counted. For example, numbers 2 with
                // stock 5 and 4 with stock 0 give a total of 2.
                if (goods.GroupStock > 0) {
                    sumNumber += goods.GoodsNumber;
                }
            }
        }
        return sumNumber;
    }


    /**
     * 判断购买数量是否符合要求
     *
     * @return 0 符合要求；-1 小于最小值；1 大于最大值
     */
    public int checkGroupQuantity(GroupProduct groupProduct, List<GroupGoods> data) {
        if (groupProduct != null && data != null && !data.isEmpty()) {
            // Each goods line is checked on its own rather than by the total. Lines with a
            // quantity of zero are skipped, and a bound of zero or less is not applied.
            for (GroupGoods goods : data) {
                if (goods.GoodsNumber > 0 && groupProduct.BuyMinQuantity > 0 && goods.GoodsNumber < groupProduct.BuyMinQuantity) {
                    // The first failing line decides the answer, and for a single line the minimum
                    // check runs first. With min 5 and max 20, the numbers 0, 3 return -1 at the
                    // second line, and 25 returns 1.
                    return -1;
                }
                if (goods.GoodsNumber > 0 && groupProduct.BuyMaxQuantity > 0 && goods.GoodsNumber > groupProduct.BuyMaxQuantity) {
                    return 1;
                }
            }
        }
        return 0;
    }
}
