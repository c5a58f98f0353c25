package com.mivovio.sixin.ui.district_selector.widget;

/**
 * 底部显示的省市滚动数据,点击事件监听
 * 
 */
public interface OnWheelClickedListener {
	
	/**
     * 项目单击事件
     * @param wheel 滚轮视图
     * @param itemIndex 索引item点击
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
