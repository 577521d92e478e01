/*
 * Supplies a layout manager whenever a nested list is first wired to its adapter.
 */
package samir25.recyclerviewwithsections;

import android.support.v7.widget.RecyclerView;

public interface LayoutManagerFactory {
    RecyclerView.LayoutManager getLayoutManager();
}
