package com.tortaria.logmx.util;

import java.util.ArrayList;

/**
 * List of parsed entries that keeps at most a given number of elements; the elements it drops to
 * stay under that limit are counted.
 *
 * @param <E> the element type
 */
public class CappedList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    /** Maximum number of elements kept. */
    private final int limit;

    /** Number of elements dropped to stay under {@link #limit}. */
    private int droppedCount = 0;

    /**
     * @param limit maximum number of elements kept
     */
    public CappedList(final int limit) {
        this.limit = limit;
    }

    /**
     * Adds an element, dropping the oldest one when the limit is reached.
     */
    @Override
    public boolean add(final E element) {
        if (size() >= limit) {
            remove(0);
            droppedCount++;
        }
        return super.add(element);
    }

    /** @return the maximum number of elements kept */
    public int getLimit() {
        return limit;
    }

    /** @return the number of elements dropped to stay under the limit */
    public int getDroppedCount() {
        return droppedCount;
    }
}
