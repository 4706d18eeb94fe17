/*
 * Coupon entry screen: the confirm button accepts a non-empty trimmed code, then submitCoupon
 * posts action "checkCoupon" with the code as "card_number" and the inherited token, and
 * ShuruYhqCouponCallback handles the reply.
 */
package com.elledor.wmt_education;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elledor.wmt_education.data.ApiRequest;
import com.elledor.wmt_education.data.AppUtil;

import java.util.HashMap;

// 输入优惠券号码界面（Activity）
public class ShuruYhqActivity extends BaseActivity {
    private EditText couponInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youhuiquan_edit);
        query.id(R.id.left).visible().clicked(this);
        query.id(R.id.title).text("优惠券码");
        query.id(R.id.qd).clicked(this);
        couponInput = query.id(R.id.youhuiquan).getEditText();
    }

    // 提交优惠券验证请求
    private void submitCoupon() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "checkCoupon");
        // Sent untrimmed, although onClick checks the trimmed text, so " A1 " is sent with its
        // spaces.
        String couponCode = couponInput.getText().toString();
        params.put("card_number", couponCode);
        // token is inherited from BaseActivity and is not checked here.
        params.put("token", token);
        ApiRequest.request(this, params, query, new ShuruYhqCouponCallback(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.qd) {
            if (TextUtils.isEmpty(couponInput.getText().toString().trim())) {
                AppUtil.showToast(this, "请输入优惠券号码！");
            } else {
                submitCoupon();
            }
        }
    }
}
