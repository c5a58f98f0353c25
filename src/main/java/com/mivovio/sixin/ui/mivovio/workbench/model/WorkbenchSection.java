/*
 * Immutable section descriptor: a title plus buyer and has-action flags, fixed at construction and
 * compared by value.
 */
package com.mivovio.sixin.ui.mivovio.workbench.model;

import java.util.Objects;

public final class WorkbenchSection {
    private final String title;
    private final boolean isBuyer;
    private final boolean hasAction;

    /**
     * Values are stored as given, with no checks.
     */
    public WorkbenchSection(String title, boolean isBuyer, boolean hasAction) {
        this.title = title;
        this.isBuyer = isBuyer;
        this.hasAction = hasAction;
    }

    @Override
    public final String toString() {
        return "WorkbenchSection(title=" + title + ", isBuyer=" + isBuyer + ", hasAction=" + hasAction + ')';
    }

    public final boolean getHasAction() {
        return hasAction;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean isBuyer() {
        return isBuyer;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WorkbenchSection)) {
            return false;
        }
        WorkbenchSection section = (WorkbenchSection) o;
        return Objects.equals(title, section.title)
                && isBuyer == section.isBuyer
                && hasAction == section.hasAction;
    }

    @Override
    public final int hashCode() {
        // For example, a title hash h with isBuyer true and hasAction false gives (h*31+1)*31+0,
        // which is 961h+31 under wrapping int arithmetic.
        int result = title.hashCode();
        result = result * 31 + (isBuyer ? 1 : 0);
        return result * 31 + (hasAction ? 1 : 0);
    }
}
