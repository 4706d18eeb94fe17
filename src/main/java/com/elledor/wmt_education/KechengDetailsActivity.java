/*
 * onCreate sets up the header, the tab buttons and the action buttons, then shows
 * CourseInfoFragment in the content area. onClick later reads the public fields that fragment
 * fills, and the call, online and preview buttons do nothing while their field is still empty.
 * Buying and favouriting first run checkLogin, which opens LoginActivity when no user is signed
 * in. A course with buy status 1 opens CourseDetailsActivity. Any other status posts toBuy, and
 * PurchaseCallback handles the answer.
 */
package com.elledor.wmt_education;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.Constants;
import com.elledor.wmt_education.fragment.CourseInfoFragment;
import com.elledor.wmt_education.fragment.CourseMenuFragment;
import com.elledor.wmt_education.play.MediaPlayActivity;

import java.util.HashMap;

/**
 * Course details: cover, information and outline tabs, and the buy, favourite, call, online and
 * preview buttons. CourseInfoFragment fills the public fields from the "json" extra.
 */
public class KechengDetailsActivity extends BaseActivity {
	public ImageView coverImage;
	public TextView kaitongButton;
	/**
	 * Compared against the string 1, so null, as it is before the fragment fills it, counts as not
	 * bought.
	 */
	public String buyStatus;
	public String onlineUrl;
	public String phone;
	public String videoId;
	public String videoTitle;

	private String courseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kecheng_details_layout);
		query.id(R.id.left).visible().clicked(this);
		query.id(R.id.title).text("课程详情");
		query.id(R.id.right).visible().background(R.drawable.share_back).clicked(this);
		// Sent with toBuy and addFav and passed on to the study screen. It is null if the extra is
		// missing.
		courseId = getIntent().getStringExtra("c_id");
		// Both are set before the information tab is added, because its fragment writes to them.
		coverImage = query.id(R.id.img).getImageView();
		kaitongButton = query.id(R.id.kaitong).getTextView();
		kaitongButton.setText("开通");
		query.id(R.id.kcxx).clicked(this);
		query.id(R.id.kcdg).clicked(this);
		query.id(R.id.kaitong).clicked(this);
		query.id(R.id.favour).clicked(this);
		query.id(R.id.call).clicked(this);
		query.id(R.id.on_line).clicked(this);
		query.id(R.id.play).clicked(this);
		query.id(R.id.kcxx).checked(true);
		// The information tab is checked and shown at start without going through onClick.
		showTab(new CourseInfoFragment());
	}

	private void showTab(Fragment fragment) {
		// replace removes the previous tab's fragment, so every tab switch creates a fresh
		// fragment instance.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

	/**
	 * Opens the login screen when no user is signed in. Returns whether one is.
	 */
	private boolean checkLogin() {
		// The token field is refreshed from preferences here, so buyCourse and addFavourite, which
		// run only after this check passes, send the current value.
		token = preferences.getString("token", "");
		// Both a Constants.currentUser object and a non-empty token are required.
		if (Constants.currentUser == null || TextUtils.isEmpty(token)) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.kcxx:
			showTab(new CourseInfoFragment());
			break;
		case R.id.kcdg:
			showTab(new CourseMenuFragment());
			break;
		case R.id.kaitong:
			if (checkLogin()) {
				if ("1".equals(buyStatus)) {
					// Already bought: open the course's study screen.
					Intent intent = new Intent();
					intent.setClass(this, CourseDetailsActivity.class);
					intent.putExtra("title", videoTitle);
					intent.putExtra("c_id", courseId);
					startActivity(intent);
				} else {
					buyCourse();
				}
			}
			break;
		case R.id.favour:
			if (checkLogin()) {
				addFavourite();
			}
			break;
		case R.id.call:
			if (!TextUtils.isEmpty(phone)) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				startActivity(intent);
			}
			break;
		case R.id.on_line:
			if (!TextUtils.isEmpty(onlineUrl)) {
				Intent intent = new Intent();
				intent.setClass(this, WebViewActivity.class);
				intent.putExtra("title", "在线咨询");
				intent.putExtra("url", onlineUrl);
				startActivity(intent);
			}
			break;
		case R.id.play:
			if (!TextUtils.isEmpty(videoId)) {
				Intent intent = new Intent();
				intent.setClass(this, MediaPlayActivity.class);
				intent.putExtra("videoId", videoId);
				intent.putExtra("title", videoTitle);
				startActivity(intent);
			}
			break;
		// Sharing needs no login and no course data.
		case R.id.right:
			Intent intent = new Intent();
			intent.setClass(this, ShareActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void buyCourse() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "toBuy");
		params.put("token", token);
		params.put("c_id", courseId);
		params.put("show_loading", "");
		ApiRequest.request(this, params, query, new PurchaseCallback(this));
	}

	private void addFavourite() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "addFav");
		params.put("token", token);
		params.put("c_id", courseId);
		params.put("show_loading", "");
		ApiRequest.request(this, params, query, new FavoriteCallback(this));
	}
}
