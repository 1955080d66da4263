/*
 * Shows a list of consumption records handed over by the starting Intent under the extra
 * "consumerInfo". onCreate reads that serialized list and passes it to ResultAdapter, which fills
 * one recycled row per ConsumerInfo with its ten text fields and alternates the row background
 * between light blue and white.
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
import com.prinoro.recharge.logic.consumer.ConsumerInfo;

import java.util.List;

/**
 * 消费查询
 */
public class ConsumerSearchResultListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.layout_consumer_search_list);

		// The cast is unchecked. If the extra is absent this is null, and getCount will throw a
		// NullPointerException the first time the list asks for its size.
		List<ConsumerInfo> consumerInfos = (List<ConsumerInfo>) getIntent()
				.getSerializableExtra("consumerInfo");
		
		ResultAdapter adapter = new ResultAdapter(consumerInfos);

		setListAdapter(adapter);
	}

	/**
	 * Keeps the list reference it was given rather than a copy, so every row reads the list as it
	 * stands when that row is drawn.
	 */
	class ResultAdapter extends BaseAdapter {
		private List<ConsumerInfo> consumerInfos;

		public ResultAdapter(List<ConsumerInfo> consumerInfos) {
			this.consumerInfos = consumerInfos;
		}

		@Override
		public int getCount() {
			return consumerInfos.size();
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
			// A row is inflated only when the list has no recycled view to offer. A reused view
			// still holds the previous row's text, and every setText below overwrites it.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(
						R.layout.item_consumer_search_list, null);

			ConsumerInfo consumerInfo = consumerInfos.get(position);

			TextView tv_consume_type = (TextView) convertView
					.findViewById(R.id.tv_consume_type);
			TextView tv_cardNo = (TextView) convertView
					.findViewById(R.id.tv_cardNo);
			TextView tv_cardHolder = (TextView) convertView
					.findViewById(R.id.tv_cardHolder);
			TextView tv_oilno = (TextView) convertView
					.findViewById(R.id.tv_oilno);
			TextView tv_litter = (TextView) convertView
					.findViewById(R.id.tv_litter);
			TextView tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			TextView tv_amount = (TextView) convertView
					.findViewById(R.id.tv_amount);
			TextView tv_opeTime = (TextView) convertView
					.findViewById(R.id.tv_opeTime);
			TextView tv_nodetag = (TextView) convertView
					.findViewById(R.id.tv_nodetag);
			TextView tv_officeName = (TextView) convertView
					.findViewById(R.id.tv_officeName);

			tv_consume_type.setText(consumerInfo.consumeType);
			tv_cardNo.setText(consumerInfo.cardNo);
			tv_cardHolder.setText(consumerInfo.cardHolder);
			tv_oilno.setText(consumerInfo.oilno);
			tv_litter.setText(consumerInfo.litter);
			tv_price.setText(consumerInfo.price);
			tv_amount.setText(consumerInfo.amount);
			tv_opeTime.setText(consumerInfo.openTime);
			tv_nodetag.setText(consumerInfo.nodetag);
			tv_officeName.setText(consumerInfo.officeName);

			// Even positions get light blue and odd positions get white: position 3 gives 3 % 2 =
			// 1, so white. The color is set on every call because a recycled view keeps the
			// background of the row it last showed.
			int color[] = { Color.rgb(219, 238, 244), Color.WHITE };
			int colorPos = position % color.length;
			convertView.setBackgroundColor(color[colorPos]);
			return convertView;
		}

	}
}
