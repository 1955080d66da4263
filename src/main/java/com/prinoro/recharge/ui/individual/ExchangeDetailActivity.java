/*
 * Detail screen for a single product passed in through the intent. onCreate reads the ProductInfo
 * before initView, because every view is filled from it. The title is set and the left button is
 * shown as a back button. The product icon is decoded from Base64 text. The name and integral
 * count go into text views, and the HTML description is rendered in a WebView. Tapping the back
 * button finishes the activity.
 */
package com.prinoro.recharge.ui.individual;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.individual.ProductInfo;
import com.prinoro.recharge.ui.BaseActivity;

/**
 * Description:详情界面. <br/>
 */
public class ExchangeDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_product_icon_detail;

	private TextView tv_product_name_detail;

	private TextView tv_product_integralnum_detail;

	private WebView wv_product_description;

	private ProductInfo productInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_exchange_detail);
		// The intent must carry bundle "PD" holding a serializable ProductInfo under
		// "ProductDetail".
		productInfo = (ProductInfo) getIntent().getBundleExtra("PD")
				.getSerializable("ProductDetail");
		initView();
	}

	@SuppressLint("NewApi")
	public void initView() {
		((TextView) findViewById(R.id.tv_title_text)).setText("兑换查询");
		// The left title-bar button is hidden by default in the layout's title bar, so it is made
		// visible and routed to onClick.
		Button btButton = (Button) findViewById(R.id.bt_left);
		btButton.setVisibility(View.VISIBLE);
		btButton.setOnClickListener(this);

		// productImage is Base64 text decoded with flags DEFAULT. decodeByteArray returns null
		// when the bytes are not an image.
		byte[] b = Base64.decode(productInfo.productImage.getBytes(), Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		iv_product_icon_detail = (ImageView) findViewById(R.id.iv_product_icon_detail);
		iv_product_icon_detail.setBackgroundDrawable(new BitmapDrawable(bitmap));

		tv_product_name_detail = (TextView) findViewById(R.id.tv_product_name_detail);
		tv_product_name_detail.setText(productInfo.productName);

		tv_product_integralnum_detail = (TextView) findViewById(R.id.tv_product_integralnum_detail);
		tv_product_integralnum_detail.setText(productInfo.integralNum);

		wv_product_description = (WebView) findViewById(R.id.wv_product_description);
		wv_product_description.getSettings().setJavaScriptEnabled(true);
		// With a null base URL the description is rendered as UTF-8 HTML, and with JavaScript
		// enabled any scripts it contains run.
		wv_product_description.loadDataWithBaseURL(null,
				productInfo.description, "text/html", "UTF-8", null);


	}

	@Override
	public void onClick(View v) {
		// Only the left button is handled; clicks from other views do nothing.
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			
			break;
		default:
			break;
		}

	}
}
