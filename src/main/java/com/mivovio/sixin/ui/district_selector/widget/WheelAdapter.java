package com.mivovio.sixin.ui.district_selector.widget;

/**
 * 公共接口的轮轮视图阵列
 * 
 */
public interface WheelAdapter {
	/**
	 * 获得项目总数
	 * @return 项目总数
	 */
	public int getItemsCount();
	
	/**
	 * 获得项目的最大长度
	 * @return 最大长度
	 */
	public int getMaximumLength();

	/**
	 * 获取项目
	 * 指数在0 ~ getItemsCount()
	 * @return the item或空
	 */
	public String getItem(int index);
	
}
