/*
 * Base for per-constraint controllers that keep the ids of work specs needing one condition and
 * tell a WorkConstraintsTracker when it changes. replaceWorkSpecs rebuilds the ids and registers
 * or unregisters with the shared tracker. The tracker pushes values through onConstraintChanged,
 * and notifyListener turns the latest value into a met or not-met callback.
 */
package work.constraints;

import java.util.ArrayList;
import java.util.Collection;

import workconstraints.ConstraintStateListener;
import workconstraints.ConstraintsCallback;
import workconstraints.WorkConstraintsTracker;

import workcore.Logger;

import workmodel.WorkSpec;

import worktrackers.ConstraintTracker;

public abstract class ConstraintController<T> implements ConstraintStateListener<T> {

	public ConstraintTracker<T> tracker;
	// keep current value here
	public T value;

	public interface ConstraintListener {
	}

	public abstract boolean isWorkSpecConstrained(WorkSpec workSpec);

	public abstract boolean isConstrainedValue(T value);

	public final ArrayList<String> workSpecIds = new ArrayList<>();

	/**
	 * Must be a WorkConstraintsTracker when set, because notifyListener casts it.
	 */
	public ConstraintListener listener;

	public ConstraintController(ConstraintTracker<T> tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void onConstraintChanged(T newValue) {
		this.value = newValue;
		notifyListener(listener, newValue);
	}

	public final void replaceWorkSpecs(Collection<WorkSpec> newWorkSpecs) {
		workSpecIds.clear();
		for (WorkSpec workSpec : newWorkSpecs) {
			if (isWorkSpecConstrained(workSpec)) workSpecIds.add(workSpec.id);
		}
		if (workSpecIds.isEmpty()) {
			// unregister from the tracker and stop it once nobody listens any more
			ConstraintTracker<T> constraintTracker = tracker;
			synchronized (constraintTracker.lock) {
				// remove returns false when this controller was not registered, so the tracker
				// stops only when this call removed its last listener.
				if (constraintTracker.listeners.remove(this) && constraintTracker.listeners.isEmpty()) {
					constraintTracker.stopTracking();
				}
			}
		} else {
			// register with the tracker, starting it for the first listener
			ConstraintTracker<T> constraintTracker = tracker;
			synchronized (constraintTracker.lock) {
				// add returns false if this controller is already registered; then there is no
				// start and no immediate push, only the final notify.
				if (constraintTracker.listeners.add(this)) {
					if (constraintTracker.listeners.size() == 1) {
						// The first listener seeds the tracker's state with its initial value
						// before tracking starts, so the push below has a value.
						constraintTracker.currentState = constraintTracker.getInitialState();
						Logger.get().debug(ConstraintTracker.TAG, String.format("%s: initial state = %s",
								constraintTracker.getClass().getSimpleName(), constraintTracker.currentState));
						constraintTracker.startTracking();
					}
					onConstraintChanged(constraintTracker.currentState);
				}
			}
		}
		// Reports the stored value again for the new spec set; with no specs this returns at once.
		notifyListener(listener, value);
	}


	public final void notifyListener(ConstraintListener listener, T value) {
		if (workSpecIds.isEmpty() || listener == null) {
			return;
		}

		// A null value counts as constrained, so all covered specs are reported not met until a
		// value arrives.
		if (value == null || isConstrainedValue(value)) {
			WorkConstraintsTracker constraintsTracker = (WorkConstraintsTracker) listener;
			synchronized (constraintsTracker.lock) {
				ConstraintsCallback callback = constraintsTracker.callback;
				if (callback != null) {
					callback.onAllConstraintsNotMet(workSpecIds);
				}
			}
		} else {
			WorkConstraintsTracker constraintsTracker = (WorkConstraintsTracker) listener;
			synchronized (constraintsTracker.lock) {
				ArrayList<String> metWorkSpecIds = new ArrayList<>();
				for (String workSpecId : workSpecIds) {
					// A spec is reported met only when the tracker finds all of its constraints
					// met, not just this one.
					if (constraintsTracker.areAllConstraintsMet(workSpecId)) {
						Logger.get().debug(WorkConstraintsTracker.TAG, String.format("Constraints met for %s", workSpecId));
						metWorkSpecIds.add(workSpecId);
					}
				}
				ConstraintsCallback callback = constraintsTracker.callback;
				if (callback != null) {
					callback.onAllConstraintsMet(metWorkSpecIds);
				}
			}
		}
	}

}
