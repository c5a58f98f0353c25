/*
 * Inflates a sample item layout into itself and fills its title, subtitle, count, date and status
 * texts and its network picture from a sample bean. The bean can be passed directly or parsed from
 * a JSON string, and both routes end in the same fill method. The last bean shown is kept and
 * returned by the getter.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.myenquiries.model.SampleShowroomInfo;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import app.input.widgets.MaxWidthFrameLayout;

import app.network.VolleyManager;

import app.policy.Logger;

public class SampleView extends MaxWidthFrameLayout {
    public TextView statusText;
    public TextView dateText;
    public TextView titleText;
    public TextView subtitleText;
    public TextView countText;
    public NetworkImageView imageView;
    public SampleShowroomInfo.SampleListBean sampleBean;

    /**
     * The lookups below only succeed because the inflated root has already been added as this
     * view's child.
     */
    public SampleView(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(2131493001, this, false);
        addView(root);
        imageView = (NetworkImageView) findViewById(R.id.item_picture_iv);
        titleText = (TextView) findViewById(R.id.item_title_tv);
        subtitleText = (TextView) findViewById(R.id.item_subtitle_tv);
        TextView sieveTextTv = (TextView) findViewById(R.id.rightSubTitle_tv);
        TextView dateLabelTv = (TextView) findViewById(R.id.order_date_label_tv);
        countText = (TextView) findViewById(R.id.rightCount_tv);
        dateText = (TextView) findViewById(R.id.right_date_tv);
        statusText = (TextView) findViewById(R.id.rightStatus_tv);
        LinearLayout buttonTitleLayout = (LinearLayout) findViewById(R.id.operation_ll);
    }


    /**
     * Null input is swapped for an empty bean, so the stored field is never null after this call
     * and the setters get whatever an unset bean's getters return.
     */
    public void setSampleItemMode(SampleShowroomInfo.SampleListBean sampleBean) {

        //项目为空，需要判空，防止空指针
        if (null == sampleBean) {
            sampleBean = new SampleShowroomInfo.SampleListBean();
        }

        this.sampleBean = sampleBean;

        titleText.setText(sampleBean.getName());//样品名称
        subtitleText.setText(sampleBean.getCraftName());//样品工艺名称
        countText.setText(sampleBean.getPriceTypeName());//样品报价方式（类型）,
        dateText.setText(sampleBean.getPriceContent());//样品报价内容（价格内容）
        dateText.setTextColor(getResources().getColor(2131099823));
        statusText.setText(sampleBean.getPriceUnit());//报价单位

        // The same drawable is used while loading and on failure, so a missing or broken picture
        // URL shows the same placeholder; the shared Volley image loader fetches the picture.
        imageView.setDefaultImageResId(2131230931);
        imageView.setErrorImageResId(2131230931);
        imageView.setImageUrl(sampleBean.getMainPic(), VolleyManager.getInstance().imageLoader);
    }

    /**
     * 根据分享的json字符串转化为bean，显示相应的样本系列内容UI
     *
     * @param json 样本信息的字符串
     */
    public void setSampleView(final String json) {
        Logger.log("分享结果","SampleView>>>"+json);
        // Gson returns null for a JSON null, and setSampleItemMode then shows an empty bean
        // instead.
        setSampleItemMode(GsonSingleton.getGson().fromJson(json, SampleShowroomInfo.SampleListBean.class));
    }

    public SampleShowroomInfo.SampleListBean getSampleListBean() {
        return sampleBean;
    }
}
