/*
 * Two radio buttons switch the tabs of a MyFragmentTabHost. onCreate registers this activity as
 * their listener before checking one, so the initial check already selects the matching tab
 * through onCheckedChanged.
 */
package com.elledor.wmt_education;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.elledor.wmt_education.fragment.OrderListFragment;
import com.elledor.wmt_education.fragment.OrdersFragment;
import com.elledor.wmt_education.widget.MyFragmentTabHost;

/**
 * My orders: tab 0 the paid orders (OrdersFragment), tab 1 the unpaid ones (OrderListFragment).
 * The "position" extra picks the tab; PayResultHandler sends 0 after a successful payment, else 1.
 */
public class OrderActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private MyFragmentTabHost tabHost;
	private RadioButton paidRadio;
	private RadioButton unpaidRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_layout);
		query.id(R.id.left).visible().clicked(this);
		query.id(R.id.title).text("我的订单");
		tabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		// The tabs' tags match the radio ids, and the indexes 0 and 1 used in onCheckedChanged
		// follow this add order.
		tabHost.addTab(tabHost.newTabSpec("rmkc").setIndicator("rmkc"), OrdersFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("qbkc").setIndicator("qbkc"), OrderListFragment.class, null);
		paidRadio = (RadioButton) findViewById(R.id.rmkc);
		unpaidRadio = (RadioButton) findViewById(R.id.qbkc);
		paidRadio.setOnCheckedChangeListener(this);
		unpaidRadio.setOnCheckedChangeListener(this);
		// A missing position extra defaults to 0, the paid tab.
		if (getIntent().getIntExtra("position", 0) == 0) {
			paidRadio.setChecked(true);
		} else {
			unpaidRadio.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button selects a tab.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rmkc:
				tabHost.setCurrentTab(0);
				break;
			case R.id.qbkc:
				tabHost.setCurrentTab(1);
				break;
			default:
				break;
			}
		}
	}
}
