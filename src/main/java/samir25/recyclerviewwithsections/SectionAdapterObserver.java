/*
 * Callbacks a section receives after the adapter has finished updating its list and map for the
 * add or remove.
 */
package samir25.recyclerviewwithsections;

public interface SectionAdapterObserver {
    void onAdditionToSectionAdapter();

    void onRemovalFromSectionAdapter();
}
