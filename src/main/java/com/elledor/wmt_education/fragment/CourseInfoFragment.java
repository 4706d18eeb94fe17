/*
 * Shows a course's summary from the JSON string that the hosting KechengDetailsActivity received
 * in its "json" intent extra. onViewCreated fills the text views and loads the cover into the
 * activity's coverImage. It also copies the purchase status, link, phone and video fields onto
 * that activity. Tapping the details view sends a full-info request for the stored course id, and
 * CourseInfoCallback2 then opens DetailsActivity with the reply.
 */
package com.elledor.wmt_education.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.util.AQUtility;
import com.elledor.wmt_education.KechengDetailsActivity;
import com.elledor.wmt_education.R;
import com.elledor.wmt_education.ShareActivity;
import com.elledor.wmt_education.data.ApiRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class CourseInfoFragment extends BaseFragment
{

    /**
     * Course id copied from the "c_id" field in onViewCreated. It is null until then, and the
     * details click sends whatever value it holds.
     */
    private String courseId;
    public CourseInfoFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.kechengxinxi_fragment, container, false);
    }

    /**
     * Returns the text with everything from index 5 onward in opaque grey at 95% size. The
     * callers' prefixes are four escaped characters, a colon and a newline, so index 5 is the
     * newline: the heading stays plain, and the line break and body are styled. Text shorter than
     * 5 characters makes setSpan throw.
     */
    private SpannableStringBuilder buildStyledText(String text)
    {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(text);
        ForegroundColorSpan foregroundcolorspan = new ForegroundColorSpan(0xffa6a6a6);
        RelativeSizeSpan relativesizespan = new RelativeSizeSpan(0.95F);
        // With SPAN_EXCLUSIVE_INCLUSIVE, text added at the end also takes the
        // style.
        stringBuilder.setSpan(foregroundcolorspan, 5, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(relativesizespan, 5, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }

	@Override
	public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        try
        {
            // A missing extra or key, or a failed cast, throws here or below. The catch only logs
            // it, so every later step is skipped, including registering the details click.
            JSONObject jsonObject = new JSONObject(getActivity().getIntent().getStringExtra("json"));
            query.id(R.id.c_name).text(jsonObject.getString("c_name"));
            courseId = jsonObject.getString("c_id");
            // An empty image field falls back to the bundled default picture. Otherwise the URL is
            // loaded with both memory and file caching on.
            if (TextUtils.isEmpty(jsonObject.getString("c_img")))
                query.id(((KechengDetailsActivity)getActivity()).coverImage).image(R.drawable.default_pic_bg);
            else
                query.id(((KechengDetailsActivity)getActivity()).coverImage).image(jsonObject.getString("c_img"), true, true);
            query.id(R.id.vip_price).text((new StringBuilder("\u4EF7\u683C\uFF1A")).append(jsonObject.getString("vip_price")).append("\u5143").toString());
            query.id(R.id.market_price).text((new StringBuilder(String.valueOf(jsonObject.getString("market_price")))).append("\u5143").toString());
            // Strike-through is added to the flags the text already has.
            query.id(R.id.market_price).getTextView().setPaintFlags(
                    query.id(R.id.market_price).getTextView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            query.id(R.id.c_hours).text((new StringBuilder("\u5171")).append(jsonObject.getString("c_hours")).append("\u8BFE\u65F6     \u6709\u6548\u671F:").append(jsonObject.getString("expire_time")).toString());
            query.id(R.id.desc).text(buildStyledText((new StringBuilder("\u8BFE\u7A0B\u63CF\u8FF0:\n")).append(jsonObject.getString("desc")).toString()));
            query.id(R.id.object).text(buildStyledText((new StringBuilder("\u9002\u5408\u5BF9\u8C61:\n")).append(jsonObject.getString("object")).toString()));
            query.id(R.id.aim).text(buildStyledText((new StringBuilder("\u6559\u5B66\u76EE\u6807:\n")).append(jsonObject.getString("aim")).toString()));
            query.id(R.id.teacher).text(buildStyledText((new StringBuilder("\u5E08\u8D44\u4ECB\u7ECD:\n")).append(jsonObject.getString("teacher")).toString()));
            ((KechengDetailsActivity)getActivity()).buyStatus = jsonObject.getString("has_buy");
            ((KechengDetailsActivity)getActivity()).onlineUrl = jsonObject.getString("url");
            ((KechengDetailsActivity)getActivity()).phone = jsonObject.getString("tel");
            ((KechengDetailsActivity)getActivity()).videoId = jsonObject.getString("video");
            ((KechengDetailsActivity)getActivity()).videoTitle = jsonObject.getString("c_name");
            // Only the exact string "1" counts as bought; any other value leaves the activity's
            // button text unchanged.
            if (jsonObject.getString("has_buy").equals("1"))
                ((KechengDetailsActivity)getActivity()).kaitongButton.setText("\u5DF2\u5F00\u901A");
            // The fragment itself takes the click, which is handled in onClick below.
            query.id(R.id.details).clicked(this);
            return;
        } catch(Exception e)
        {
            AQUtility.debug(e);
        }
    }

    /**
     * Requests full course info for the given id and sends the saved token, or an empty string
     * when none is stored. The reply goes to CourseInfoCallback2.
     */
    private void loadCourseInfo(String courseId)
    {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("a", "getCourseInfo");
        params.put("full_info", "1");
        params.put("token", preferences.getString("token", ""));
        params.put("c_id", courseId);
        ApiRequest.request(getActivity(), params, query, new CourseInfoCallback2(this));
    }
    @Override
    public void onClick(View view)
    {
        // BaseFragment handles the click before the id checks below.
        super.onClick(view);
        if (view.getId() == R.id.details)
        {
            loadCourseInfo(courseId);
            
        }
        else if (view.getId() == R.id.right)
        {
        	// Opens ShareActivity with no extras.
        	Intent intent = new Intent();
            intent.setClass(getActivity(), ShareActivity.class);
            startActivity(intent);
        }
    }
}
