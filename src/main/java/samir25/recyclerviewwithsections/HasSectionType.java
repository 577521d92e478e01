/*
 * Lets a section report whether it sits above or below its parent section.
 */
package samir25.recyclerviewwithsections;

public interface HasSectionType {
    SectionWithDependency.SectionType getSectionType();
}
