/*
 * Arranges a horizontal row of NetworkImageViews whose count comes from a styleable attribute.
 * addImageViews rebuilds the children and the imageViews list together, so index i in the list is
 * child i, and setImages fills those children by resource id. onMeasure sizes the row as the sum
 * of child widths plus margins and the tallest child, unless a dimension is exact. onLayout places
 * the children left to right along the bottom edge.
 */
package com.mivovio.sixin.ui.enquiry;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.policy.Logger;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;

import java.util.ArrayList;
import java.util.List;

public class VipViewLayout extends ViewGroup {
    /**
     * Read once in the constructor; addImageViews does not update it.
     */
    public int imageCount =0;
    public final ArrayList<NetworkImageView> imageViews ;

    public VipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.VipViewLayout);
        // Index 0 of the VipViewLayout styleable; the default of 0 leaves the row empty.
        imageCount = ta.getInteger(0,0);
        ta.recycle();
        imageViews = new ArrayList<NetworkImageView>();
        // No margin and no invalidate during construction.
        addImageViews(imageCount,false,0);
    }

    /**
     * Replaces every child with num fresh image views. margin_dip becomes each view's right
     * margin, and refresh asks for a redraw. A num of zero or less leaves the row empty.
     */
    public final void addImageViews(int num,boolean refresh,float margin_dip){
        if(getChildCount() != 0){
            removeAllViews();
        }
        imageViews.clear();
        for(int i = 0;i <num;i++){
            NetworkImageView imgView = new NetworkImageView(getContext(),null);

            ImageClickListener itemListener = new ImageClickListener();
            // Height is 18 scaled by scaledDensity and rounded: at 2.0, 18 × 2 + 0.5 = 36.5, which
            // becomes 36 px. Width wraps the image.
            int height = (int) (getContext().getResources().getDisplayMetrics().scaledDensity * 18f + 0.5f);
            ViewGroup.MarginLayoutParams mlp = new MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    height
            );

            // Converts dip to pixels with rounding: a margin of 4 at density 3 gives 12.5, so 12
            // px.
            int margin_px = (int) (getContext().getResources().getDisplayMetrics().density * margin_dip + 0.5f);
            mlp.rightMargin = margin_px;
            imgView.setAdjustViewBounds(true);
            imgView.setClickable(true);
            imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imgView.setLayoutParams(mlp);
            imgView.setOnClickListener(itemListener);
            Logger.i("LayoutTest","cout am "+i);
            // Uses the same index in the list and in the child order, which setImages relies on.
            imageViews.add(i,imgView);
            addView(imgView,i);
        }
        if(refresh){
            invalidate();
        }
    }

    /**
     * Sets resource i on child i, and children beyond resIds keep their image. resIds must not be
     * longer than the child count, since getChildAt returns null past the end.
     */
    public void setImages(List<Integer> resIds){
        for(int i = 0;i<resIds.size();i++){
            ((ImageView)getChildAt(i)).setImageResource(resIds.get(i));
            Logger.i("LayoutTest","i am "+i);
        }

        Logger.i("LayoutTest","getChildCount = "+getChildCount());
        invalidate();
    }

    public List<NetworkImageView> getImageViews(){
        return imageViews;
    }

    /**
     * Children inflated from XML get MarginLayoutParams, which onMeasure and onLayout cast to.
     */
    @Override
    public final LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * 测量所有的childViews、自己
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int mHeightSize = MeasureSpec.getSize(heightMeasureSpec);


        //测量所有的childView
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // 如果宽、高不是精确值,宽 = 所有子view的宽的和;高=子view的高取最大值

        // 记录所有children的宽、高
        int width = 0;
        int height = 0;

        // Two children 30 and 40 px wide, each with a right margin of 12 and a height of 36, give
        // a width of 30 + 12 + 40 + 12 = 94 and a height of 36.
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            width += lp.leftMargin + cWidth + lp.rightMargin;
            int count = lp.topMargin + cHeight + lp.bottomMargin;
            height = height > count ? height : count;
        }

        setMeasuredDimension(mWidthMode == MeasureSpec.EXACTLY ? mWidthSize : width,
                mHeightMode == MeasureSpec.EXACTLY ? mHeightSize : height);
    }

    /**
     * 子view从左到右依次排列, 底部对齐
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {

        int cCount = getChildCount();
        int cl = 0;
        int ct = 0;
        int cr = 0;
        int cb =0;
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            cl = cl + lp.leftMargin;
            // The top is measured up from this view's bottom, so shorter children sit on the
            // bottom edge; padding is not applied.
            ct = getHeight() - (lp.bottomMargin + cHeight);
            cr = cl + cWidth + lp.rightMargin;
            cb = getHeight();
            Logger.i("locationTest","cl="+cl+"---ct="+ct+"---cr="+cr+"---cb="+cb);
            child.layout(cl,ct,cr,cb);

            // The next child starts where this one ended, right margin included. A first child 30
            // px wide with a right margin of 12 spans 0 to 42, so the second starts at 42.
            cl = cr;
        }
    }
    }
