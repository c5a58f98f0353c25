/*
 * Constraint controller for work that needs a battery that is not low. It watches the shared
 * battery-not-low tracker, covers specs requiring that, and treats a false value as constrained.
 */
package work.constraints;

import android.content.Context;

import workexec.WorkConfig;

import workmodel.WorkSpec;

import worktrackers.Trackers;

public final class BatteryNotLowController extends ConstraintController<Boolean> {

    public BatteryNotLowController(Context context,
                                   WorkConfig config) {
        super(Trackers.getInstance(context, config)
                .batteryNotLowTracker);
    }

    @Override
    public boolean isWorkSpecConstrained(WorkSpec workSpec) {
        return workSpec.constraints.requiresBatteryNotLow;
    }

    @Override
    public boolean isConstrainedValue(Boolean isBatteryNotLow) {
        return !isBatteryNotLow;
    }
}
