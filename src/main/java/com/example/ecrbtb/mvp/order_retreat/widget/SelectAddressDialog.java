/*
 * Bottom dialog that lists addresses as text and reports to its listener either the picked address
 * or a newly added one. The list is held as Address objects, and setUiBeforShow rebuilds the
 * ListView's strings from it. A row position is therefore also the index into the held list.
 * onCreateView must run before setUiBeforShow, because setUiBeforShow fills the adapter that
 * onCreateView creates.
 */
package com.example.ecrbtb.mvp.order_retreat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.widget.AddAddressDialog;
import com.example.ecrbtb.mvp.order.widget.ShoppingAddressDialog;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核售后时选择退货收货地址，或新增一个地址；实例会被复用，每次显示前由 setAddressList 换上最新列表。
 */
public class SelectAddressDialog extends BottomBaseDialog<SelectAddressDialog> {
    private ListView mListView;
    private Button mBtnAddAddress;
    private ArrayAdapter<String> mAdapter;
    /**
     * Starts empty and is never null, because setAddressList swaps in an empty list for null.
     */
    private List<Address> mAddressList = new ArrayList<>();
    private OnSelectedListener mListener;

    public SelectAddressDialog(Context context, View animateView) {
        super(context, animateView);
        // Spans the full screen width.
        widthScale(1f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_select_address, null);
        mListView = (ListView) inflate.findViewById(R.id.list_address);
        mBtnAddAddress = (Button) inflate.findViewById(R.id.btn_add_address);
        mListView.setAdapter(mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        return inflate;
    }

    public void setAddressList(List<Address> addressList) {
        // Call this before showing: the rows are built from this list only in setUiBeforShow, and
        // row clicks index into it.
        mAddressList = addressList != null ? addressList : new ArrayList<Address>();
    }

    @Override
    public void setUiBeforShow() {
        mAdapter.clear();
        for (Address address : mAddressList) {
            mAdapter.add(ShoppingAddressDialog.getAddressText(address));
        }
        // Listeners are set again on every show. Clicking a row dismisses the dialog first and
        // then passes the Address at the same position, so row 2 gives mAddressList.get(2).
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mListener != null) {
                    mListener.onSelectedBack(position, mAddressList.get(position));
                }
            }
        });
        mBtnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap opens a new add-address dialog. Both dialogs close once it submits, and
                // the new address goes to the listener rather than into this list.
                final AddAddressDialog addAddressDialog = new AddAddressDialog(mContext, null);
                addAddressDialog.show();
                addAddressDialog.setOnAddAddress(new AddAddressDialog.IAddAddress() {
                    @Override
                    public void onIAddAddress(Address address) {
                        // 提交后调用者重新取地址列表并再次显示本对话框
                        KeyBoardUtil.closeKeyboard(addAddressDialog);
                        addAddressDialog.dismiss();
                        dismiss();
                        if (mListener != null) {
                            mListener.onAddAddress(address);
                        }
                    }
                });
            }
        });
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mListener = listener;
    }

    public interface OnSelectedListener {
        void onAddAddress(Address address);

        void onSelectedBack(int position, Address address);
    }
}
