/*
 * Merges two cursors whose rows are each ordered descending by the given comparator, stepping
 * through them like a merge sort and reporting whether each step's row comes from the left cursor,
 * the right cursor, or both when they compare equal. Cursor movement is deferred: next() first
 * advances whichever cursors produced the previous result, then compares, so callers read the
 * cursors' current rows between calls. The joiner is its own single-use iterator.
 */
package com.mivovio.sixin.ui.pickimage;

import android.database.Cursor;
import android.database.CursorJoiner.Result;

import java.util.Comparator;
import java.util.Iterator;

public class DescendingCursorJoiner implements Iterator<Result>, Iterable<Result> {
	private Cursor mCursorLeft;
	private Cursor mCursorRight;
	/**
	 * False until the first next() and again right after the cursors are advanced; while true,
	 * mCompareResult names the cursors still waiting to be moved.
	 */
	private boolean mCompareResultIsValid;
	private Result mCompareResult;
	private Comparator<Cursor> mCursorComparator;

	public DescendingCursorJoiner(Cursor cursorLeft, Cursor cursorRight,
			Comparator<Cursor> comparator) {
		mCursorLeft = cursorLeft;
		mCursorRight = cursorRight;
		mCursorLeft.moveToFirst();
		mCursorRight.moveToFirst();
		mCompareResultIsValid = false;
		mCursorComparator = comparator;
	}

	public Iterator<Result> iterator() {
		return this;
	}

	public boolean hasNext() {
		// The cursors behind the last result have not moved yet, so data remains only if a cursor
		// about to advance is not on its last row or the other cursor still has rows; e.g. after
		// LEFT with left on its last row and right exhausted, this returns false.
		if (mCompareResultIsValid) {
			switch (mCompareResult) {
			case BOTH:
				return !mCursorLeft.isLast() || !mCursorRight.isLast();
			case LEFT:
				return !mCursorLeft.isLast() || !mCursorRight.isAfterLast();

			case RIGHT:
				return !mCursorLeft.isAfterLast() || !mCursorRight.isLast();
			default:
				throw new IllegalStateException(
						"bad value for mCompareResult, " + mCompareResult);
			}
		} else {
			return !mCursorLeft.isAfterLast() || !mCursorRight.isAfterLast();
		}
	}

	public Result next() {
		if (!hasNext()) {
			throw new IllegalStateException(
					"you must only call next() when hasNext() is true");
		}

		// We can't compare values if either of the cursors is after the last
		// element, so in that case we don't do any comparisons, we just
		// report the cursor that still has data.
		incrementCursors();

		final boolean hasLeft = (!mCursorLeft.isAfterLast());
		final boolean hasRight = (!mCursorRight.isAfterLast());
		if (hasLeft && hasRight) {
			// A positive comparison means the left row ranks higher, so in descending order it is
			// emitted first as LEFT; negative gives RIGHT and zero gives BOTH.
			int comp = mCursorComparator.compare(mCursorLeft, mCursorRight);
			// Normalize to -1, 0 or 1
			if (comp != 0) {
				comp = comp > 0 ? 1 : -1;
			}
			switch (comp) {
			case -1:
				mCompareResult = Result.RIGHT;
				break;
			case 0:
				mCompareResult = Result.BOTH;
				break;
			case 1:
				mCompareResult = Result.LEFT;
				break;
			}
		} else {
			mCompareResult = hasLeft ? Result.LEFT : Result.RIGHT;
		}
		mCompareResultIsValid = true;
		return mCompareResult;
	}

	public void remove() {
		throw new UnsupportedOperationException("not implemented");
	}

	/**
	 * Increments the cursor(s) that contributed to the previous result.
	 */
	private void incrementCursors() {
		if (mCompareResultIsValid) {
			switch (mCompareResult) {
			case BOTH:
				mCursorLeft.moveToNext();
				mCursorRight.moveToNext();
				break;

			case LEFT:
				mCursorLeft.moveToNext();
				break;

			case RIGHT:
				mCursorRight.moveToNext();
				break;
			}
			mCompareResultIsValid = false;
		}
	}
}
