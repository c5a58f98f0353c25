/*
 * Constraint controller for work that needs any connected network, fed by the shared network state
 * tracker.
 */
package work.constraints;

import android.content.Context;
import android.os.Build;

import workconstraints.NetworkState;

import workcore.NetworkType;

import workexec.WorkConfig;

import workmodel.WorkSpec;

import worktrackers.Trackers;

public final class NetworkConnectedController
        extends ConstraintController<NetworkState> {

    public NetworkConnectedController(Context context,
                                      WorkConfig config) {
        super(Trackers.getInstance(context, config)
                .networkStateTracker);
    }

    @Override
    public boolean isWorkSpecConstrained(WorkSpec workSpec) {
        return workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED;
    }

    @Override
    public boolean isConstrainedValue(NetworkState networkState) {
        // From API 26 the network must also be validated, so a connected but unvalidated network
        // is constrained there. Older versions check only the connection.
        if (Build.VERSION.SDK_INT >= 26) {
            return !networkState.isConnected || !networkState.isValidated;
        }
        return !networkState.isConnected;
    }
}
