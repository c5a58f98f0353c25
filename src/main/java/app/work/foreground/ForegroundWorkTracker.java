package app.work.foreground;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.a_2;

import model.DatabaseHelperFactory;
import model.WorkSpec;
import model.WorkSpecDao;

/**
 * Runs as a task; it records the spec when the row for workSpecId exists and has constraints to
 * track, so missing or unconstrained work is ignored. Foreground work is already running by then.
 */
public final class ForegroundWorkTracker implements Runnable {
    public final a_2 processor;
    public final WorkDatabase workDatabase;
    public final String workSpecId;

    public ForegroundWorkTracker(a_2 processor, WorkDatabase workDatabase, String workSpecId) {
        this.processor = processor;
        this.workDatabase = workDatabase;
        this.workSpecId = workSpecId;
    }

    @Override
    public final void run() {
        WorkSpecDao workSpecDao = this.workDatabase.n();
        String workSpecId = this.workSpecId;
        WorkSpec workSpec = ((DatabaseHelperFactory) workSpecDao).getWorkSpec(workSpecId);
        if (workSpec != null && workSpec.hasConstraints()) {
            // The put, the add and the change callback run inside one synchronized block on
            // processor.d, so other code holding that lock never sees them half-done.
            synchronized (this.processor.d) {
                this.processor.g.put(this.workSpecId, workSpec);
                this.processor.h_2.add(workSpec);
                a_2 processor = this.processor;
                processor.i.onWorkSpecsChanged(processor.h_2);
            }
        }
    }
}
