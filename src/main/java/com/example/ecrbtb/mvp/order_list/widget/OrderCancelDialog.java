/*
 * Bottom dialog that asks why an order is being cancelled. A radio group of preset reasons keeps
 * causeStr in step with the checked button and shows a free-text field only for the catch-all
 * reason. Confirm checks that field and hands both the reason and the typed text to the registered
 * listener. setUiBeforShow uses the views found in onCreateView, so it must run after it.
 */
package com.example.ecrbtb.mvp.order_list.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class OrderCancelDialog extends BottomBaseDialog<OrderCancelDialog> {
  private Button mBtnCancel;
  private Button mBtnConfirm;
  private EditText mEtOther;
  private RadioGroup mRgReason;
  private TextInputLayout mInputOther;
  /**
   * Reason text reported on confirm; init sets it to the same text as the button checked in
   * onCreateView, so confirming without touching the group reports that reason.
   */
  private String causeStr = "";
  private OnConfirmListener listener;

  public OrderCancelDialog(Context context, View animateView) {
    super(context, animateView);
    init();
  }

  private void init() {
    widthScale(1f);
    causeStr = "现在不想购买";
  }

  @Override
  public View onCreateView() {
    @SuppressLint("InflateParams") View inflate = View.inflate(mContext, R.layout.dialog_order_cancel2, null);
    mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
    mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm);
    mInputOther = (TextInputLayout) inflate.findViewById(R.id.input_other);
    mEtOther = (EditText) inflate.findViewById(R.id.et_other);
    mRgReason = (RadioGroup) inflate.findViewById(R.id.rg_reason);
    // Checked before setUiBeforShow attaches the change listener, so this preset selection does
    // not go through the switch and causeStr keeps its value from init.
    mRgReason.check(R.id.rb_notbuy);
    return inflate;
  }

  @Override
  public void setUiBeforShow() {
    mRgReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @SuppressLint("WrongConstant")
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
          case R.id.rb_notbuy:
            causeStr = "现在不想购买";
            mInputOther.setVisibility(View.GONE);
            break;
          case R.id.rb_error:
            causeStr = "错误或重复下单";
            mInputOther.setVisibility(View.GONE);
            break;
          case R.id.rb_payfailure:
            causeStr = "支付不成功";
            mInputOther.setVisibility(View.GONE);
            break;
          case R.id.rb_pricehigh:
            causeStr = "产品价格较贵";
            mInputOther.setVisibility(View.GONE);
            break;
          case R.id.rb_longtime:
            causeStr = "等待时间过长";
            mInputOther.setVisibility(View.GONE);
            break;
          case R.id.rb_outstock:
            causeStr = "卖家缺货";
            mInputOther.setVisibility(View.GONE);
            break;
          case R.id.rb_replaceornew:
            causeStr = "更换或者添加新产品";
            mInputOther.setVisibility(View.GONE);
            break;
          // Any id not listed above, such as the other-reason button, lands here and reveals the
          // text field.
          default:
            causeStr = "其它原因";
            mInputOther.setVisibility(View.VISIBLE);
            break;
        }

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
        String otherCause = mEtOther.getText().toString();
        // Only the catch-all reason needs typed text; for presets the field is not checked but is
        // still passed on as otherCause, so text typed before switching to a preset reaches the
        // listener too.
        if (causeStr.equals("其它原因") && StringUtils.isEmpty(otherCause)) {
          ToastUtils.showNormalToast(mContext, "请输入订单取消原因");
        } else {
          // With no listener set, a valid confirm neither reports nor closes the dialog.
          if (listener != null) {
            listener.onConfirmCancel(causeStr, otherCause);
            dismiss();
          }
        }
      }
    });
  }

  @Override
  public void dismiss() {
    // Both buttons close through this override, so the soft keyboard opened for the text field is
    // closed each time the dialog goes away.
    super.dismiss();
    KeyBoardUtil.closeKeyboard(this);
  }

  public void setOnConfirmListener(OnConfirmListener l) {
    this.listener = l;
  }

  public interface OnConfirmListener {
    void onConfirmCancel(String cause, String otherCause);
  }
}
