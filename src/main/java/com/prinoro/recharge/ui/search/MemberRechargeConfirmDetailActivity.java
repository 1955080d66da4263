/*
 * Shows the details of one order picked from a list that the launching screen passes in. Six
 * parallel string lists (order number, oil type, pricing mode, quantity, amount, order time) and
 * an index arrive as intent extras. A one-row adapter renders the entry at that index as six
 * label/value pairs. Drawing that row also stores the order number, which the appraise button
 * forwards to MemberRechargeAppraiseActivity, and a static flag on that activity decides on return
 * whether this screen closes too.
 */
package com.prinoro.recharge.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MemberRechargeConfirmDetailActivity extends BaseActivity implements View.OnClickListener{

	private MyRowAdapter	rowAdapter;
	/**
	 * The six lists are parallel: entry i of each describes the same order, so all of them must
	 * hold index position.
	 */
	private List<String>	orderNos	= new ArrayList<String>();
	private List<String>	oilNames	= new ArrayList<String>();
	private List<String>	priceTypes	= new ArrayList<String>();
	private List<String>	quantities	= new ArrayList<String>();
	private List<String>	amounts	= new ArrayList<String>();
	private List<String>	orderTimes	= new ArrayList<String>();
	/**
	 * Index into the six lists of the order to show; it stays 0 when the intent has no "position"
	 * extra.
	 */
	private int				position= 0;
	private Button bnback;
	private Context mContext=this;
	private Button bt_send_msg;
	private ListView lv_seng_msg;
	/**
	 * Set only when the adapter draws its row, so it stays null until getView has run at least
	 * once.
	 */
	private String orderNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_buyoil_affirm_detail);
		
		// Keys "list" to "list5" must match the ones the launching screen used, and the initial
		// empty lists are replaced by what is read here.
		orderNos			=	getIntent().getStringArrayListExtra("list");
		oilNames			=	getIntent().getStringArrayListExtra("list1");
		priceTypes			=	getIntent().getStringArrayListExtra("list2");
		quantities			=	getIntent().getStringArrayListExtra("list3");
		amounts			=	getIntent().getStringArrayListExtra("list4");
		orderTimes			=	getIntent().getStringArrayListExtra("list5");
		position		=	getIntent().getIntExtra("position", 0);

		setupView();
	}
	
  @Override
		protected void onRestart() {
			super.onRestart();
			// Close this screen once the appraisal screen has flagged completion
			if (MemberRechargeAppraiseActivity.PARAMS==1) {
				// The flag is cleared before finishing so that a later restart of this screen is
				// not closed by the same signal.
				MemberRechargeAppraiseActivity.PARAMS=0;
				finish();
			}
		}

	private void setupView() {
		bnback = (Button) findViewById(R.id.bt_back_pendding);
		bnback.setOnClickListener(this);
		
		bt_send_msg= (Button) findViewById(R.id.bt_send_msg);
		bt_send_msg.setOnClickListener(this);
		
		lv_seng_msg= (ListView) findViewById(R.id.lv_send_msg);
		
		rowAdapter=new MyRowAdapter();
		lv_seng_msg.setAdapter(rowAdapter);
		lv_seng_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back_pendding:
			finish();
			break;
			
		case R.id.bt_send_msg:
			Intent intent=new Intent(mContext, MemberRechargeAppraiseActivity.class);//预备点击评价按钮跳转到订单评价界面
			// Sends the order number cached by the last getView call, for example orderNos.get(2)
			// when position is 2.
			intent.putExtra("orderNo", orderNo);
			startActivity(intent);
			break;
			

		default:
			break;
		}
		
	}
	
	
	/**
	 * Exposes exactly one row whatever the list sizes are; the row reads the activity's position
	 * field rather than its own position argument.
	 */
	private class MyRowAdapter extends BaseAdapter {

		LayoutInflater layoutInflater;
	
		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			// Uses the adapter index, which is 0 for its only row, not the activity's position
			// field.
			return orderNos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (layoutInflater == null) {
				layoutInflater = getLayoutInflater();
			}
			// convertView is ignored, so each redraw inflates a new row view.
			View view = layoutInflater.inflate(R.layout.layout_buyoil_affirm_list_detail, null);

			
				TextView textView = (TextView) view.findViewById(R.id.tv_mobile_matters_item_row);
				TextView countView = (TextView) view.findViewById(R.id.tv_detail_right);
				textView.setText("订单号码");
				countView.setText(orderNos.get(MemberRechargeConfirmDetailActivity.this.position));
				// Caches the shown order number for the appraise button in onClick.
				orderNo=orderNos.get(MemberRechargeConfirmDetailActivity.this.position);
				
				
				TextView textView1 = (TextView) view.findViewById(R.id.tv_mobile_matters_item_row1);
				TextView countView1 = (TextView) view.findViewById(R.id.tv_detail_right1);
				textView1.setText("购油品种");
				countView1.setText(oilNames.get(MemberRechargeConfirmDetailActivity.this.position));
				
				TextView textView2 = (TextView) view.findViewById(R.id.tv_mobile_matters_item_row2);
				TextView countView2 = (TextView) view.findViewById(R.id.tv_detail_right2);
				textView2.setText("计价方式");
				countView2.setText(priceTypes.get(MemberRechargeConfirmDetailActivity.this.position));
				
				TextView textView3 = (TextView) view.findViewById(R.id.tv_mobile_matters_item_row3);
				TextView countView3 = (TextView) view.findViewById(R.id.tv_detail_right3);
				textView3.setText("购油数量");
				countView3.setText(quantities.get(MemberRechargeConfirmDetailActivity.this.position));
				
				
				TextView textView4 = (TextView) view.findViewById(R.id.tv_mobile_matters_item_row4);
				TextView countView4 = (TextView) view.findViewById(R.id.tv_detail_right4);
				textView4.setText("交易金额");
				countView4.setText(amounts.get(MemberRechargeConfirmDetailActivity.this.position));
				
				TextView textView5 = (TextView) view.findViewById(R.id.tv_mobile_matters_item_row5);
				TextView countView5 = (TextView) view.findViewById(R.id.tv_detail_right5);
				textView5.setText("下单时间");
				countView5.setText(orderTimes.get(MemberRechargeConfirmDetailActivity.this.position));
				
				
		
				
			return view;

		}

	}

}
