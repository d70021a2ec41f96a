/*
 * Fills a grid of merchant cells. Each row inflates a fresh cell, sizes it to a third of the
 * screen width, and shows the merchant icon with the name, plus any count appended in red. Taps
 * reach an IMerchantClickListener once the ripple animation ends. setMerchantList swaps the
 * backing list and redraws, and the position stored as the ripple view's tag is how a tap maps
 * back to its merchant.
 */
package com.example.ecrbtb.mvp.merchant.adpter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.bean.Merchant;
import com.example.ecrbtb.widget.RippleView;

import java.util.List;

/**
 * 供应商信息子适配器
 */
public class MerchantContentAdapter extends BaseAdapter {
	/**
	 * Called from every cell's ripple callback, so set it through setMerchantListener before cells
	 * can be tapped.
	 */
	private IMerchantClickListener mListener;

	public interface IMerchantClickListener {
		void startMerchantWebActivity(final int position);
	}

	class ViewHolder {
		TextView Name;
		ImageView Icon;
		LinearLayout ItemView;
		RippleView RippleLayout;

	}

	private List<Merchant> merchantList;
	private Context  mContext;

	public MerchantContentAdapter(Context context, List<Merchant> datas) {
		mContext = context;
		this.merchantList = datas;
	}

	public void setMerchantList(List<Merchant> merchantList) {
		this.merchantList = merchantList;
		notifyDataSetChanged();
	}

	public void setMerchantListener(IMerchantClickListener listener){
		mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid rather than an error.
		return merchantList != null ? merchantList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return merchantList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_merchat_gongge, null);
		// 每次都填充新的布局，不复用缓存
		if (false) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();
			viewHolder.Name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.Icon = (ImageView) view.findViewById(R.id.iv_icon);
			viewHolder.ItemView = (LinearLayout) view.findViewById(R.id.item_view);
			viewHolder.RippleLayout = (RippleView)view.findViewById(R.id.ripple_view);
			// The position is kept as the tag and parsed back in onComplete, e.g. tag 4 reports
			// position 4 to the listener.
			viewHolder.RippleLayout.setTag(position);

			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			// Row height is a third of the display width, e.g. a 1080 px wide display gives 360 px
			// tall rows.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, wm.getDefaultDisplay().getWidth()/3);
			view.setLayoutParams(params);

			view.setTag(viewHolder);
		}
		//指定Span的起始位置
		int start = merchantList.get(position).Name.length();
		// The count is appended only when positive. E.g. Name "Shop" with Count 5 gives "Shop[5]"
		// and start 4, so the span colors "[5]". With Count 0 the span is empty and the name keeps
		// its default color.
		SpannableString sp = new SpannableString(merchantList.get(position).Name + (merchantList.get(position).Count > 0 ? "[" + merchantList.get(position).Count + "]" : ""));
		//指定Span颜色
		sp.setSpan(new ForegroundColorSpan(Color.rgb(252, 58, 91)), start, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//为文本框填充内容
		viewHolder.Name.setText(sp);
		viewHolder.Icon.setImageResource(merchantList.get(position).Icon);
		viewHolder.RippleLayout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				mListener.startMerchantWebActivity(Integer.parseInt(rippleView.getTag().toString()));
			}
		});
		return view; // 返回当前项的布局
	}
}
