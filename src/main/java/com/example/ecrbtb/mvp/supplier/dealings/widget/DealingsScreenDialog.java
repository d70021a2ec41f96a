/*
 * Bottom sheet that collects a customer-name filter and an optional start date and end date, then
 * hands them to a listener on confirm. Views are found in onCreateView and wired in
 * setUiBeforShow. Dates are picked with a DatePickerDialog and stored only as the text of the two
 * TextViews, so reset just clears them. Confirm always dismisses, and dismiss also closes the soft
 * keyboard that the name field may have opened.
 */
package com.example.ecrbtb.mvp.supplier.dealings.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * 往来对账筛选：客户名称和起止日期（yyyy-MM-dd），空值表示不限
 */
public class DealingsScreenDialog extends BottomBaseDialog<DealingsScreenDialog> {

    private EditText mEtStoreName;
    private TextView mTvBeginTime;
    private TextView mTvEndTime;
    private Button mBtnReset;
    private Button mBtnConfirm;
    private DealingsScreenListener mListener;

    public DealingsScreenDialog(Context context, View animateView) {
        super(context, animateView);
        // 1.0f makes the sheet span the full screen width.
        widthScale(1.0f);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_dealings_screen, null);
        mEtStoreName = (EditText) view.findViewById(R.id.et_store_name);
        mTvBeginTime = (TextView) view.findViewById(R.id.tv_begin_time);
        mTvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        mBtnReset = (Button) view.findViewById(R.id.btn_reset);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        mTvBeginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(mTvBeginTime);
            }
        });
        mTvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(mTvEndTime);
            }
        });
        mBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtStoreName.setText("");
                mTvBeginTime.setText("");
                mTvEndTime.setText("");
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The name is trimmed. The date texts pass through as shown, and are empty if
                    // never picked or after a reset.
                    mListener.onConfirm(mEtStoreName.getText().toString().trim(),
                            mTvBeginTime.getText().toString(), mTvEndTime.getText().toString());
                }
                // Dismisses even without a listener, so confirm always closes the sheet.
                dismiss();
            }
        });
    }

    /**
     * 日期选择器从已选日期开始，未选时从今天开始
     */
    private void showDatePicker(final TextView target) {
        Calendar calendar = Calendar.getInstance();
        String date = target.getText().toString();
        // Only a complete yyyy-MM-dd text is parsed back; anything else leaves the picker starting
        // at the current date.
        if (date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            // Calendar months are zero-based, so a month text of "05" is set as 4.
            calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
                    Integer.parseInt(date.substring(8, 10)));
        }
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, so 1 is added back. Zero padding keeps the
                // text in the pattern checked above; for example, month index 0 and day 3 give
                // "-01-03".
                target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss, to hide the keyboard in case the name field still has focus.
        KeyBoardUtil.closeKeyboard(this);
    }

    public void setDealingsScreenListener(DealingsScreenListener listener) {
        mListener = listener;
    }

    public interface DealingsScreenListener {
        void onConfirm(String storeName, String begin, String end);
    }
}
