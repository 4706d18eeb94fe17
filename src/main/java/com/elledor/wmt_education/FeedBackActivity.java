/*
 * Feedback screen: tapping the submit button first checks that the text box holds more than
 * whitespace. Only then is the text posted with action feedback and the token, and
 * FeedbackCallback handles the answer. The back button and the submit button both route their
 * clicks to this activity's onClick.
 */
package com.elledor.wmt_education;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;

import java.util.HashMap;

// 意见反馈界面（Activity）
public class FeedBackActivity extends BaseActivity {
    private EditText contentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_layout);
        query.id(R.id.left).visible().clicked(this);
        query.id(R.id.title).text("意见反馈");
        query.id(R.id.tijiao).clicked(this);
        contentInput = query.id(R.id.content).getEditText();
    }

    // 提交反馈意见
    private void submitFeedback() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "feedback");
        params.put("token", token);
        // The untrimmed text is sent. The trim in onClick is used only for the empty check.
        params.put("content", contentInput.getText().toString());
        ApiRequest.request(this, params, query, new FeedbackCallback(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tijiao) {
            if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
                AppUtil.showToast(this, "反馈内容不能为空");
            } else {
                submitFeedback();
            }
        }
    }
}
