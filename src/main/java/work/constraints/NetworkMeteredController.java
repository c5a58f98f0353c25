/*
 * Constraint controller for work that asks for a metered network, fed by the shared network state
 * tracker.
 */
package work.constraints;

import android.content.Context;
import android.os.Build;

import workconstraints.NetworkState;

import workcore.Logger;
import workcore.NetworkType;

import workexec.WorkConfig;

import workmodel.WorkSpec;

import worktrackers.Trackers;

public final class NetworkMeteredController
        extends ConstraintController<NetworkState> {
    /**
     * Log tag for the message logged before API 26.
     */
    public static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public NetworkMeteredController(
            Context context,
            WorkConfig config) {
        super(Trackers.getInstance(
                context, config)
                .networkStateTracker);
    }

    @Override
    public boolean isWorkSpecConstrained(WorkSpec workSpec) {
        return workSpec.constraints.requiredNetworkType == NetworkType.METERED;
    }

    @Override
    public boolean isConstrainedValue(NetworkState network) {
        // From API 26 the spec is blocked unless the network is both connected and metered. Older
        // versions check only the connection and log a debug line on every call.
        if (Build.VERSION.SDK_INT >= 26) {
            return !(network.isConnected && network.isMetered);
        } else {
            Logger.get().debug(TAG, "Metered network constraint is not supported before API 26,"
                    + " only checking for connected state.");
            return !network.isConnected;
        }
    }
}
