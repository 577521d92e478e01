/*
 * Turns one RecyclerView adapter into a run of sections. Each view type is a section id, so
 * creating a holder asks the matching section for it. Binding rebases the flat position to an
 * offset inside the section before handing it off. Subclasses own the section storage and the
 * position arithmetic, and the notify helpers turn a section into the flat item range RecyclerView
 * expects.
 */
package samir25.recyclerviewwithsections;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract <S extends ISection> S getSection(int viewType);

    protected abstract int getPositionInSection(int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getSection(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's view type picks the section and the position is rebased; with a first
        // section of 3 items, flat position 5 arrives as 2 in the second section.
        position = getPositionInSection(position);
        getSection(holder.getItemViewType()).onBindViewHolder(holder, position);
    }

    protected abstract void addSection(ISection section);

    protected abstract void addSection(int position, ISection section);

    protected abstract void addSectionList(int startPosition, List<? extends ISection> sectionList);

    protected abstract void addSectionList(List<? extends ISection> sectionList);

    protected abstract ISection removeSection(ISection section);

    protected abstract ISection removeSection(int sectionPosition);

    protected abstract void removeSectionList(List<? extends ISection> sections);

    protected abstract void clear();

    public abstract int getPosition(ISection section, int positionInSection);

    public void notifySectionInserted(ISection section) {
        // getPosition gives -1 for a section this adapter does not hold, and then nothing is
        // announced.
        int positionStart = getPosition(section, 0);
        if (positionStart >= 0)
            notifyItemRangeInserted(positionStart, section.getItemCount());
    }

    public void notifySectionChanged(Section section) {
        int position = getPosition(section, 0);
        if (position >= 0)
            notifyItemRangeChanged(position, section.getItemCount());
    }

    public void notifySectionRemoved(int positionStart, int itemCount) {
        // A negative start, such as a -1 lookup passed in by a caller, is dropped silently.
        if (positionStart >= 0)
            notifyItemRangeRemoved(positionStart, itemCount);
    }
}
