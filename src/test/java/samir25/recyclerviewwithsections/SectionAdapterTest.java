/*
 * These Robolectric tests run a SectionAdapter inside a real RecyclerView in an Activity and check
 * which rows appear, where sections sit and which change notices reach observers. Words sections
 * show one text row per string, and Label sections show one header or footer row and can be
 * wrapped around a section by a SectionDecorator. shown() forces a layout and reads the visible
 * texts in order, while the observer registered in setUp records range notices in heard. Sections
 * are built against the same adapter they are later added to.
 */
package samir25.recyclerviewwithsections;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SectionAdapterTest {

    /**
     * JUnit makes a fresh test instance per test, so each test starts with an empty adapter and
     * empty heard list.
     */
    private final SectionAdapter adapter = new SectionAdapter();
    /**
     * Each entry reads "kind start count", so tests can compare the exact row ranges that were
     * announced.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Attaching the list to the content view lets it be measured and laid out, so children
        // exist for shown() to read.
        activity.setContentView(list);
        list.setAdapter(adapter);
        // Only range callbacks are recorded; the notifyDataSetChanged in layOut goes to onChanged,
        // so it never appears in heard.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                heard.add("inserted " + positionStart + " " + itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                heard.add("changed " + positionStart + " " + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                heard.add("removed " + positionStart + " " + itemCount);
            }
        });
    }

    @Test
    public void showsSectionsInOrder() {
        // Order traced: [c], then a at 0 gives [a,c], then e is appended to give [a,c,e], then b
        // and d go in at 1 to give [a,b,d,c,e]; b is empty, so it adds no rows.
        Words a = words("a1", "a2"), b = words(), c = words("c1"), d = words("d1"), e = words("e1");
        adapter.addSection(c);
        adapter.addSection(0, a);
        adapter.addSectionList(Arrays.asList(e));
        adapter.addSectionList(1, Arrays.asList(b, d));
        assertEquals(Arrays.asList("a1", "a2", "d1", "c1", "e1"), shown());
        // The third row is d1, which shows that a row's view type is its section's id.
        assertEquals((int) d.getSectionId(), list.getChildViewHolder(list.getChildAt(2)).getItemViewType());
    }

    @Test
    public void findsWhereThingsAre() {
        Words a = words("a1", "a2"), b = words("b1", "b2");
        adapter.addSectionList(Arrays.asList(a, b));
        // a takes rows 0 and 1, so row 1 of b is adapter position 2 + 1 = 3.
        assertEquals(3, adapter.getPosition(b, 1));
        assertEquals(-1, adapter.getPosition(words("x"), 0));
        assertSame(b, adapter.getSection(adapter.getItemViewType(2)));
        // The returned list is read-only, so callers can't change the sections behind the
        // adapter's back.
        assertThrows(UnsupportedOperationException.class, () -> adapter.getSectionList().add(a));
    }

    @Test
    public void takesSectionsOut() {
        Words a = words("a1"), b = words("b1"), c = words("c1"), d = words("d1");
        adapter.addSectionList(Arrays.asList(a, b, c, d));
        // After this call the list is [a,c,d]; removing index 0 leaves [c,d], so d's only row
        // moves to position 1.
        adapter.removeSection(b);
        assertSame(a, adapter.removeSection(0));
        assertSame(c, adapter.getSection(adapter.getItemViewType(0)));
        assertEquals(1, adapter.getPosition(d, 0));
        adapter.removeSectionList(Arrays.asList(d));
        assertEquals(Arrays.asList("c1"), shown());
        adapter.clear();
        assertEquals(0, adapter.getItemCount());
        assertEquals(-1, adapter.getPosition(c, 0));
    }

    @Test
    public void announcesASectionsRows() {
        Words a = words("a1"), b = words("b1", "b2");
        adapter.addSectionList(Arrays.asList(a, b));
        // Adding sections produced no range notices here, so each notice in heard comes from an
        // explicit call; b starts after a's single row, at position 1, and spans 2 rows.
        b.notifySectionInserted();
        b.notifySectionChanged();
        // The passed start position is what is reported, and the count is still b's two rows.
        b.notifySectionRemoved(1);
        // Sections that were never added to the adapter announce nothing, so heard keeps only b's
        // three entries.
        words("x").notifySectionInserted();
        words("x").notifySectionChanged();
        assertEquals(Arrays.asList("inserted 1 2", "changed 1 2", "removed 1 2"), heard);
    }

    @Test
    public void decoratorBringsHeadersAndFooters() {
        SectionDecorator<RecyclerView.ViewHolder> decorator = decorated(words("b1", "b2"), "H1", "F1", "H2", "F2");
        adapter.addSection(words("a1", "a2"));
        adapter.addSection(words("c1"));
        adapter.addSection(1, decorator);
        // The decorator sits after a1 and a2, so it starts at 2 and spans its section's 2 rows
        // plus 4 one-row labels, which is 6.
        decorator.notifySectionInserted();
        assertEquals(Arrays.asList("a1", "a2", "H1", "H2", "b1", "b2", "F1", "F2", "c1"), shown());
        adapter.removeSection(decorator);
        // Once removed, the decorator has no position in the adapter, so its old start of 2 has to
        // be given.
        decorator.notifySectionRemoved(2);
        assertEquals(Arrays.asList("inserted 2 6", "removed 2 6"), heard);
        assertEquals(Arrays.asList("a1", "a2", "c1"), shown());
    }

    @Test
    public void decoratorInAListIsToldOnceTheWholeListIsIn() {
        Words a = words("a1"), c = words("c1");
        SectionDecorator<RecyclerView.ViewHolder> decorator = decorated(words("b1"), "H1", "F1");
        // No notify call is made here; the rows show after the full relayout in shown().
        adapter.addSectionList(Arrays.asList(a, decorator, c));
        assertEquals(Arrays.asList("a1", "H1", "b1", "F1", "c1"), shown());
        adapter.removeSectionList(Arrays.asList(decorator));
        assertEquals(Arrays.asList("a1", "c1"), shown());
    }

    @Test
    public void headerHasRowsOnlyWhileItsSectionHasItems() {
        Words b = words();
        adapter.addSection(decorated(b, "H1", "F1"));
        assertEquals(0, adapter.getItemCount());
        // The backing list from words() is mutable, and getItemCount reads its size live, so the
        // header and footer appear with no re-adding.
        b.words.add("b1");
        assertEquals(Arrays.asList("H1", "b1", "F1"), shown());
    }

    @Test
    public void nestsAList() {
        SectionAdapter child = new SectionAdapter();
        child.addSection(new Words(child, Arrays.asList("x1")));
        List<RecyclerView.LayoutManager> made = new ArrayList<>();
        LayoutManagerFactory factory = () -> {
            made.add(new LinearLayoutManager(activity));
            return made.get(made.size() - 1);
        };
        adapter.addSection(new RecyclerViewSection.RecyclerViewSectionBuilder()
                .with(adapter).childSectionAdapter(child).childLayoutManager(factory).build());
        // Laying out twice forces a second bind of the nested row, which checks that the factory
        // is not called again.
        layOut();
        layOut();
        RecyclerView nested = list.getChildAt(0).findViewById(R.id.recycler_view);
        assertSame(child, nested.getAdapter());
        // Two layout passes still made only one layout manager.
        assertEquals(1, made.size());
        assertSame(made.get(0), nested.getLayoutManager());
        // The nested list lays out its own rows from the child adapter.
        assertEquals("x1", ((TextView) nested.getChildAt(0)).getText().toString());
        RuntimeException refused = assertThrows(RuntimeException.class,
                () -> new RecyclerViewSection.RecyclerViewSectionBuilder().with(adapter).childLayoutManager(factory).build());
        assertEquals("childSectionAdapter required", refused.getMessage());
    }

    @Test
    public void refusesWhatCannotBe() {
        Words a = words("a1");
        adapter.addSection(a);
        IllegalArgumentException twice = assertThrows(IllegalArgumentException.class, () -> adapter.addSection(a));
        assertTrue(twice.getMessage().contains(":" + a.getSectionId() + " already added"));
        // A decorator wrapping a section that is already in the adapter is refused as well.
        assertThrows(IllegalArgumentException.class, () -> adapter.addSection(new SectionDecorator<>(adapter, a)));
        // Only position 0 exists, so position 1 is out of range.
        assertThrows(IllegalArgumentException.class, () -> adapter.getItemViewType(1));
        // A Label that was never put in a decorator has no parent whose count it could follow.
        RuntimeException orphan = assertThrows(RuntimeException.class, () -> new Label("H1", SectionWithDependency.SectionType.HEADER).getItemCount());
        assertEquals("Needs parent section", orphan.getMessage());
    }

    private void layOut() {
        adapter.notifyDataSetChanged();
        // Running the main looper's pending work lets the requested layout happen before child
        // views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Children are read in layout order, which under a LinearLayoutManager is adapter order.
     */
    private List<String> shown() {
        layOut();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        return texts;
    }

    private Words words(String... words) {
        // The strings are copied into an ArrayList because Arrays.asList alone is fixed-size and
        // one test adds to it.
        return new Words(adapter, new ArrayList<>(Arrays.asList(words)));
    }

    /**
     * Wraps a section with one-row labels: those starting with H are headers, the rest footers.
     */
    private SectionDecorator<RecyclerView.ViewHolder> decorated(Words section, String... labels) {
        SectionDecorator<RecyclerView.ViewHolder> decorator = new SectionDecorator<>(adapter, section);
        // Headers keep their added order before the section, and footers keep theirs after it, as
        // in H1, H2, b1, b2, F1, F2.
        for (String label : labels)
            decorator.addSection(new Label(label, label.startsWith("H")
                    ? SectionWithDependency.SectionType.HEADER : SectionWithDependency.SectionType.FOOTER));
        return decorator;
    }

    /**
     * ViewHolder is abstract, hence the empty subclass; the item view is the TextView itself, so
     * shown() can cast children directly.
     */
    private static RecyclerView.ViewHolder textHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    /**
     * position in onBindViewHolder is the row index within this section, from 0 to size - 1, not
     * the adapter position.
     */
    private static class Words extends Section<RecyclerView.ViewHolder> {
        final List<String> words;

        Words(SectionAdapter sectionAdapter, List<String> words) {
            super(sectionAdapter);
            this.words = words;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return textHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(words.get(position));
        }

        @Override
        public int getItemCount() {
            return words.size();
        }
    }

    /**
     * An inner class, so it can reach the test's adapter; getCount gives the raw single row, while
     * the row count the adapter sees also depends on the parent section having items.
     */
    private class Label extends SectionWithDependency<RecyclerView.ViewHolder> {
        final String text;

        Label(String text, SectionType sectionType) {
            super(adapter, sectionType);
            this.text = text;
        }

        @Override
        protected int getCount() {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return textHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(text);
        }
    }
}
