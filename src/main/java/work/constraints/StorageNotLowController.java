/*
 * Constraint controller for work that needs storage that is not low. It watches the shared
 * storage-not-low tracker, covers specs requiring that, and treats a false value as constrained.
 */
package work.constraints;

import android.content.Context;

import workexec.WorkConfig;

import workmodel.WorkSpec;

import worktrackers.Trackers;

public final class StorageNotLowController extends ConstraintController<Boolean> {

    public StorageNotLowController(Context context,
                                   WorkConfig config) {
        super(Trackers.getInstance(context, config)
                .storageNotLowTracker);
    }

    @Override
    public boolean isWorkSpecConstrained(WorkSpec workSpec) {
        return workSpec.constraints.requiresStorageNotLow;
    }

    @Override
    public boolean isConstrainedValue(Boolean isStorageNotLow) {
        return !isStorageNotLow;
    }
}
