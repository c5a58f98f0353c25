/*
 * Constraint controller for work that asks for an unmetered network, fed by the shared network
 * state tracker.
 */
package work.constraints;

import android.content.Context;
import android.os.Build;

import workconstraints.NetworkState;

import workcore.NetworkType;

import workexec.WorkConfig;

import workmodel.WorkSpec;

import worktrackers.Trackers;

public final class NetworkUnmeteredController
        extends ConstraintController<NetworkState> {

    public NetworkUnmeteredController(
            Context context,
            WorkConfig config) {
        super(Trackers.getInstance(context, config)
                .networkStateTracker);
    }

    @Override
    public boolean isWorkSpecConstrained(WorkSpec workSpec) {
        NetworkType requiredNetworkType = workSpec.constraints.requiredNetworkType;
        // UNMETERED specs are covered on every version, but TEMPORARILY_UNMETERED ones only from
        // API 30; below that, this controller ignores them.
        return requiredNetworkType == NetworkType.UNMETERED
                || (Build.VERSION.SDK_INT >= 30
                && requiredNetworkType == NetworkType.TEMPORARILY_UNMETERED);
    }

    /**
     * This test has no version check, so it applies the same way on all API levels.
     */
    @Override
    public boolean isConstrainedValue(NetworkState network) {
        // if the network is not connected - we can't schedule jobs or if it is metered,
        // we can't schedule non-metered jobs
        return !network.isConnected || network.isMetered;
    }
}
