/*
 * Kotlin one-argument function that removes the given HintMessage from the HomeAdapter's items and
 * redraws the whole list; it always returns Unit.INSTANCE.
 */
package workbench;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import com.mivovio.sixin.ui.mivovio.model.HintMessage;

import java.util.List;

public final class HintDismissAction extends Lambda
    implements Function1
{

    public final HomeAdapter adapter;

    @Override
    public final Object invoke(Object obj)
    {
        HintMessage message = (HintMessage)obj;
        adapter.items.remove(message);
        List<Object> items = adapter.items;
        adapter.items = items;
        adapter.notifyDataSetChanged();
        return Unit.INSTANCE;
    }

    public HintDismissAction(HomeAdapter homeadapter)
    {
        // The 1 passed to Lambda is the function's arity, matching Function1.
        super(1);
        adapter = homeadapter;
    }
}
