/*
 * Bottom dialog that gathers a shipping warehouse, a logistics company, a tracking number and,
 * unless the return type is 1, a buyer address, then passes them to OnConfirmListener. Storages
 * and logistics must be set before onCreateView, which builds one radio button per warehouse and a
 * logistics picker. Picking a warehouse rebuilds the picker, limited to the logistics that
 * warehouse lists, which clears the chosen company and the number field. Confirm checks the fields
 * in a fixed order and only calls the listener when all pass.
 */
package com.example.ecrbtb.mvp.supplier.retreat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.widget.ShoppingAddressDialog;
import com.example.ecrbtb.mvp.order_retreat.bean.Logistic;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderDepot;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.FlowRadioGroup;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发货Dialog
 */
public class ConfirmDeliverDialog extends BottomBaseDialog<ConfirmDeliverDialog> {

    private FlowRadioGroup  depotRadioGroup;
    private LinearLayout linearSelectExpress;
    private TextView mTvExpress;
    private EditText mEtNumber;
    private LinearLayout linearSelectAddress;
    private TextView mTvAddress;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private View mRootView;

    /**
     * Warehouse chosen through the radio group, or preset by initDepots from the one marked
     * checked.
     */
    private OrderDepot  mOrderDepot;
    /**
     * Reset to null each time initOptions runs, so the user must choose again after the warehouse
     * changes unless a "自有物流" entry is shown.
     */
    private Logistic mLogistic;
    private Address  mAddress;
    private OptionsPickerView pvLogistics;
    private Context mContext;
    private OnConfirmListener listener;
    private List<OrderDepot> storages;
    private List<Logistic> logistics;
    /**
     * Only filled into the number field when the chosen company is the one named "自有物流"; other
     * companies get an empty field.
     */
    private String oddNumber;
    private List<Address> addressList;
    /**
     * Type 1 hides the address row, skips the address check and sends an empty address.
     */
    private int  mReType;

    public void setStorages(List<OrderDepot> storages) {
        this.storages = storages;
    }

    public void setLogistics(List<Logistic> logistics) {
        this.logistics = logistics;
    }

    /**
     * mTvAddress is only assigned in onCreateView, so this needs the view created first, and it
     * expects a non-null address.
     */
    public void setAddress(Address address) {
        this.mAddress = address;
        mTvAddress.setText(getAddressString());
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList;
    }

    public void setOddNumber(String oddNumber) {
        this.oddNumber = oddNumber;
    }

    public ConfirmDeliverDialog(Context context,int reType) {
        super(context, null);
        this.mContext = context;
        this.mReType = reType;
        // Scale 1 makes the dialog span the full screen width.
        widthScale(1);
    }

    @Override
    public View onCreateView() {
        mRootView = View.inflate(mContext, R.layout.dialog_supplier_deliver,null);
        depotRadioGroup = (FlowRadioGroup) mRootView.findViewById(R.id.rg_depot);
        linearSelectExpress = (LinearLayout) mRootView.findViewById(R.id.linear_select_express);
        mTvExpress = (TextView) mRootView.findViewById(R.id.tv_express);
        mEtNumber = (EditText) mRootView.findViewById(R.id.et_number);
        linearSelectAddress = (LinearLayout) mRootView.findViewById(R.id.linear_select_address);
        mTvAddress = (TextView) mRootView.findViewById(R.id.tv_address);
        mBtnCancel = (Button) mRootView.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) mRootView.findViewById(R.id.btn_confirm);
        // initDepots runs first because initOptions filters logistics by the warehouse it
        // preselects.
        initDepots();
        initOptions();
        return mRootView;
    }

    @Override
    public void setUiBeforShow() {
        depotRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag set in initDepots holds the button's position in storages; a missing tag
                // falls back to 0, and an index past the list end keeps the earlier warehouse.
                RadioButton tempButton = (RadioButton) group.findViewById(checkedId);
                if (tempButton != null) {
                    Object btnTag = tempButton.getTag();
                    int index = 0;
                    if (btnTag != null) {
                        index = Integer.parseInt(btnTag.toString());
                    }

                    if(storages != null && storages.size() > index){
                        mOrderDepot = storages.get(index);
                    }
                    // Rebuilt even if the warehouse did not change, which also resets the company
                    // and tracking number.
                    initOptions();
                }
            }
        });
        // 显示、隐藏收货地址
        if(mReType == 1){
            linearSelectAddress.setVisibility(View.GONE);
        }else {
            linearSelectAddress.setVisibility(View.VISIBLE);
        }
        // 快递选择
        linearSelectExpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvLogistics.show();
            }
        });
        // 买家地址选择
        linearSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShoppingAddressDialog();
            }
        });
        // 取消
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 确认
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String expressNum = mEtNumber.getText().toString().trim();
                // The first failing check shows its toast and stops; with every check passed but
                // no listener set, nothing happens.
                if(mOrderDepot == null){
                    ToastUtils.showNormalToast(mContext,"请选择发货仓库");
                }else if(mLogistic == null ){
                    ToastUtils.showNormalToast(mContext,"请选择快递公司");
                }else  if(StringUtils.isEmpty(expressNum)){
                    ToastUtils.showNormalToast(mContext,"请输入快递单号");
                }else if(mReType != 1 && mAddress==null){
                    ToastUtils.showNormalToast(mContext,"请添加买家地址");
                }else if(listener != null) {
                    listener.onConfirmDeliver(mOrderDepot,mLogistic,expressNum,(mReType == 1) ? "" : getAddressString());
                }
            }
        });
    }

    private void  initDepots(){
        // A null or empty list leaves the radio group as inflated from the layout.
        if(storages != null  && !storages.isEmpty()){
            depotRadioGroup.removeAllViews();
            int index = 0;
            for(OrderDepot depots : storages){
                RadioButton depotRbtn = new RadioButton(mContext);
                // Each button gets its own generated id so the checkedId passed to the group
                // listener finds exactly that button.
                depotRbtn.setId(CommonUtils.generateViewId());
                depotRbtn.setTag(index);
                depotRbtn.setText(depots.depotName);
                depotRbtn.setChecked(depots.checked == 1);
                // If several warehouses have checked == 1, the later one overwrites mOrderDepot
                // while the group keeps whichever check it accepted.
                if(depots.checked == 1){
                    mOrderDepot = depots;
                }
                depotRadioGroup.addView(depotRbtn);
                index++;
            }
        }
    }

    private void initOptions(){
        pvLogistics = new OptionsPickerView(mContext,(ViewGroup)mRootView);
        mLogistic = null;
        int selectedIndex = 0;
        List<String> logisticId = null;
        ArrayList<String> list = new ArrayList<>();
        // 与选择器中显示的名称一一对应
        final List<Logistic> shownLogistics = new ArrayList<>();
        if(logistics != null){
            int index = 0;
            // A warehouse with empty Logistics or "-1" shows every company; otherwise the string
            // is split on '|' into ids, e.g. "3|7" shows only companies with Id 3 and 7.
            if(mOrderDepot != null && !StringUtils.isEmpty(mOrderDepot.Logistics)) {
                if(!mOrderDepot.Logistics.equals("-1")){
                    logisticId = Arrays.asList(mOrderDepot.Logistics.split("[|]"));
                }

            }
            for(Logistic logistic : logistics){
                if(logisticId == null || logisticId.isEmpty() || logisticId.contains(String.valueOf(logistic.Id))) {
                    if (!StringUtils.isEmpty(logistic.Name) && logistic.Name.equals("自有物流")) {
                        // selectedIndex counts only shown entries: with ids 3 and 7 shown and 7
                        // named "自有物流", it becomes 1; if several match, the last one wins.
                        selectedIndex = index;
                        mLogistic = logistic;
                    }
                    list.add(logistic.Name);
                    shownLogistics.add(logistic);
                    index++;
                }
            }
        }
        pvLogistics.setPicker(list);
        pvLogistics.setTitle("选择快递公司");
        pvLogistics.setCyclic(false);
        if(mLogistic != null){
            mTvExpress.setText(mLogistic.Name);
            mEtNumber.setText(!StringUtils.isEmpty(oddNumber) ? oddNumber : "");
            mEtNumber.setSelection(mEtNumber.getText().length());
        }else {
            mTvExpress.setText("请选择快递公司");
            mEtNumber.setText("");
        }
        // With no "自有物流" entry, the wheel starts at 0 but mLogistic stays null until the user
        // confirms a choice.
        pvLogistics.setSelectOptions(selectedIndex);
        pvLogistics.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The guard keeps a confirm on an empty picker from indexing the empty list.
                if(!shownLogistics.isEmpty()) {
                    mLogistic = shownLogistics.get(options1);
                    mTvExpress.setText(mLogistic.Name);
                    if (!StringUtils.isEmpty(mLogistic.Name) && mLogistic.Name.equals("自有物流")) {
                        mEtNumber.setText(!StringUtils.isEmpty(oddNumber) ? oddNumber : "");
                        mEtNumber.setSelection(mEtNumber.getText().length());
                    } else {
                        mEtNumber.setText("");
                        mEtNumber.setSelection(0);
                    }

                }
            }
        });

    }

    private void showShoppingAddressDialog(){
        if(addressList != null && !addressList.isEmpty()){
            int mCurrentPosition = -1;
            // An address with Id 0 or no Id match leaves the position at -1, so no row is
            // prechecked.
            if(mAddress != null && mAddress.Id != 0){
                for(int i=0 ; i < addressList.size(); i++){
                    if(mAddress.Id == addressList.get(i).Id){
                        mCurrentPosition = i;
                        break;
                    }
                }
            }

            final ShoppingAddressDialog   shoppingAddressDialog = new ShoppingAddressDialog(mContext,addressList,null);
            shoppingAddressDialog.show();
            // The check is applied after show, once the address dialog is displayed.
            if(mCurrentPosition > -1) {
                shoppingAddressDialog.setItemChecked(mCurrentPosition);
            }
            shoppingAddressDialog.setOnSelectedListener(new ShoppingAddressDialog.OnSelectedListener() {
                @Override
                public void onSelectedListener(int position, Address address) {
                    shoppingAddressDialog.dismiss();
                    mAddress = address;
                    mTvAddress.setText(getAddressString());
                }
            });
        }else {
            ToastUtils.showNormalToast(mContext,"暂无收货地址");
        }

    }

    /**
     * Builds "Province City Area Address,Name,Mobile", dropping each empty part with its
     * separator; e.g. Province "A", empty City, Area "B", Address "C", Name "D" and empty Mobile
     * give "A B C,D". Expects mAddress to be non-null.
     */
    private String getAddressString(){
        StringBuilder addrString = new StringBuilder()
                .append(TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province)
                .append(TextUtils.isEmpty(mAddress.City) ? "" : " " + mAddress.City)
                .append(TextUtils.isEmpty(mAddress.Area) ? "" : " " + mAddress.Area)
                .append(TextUtils.isEmpty(mAddress.Address) ? "" : " " + mAddress.Address)
                .append(TextUtils.isEmpty(mAddress.Name) ? "" : "," + mAddress.Name)
                .append(TextUtils.isEmpty(mAddress.Mobile) ? "":","+mAddress.Mobile);
        return  addrString.toString();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The tracking-number field may still hold the keyboard, so it is closed after the dialog
        // goes away.
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.listener = confirmListener;
    }

    public interface OnConfirmListener {
        /**
         * address is empty for return type 1; otherwise it is the text built by getAddressString.
         */
        void onConfirmDeliver(OrderDepot orderDepot,Logistic logistic,String deliverNum,String address);
    }
}
