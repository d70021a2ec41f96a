/*
 * A bottom dialog listing delivery addresses as single-choice rows built with getAddressText. The
 * constructor copies the given list, so row positions always index mAddressList. Tapping a row
 * reports its position and Address to the listener. The caller shows the dialog, marks the current
 * address with setItemChecked, and closes it itself.
 */
package com.example.ecrbtb.mvp.order.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收货地址：单选列表，点中一行交给监听者，由调用者关闭。
 */
public class ShoppingAddressDialog extends BottomBaseDialog<ShoppingAddressDialog> {
    private ListView mListView;
    /**
     * Own list, filled once in the constructor; a null argument leaves it empty and no rows are
     * shown.
     */
    private List<Address> mAddressList = new ArrayList<>();
    private OnSelectedListener mListener;

    public ShoppingAddressDialog(Context context, List<Address> addressList, View animateView) {
        super(context, animateView);
        if (addressList != null) {
            mAddressList.addAll(addressList);
        }
        widthScale(1f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_shopping_address, null);
        mListView = (ListView) inflate.findViewById(R.id.list_address);
        // Single-choice mode marks the tapped row as checked without further code.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        List<String> items = new ArrayList<>();
        for (Address address : mAddressList) {
            items.add(getAddressText(address));
        }
        mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, items));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onSelectedListener(position, mAddressList.get(position));
                }
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
    }

    /**
     * 列表在 show 之后才有，调用者先 show 再勾选当前地址；-1 表示没有选中的地址
     */
    public void setItemChecked(int position) {
        // Quietly ignored before onCreateView has built the list, and for any position outside the
        // rows.
        if (mListView != null && position >= 0 && position < mAddressList.size()) {
            mListView.setItemChecked(position, true);
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * 姓名（手机）换行 省 市 区 详细地址，空的部分不显示
     */
    public static String getAddressText(Address address) {
        // Example: Name A, no Mobile, Province P, no City, Area R and Address D give "A\nP R D".
        // The newline is always present, and an empty Province leaves a leading space before the
        // city.
        return (TextUtils.isEmpty(address.Name) ? "" : address.Name)
                + (TextUtils.isEmpty(address.Mobile) ? "" : "（" + address.Mobile + "）") + '\n'
                + (TextUtils.isEmpty(address.Province) ? "" : address.Province)
                + (TextUtils.isEmpty(address.City) ? "" : " " + address.City)
                + (TextUtils.isEmpty(address.Area) ? "" : " " + address.Area)
                + (TextUtils.isEmpty(address.Address) ? "" : " " + address.Address);
    }

    public interface OnSelectedListener {
        void onSelectedListener(int position, Address address);
    }
}
