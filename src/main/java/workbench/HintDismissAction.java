package workbench;

import app.callback.ResultCallback;
import app.lambda.FunctionBase;
import app.pair.Done;
import com.mivovio.sixin.ui.mivovio.model.HintMessage;

import java.util.List;

public final class HintDismissAction extends FunctionBase
    implements ResultCallback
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
        return Done.INSTANCE;
    }

    public HintDismissAction(HomeAdapter homeadapter)
    {
        super();
        adapter = homeadapter;
    }
}
