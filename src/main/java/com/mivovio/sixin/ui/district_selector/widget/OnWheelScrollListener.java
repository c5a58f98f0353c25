package com.mivovio.sixin.ui.district_selector.widget;

/**
 * 底部显示的省市滚动数据,滚动事件监听
 * 
 */
public interface OnWheelScrollListener {
	
	/**
     * 滚动开始
     * @param wheel 滚轮视图
     */
	void onScrollingStarted(WheelView wheel);
	
	/**
     * 滚动完成
     * @param wheel 滚轮视图
     */
	void onScrollingFinished(WheelView wheel);
}
