/*
 * Shows a course introduction from a JSON string passed in the "json" extra: name, cover image,
 * prices, hours with expiry, and four labelled text blocks. onCreate sizes the image, and the
 * fields are filled once, on the first window focus.
 */
package com.elledor.wmt_education;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.util.AQUtility;

import org.json.JSONObject;

public class DetailsActivity extends BaseActivity {
	
	private ImageView imgView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_layout);
		query.id(R.id.left).visible().clicked(this);
		query.id(R.id.title).text("课程简介");
		query.id(R.id.right).visible().background(R.drawable.share_back).clicked(this);
		imgView = query.id(R.id.img).getImageView();
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height is half the screen width, giving a 2:1 box; a 1080 px wide screen yields a 540 px
        // tall image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dm.widthPixels/2);
        imgView.setLayoutParams(params);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && firstFocus) {
			firstFocus = false;
			try {
				// getString throws on any missing key, and the catch only logs it. Fields set
				// before the failure stay filled and the rest stay empty.
				JSONObject json = new JSONObject(getIntent().getStringExtra("json"));
				query.id(R.id.c_name).text(json.getString("c_name"));
				// The two true flags ask AQuery to cache the image both in memory and on file.
				query.id(imgView).image(json.getString("c_img"), true, true);
				query.id(R.id.vip_price).text("价格："+json.getString("vip_price")+"元");
				query.id(R.id.market_price).text(json.getString("market_price")+"元");
				// ORs in the strike-through flag so the market price is crossed out while the
				// other paint flags are kept.
				query.id(R.id.market_price).getTextView().setPaintFlags(
						query.id(R.id.market_price).getTextView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				query.id(R.id.c_hours).text("共"+json.getString("c_hours")+"课时     有效期:"+json.getString("expire_time"));
				query.id(R.id.desc).text(buildStyledText("课程描述:\n"+json.getString("desc")));
				query.id(R.id.object).text(buildStyledText("适合对象:\n"+json.getString("object")));
				query.id(R.id.aim).text(buildStyledText("教学目标:\n"+json.getString("aim")));
				query.id(R.id.teacher).text(buildStyledText("师资介绍:\n"+json.getString("teacher")));
			} catch (Exception e) {
				AQUtility.debug(e);
			}
		}
	}
	
	private SpannableStringBuilder buildStyledText(String txt) {
		SpannableStringBuilder span = new SpannableStringBuilder();
		span.append(txt);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffA6A6A6);
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.95f);
		// Index 5 skips the five-character label, such as 课程描述:, so the newline and body turn grey
		// at 95% size while the label keeps the default style.
		span.setSpan(foregroundColorSpan, 5, txt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		span.setSpan(sizeSpan, 5, txt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return span;
	}
	
}
