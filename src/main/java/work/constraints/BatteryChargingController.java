/*
 * Constraint controller for work that needs charging. It watches the shared battery charging
 * tracker, covers specs that require charging, and treats a false power-connected value as
 * constrained.
 */
package work.constraints;

import android.content.Context;

import workexec.WorkConfig;

import workmodel.WorkSpec;

import worktrackers.Trackers;

public final class BatteryChargingController extends ConstraintController<Boolean> {

    public BatteryChargingController(Context context,
                                     WorkConfig config) {
        super(Trackers.getInstance(context, config)
                .batteryChargingTracker);
    }

    @Override
    public boolean isWorkSpecConstrained(WorkSpec workSpec) {
        return workSpec.constraints.requiresCharging;
    }

    @Override
    public boolean isConstrainedValue(Boolean isPowerConnected) {
        return !isPowerConnected;
    }
}
