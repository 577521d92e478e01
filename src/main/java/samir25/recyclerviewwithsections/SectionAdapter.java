/*
 * Keeps sections in an ordered list plus a map from section id to index in that list. Every flat
 * position is derived by walking the list and summing live item counts, so nothing is cached. Add
 * and remove keep the map in step by rewriting entries from the changed index onward. Observer
 * callbacks run only after the list and map agree again.
 */
package samir25.recyclerviewwithsections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionAdapter extends BaseSectionAdapter {

    /**
     * The index in this list is the section position, and the list order is the display order.
     */
    private List<ISection> sectionList = new ArrayList<>();
    /**
     * Must hold exactly one entry per listed section, giving its current index; getSection,
     * getPosition and removal by section all depend on it.
     */
    private Map<Integer, Integer> sectionIdToSectionPositionMap = new HashMap<>();

    @Override
    public <S extends ISection> S getSection(int viewType) {
        // viewType is a section id; if that id is not in the map, unboxing the null result throws
        // NullPointerException.
        int sectionPosition = sectionIdToSectionPositionMap.get(viewType);
        return (S) sectionList.get(sectionPosition);
    }

    @Override
    public int getItemViewType(int position) {
        int sectionPosition = getSectionPositionFromPosition(position);
        ISection section = sectionList.get(sectionPosition);
        return section.getSectionId();
    }

    /**
     * Subtracts each section's count until the remainder falls inside one. With counts 3, 0 and 4,
     * position 3 skips the first section (remainder 0), skips the empty one (0 - 0 is not
     * negative) and stops at index 2, so an empty section is never chosen. A position at or past
     * the total runs off the end and throws.
     */
    private int getSectionPositionFromPosition(int position) {
        int sectionPosition = 0;
        for (ISection section : sectionList) {
            int sectionItemCount = section.getItemCount();
            if (position - sectionItemCount < 0)
                break;

            position = position - sectionItemCount;
            sectionPosition++;
        }

        if (sectionPosition < sectionList.size())
            return sectionPosition;

        throw new IllegalArgumentException("Invalid position specified!");
    }

    @Override
    protected int getPositionInSection(int position) {
        for (ISection section : sectionList) {
            int sectionItemCount = section.getItemCount();
            if (position - sectionItemCount < 0)
                break;

            position = position - sectionItemCount;
        }

        return position;
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        for (ISection section : sectionList) {
            itemCount = itemCount + section.getItemCount();
        }

        return itemCount;
    }

    @Override
    public void clear() {
        sectionList.clear();
        sectionIdToSectionPositionMap.clear();
    }

    @Override
    public int getPosition(ISection section, int positionInSection) {
        Integer sectionPosition = sectionIdToSectionPositionMap.get(section.getSectionId());
        if (sectionPosition != null) {
            int position = positionInSection;
            for (int i = 0; i < sectionPosition; i++) {
                ISection sec = sectionList.get(i);
                position = position + sec.getItemCount();
            }

            return position;
        }

        return -1;
    }

    @Override
    public void addSection(ISection section) {
        addSection(sectionList.size(), section);
    }

    @Override
    public void addSection(int position, ISection addSection) {
        addSection(position, addSection, true);
    }

    private void addSection(int position, ISection addSection, boolean notify) {
        // Throws before the list is touched, so a duplicate id leaves the state unchanged.
        checkIfSectionAlreadyAdded(addSection);
        sectionList.add(position, addSection);
        // Inserting shifts every later section down by one, so the map entries from the insertion
        // index onward are rewritten.
        updateSectionIdToSectionPositionMap(position);
        if (notify && addSection instanceof SectionAdapterObserver)
            ((SectionAdapterObserver) addSection).onAdditionToSectionAdapter();
    }

    @Override
    public void addSectionList(List<? extends ISection> mSectionList) {
        addSectionList(sectionList.size(), mSectionList);
    }

    @Override
    public void addSectionList(int startPosition, List<? extends ISection> mSectionList) {
        // Every section is inserted with notify off first, so a decorator that locates itself with
        // indexOf sees the whole batch in place before any observer reacts.
        int count = 0;
        for (ISection section : mSectionList)
            addSection(startPosition + count++, section, false);

        for (ISection section : mSectionList) {
            if (section instanceof SectionAdapterObserver)
                ((SectionAdapterObserver) section).onAdditionToSectionAdapter();
        }
    }

    @Override
    public ISection removeSection(int sectionPosition) {
        return removeSection(sectionPosition, true);
    }

    private ISection removeSection(int sectionPosition, boolean notify) {
        // A bad index makes List.remove throw IndexOutOfBoundsException; it does not return null.
        ISection removedSection = sectionList.remove(sectionPosition);
        if (removedSection != null) {
            Integer removedSectionPosition = sectionIdToSectionPositionMap.remove(removedSection.getSectionId());
            // When the last section was removed, no later entries need reindexing.
            if (removedSectionPosition != null && removedSectionPosition < sectionList.size())
                updateSectionIdToSectionPositionMap(removedSectionPosition);

            if (notify && removedSection instanceof SectionAdapterObserver)
                ((SectionAdapterObserver) removedSection).onRemovalFromSectionAdapter();
        }
        return removedSection;
    }

    @Override
    public void removeSectionList(List<? extends ISection> sectionList) {
        // The parameter shadows the field, so this iterates the caller's list; all removals finish
        // before any observer is told.
        for (ISection section : sectionList) {
            removeSection(section, false);
        }

        for (ISection section : sectionList) {
            if (section instanceof SectionAdapterObserver)
                ((SectionAdapterObserver) section).onRemovalFromSectionAdapter();
        }
    }

    @Override
    public ISection removeSection(ISection section) {
        return removeSection(section, true);
    }

    public ISection removeSection(ISection section, boolean notify) {
        // A section that is not held gives a null position, which throws NullPointerException when
        // it is unboxed in the call below.
        Integer sectionPosition = sectionIdToSectionPositionMap.get(section.getSectionId());
        return removeSection(sectionPosition, notify);
    }

    private void checkIfSectionAlreadyAdded(ISection sectionToBeAdded) {
        Integer existingPosition = sectionIdToSectionPositionMap.get(sectionToBeAdded.getSectionId());
        if (existingPosition != null)
            throw new IllegalArgumentException("Section " + sectionToBeAdded.getClass().toString() + ":" + sectionToBeAdded.getSectionId() + " already added at position :" + existingPosition);
    }

    /**
     * Entries before the given position keep their indices and are left alone.
     */
    private void updateSectionIdToSectionPositionMap(int position) {
        for (int i = position; i < sectionList.size(); i++) {
            ISection section = sectionList.get(i);
            int itemViewType = section.getSectionId();
            sectionIdToSectionPositionMap.put(itemViewType, i);
        }
    }

    public List<ISection> getSectionList() {
        // A read-only view of the live list, so later adds and removes show through it.
        return Collections.unmodifiableList(sectionList);
    }
}
