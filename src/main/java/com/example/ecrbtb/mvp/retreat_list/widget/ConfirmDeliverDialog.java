/*
 * Bottom sheet for confirming a shipment: the user picks a logistics company from a wheel picker,
 * types a tracking number and, unless the return type is 1, picks a receiving address from a
 * separate address dialog. The caller supplies logistics, the address list and optionally a
 * default address through setters, then shows the dialog; onCreateView inflates the views and
 * builds the picker, and setUiBeforShow wires the clicks. Confirm checks company, number and
 * address in that order, passes the result to OnConfirmListener, then dismisses and closes the
 * keyboard.
 */
package com.example.ecrbtb.mvp.retreat_list.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.widget.ShoppingAddressDialog;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认发货 dialog
 */

public class ConfirmDeliverDialog extends BottomBaseDialog<ConfirmDeliverDialog> {

    private Context mContext;

    private LinearLayout linearSelectExpress;
    private TextView mTvExpress;
    private EditText mEtNumber;
    private LinearLayout linearSelectAddress;
    private TextView mTvAddress;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private List<Logistic> logistics;

    private List<Address> addressList;

    private OptionsPickerView pvLogistics;

    private OnConfirmListener listener;

    /**
     * Set only by the picker callback and null until the user picks a company, which confirm
     * requires.
     */
    private Logistic mLogistic;
    private String oddNumber;
    /**
     * Set by setAddress or by the address dialog; may stay null when reType is 1.
     */
    private Address mAddress;
    private int mReType;

    /**
     * @param reType  1 不需要选择收货地址
     *                其他 发货给买家，需选择买家地址
     */
    public ConfirmDeliverDialog(Context context, int reType) {
        // A width scale of 1.0 makes the dialog as wide as the screen.
        super(context, null);
        mContext = context;
        mReType = reType;
        widthScale(1.0f);
    }

    /**
     * Read when the view is built to fill the picker, so it must be set before that; the selection
     * callback indexes this same list.
     */
    public void setLogistics(List<Logistic> logistics) {
        this.logistics = logistics;
    }

    /**
     * Needs the views already inflated and a non-null address, because it writes to mTvAddress and
     * getAddressString reads the address fields.
     */
    public void setAddress(Address address) {
        mAddress = address;
        mTvAddress.setText(getAddressString());
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList;
    }

    public void setOddNumber(String oddNumber) {
        this.oddNumber = oddNumber;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_confirm_deliver, null);
        linearSelectExpress = (LinearLayout) inflate.findViewById(R.id.linear_select_express);
        mTvExpress = (TextView) inflate.findViewById(R.id.tv_express);
        mEtNumber = (EditText) inflate.findViewById(R.id.et_number);
        linearSelectAddress = (LinearLayout) inflate.findViewById(R.id.linear_select_address);
        mTvAddress = (TextView) inflate.findViewById(R.id.tv_address);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);

        // Builds the picker against the inflated root and resets the express and number fields, so
        // it must run after the findViewById calls above.
        initOptions(mContext, (ViewGroup) inflate);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

        // Return type 1 needs no receiving address, so its row is hidden and confirm skips the
        // address check.
        if (mReType == 1) {
            linearSelectAddress.setVisibility(View.GONE);
        }else{
            linearSelectAddress.setVisibility(View.VISIBLE);
        }

        linearSelectExpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvLogistics.show();
            }
        });
        linearSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShoppingAddressDialog();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure: company, then trimmed number, then address
                // when reType is not 1; e.g. with a company picked and a number of only spaces,
                // the trim gives an empty string and the number toast shows.
                String expressNum = mEtNumber.getText().toString().trim();
                if (mLogistic == null) {
                    ToastUtils.showNormalToast(mContext, "请选择快递公司");
                } else if (StringUtils.isEmpty(expressNum)) {
                    ToastUtils.showNormalToast(mContext, "请输入快递单号");
                } else if (mReType != 1 && mAddress == null) {
                    ToastUtils.showNormalToast(mContext, "请添加买家地址");
                } else {
                     // With no listener set, a click that passes the checks does nothing and the
                     // dialog stays open.
                     if(listener != null){
                        //mLogistic 物流公司，expressNum 物流单号，address 收货地址
                         listener.onConfirmDeliver(mLogistic, expressNum, mReType == 1 ? "": getAddressString());
                         dismiss();
                     }
                }
            }
        });
    }

    private void initOptions(Context mContext, ViewGroup inflate) {
        pvLogistics = new OptionsPickerView(mContext, inflate);
        // One entry per logistic name in list order, so the picker index equals the list index; a
        // null list gives an empty picker.
        ArrayList<String> options1Items = new ArrayList<>();
        if (logistics != null) {
            for (Logistic bean : logistics) {
                options1Items.add(bean.Name);
            }
        }
        pvLogistics.setPicker(options1Items);
        pvLogistics.setTitle("选择快递公司");
        pvLogistics.setCyclic(false);
        mTvExpress.setText("请选择快递公司");
        mEtNumber.setText("");
        pvLogistics.setSelectOptions(0);
        pvLogistics.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                // Keeps get(option1) from failing when the list is null or empty.
                if (logistics != null && !logistics.isEmpty()) {
                    mLogistic = logistics.get(option1);
                    mTvExpress.setText(mLogistic.Name);
                    // Choosing a company clears any number typed so far.
                    mEtNumber.setText("");
                    mEtNumber.setSelection(0);
                }
            }
        });
    }

    private void showShoppingAddressDialog() {

        if(addressList!= null && !addressList.isEmpty()) {
            // Finds the list index of the current address by Id, treating Id 0 as no match; e.g.
            // Ids [5, 8, 12] with current Id 8 give 1, which is pre-checked after show.
            int mCurrentPosition = -1;
            if(mAddress != null && mAddress.Id != 0){
                for(int i=0; i<addressList.size(); i++){
                    if(mAddress.Id == addressList.get(i).Id){
                        mCurrentPosition = i;
                        break;
                    }
                }
            }
            final ShoppingAddressDialog shoppingAddressDialog = new ShoppingAddressDialog(mContext, addressList, null);
            shoppingAddressDialog.show();
            if(mCurrentPosition>-1){
                shoppingAddressDialog.setItemChecked(mCurrentPosition);
            }
            shoppingAddressDialog.setOnSelectedListener(
                    new ShoppingAddressDialog.OnSelectedListener() {
                        @Override
                        public void onSelectedListener(int position, Address bean) {
                            shoppingAddressDialog.dismiss();
                            mAddress = bean;
                            mTvAddress.setText(getAddressString());
                        }
                    });
        }else{
            ToastUtils.showNormalToast(mContext, "暂无收货地址");
        }
    }

    /**
     * Joins Province, City, Area and Address with spaces, then Name and Mobile with commas,
     * dropping each empty part with its separator; e.g. A, B, empty, C, D, E gives "A B C,D,E".
     * Requires mAddress to be non-null.
     */
    private String getAddressString() {
        return (TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province) +
                (TextUtils.isEmpty(mAddress.City) ? "" : " "+mAddress.City)+
                (TextUtils.isEmpty(mAddress.Area) ? "" : " "+mAddress.Area) +
                (TextUtils.isEmpty(mAddress.Address) ? "" : " "+mAddress.Address) +
                (TextUtils.isEmpty(mAddress.Name) ? "" : ","+mAddress.Name) +
                (TextUtils.isEmpty(mAddress.Mobile) ? "" : ","+mAddress.Mobile);
    }

    @Override
    public void dismiss() {
        // Also hides any soft keyboard left open by the number field.
        super.dismiss();
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * s is the trimmed tracking number; address is empty when reType is 1.
     */
    public interface OnConfirmListener{
        //mLogistic 物流公司，expressNum 物流单号，address 收货地址
        void onConfirmDeliver(Logistic logistic, String s, String address);
    }
}
