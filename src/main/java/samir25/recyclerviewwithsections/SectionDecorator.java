/*
 * Wraps a section so that its header and footer sections travel with it. When the decorator is
 * added to the adapter, it inserts headers before itself and footers after itself, and on removal
 * it takes them out again. Rows and item count delegate to the wrapped section, and the decorator
 * reuses that section's id. Notifications cover the wrapped section and every attached section as
 * one contiguous range.
 */
package samir25.recyclerviewwithsections;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SectionDecorator<T extends RecyclerView.ViewHolder> implements ISection<T>, ISectionDecorator<T> {

    private final SectionAdapter sectionAdapter;
    private final Section<T> section;
    /**
     * Created on the first attachment; null means there are no headers or footers.
     */
    private List<SectionWithDependency> sectionWithDependencyList;

    public SectionDecorator(SectionAdapter sectionAdapter, Section<T> section) {
        this.sectionAdapter = sectionAdapter;
        this.section = section;
    }

    @Override
    public void addSection(SectionWithDependency sectionWithDependency) {
        if (sectionWithDependencyList == null)
            sectionWithDependencyList = new ArrayList<>();

        // Attaching the same section twice is ignored. The attached section learns its parent
        // here, and that parent drives its zero-count rule.
        if (!sectionWithDependencyList.contains(sectionWithDependency)) {
            sectionWithDependencyList.add(sectionWithDependency);
            sectionWithDependency.setParentSection(section);
        }
    }

    @Override
    public void onAdditionToSectionAdapter() {
        if (sectionWithDependencyList == null)
            return;

        // Each header is inserted at the decorator's index, which pushes the decorator down, so
        // sectionPosition keeps tracking it. With the decorator at 2 and two headers, they land at
        // 2 and 3 and the decorator ends at 4, so headers keep their attach order.
        int sectionPosition = sectionAdapter.getSectionList().indexOf(this);
        int footerCount = 0;
        for (SectionWithDependency sectionWithDependency : sectionWithDependencyList) {
            SectionWithDependency.SectionType sectionType = sectionWithDependency.getSectionType();
            switch (sectionType) {
                case HEADER:
                    sectionAdapter.addSection(sectionPosition, sectionWithDependency);
                    sectionPosition++;
                    break;
                case FOOTER:
                    // Each footer goes after the decorator and the footers before it, so footers
                    // keep the order they were attached in.
                    sectionAdapter.addSection(sectionPosition + ++footerCount, sectionWithDependency);
                    break;
            }
        }
    }

    @Override
    public void onRemovalFromSectionAdapter() {
        if (sectionWithDependencyList == null)
            return;

        for (SectionWithDependency sectionWithDependency : sectionWithDependencyList) {
            // Each removal goes through the adapter's own remove, so its map indices are rewritten
            // after every step.
            sectionAdapter.removeSection(sectionWithDependency);
        }
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent) {
        return section.onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        section.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return section.getItemCount();
    }

    @Override
    public void notifySectionInserted() {
        int position = getStartPosition();
        sectionAdapter.notifyItemRangeInserted(position, getTotalItemCount());
    }

    @Override
    public void notifySectionChanged() {
        int position = getStartPosition();
        sectionAdapter.notifyItemRangeChanged(position, getTotalItemCount());
    }

    /**
     * Headers and footers report 0 while the wrapped section is empty, so an empty wrapped section
     * gives a total of 0.
     */
    private int getTotalItemCount() {
        int totalItemCount = section.getItemCount();
        if (sectionWithDependencyList != null) {
            for (SectionWithDependency sectionWithDependency : sectionWithDependencyList) {
                totalItemCount = totalItemCount + sectionWithDependency.getItemCount();
            }
        }
        return totalItemCount;
    }

    private int getStartPosition() {
        // The wrapped section is looked up by id, and the decorator shares that id, so this finds
        // the decorator's own slot; the loop then lowers it to the first header.
        int position = sectionAdapter.getPosition(section, 0);
        if (sectionWithDependencyList != null) {
            for (SectionWithDependency sectionWithDependency : sectionWithDependencyList) {
                position = Math.min(position, sectionAdapter.getPosition(sectionWithDependency, 0));

            }
        }
        return position;
    }

    @Override
    public void notifySectionRemoved(int positionStart) {
        // One announcement for the whole group, starting at positionStart.
        int itemCount = getTotalItemCount();
        sectionAdapter.notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public Integer getSectionId() {
        // Sharing the wrapped id means the adapter's map entry for the decorator also answers
        // lookups of the wrapped section, and adding both of them is rejected as a duplicate.
        return section.getSectionId();
    }
}
