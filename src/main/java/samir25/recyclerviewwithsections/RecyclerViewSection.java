/*
 * A one-row section whose single row hosts a nested RecyclerView, driven by a child
 * SectionAdapter, so sections can nest. The builder requires all three collaborators before it
 * constructs anything. Binding wires the child adapter and a fresh layout manager into the
 * holder's list only when no adapter is set yet. It then leaves any further setup to the
 * overridable postBindViewHolder hook.
 */
package samir25.recyclerviewwithsections;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerViewSection extends Section<RecyclerViewSection.RecyclerViewSectionViewHolder> {


    private final SectionAdapter childSectionAdapter;
    private final LayoutManagerFactory layoutManagerFactory;

    private RecyclerViewSection(SectionAdapter sectionAdapter, SectionAdapter childSectionAdapter,
                                LayoutManagerFactory layoutManagerFactory) {
        super(sectionAdapter);
        this.childSectionAdapter = childSectionAdapter;
        this.layoutManagerFactory = layoutManagerFactory;
    }

    @Override
    public final RecyclerViewSectionViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_recycler_view, parent, false);
        return new RecyclerViewSectionViewHolder(view);
    }

    /**
     * Runs after every bind, including rebinds of an already wired holder; it is empty here, so
     * override it to style the nested list.
     */
    public void postBindViewHolder(RecyclerViewSectionViewHolder holder) {

    }

    @Override
    public final void onBindViewHolder(RecyclerViewSectionViewHolder holder, int position) {
        // A recycled holder of this view type already carries the child adapter, so skipping it
        // keeps the nested list's layout manager and scroll state instead of replacing them on
        // each bind.
        if (holder.recyclerView.getAdapter() == null) {
            holder.recyclerView.setAdapter(childSectionAdapter);
            holder.recyclerView.setLayoutManager(layoutManagerFactory.getLayoutManager());
        }

        postBindViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        // Always one row, however many items the child adapter holds.
        return 1;
    }

    public static class RecyclerViewSectionViewHolder extends RecyclerView.ViewHolder {

        public final RecyclerView recyclerView;

        public RecyclerViewSectionViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
        }
    }

    public static class RecyclerViewSectionBuilder {
        private LayoutManagerFactory layoutManagerFactory;
        /**
         * sectionAdapter shows this section's single row, while childSectionAdapter feeds the
         * nested list inside that row.
         */
        private SectionAdapter childSectionAdapter, sectionAdapter;

        public RecyclerViewSectionBuilder with(SectionAdapter sectionAdapter) {
            this.sectionAdapter = sectionAdapter;
            return this;
        }

        public RecyclerViewSectionBuilder childLayoutManager(LayoutManagerFactory layoutManagerFactory) {
            this.layoutManagerFactory = layoutManagerFactory;
            return this;
        }

        public RecyclerViewSectionBuilder childSectionAdapter(SectionAdapter childSectionAdapter) {
            this.childSectionAdapter = childSectionAdapter;
            return this;
        }

        /**
         * A missing collaborator fails here at build time rather than later during binding.
         */
        public RecyclerViewSection build() {
            if (layoutManagerFactory == null)
                throw new RuntimeException("LayoutManagerFactory required");
            if (sectionAdapter == null)
                throw new RuntimeException("SectionAdapter required");
            if (childSectionAdapter == null)
                throw new RuntimeException("childSectionAdapter required");
            return new RecyclerViewSection(sectionAdapter, childSectionAdapter, layoutManagerFactory);
        }
    }
}
