/*
 * Builds the application's main tab screen: sixteen tabs, each hosting its own activity, with tab
 * 0 as a navigation page whose indicator is hidden. The left menu button, the Back key and tab
 * changes all steer the user back to tab 0 or keep the button's icon in step with whether tab 0 is
 * showing. The tab host and the scroll view are static, so activities inside the tabs can switch
 * tabs directly. onCreate builds the tabs first and then starts an update check.
 */
package com.prinoro.recharge.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.prinoro.recharge.application.LocationOverlayDemo;
import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.main.MainProcess;
import com.prinoro.recharge.logic.utils.Message;
import com.prinoro.recharge.ui.BaseTabActivity;
import com.prinoro.recharge.ui.individual.ExchangeSearchActivity;
import com.prinoro.recharge.ui.individual.MemberCardInfoActivity;
import com.prinoro.recharge.ui.individual.ModifyUserDataActivity;
import com.prinoro.recharge.ui.individual.RegisterActivity;
import com.prinoro.recharge.ui.load.LoadMemberCardActivity;
import com.prinoro.recharge.ui.load.LoadOilcardActivity;
import com.prinoro.recharge.ui.nevigation.NevigationActivity;
import com.prinoro.recharge.ui.recharge.MessageRechargeActivity;
import com.prinoro.recharge.ui.recharge.RechargeActivity;
import com.prinoro.recharge.ui.search.ChargeSearchActivity;
import com.prinoro.recharge.ui.search.ConsumerSearchActivity;
import com.prinoro.recharge.ui.search.GetMemberCardSearchActivity;
import com.prinoro.recharge.ui.search.GetOilSearchActivity;
import com.prinoro.recharge.ui.search.MemberRechargeConfirmActivity;
import com.prinoro.recharge.ui.search.MemberRechargeOrderSearchActivity;
import com.prinoro.recharge.ui.view.SyncHorizontalScrollView;

public class MainActivity extends BaseTabActivity implements android.view.View.OnClickListener,TabHost.OnTabChangeListener {

	private ImageButton bt_menu_left;
	
	/**
	 * These are public and static so that child activities, such as the registration tab's back
	 * button, can reach them; they are null until initView runs and are replaced on every
	 * onCreate.
	 */
	public static TabHost tabHost = null;
	public static SyncHorizontalScrollView horizontalScrollView;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        initView();
        /**开启升级检查线程*/
        MainProcess mMainProcess = new MainProcess(this);
        // Starts once per onCreate, after all the tabs exist.
        mMainProcess.startCheckUpdate();
     }
	
	private void initView(){
		tabHost = getTabHost();
		tabHost.setOnTabChangedListener(this);
		ImageView lv_right_scroll_image = (ImageView) this.findViewById(R.id.lv_right_scroll_image);// 定义右侧滚动条按钮控件
		horizontalScrollView = (SyncHorizontalScrollView) this.findViewById(R.id.hl_scroll_main);
		horizontalScrollView.setScrollView(null,lv_right_scroll_image);
		
		// Must be assigned before the first addTab, since adding the first tab selects tab 0 and
		// fires onTabChanged, which sets this button's background.
		bt_menu_left = (ImageButton) this.findViewById(R.id.bt_menu_left);
		bt_menu_left.setOnClickListener(this);
		
		// Tab indices follow the order of these calls: 0 is navigation, with an empty indicator,
		// and 12 is registration, so reordering them changes every setCurrentTab index used
		// elsewhere.
		tabHost.addTab(tabHost.newTabSpec("RECHARGE_NEVAGATION").setIndicator("").setContent(new Intent(this, NevigationActivity.class)));//导航页面
		tabHost.addTab(tabHost.newTabSpec("RECHARGE_RECHARGE").setIndicator(perpareIndicator(R.drawable.tab_charge_selector,"加油卡充值")).setContent(new Intent(this, RechargeActivity.class)));//充值界面
		tabHost.addTab(tabHost.newTabSpec("RECHARGE_SEARCH").setIndicator(perpareIndicator(R.drawable.tab_search_selector,"充值查询")).setContent(new Intent(this, ChargeSearchActivity.class)));//充值查询
		tabHost.addTab(tabHost.newTabSpec("RECHARGE_CONSUMER").setIndicator(perpareIndicator(R.drawable.tab_consumer_selector,"消费查询")).setContent(new Intent(this, ConsumerSearchActivity.class)));//消费查询
		tabHost.addTab(tabHost.newTabSpec("RECHARGE_MAP").setIndicator(perpareIndicator(R.drawable.tab_map_selector,"网点查询")).setContent(new Intent(this, LocationOverlayDemo.class)));//地图界面
		tabHost.addTab(tabHost.newTabSpec("LOAD_OILCARD").setIndicator(perpareIndicator(R.drawable.tab_load_oilcard_selector,"下挂加油卡")).setContent(new Intent(this, LoadOilcardActivity.class)));//下挂加油卡
		tabHost.addTab(tabHost.newTabSpec("MESSAGE_RECHARGE").setIndicator(perpareIndicator(R.drawable.tab_message_selector,"短信充值")).setContent(new Intent(this, MessageRechargeActivity.class)));//短信充值
		tabHost.addTab(tabHost.newTabSpec("MEMBER_RECHARGE_SEARCH").setIndicator(perpareIndicator(R.drawable.tab_order_selector,"订单查询")).setContent(new Intent(this, MemberRechargeOrderSearchActivity.class)));//订单查询
		tabHost.addTab(tabHost.newTabSpec("RECHARGE_CONFIRM").setIndicator(perpareIndicator(R.drawable.tab_confirm_selector,"购油确认")).setContent(new Intent(this, MemberRechargeConfirmActivity.class)));//购油确认
		tabHost.addTab(tabHost.newTabSpec("LOAD_MEMBERCARD").setIndicator(perpareIndicator(R.drawable.tab_load_membercard_selector,"下挂提油卡")).setContent(new Intent(this, LoadMemberCardActivity.class)));//下挂提油卡
		tabHost.addTab(tabHost.newTabSpec("MEMBERCARD_RESEARCH").setIndicator(perpareIndicator(R.drawable.tab_getmembercard_search_selector,"提油卡查询")).setContent(new Intent(this, GetMemberCardSearchActivity.class)));//提油卡查询
		tabHost.addTab(tabHost.newTabSpec("GETOIL_SEARCH").setIndicator(perpareIndicator(R.drawable.tab_register_member_selector,"已售未提")).setContent(new Intent(this, GetOilSearchActivity.class)));//已售未提
		tabHost.addTab(tabHost.newTabSpec("REGISTERED_USERS").setIndicator(perpareIndicator(R.drawable.tab_register_selector,"注册用户")).setContent(new Intent(this, RegisterActivity.class)));//注册用户
		tabHost.addTab(tabHost.newTabSpec("REVISED_DATA").setIndicator(perpareIndicator(R.drawable.tab_modify_selector,"修改资料")).setContent(new Intent(this, ModifyUserDataActivity.class)));//修改资料
		tabHost.addTab(tabHost.newTabSpec("MEMBER_INFOMATION").setIndicator(perpareIndicator(R.drawable.tab_member_infomation_selector,"会员信息")).setContent(new Intent(this, MemberCardInfoActivity.class)));//会员信息
		tabHost.addTab(tabHost.newTabSpec("EXCHANGE_SEARCH").setIndicator(perpareIndicator(R.drawable.tab_exchange_search_selector,"兑换查询")).setContent(new Intent(this, ExchangeSearchActivity.class)));//兑换查询
		
		bt_menu_left.setBackgroundResource(R.drawable.ic_nevi_selected);
		// Hides tab 0's indicator, so navigation is reached only through the menu button or Back,
		// never from the tab strip.
		tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
	}
	/**
	 * Inflates a new indicator view with no parent for each tab, so views are never shared between
	 * tabs; resIconId is expected to be a state selector drawable.
	 */
	public View perpareIndicator(int resIconId,String title){
		
		View viewTab = LayoutInflater.from(this).inflate(R.layout.tab_syn_nav, null);//加载自定义选项卡视图
		ImageView ivIcon = (ImageView) viewTab.findViewById(R.id.iv_syn_icon);//获取自定义选项卡主题图标控件对象
		TextView tvText = (TextView) viewTab.findViewById(R.id.tv_syn_text);//获取自定义选项卡标题控件对象
		tvText.setText(title);//设置标题
		ivIcon.setImageResource(resIconId);//设置主题图标
		return viewTab;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back on tab 0 asks for confirmation before exiting; on any other tab it returns to tab
		// 0, and in both cases it returns true so the default Back action never runs.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if(tabHost.getCurrentTab() == 0){
				new AlertDialog.Builder(this).setTitle("提示").setMessage("是否要退出充值系统?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The login flag is cleared before finishing, and the process is
								// then killed, so every tab activity ends with it.
								Message.isLogin = false;
								MainActivity.this.finish();
								android.os.Process.killProcess(android.os.Process.myPid());// 方法: 根据进程的PID杀进程; 
							}
						}).setNegativeButton("取消", null).show();
			}else{
				tabHost.setCurrentTab(0);
				// Setting the icon here as well covers the case where onTabChanged does not fire.
				bt_menu_left.setBackgroundResource(R.drawable.ic_nevi_selected);
			}
		}else {
			// Keys other than Back get the default handling.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * 功能按钮
	 */
	@Override
	public void onClick(View v) {
		// Also scrolls the tab strip back to its start; the icon is set here because
		// setCurrentTab(0) while tab 0 is already showing does not fire onTabChanged.
		tabHost.setCurrentTab(0);
		bt_menu_left.setBackgroundResource(R.drawable.ic_nevi_selected);
		horizontalScrollView.scrollTo(0, 0);
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// Reads the current index instead of tabId, so the check keeps working if the tag strings
		// change, as long as navigation stays at index 0.
		int position = tabHost.getCurrentTab();
		if(position == 0){
			bt_menu_left.setBackgroundResource(R.drawable.ic_nevi_selected);
		}else{
			bt_menu_left.setBackgroundResource(R.drawable.ic_nevi_normal);
		}
	}
}
