/*
 * Makes one MediatorLiveData follow several sources: any source change recomputes the mediator's
 * value from the single supplier.
 */
package app.sixin.util;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function0;

public final class LiveDataMergeKt {
    /**
     * 把 liveDatas 都加为 mediator 的数据源，任一数据源变化时用 value 的结果更新 mediator。
     */
    public static final <T> void mergeSources(final MediatorLiveData<T> mediator, LiveData<?>[] liveDatas, final Function0<? extends T> value) {
        for (LiveData<?> liveData : liveDatas) {
            mediator.addSource(liveData, new Observer() {
                @Override
                public final void onChanged(Object t) {
                    // The emitted value t is ignored and the supplier's result is set instead.
                    mediator.setValue(value.invoke());
                }
            });
        }

    }
}
