/*
 * Full-width bottom sheet that shows a product's introduction read-only, with a close button. The
 * text is given in the constructor and rendered once in onCreateView, so later changes to it are
 * not shown.
 */
package com.example.ecrbtb.mvp.supplier.goods.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 查看商品详情（只读，含 HTML 标签时按网页文本显示）
 */
public class IntroductionDialog extends BottomBaseDialog<IntroductionDialog> {

    private String mIntroduction;

    public IntroductionDialog(Context context, View animateView, String introduction) {
        super(context, animateView);
        mIntroduction = introduction;
        widthScale(1.0f);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_introduction, null);
        TextView tvIntroduction = (TextView) view.findViewById(R.id.tv_introduction);
        ImageButton btnClose = (ImageButton) view.findViewById(R.id.btn_close);
        // Null or empty text shows a fixed placeholder. Anything else goes through Html.fromHtml,
        // so even plain text follows HTML whitespace rules there.
        tvIntroduction.setText(TextUtils.isEmpty(mIntroduction) ? "暂无商品详情" : Html.fromHtml(mIntroduction));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Nothing to prepare before showing, because everything is set in onCreateView.
     */
    @Override
    public void setUiBeforShow() {
    }
}
