/*
 * Change-password screen for a signed-in user. It binds old, new and confirm fields, and the
 * update button runs a chain of checks: each field must be non-empty when trimmed, and the confirm
 * entry must equal the new one. Only then does changePassword post action "changePwd" with the
 * token and both passwords, and UpdatePassCallback handles the response.
 */
package com.elledor.wmt_education;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;

import java.util.HashMap;

// 修改密码界面（Activity）
public class UpdatePassActivity extends BaseActivity {
    private EditText oldPassInput;
    private EditText newPassInput;
    private EditText confirmPassInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_pass_layout);

        oldPassInput = query.id(R.id.old_pass).getEditText();
        newPassInput = query.id(R.id.new_pass).getEditText();
        confirmPassInput = query.id(R.id.new_pass2).getEditText();
        query.id(R.id.left).visible().clicked(this);
        query.id(R.id.title).text("修改密码");
        query.id(R.id.update).clicked(this);
    }

    // 提交密码修改请求
    private void changePassword() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "changePwd");
        // token comes from BaseActivity; it is sent as is, with no check here.
        params.put("token", token);
        // The confirm field is never sent; it is only compared in onClick. The new password goes
        // untrimmed, so "abc " is sent with its space.
        params.put("new_password", newPassInput.getText().toString());
        params.put("old_password", oldPassInput.getText().toString());
        ApiRequest.request(this, params, query, new UpdatePassCallback(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.update) {
            // Checks run in order and stop at the first failure, so one tap shows one toast.
            if (TextUtils.isEmpty(oldPassInput.getText().toString().trim())) {
                AppUtil.showToast(this, "原密码不能为空!");
            } else if (TextUtils.isEmpty(newPassInput.getText().toString().trim())) {
                AppUtil.showToast(this, "新密码不能为空!");
            } else if (TextUtils.isEmpty(confirmPassInput.getText().toString().trim())) {
                AppUtil.showToast(this, "请再次输入新密码！");
            } else if (!confirmPassInput.getText().toString().trim()
                    .equals(newPassInput.getText().toString().trim())) {
                AppUtil.showToast(this, "两次输入的密码必须一致！");
            } else {
                changePassword();
            }
        }
    }
}
