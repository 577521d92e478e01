/*
 * Attaches dependent header or footer sections, and reacts when it is added to or removed from the
 * adapter.
 */
package samir25.recyclerviewwithsections;

public interface ISectionDecorator<T> extends SectionAdapterObserver {
    void addSection(SectionWithDependency sectionWithDependency);
}
