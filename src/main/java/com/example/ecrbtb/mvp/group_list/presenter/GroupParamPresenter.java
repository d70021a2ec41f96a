/*
 * Supplies the group-buy parameters view. It fetches product parameters through GroupListBiz by
 * FKId and ProductId and returns them to IGroupParamView on the Android main thread. It also
 * builds a fixed four-row list of brand, barcode, unit and weight from a product already held in
 * memory.
 */
package com.example.ecrbtb.mvp.group_list.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.group_list.view.IGroupParamView;
import com.example.ecrbtb.utils.MoneyUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupParamPresenter implements BasePresenter {

    private IGroupParamView mGroupParamView;
    private GroupListBiz mGroupListBiz;

    public GroupParamPresenter(IGroupParamView groupParamView) {
        this.mGroupParamView = groupParamView;
        this.mGroupListBiz = GroupListBiz.getInstance(mGroupParamView.getGroupParamContext());
    }

    public void requestParamData(GroupProduct product) {
        // Offline, the view shows its network error and no request is made.
        if (!MyApplication.getInstance().isNetWork()) {
            mGroupParamView.showNetError();
        } else {
            mGroupListBiz.requestGroupProductParams(product.FKId, product.ProductId, new MyResponseListener<GroupProductParams>() {
                @Override
                public void onResponse(final GroupProductParams data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupParamView.getGroupProductParams(data);
                        }
                    });
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    /**
     * 获取参数
     *
     * @param product
     * @return
     */
    public List<String> getGroupParamData(GroupProduct product) {
        List<String> dataList = new ArrayList<>();
        if (product != null) {
            // The row order is brand, barcode, unit, weight. An empty value or the literal text
            // "null" becomes blank, except for unit, which falls back to "件". A null product gives
            // an empty list.
            dataList.add(!TextUtils.isEmpty(product.brandname) && !product.brandname.equals("null") ? product.brandname : "");
            dataList.add(!TextUtils.isEmpty(product.barcode) && !product.barcode.equals("null") ? product.barcode : "");
            dataList.add(!TextUtils.isEmpty(product.Unit) && !product.Unit.equals("null") ? product.Unit : "件");
            // Weight is always added, formatted by MoneyUtil.convertMoneyFormat, so the list has
            // exactly four rows whenever the product is non-null.
            dataList.add(MoneyUtil.convertMoneyFormat(product.weight));
        }
        return dataList;
    }

}
