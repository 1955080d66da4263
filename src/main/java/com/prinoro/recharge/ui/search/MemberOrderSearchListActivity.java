/*
 * Shows a list of member orders passed in by the launching intent. Each order gets one row with
 * seven text fields, and rows alternate between a light blue tint and white. onCreate reads the
 * serialized list and gives it to the inner adapter. The list view then asks that adapter for the
 * row count and for each row's view.
 */
package com.prinoro.recharge.ui.search;

import android.app.ListActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.member.MemberOrderInfo;

import java.util.List;

public class MemberOrderSearchListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_member_ordersearch_list);
		// The launcher must put a serializable List of MemberOrderInfo under this key. The cast is
		// unchecked. If the extra is missing, the adapter holds null and getCount throws a
		// NullPointerException.
		List<MemberOrderInfo> memberOrderInfos = (List<MemberOrderInfo>) getIntent().getSerializableExtra("memberOrderInfos");
		ResultAdapter adapter = new ResultAdapter(memberOrderInfos);
		setListAdapter(adapter);
	}

	class ResultAdapter extends BaseAdapter
	{
		private List<MemberOrderInfo> memberOrderInfos;
		public ResultAdapter(List<MemberOrderInfo> memberOrderInfos)
		{
			this.memberOrderInfos = memberOrderInfos;
		}
		@Override
		public int getCount() {
			return memberOrderInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(view == null){
				// A new row is inflated only when the list supplies no recycled view. Recycled
				// rows are fully refilled below, so no text from an earlier order remains.
				view = getLayoutInflater().inflate(R.layout.item_member_order_search_list, null);
			}
			MemberOrderInfo memberOrderInfo = memberOrderInfos.get(position);
			TextView tv_member_officeCode = (TextView) view.findViewById(R.id.tv_member_officeCode);
			TextView tv_member_invoiceOrder = (TextView) view.findViewById(R.id.tv_member_invoiceOrder);
			TextView tv_member_oilName = (TextView) view.findViewById(R.id.tv_member_oilName);
			TextView tv_member_quanlity = (TextView) view.findViewById(R.id.tv_member_quanlity);
			TextView tv_member_price = (TextView) view.findViewById(R.id.tv_member_price);
			TextView tv_member_amount = (TextView) view.findViewById(R.id.tv_member_amount);
			TextView tv_member_orderDate = (TextView) view.findViewById(R.id.tv_member_orderDate);

			tv_member_officeCode.setText(memberOrderInfo.officeCode);
			tv_member_invoiceOrder.setText(memberOrderInfo.invoiceOrder);
			tv_member_oilName.setText(memberOrderInfo.oilName);
			tv_member_quanlity.setText(memberOrderInfo.quanlity);
			tv_member_price.setText(memberOrderInfo.price);
			tv_member_amount.setText(memberOrderInfo.amount);
			tv_member_orderDate.setText(memberOrderInfo.orderDate);

			// Even positions get the blue tint and odd positions get white. For example, position
			// 3 gives 3 % 2 = 1, which selects white. The colour is set on every call because a
			// recycled view keeps the background of its previous position.
			final  int colors[] = new int[] {Color.rgb(219, 238, 244), Color.WHITE};
			view.setBackgroundColor(colors[position % 2]);
			return view;
		}
		
	}

}
