/*
 * Shows a navigation screen of four icon grids, for oil cards, member cards, personal settings and
 * member services, each backed by parallel static icon and title arrays. Each adapter inflates a
 * shared tile layout and tags the icon with its position. A click on the icon switches
 * MainActivity's tab host to that position plus a fixed offset, so each grid maps onto its own
 * consecutive block of tabs. The member-services adapter also registers one broadcast receiver
 * when it first binds its first tile. After that, card-tier broadcasts swap that tile's icon and
 * overwrite the static icon entry, and onDestroy unregisters the receiver if one was created.
 */
package com.prinoro.recharge.ui.nevigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.ui.BaseActivity;
import com.prinoro.recharge.ui.main.MainActivity;

public class NevigationActivity extends BaseActivity {

	/**
	 * Each icon array pairs by index with the title array of its group. getCount uses the title
	 * length and getView indexes both arrays with the same position, so lengths must match and the
	 * order must follow the tab offsets used in onClick.
	 */
	private static final int[] icons_oilcard = { R.drawable.bt_charge_selector, R.drawable.bt_search_selector, R.drawable.bt_consumer_selector,
			R.drawable.bt_map_selector, R.drawable.bt_load_oilcard_selector, R.drawable.bt_message_selector };
	private static final int[] icons_membercard = { R.drawable.bt_order_selector, R.drawable.bt_confirm_selector, R.drawable.bt_load_membercard_selector,
			R.drawable.bt_getmembercard_search_selector, R.drawable.bt_register_member_selector };
	private static final int[] icons_individual = { R.drawable.bt_register_selector, R.drawable.bt_modify_selector };
	/**
	 * Entry 0 is rewritten at runtime by MyBroadcastReciver, and because the array is static that
	 * change stays for later instances of this activity in the same process.
	 */
	private static final int[] icons_memberservice = { R.drawable.bt_member_infomation_selector, R.drawable.bt_exchange_search_selector };

	private static final String[] titles_oilcard = { "加油卡充值", "充值查询", "消费查询", "网点查询", "下挂加油卡", "短信充值" };
	private static final String[] titles_membercard = { "订单查询", "购油确认", "下挂提油卡", "提油卡查询", "已售未提" };
	private static final String[] titles_individual = { "注册用户", "修改资料" };
	private static final String[] titles_memberservice = { "会员信息", "兑换查询" };

	/**
	 * Created lazily by the member-services adapter on its first bind of position 0, so it stays
	 * null if that tile was never drawn.
	 */
	private MyBroadcastReciver tierReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_nevigation);

		initView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that was never registered throws IllegalArgumentException,
		// hence the null check.
		if (tierReceiver != null) {
			unregisterReceiver(tierReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips Activity's default key handling, including
		// Back finishing this screen, and reports every key as unhandled.
		return false;
	}

	private void initView() {

		// 加油卡
		GridView gv_left_menu = (GridView) findViewById(R.id.gv_left_menu);
		// 会员卡
		GridView gv_left_menu_01 = (GridView) findViewById(R.id.gv_left_menu_01);
		// 个人
		GridView gv_left_menu_02 = (GridView) findViewById(R.id.gv_left_menu_02);
		// 会员服务
		GridView gv_left_menu_03 = (GridView) findViewById(R.id.gv_left_menu_03);

		// The adapters are inner classes, so they read the outer static arrays and use this
		// activity's inflater and receiver registration.
		OilcardNevigationAdaper adapter = new OilcardNevigationAdaper();
		gv_left_menu.setAdapter(adapter);

		MembercardNevigationAdaper adaper01 = new MembercardNevigationAdaper();
		gv_left_menu_01.setAdapter(adaper01);

		IndividualNevigationAdaper adaper02 = new IndividualNevigationAdaper();
		gv_left_menu_02.setAdapter(adaper02);

		MemberServiceNevigationAdaper adaper03 = new MemberServiceNevigationAdaper();
		gv_left_menu_03.setAdapter(adaper03);
	}

	class OilcardNevigationAdaper extends BaseAdapter implements View.OnClickListener {

		@Override
		public int getCount() {

			return titles_oilcard.length;
		}

		/**
		 * Returns placeholders because clicks are routed through the icon's listener and its tag,
		 * not through the grid's item data.
		 */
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
			if (view == null) {
				// Inflated without a parent, so the layout params on the item layout's root are
				// not applied inside the grid.
				view = getLayoutInflater().inflate(R.layout.item_gv_nevigation, null);
			}
			ImageView iv_icon_nevigation = (ImageView) view.findViewById(R.id.iv_icon_nevigation);
			// The tag is reset on every bind because a recycled view may last have shown another
			// position.
			iv_icon_nevigation.setTag(position);
			// Only the icon listens for clicks; tapping the title text does nothing.
			iv_icon_nevigation.setOnClickListener(this);

			TextView tv_text_nevigation = (TextView) view.findViewById(R.id.tv_text_nevigation);

			iv_icon_nevigation.setImageResource(icons_oilcard[position]);
			tv_text_nevigation.setText(titles_oilcard[position]);

			return view;
		}

		@Override
		public void onClick(View v) {

			Integer i = (Integer) v.getTag();
			// Oil-card tiles 0 to 5 open tabs 1 to 6; for example position 3 opens tab 4.
			MainActivity.tabHost.setCurrentTab(i + 1);// 对应tabhost的位置，元素不要放错
		}
	}

	class MembercardNevigationAdaper extends BaseAdapter implements View.OnClickListener {

		@Override
		public int getCount() {

			return titles_membercard.length;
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
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_gv_nevigation, null);
			}
			ImageView iv_icon_nevigation = (ImageView) view.findViewById(R.id.iv_icon_nevigation);
			iv_icon_nevigation.setTag(position);
			iv_icon_nevigation.setOnClickListener(this);

			TextView tv_text_nevigation = (TextView) view.findViewById(R.id.tv_text_nevigation);

			iv_icon_nevigation.setImageResource(icons_membercard[position]);
			tv_text_nevigation.setText(titles_membercard[position]);

			return view;
		}

		@Override
		public void onClick(View v) {

			if (v instanceof ImageView) {

				Integer i = (Integer) v.getTag();
				// Member-card tiles 0 to 4 open tabs 7 to 11, directly after the oil-card block;
				// the last tile, position 4, opens tab 11.
				MainActivity.tabHost.setCurrentTab(i + 7);// 对应tabhost的位置，元素不要放错
			}
		}
	}

	class IndividualNevigationAdaper extends BaseAdapter implements View.OnClickListener {

		@Override
		public int getCount() {

			return titles_individual.length;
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
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_gv_nevigation, null);
			}
			ImageView iv_icon_nevigation = (ImageView) view.findViewById(R.id.iv_icon_nevigation);
			iv_icon_nevigation.setTag(position);
			iv_icon_nevigation.setOnClickListener(this);

			TextView tv_text_nevigation = (TextView) view.findViewById(R.id.tv_text_nevigation);

			iv_icon_nevigation.setImageResource(icons_individual[position]);
			tv_text_nevigation.setText(titles_individual[position]);

			return view;
		}

		@Override
		public void onClick(View v) {

			if (v instanceof ImageView) {

				Integer i = (Integer) v.getTag();
				// Personal tiles 0 and 1 open tabs 12 and 13.
				MainActivity.tabHost.setCurrentTab(i + 12);// 对应tabhost的位置，元素不要放错
			}
		}
	}

	class MemberServiceNevigationAdaper extends BaseAdapter implements View.OnClickListener {

		@Override
		public int getCount() {

			return titles_memberservice.length;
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
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_gv_nevigation, null);
			}
			ImageView iv_icon_nevigation = (ImageView) view.findViewById(R.id.iv_icon_nevigation);
			iv_icon_nevigation.setTag(position);
			iv_icon_nevigation.setOnClickListener(this);

			TextView tv_text_nevigation = (TextView) view.findViewById(R.id.tv_text_nevigation);

			iv_icon_nevigation.setImageResource(icons_memberservice[position]);
			tv_text_nevigation.setText(titles_memberservice[position]);

			// Only the member-info tile follows the card-tier broadcasts, so its icon can show the
			// member's tier.
			// The receiver is registered once and follows the tile's current view; onDestroy
			// unregisters it.
			if (position == 0) {
				if (tierReceiver == null) {
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction("com.prinoro.recharge.ui.individual.goldcard.action.broadcast");
					intentFilter.addAction("com.prinoro.recharge.ui.individual.silvercard.action.broadcast");
					intentFilter.addAction("com.prinoro.recharge.ui.individual.normalcard.action.broadcast");
					tierReceiver = new MyBroadcastReciver(iv_icon_nevigation);
					registerReceiver(tierReceiver, intentFilter);
				}
				tierReceiver.view = iv_icon_nevigation;
			}

			return view;
		}

		@Override
		public void onClick(View v) {

			if (v instanceof ImageView) {

				Integer i = (Integer) v.getTag();
				// Member-service tiles 0 and 1 open tabs 14 and 15, so the four grids cover tabs 1
				// to 15 without gaps.
				MainActivity.tabHost.setCurrentTab(i + 14);// 对应tabhost的位置，元素不要放错
			}
		}
	}

	/**
	 * Switches the member-info icon by card tier: gold, silver or normal, and keeps it in
	 * icons_memberservice so the grid's later binds show it too. Any other action leaves the icon
	 * unchanged.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		/**
		 * Replaced by getView whenever tile 0 is rebound, so tier changes reach whichever view
		 * currently shows that tile.
		 */
		ImageView view;

		public MyBroadcastReciver(ImageView v) {
			view = v;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("com.prinoro.recharge.ui.individual.goldcard.action.broadcast")) {
				view.setImageResource(icons_memberservice[0] = R.drawable.bt_member_infomation_goldcard_selector);
			} else if (action.equals("com.prinoro.recharge.ui.individual.silvercard.action.broadcast")) {
				view.setImageResource(icons_memberservice[0] = R.drawable.bt_member_infomation_silvercard_selector);
			} else if (action.equals("com.prinoro.recharge.ui.individual.normalcard.action.broadcast")) {
				// The normal tier puts back the same drawable the array holds in its initializer.
				view.setImageResource(icons_memberservice[0] = R.drawable.bt_member_infomation_selector);
			}

		}
	}

}
