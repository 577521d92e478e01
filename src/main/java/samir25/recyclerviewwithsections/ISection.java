/*
 * Contract the adapter needs from a section: create and bind its rows, report a row count,
 * announce its own changes, and give a stable id that serves as the view type.
 */
package samir25.recyclerviewwithsections;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface ISection<T extends RecyclerView.ViewHolder> {

    T onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(T holder, int position);

    int getItemCount();

    void notifySectionInserted();

    void notifySectionChanged();

    void notifySectionRemoved(int positionStart);

    Integer getSectionId();
}
