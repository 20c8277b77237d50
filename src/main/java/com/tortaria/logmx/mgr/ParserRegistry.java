package com.tortaria.logmx.mgr;

import com.tortaria.logmx.business.MergedEntry;

import java.util.ArrayList;
import java.util.List;

import unnamed.Fragment;

/**
 * Abstract base of the multi-file managers (file merge and directory tabs): each file is a
 * {@link Fragment} with its own manager and parser, and the merged entries
 * ({@link MergedEntry}) tell by their fragment index which fragment they come from. A removed
 * file leaves a null slot in the fragment list.
 */
public abstract class ParserRegistry extends LogFileManager {

    /** The fragments, by fragment index. */
    protected final List<Fragment> fragments = new ArrayList<Fragment>();

    /** True once every fragment has been parsed. */
    protected boolean finished = false;

    /**
     * @return the fragments, by fragment index (null for a removed file)
     */
    public List<Fragment> getFragments() {
        return this.fragments;
    }

    /**
     * @return true once every fragment has been parsed
     */
    public boolean isFinished() {
        return this.finished;
    }

    /**
     * @return the fragment the given merged entry comes from
     */
    public Fragment findEntry(MergedEntry entry) {
        throw new UnsupportedOperationException("unwritten");
    }
}
