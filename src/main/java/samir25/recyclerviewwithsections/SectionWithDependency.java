/*
 * A header or footer section tied to a parent section. Its item count drops to zero while the
 * parent is empty, and otherwise comes from getCount. A decorator's addSection must set the parent
 * before any count is asked for, or the count throws.
 */
package samir25.recyclerviewwithsections;

import android.support.v7.widget.RecyclerView;

public abstract class SectionWithDependency<T extends RecyclerView.ViewHolder> extends Section<T> implements HasSectionType {

    private final SectionType sectionType;
    private Section parentSection;

    public SectionWithDependency(SectionAdapter sectionAdapter, SectionType sectionType) {
        super(sectionAdapter);
        this.sectionType = sectionType;
    }

    public void setParentSection(Section parentSection) {
        this.parentSection = parentSection;
    }

    protected abstract int getCount();

    @Override
    public final int getItemCount() {
        // A parent with 0 items gives 0 whatever getCount says; a parent with 5 items lets
        // getCount decide.
        return (getParentSection().getItemCount() == 0) ? 0 : getCount();
    }

    protected Section getParentSection() {
        if (parentSection == null)
            throw new RuntimeException("Needs parent section");
        return parentSection;
    }

    @Override
    public final SectionType getSectionType() {
        return sectionType;
    }

    public enum SectionType {
        HEADER,
        FOOTER
    }
}
