/*
 * Lists search results that arrive in the launching Intent as a serializable List<UserInfo> under
 * "users". ResultAdapter fills one row per entry and alternates the row background colour.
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
import com.prinoro.recharge.logic.search.UserInfo;

import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchResultListActivity extends ListActivity{

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.layout_search_list);
		// The extra must be present, because getCount calls size on this list.
		List<UserInfo> users = (List<UserInfo>) getIntent().getSerializableExtra("users");
		ResultAdapter adapter = new ResultAdapter(users);
		setListAdapter(adapter);
	}
	
	class ResultAdapter extends BaseAdapter{

		private List<UserInfo> userInfos;
		
		public ResultAdapter(List<UserInfo> userInfos){
			this.userInfos = userInfos;
		}
		
		@Override
		public int getCount() {
			return userInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Every row reports a null item and id 0, so click callbacks can't use them to
			// identify a row.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, but every text view and the background are set again
			// below, so no stale data remains.
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.item_search_list, null);
			}
			UserInfo userInfo = userInfos.get(position);
			
			TextView tv_user_code = (TextView) convertView.findViewById(R.id.tv_user_code);
			TextView tv_oil_card_number = (TextView) convertView.findViewById(R.id.tv_oil_card_number);
			TextView tv_identy_card = (TextView) convertView.findViewById(R.id.tv_identy_card);
			TextView tv_charge_time = (TextView) convertView.findViewById(R.id.tv_charge_time);
			TextView tv_charge_money = (TextView) convertView.findViewById(R.id.tv_charge_money);
			TextView tv_charge_type = (TextView) convertView.findViewById(R.id.tv_charge_type);
			TextView tv_charge_people = (TextView) convertView.findViewById(R.id.tv_charge_people);
			
			tv_user_code.setText(userInfo.serialNumber);
			tv_oil_card_number.setText(userInfo.cardNo);
			tv_identy_card.setText(userInfo.idNo);
			tv_charge_time.setText(userInfo.tradeTime);
			tv_charge_money.setText(userInfo.amount);
			tv_charge_type.setText(userInfo.payTypeName);
			tv_charge_people.setText(userInfo.customerName);
			
			//隔行换色
			int[] colors = new int[]{Color.rgb(219, 238, 244),Color.WHITE};
			// Even rows get the light blue colour and odd rows white; for example, position 3
			// gives 3 % 2 = 1, so the row is white.
			convertView.setBackgroundColor(colors[position%2]);
			
			return convertView;
		}
		
	}
}
