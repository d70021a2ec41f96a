/*
 * Callbacks for the group-buy or presale order form. It receives the address list and the chosen
 * address, freight per supplier, pay types, the invoice flag, and the product ids and info. It
 * also switches commit on or off and gets the commit result, with a url on success.
 */
package com.example.ecrbtb.mvp.group_list.view;

import android.content.Context;

import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.PayType;

import java.util.List;

/**
 * 团购/预售下单 View
 */
public interface IGroupOrderView {
    Context getGroupOrderContext();

    void showNetError();

    void showSweetDialog();

    void showResponseError(String error);

    void getAddressListData(List<Address> addresses, boolean isShow);

    void initAddress(Address address);

    void onSuccessAddAddress(String message);

    void getFreightData(int supplierId, double freight);

    void initPayMode(List<PayType> payTypes);

    void initIsInvice(boolean isInvice);

    void getProductIdsAndInfo(String productIds, String productInfo);

    void disableCommit();

    void enableCommit();

    void showCommitError(String message);

    void showCommitSuccess(String url);
}
