/*
 * Stand-in for the host platform's data object state: which properties, by ordinal, hold a
 * business change that the user has not saved.
 */
package kd.bos.dataentity.entity;

import java.util.BitSet;

public class DataEntityState {

    private final BitSet bizChanged = new BitSet();

    public void setBizChanged(int ordinal, boolean changed) {
        bizChanged.set(ordinal, changed);
    }

    /** Sets or clears the flag of every property of the row. */
    public void setBizChanged(boolean changed) {
        if (changed) {
            bizChanged.set(0, 1024);
        } else {
            bizChanged.clear();
        }
    }

    public boolean isBizChanged() {
        return !bizChanged.isEmpty();
    }
}
