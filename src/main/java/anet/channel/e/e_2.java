package anet.channel.e;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.session.TnetSpdySession;
import anet.channel.status.NetworkStatusHelper;
import anet.channel.strategy.IConnStrategy;

import java.util.List;

final class e_2 implements Runnable {
    public final List a;
    public final NetworkStatusHelper.NetworkStatus b;

    @Override // java.lang.Runnable
    public void run() {
        // An empty list makes get(0) throw, and only this first strategy is tried.
        IConnStrategy strategy = (IConnStrategy) this.a.get(0);
        // Each run takes the next counter value, so the session names differ.
        anet.channel.entity.a_2 connInfo = new anet.channel.entity.a_2("https://" + a_2.c(),
                "Http3Detect" + a_2.e().getAndIncrement(), a_2.a(strategy));
        TnetSpdySession session = new TnetSpdySession(GlobalAppRuntimeInfo.getContext(), connInfo);
        session.registerEventcb(257, new f_2(this, strategy));
        session.q.isCommitted = true;
        session.connect();
    }

    public e_2(List list, NetworkStatusHelper.NetworkStatus networkStatus) {
        this.a = list;
        this.b = networkStatus;
    }
}
