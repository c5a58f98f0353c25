/*
 * Callback that receives the chosen filter, typed to one BaseFilter subclass.
 */
package com.mivovio.sixin.ui.base;

/**
 * 列表筛选结果回调
 */
public interface FilterCallBack<E extends BaseFilter> {

    void onResult(E filter);

}
