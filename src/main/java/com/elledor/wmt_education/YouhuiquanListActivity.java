/*
 * A coupon picker that sends a getCoupons request on the first focus gain and shows the coupons in
 * a pull-to-refresh list through CouponAdapter. Tapping a row returns its coupon id and price with
 * RESULT_OK and closes the screen. The response goes to CouponListCallback, and tapping the empty
 * text sends the request again.
 */
package com.elledor.wmt_education;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.widget.MyCustomListView;

import java.util.HashMap;

public class YouhuiquanListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	MyCustomListView listView;
	View netDisabledView;
	TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youhuiquan_list);
		query.id(R.id.title).text("优惠券");
		query.id(R.id.left).visible().clicked(this);
		listView = (MyCustomListView) findViewById(android.R.id.list);
		// Only pull-to-refresh is enabled. The list never loads more pages.
		listView.setCanLoadMore(false);
		listView.setCanRefresh(true);
		listView.setAutoLoadMore(false);
		listView.setOnItemClickListener(this);
		netDisabledView = query.id(R.id.net_disabled).getView();
		emptyText = query.id(R.id.empty).getTextView();
		emptyText.setOnClickListener(this);
		adapter = new CouponAdapter(this);
		listView.setListAdapter(adapter);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus && firstFocus){
			firstFocus = false;
			loadCoupons();
		}
	}
	
	/**
	 * Assigned in onCreate, which runs before loadCoupons is first called from
	 * onWindowFocusChanged.
	 */
	CouponAdapter adapter;

	final void loadCoupons(){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("a", "getCoupons");
		params.put("token", token);
		ApiRequest.request(this,params, query, new CouponListCallback(this));
	}
	
	/**
	 * One row's data: the id returned to the caller, the price shown after a currency sign, and
	 * the validity text.
	 */
	class Coupon{
		String couponId;
		String price;
		String validTime;
	}
	
	class CouponAdapter extends ArrayAdapter<Coupon>{
		public CouponAdapter(Context context) {
			// A resource id of 0 is fine here because getView inflates its own row layout.
			super(context, 0);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.coupon_item_layout, null);
			}
			// recycle points the shared AQuery at this row's view, so the id lookups below find
			// this row's children.
			AQuery q = query.recycle(convertView);
			Coupon coupon = getItem(position);
			q.id(R.id.price).text("￥"+coupon.price);
			q.id(R.id.coupontime).text(coupon.validTime);
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is reduced by one before the adapter lookup, so list position 1 maps to
		// coupon 0.
		Coupon coupon = adapter.getItem(position-1);
		Intent intent = new Intent();
		intent.putExtra("coupon_id", coupon.couponId);
		intent.putExtra("price", coupon.price);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.empty){
			loadCoupons();
		}
	}
}
