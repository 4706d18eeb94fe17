/*
 * A profile-completion screen that fills its fields from Constants.currentUser, or for an open
 * login from the nickname and avatar extras. It loads the user info once, when the window first
 * gains focus, and submits the edited fields on Done. Avatars come from the gallery (request 1) or
 * the camera (request 2) and pass through a system crop (request 3). Worker threads then upload
 * them and report back through updateHandler and imageHandler. For an open login, Done uploads
 * avatarBitmap first while avatarUploaded is false.
 */
package com.elledor.wmt_education;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.android.picker.AgePicker;
import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;
import com.elledor.wmt_education.data.Constants;
import com.elledor.wmt_education.widget.LoadingDialog;

import java.io.File;
import java.util.HashMap;

/**
 * 完善个人信息
 */
public class WanshanActivity extends BaseActivity {

	private EditText nameEdit;
	private EditText nickEdit;
	private EditText mobileEdit;
	private EditText qqEdit;
	private EditText emailEdit;
	private TextView sexText;
	TextView ageText;
	/**
	 * The starting value for the age picker. It stays 18 unless the current user's age text is
	 * present.
	 */
	private int age=18;
	Dialog agePickerDialog;
	LoadingDialog loadingDialog;
	/**
	 * Passed to uploadAvatar on Done during an open login. This class only reads it.
	 */
	Bitmap avatarBitmap;
	/**
	 * While this is false during an open login, Done uploads the avatar instead of submitting, and
	 * the submit and refresh requests add show_loading.
	 */
	boolean avatarUploaded;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wanshan_layout);
		query.id(R.id.left).visible().clicked(this);
		query.id(R.id.title).text("完善个人信息");
		query.id(R.id.right).visible().text("完成").clicked(this);
		nameEdit = query.id(R.id.truename).getEditText();
		nickEdit = query.id(R.id.nicheng).getEditText();
		mobileEdit = query.id(R.id.mobile).getEditText();
		qqEdit = query.id(R.id.qq).getEditText();
		emailEdit = query.id(R.id.email).getEditText();
		query.id(R.id.tx).clicked(this);
		query.id(R.id.xb).clicked(this);
		query.id(R.id.nl).clicked(this);
		loadingDialog = new LoadingDialog(this);
		sexText = query.id(R.id.sex).getTextView();
		ageText = query.id(R.id.age).getTextView();
		if(Constants.currentUser!=null){
			if(!TextUtils.isEmpty(Constants.currentUser.getPic())){
				query.id(R.id.pic).image(Constants.currentUser.getPic(),true,true);
			}
			nameEdit.setText(Constants.currentUser.getName());
			nickEdit.setText(Constants.currentUser.getNicheng());
			if(!TextUtils.isEmpty(Constants.currentUser.getAge())){
				ageText.setText(Constants.currentUser.getAge());
				// Drops the last character of the age text and parses the rest, so every character
				// but the last must be a digit. For example, a three-character text starting with
				// two digits gives those two digits as the start value.
				age = Integer.parseInt(Constants.currentUser.getAge().substring(0, Constants.currentUser.getAge().length()-1));
			}
			sexText.setText(Constants.currentUser.getSex());
			mobileEdit.setText(Constants.currentUser.getMobile());
			qqEdit.setText(Constants.currentUser.getQq());
			emailEdit.setText(Constants.currentUser.getEmail());
			// An open login overrides the profile values: the nickname comes from the extra and
			// mobile is cleared. The head image is both displayed and fetched as a Bitmap through
			// HeadImageCallback.
			if(getIntent().getBooleanExtra("openlogin",false)){
				nickEdit.setText(getIntent().getStringExtra("nickname"));
				mobileEdit.setText("");
				query.id(R.id.pic).image(getIntent().getStringExtra("headimgurl"),true,true);
				query.ajax(getIntent().getStringExtra("headimgurl"), Bitmap.class,new HeadImageCallback(this));
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Clearing firstFocus makes the user-info request run only on the first focus gain, not
		// each time the screen regains focus.
		if(hasFocus && firstFocus){
			firstFocus = false;
			loadUserInfo();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.right) {
			// Checks run in order: nickname, real name, sex, age. The first empty field shows a
			// toast and stops. Only the two name fields are trimmed.
			if (TextUtils.isEmpty(nickEdit.getText().toString().trim())) {
				AppUtil.showToast(this, "昵称必填！");
			} else if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
				AppUtil.showToast(this, "真实姓名必填！");
			} else if (TextUtils.isEmpty(sexText.getText().toString())) {
				AppUtil.showToast(this, "请选择您的性别！");
			} else if (TextUtils.isEmpty(ageText.getText().toString())) {
				AppUtil.showToast(this, "请选择您的年龄！");
			}else if(!avatarUploaded && getIntent().getBooleanExtra("openlogin",false)){
				uploadAvatar(avatarBitmap);
			}else{
				submitUserInfo();
			}
		}else if(v.getId()==R.id.tx){
			showAvatarDialog();
		}else if(v.getId()==R.id.xb){
			// Any text other than 男, including empty, becomes 男. After that, each tap swaps 男 and
			// 女.
			sexText.setText(sexText.getText().equals("男")?"女":"男");
		}else if(v.getId()==R.id.nl){
			showAgePicker();
		}
	}
	
	private void showAgePicker(){
		// The dialog is built once and reused, so later changes to age do not reset the picker.
		if(agePickerDialog==null){
			agePickerDialog = new Dialog(this, R.style.MyDialog);
			agePickerDialog.setContentView(R.layout.my_yundong_picker_layout);
			AgePicker agePicker = agePickerDialog.findViewById(R.id.datepicker);
			agePicker.setAge(age);
			agePicker.getConfirmButton().setOnClickListener(new AgePickerConfirmListener(this, agePicker));
			Window dialogWindow = agePickerDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			DisplayMetrics metrics = new DisplayMetrics(); // 获取屏幕尺寸
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			lp.width = metrics.widthPixels;
			dialogWindow.setAttributes(lp);
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.my_dialog_style);
		}
		agePickerDialog.show();
	}
	
	File cameraFile;
	File pickedFile;
	Bitmap pickedBitmap;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:// 打开本地
			// Gallery result: resolves the URI to a file path through the DATA column and decodes
			// it into pickedBitmap when the path is not null. It crops the original URI either
			// way.
			if (data != null) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(
						Uri.parse(uri.toString()), proj, null, null, null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String img_path = actualimagecursor
						.getString(actual_image_column_index);
				if (img_path != null) {
					pickedFile = new File(img_path);
					pickedBitmap = BitmapFactory.decodeFile(pickedFile.getPath());
				}
				startCrop(data.getData());
			}
			break;
		case 2:// 相机
			// Only a null data intent with a non-empty cameraFile starts the crop. A returned
			// intent is ignored.
			if (data == null) {
				if (cameraFile.length() > 0) {
					startCrop(Uri.fromFile(cameraFile));
				}

			}
			break;
		case 3://裁剪
			// The cropped image arrives in the extras because the crop request sets return-data to
			// true.
			if (null != data) {
				saveCroppedAvatar(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);//width:height
		intent.putExtra("aspectY", 1);
		// The crop output is a 250 by 250 square with a 1:1 aspect ratio, written back to the
		// source URI.
		int size = 250;
		intent.putExtra("outputX", size);//outWidth
		intent.putExtra("outputY", size);//outHeight
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		intent.putExtra("output", uri);
		intent.putExtra("outputFormat",Bitmap.CompressFormat.PNG.toString());
		startActivityForResult(intent, 3);
	}
	
	private void uploadAvatar(Bitmap bitmap){
		// Shows the loading dialog, then uploads on a separate thread so the UI thread is not
		// blocked.
		loadingDialog.show();
		new AvatarUploadThread(this,bitmap).start();
	}

    Handler updateHandler = new WanshanHandler(this);

    Handler imageHandler = new AvatarUploadHandler(this);
    
	/**
	 * 保存裁剪的头像
	 * 
	 * @param data
	 */
	private void saveCroppedAvatar(Intent data) {
		Bundle extras = data.getExtras();
		// A crop result without extras carries nothing to upload and is ignored.
		if (extras != null) {
			new BundleUploadThread(this,extras).start();
		}
	}
	
	/**
	 * 头像获取方式
	 */
	private void showAvatarDialog() {
		final Dialog dialog = new Dialog(WanshanActivity.this, R.style.MyDialog);
		dialog.setContentView(R.layout.update_select_dialog);
		(dialog.findViewById(R.id.cancell)).setOnClickListener(new DialogDismissListener(this,dialog));
		(dialog.findViewById(R.id.bendi)).setOnClickListener(new LocalPickListener(this,dialog));
		(dialog.findViewById(R.id.paizhao)).setOnClickListener(new CameraCaptureListener(this,dialog));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics metrics = new DisplayMetrics(); // 获取屏幕尺寸
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int padding = this.getResources().getDimensionPixelSize(R.dimen.padding);
		// The dialog width is the screen width minus the padding on both sides. For example, 1080
		// px with 32 px padding gives 1016 px.
		lp.width = metrics.widthPixels-padding*2;
		dialogWindow.setWindowAnimations(R.style.my_dialog_style);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	
	/**
	 * 跟新用户详细信息
	 */
	final void submitUserInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "updateUserinfo");
		params.put("token", token);
		params.put("nicheng", nickEdit.getText().toString());//用户名
		params.put("name", nameEdit.getText().toString());//真实姓名
		params.put("sex", sexText.getText().toString());//性别
		params.put("age", ageText.getText().toString());//年龄
		params.put("qq", qqEdit.getText().toString());//qq
		params.put("email", emailEdit.getText().toString());//邮箱
		// show_loading, with an empty value, is added only for an open login whose avatar is not
		// yet uploaded.
		if(!avatarUploaded && getIntent().getBooleanExtra("openlogin",false)){
			params.put("show_loading", "");
		}
		ApiRequest.request(this,params, query, new WanshanRefreshCallback(this));
	}

	/**
	 * 获取用户详细信息
	 */
	private void loadUserInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "getuserinfo");
		params.put("token", token);
		// The initial load always asks for the loading indicator.
		params.put("show_loading", "");
		ApiRequest.request(this,params, query, new WanshanUserInfoCallback(this));
	}

	/**
	 * 刷新用户详细信息
	 */
	final void refreshUserInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "getuserinfo");
		params.put("token", token);
		if(!avatarUploaded && getIntent().getBooleanExtra("openlogin",false)){
			params.put("show_loading", "");
		}
		// Same getuserinfo request as loadUserInfo, but ProfileSaveCallback handles it, and
		// show_loading follows the open-login condition.
		ApiRequest.request(this,params, query, new ProfileSaveCallback(this));
	}
}
