/*
 * Constraint controller for work that asks for a non-roaming network, fed by the shared network
 * state tracker.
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

public final class NetworkNotRoamingController
        extends ConstraintController<NetworkState> {
    /**
     * Log tag for the message logged before API 24.
     */
    public static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(
            Context context,
            WorkConfig config) {
        super(Trackers.getInstance(context, config)
                .networkStateTracker);
    }

    @Override
    public boolean isWorkSpecConstrained(WorkSpec workSpec) {
        return workSpec.constraints.requiredNetworkType == NetworkType.NOT_ROAMING;
    }

    @Override
    public boolean isConstrainedValue(NetworkState network) {
        // From API 24 the network must be connected and not roaming, so a connected but roaming
        // network is constrained. Older versions check only the connection and log on each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return !(network.isConnected && network.isNotRoaming);
        } else {
            Logger.get().debug(TAG, "Not-roaming network constraint is not supported before API 24,"
                    + " only checking for connected state.");
            return !network.isConnected;
        }
    }
}
