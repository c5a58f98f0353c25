package com.mivovio.sixin.ui.district_selector.widget;

/**
 * 底部显示的省市滚动数据change必须
 * 
 */
public interface OnWheelChangedListener {
	/**
	 * 当出现change,会让oldValue newValue
	 * @param wheel 被改变的view
	 * @param oldValue 改变前的值
	 * @param newValue 改变后的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
