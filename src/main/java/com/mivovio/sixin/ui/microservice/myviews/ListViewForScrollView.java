/*
 * A ListView that replaces its parent's height limit with one large enough for all rows. When
 * nested in a ScrollView, the list then shows every item at full height instead of scrolling on
 * its own. Since no row falls off screen, a view is made for every row.
 */
package com.mivovio.sixin.ui.microservice.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义listview布局，解决嵌套srcolllview时的listview高度计算
 */

public class ListViewForScrollView extends ListView {
    /**
     * 构造方法
     */
    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // MeasureSpec 能容纳的最大高度（AT_MOST），让列表按全部内容展开
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
