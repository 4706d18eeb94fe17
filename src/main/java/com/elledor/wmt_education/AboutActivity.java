/*
 * Shows an about screen with nine section entries and a recommend entry. After the window first
 * gains focus it sends a getArtList request through ApiRequest with an AboutListCallback. A tap on
 * section i then opens WebViewActivity with the title and url of article i in artList, while the
 * recommend entry opens ShareActivity.
 */
package com.elledor.wmt_education;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elledor.wmt_education.data.ApiRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity {
	JSONArray artList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		// BaseActivity.onClick handles the left button by going back; this class's onClick routes
		// the other ten entries.
		query.id(R.id.left).visible().clicked(this);
		query.id(R.id.title).text("关于示例学堂");
		query.id(R.id.jianjie).clicked(this);
		query.id(R.id.yeji).clicked(this);
		query.id(R.id.chengguo).clicked(this);
		query.id(R.id.youshi).clicked(this);
		query.id(R.id.wenhua).clicked(this);
		query.id(R.id.licheng).clicked(this);
		query.id(R.id.rongyu).clicked(this);
		query.id(R.id.nashi).clicked(this);
		query.id(R.id.lianxi).clicked(this);
		query.id(R.id.tuijian).clicked(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// firstFocus starts true in BaseActivity, so the request runs only the first time the
		// window gains focus, not when focus returns from a child screen.
		if (hasFocus && firstFocus) {
			firstFocus = false;
			loadArticles();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.jianjie) {
			openArticle(0);
		} else if (v.getId() == R.id.yeji) {
			openArticle(1);
		} else if (v.getId() == R.id.chengguo) {
			openArticle(2);
		} else if (v.getId() == R.id.youshi) {
			openArticle(3);
		} else if (v.getId() == R.id.wenhua) {
			openArticle(4);
		} else if (v.getId() == R.id.licheng) {
			openArticle(5);
		} else if (v.getId() == R.id.rongyu) {
			openArticle(6);
		} else if (v.getId() == R.id.nashi) {
			openArticle(7);
		} else if (v.getId() == R.id.lianxi) {
			openArticle(8);
		} else if (v.getId() == R.id.tuijian) {
			Intent intent = new Intent();
			intent.setClass(AboutActivity.this, ShareActivity.class);
			startActivity(intent);
		}
	}

	private void openArticle(int position) {
		// artList stays null until something assigns it. Until then, or when the index is at or
		// past the list's length, a tap does nothing; with five articles, the entry for index 8 is
		// ignored.
		if (artList != null && position < artList.length()) {
			JSONObject json = artList.optJSONObject(position);
			String title = json.optString("title");
			String url = json.optString("url");
			Intent intent = new Intent();
			intent.setClass(AboutActivity.this, WebViewActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	private void loadArticles() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "getArtList");
		params.put("show_loading", "");
		ApiRequest.request(this, params, query, new AboutListCallback(this));
	}
}
