/*
 * Base for concrete sections. Each instance takes an id from a counter shared by all sections, and
 * the adapter uses that id both as the view type and as the key for the section's index. Notify
 * calls pass this section to the owning adapter, which works out the flat positions.
 */
package samir25.recyclerviewwithsections;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class Section<T extends RecyclerView.ViewHolder> implements ISection<T> {

    /**
     * Static, so ids never repeat across sections or adapters; the first id is 1 because
     * incrementAndGet runs before the value is used.
     */
    private static AtomicInteger atomicInteger = new AtomicInteger();
    private final Integer sectionId = atomicInteger.incrementAndGet();

    protected final SectionAdapter sectionAdapter;

    public Section(SectionAdapter sectionAdapter) {
        this.sectionAdapter = sectionAdapter;
    }

    @Override
    public abstract T onCreateViewHolder(ViewGroup parent);

    @Override
    public abstract void onBindViewHolder(T holder, int position);

    @Override
    public abstract int getItemCount();

    @Override
    public final Integer getSectionId() {
        return sectionId;
    }

    @Override
    public void notifySectionInserted() {
        sectionAdapter.notifySectionInserted(this);
    }

    @Override
    public void notifySectionChanged() {
        sectionAdapter.notifySectionChanged(this);
    }

    @Override
    public void notifySectionRemoved(int positionStart) {
        // The item count is read when this call runs, so the section must still report the count
        // that was on screen.
        sectionAdapter.notifySectionRemoved(positionStart, getItemCount());
    }
}
