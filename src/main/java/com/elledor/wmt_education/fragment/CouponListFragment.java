/*
 * Shows a list of coupons fetched from the server, under a title bar whose left button toggles the
 * sliding menu. onViewCreated sets up the list, its empty and no-network views and the adapter,
 * then calls loadCoupons. loadCoupons sends a getCoupons request with the token and hands the
 * reply to a CouponLoadCallback, which fills the adapter. A tap on the empty view, or on the
 * no-network view after a -1 error, calls loadCoupons again. The fields are package-visible
 * because the callback classes read and write them directly.
 */
package com.elledor.wmt_education.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.elledor.wmt_education.MainActivity;
import com.elledor.wmt_education.R;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.widget.MyCustomListView;

import java.util.HashMap;
import java.util.Map;

public class CouponListFragment extends BaseFragment {
    MyCustomListView listView;
    View netDisabledView;
    TextView emptyView;
    CouponAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.youhuiquan_list_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        query.id(R.id.title).text("优惠券");
        query.id(R.id.left).visible().background(R.drawable.show_g_back).clicked(this);
        // Pull-to-refresh is off and load-more stays off, since the coupon request carries no page
        // parameter.
        listView = (MyCustomListView) view.findViewById(android.R.id.list);
        listView.setCanRefresh(false);
        listView.setAutoLoadMore(true);
        listView.setCanLoadMore(false);
        netDisabledView = query.id(R.id.net_disabled).getView();
        // The empty view doubles as a retry button: onClick reloads when it is tapped.
        emptyView = query.id(R.id.empty).getTextView();
        emptyView.setOnClickListener(this);
        // The adapter starts with no rows; CouponLoadCallback clears and refills it on each
        // successful reply.
        adapter = new CouponAdapter(getActivity());
        listView.setListAdapter(adapter);

        loadCoupons();
    }

    /**
     * Package-visible and final so the callback and retry listener can call it. Each call builds a
     * new callback, and whichever successful reply arrives last decides the rows, since each
     * success clears the adapter first.
     */
    final void loadCoupons() {
        Map<String, String> params = new HashMap<>();
        params.put("a", "getCoupons");
        params.put("token", token);
        ApiRequest.request(getActivity(), params, query, new CouponLoadCallback(this));
    }

    private SlidingMenu getSlidingMenu() {
        // Requires the host activity to be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        return ((MainActivity) getActivity()).getSlidingMenu();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.empty) {
            loadCoupons();
        } else if (v.getId() == R.id.left) {
            getSlidingMenu().toggle();
        }
    }

    /**
     * Holder filled from one JSON entry; getView shows only price and couponTime.
     */
    class Coupon {
        String id;
        String price;
        String couponTime;
    }

    class CouponAdapter extends ArrayAdapter<Coupon> {
        public CouponAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A passed-in convertView is reused and its old text is overwritten below, so rows
                // are inflated only when none is recycled.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.coupon_item_layout, null);
            }
            // recycle points the fragment's shared AQuery at this row, so the id lookups below
            // search inside the row.
            AQuery q = query.recycle(convertView);
            Coupon coupon = getItem(position);
            // The price string is used as given, so "20" shows as ￥20.
            q.id(R.id.price).text("￥" + coupon.price);
            q.id(R.id.coupontime).text(coupon.couponTime);

            return convertView;
        }
    }
}
