/*
 * Replacement for the pull-to-refresh library com.cjj MaterialRefreshLayout, which no package registry
 * serves (see MaterialRefreshLayout). The screens' listener: called on pull down and pull up.
 */
package com.cjj;

public abstract class MaterialRefreshListener {

    /** Pulled down at the top of the list. */
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    /** Pulled up at the bottom of the list (only when load more is on). */
    public abstract void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout);
}
