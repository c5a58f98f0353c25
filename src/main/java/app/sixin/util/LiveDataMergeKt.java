package app.sixin.util;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.r_2;

public final class LiveDataMergeKt {
    /**
     * 把 liveDatas 都加为 mediator 的数据源，任一数据源变化时用 value 的结果更新 mediator。
     */
    public static final <T> void mergeSources(final o<T> mediator, LiveData<?>[] liveDatas, final x5.a_2<? extends T> value) {
        for (LiveData<?> liveData : liveDatas) {
            mediator.l(liveData, new r_2() {
                @Override
                public final void e(Object t) {
                    mediator.j(value.a());
                }
            });
        }

    }
}
