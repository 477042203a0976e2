package com.solsabex.live.rtc.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Comparator;

/**
 *
 * A RecyclerView Adapter extension which enables sections in grids.
 *
 * It wraps your existing adapter.
 *
 * setSections(Section[] sections) to set your sections, that should be displayed in the grid.
 *
 */
public class SectionedGridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Context context;
	private int sectionLayoutId;
	private int sectionTextViewId;
	private RecyclerView.Adapter innerAdapter;
	private RecyclerView recyclerView;
	//There should only be one section at each position
	private SparseArray<Section> sections = new SparseArray<Section>();
	/**
	 * Starts true. Once the inner adapter reports zero items, getItemCount returns 0, so section
	 * headers are hidden as well.
	 */
	private boolean hasData = true;
	
	/**
	 * A Section object that can be used to create sections to pass to
	 * setSections(Section[]).
	 * 
	 * You can override this class and add functionality to it.
	 *
	 */
	public static class Section {
		/**
		 * start is the inner-adapter index a header sits before. position is the header's index in
		 * this adapter and is filled in by setSections.
		 */
		int start;
		int position;
		CharSequence title;
		
		public Section(int start, CharSequence title) {
			super();
			this.start = start;
			this.title = title;

		}
		
	}

	/**
	 * This subclass of ViewHolder will be used to represent sections in the grid.
	 */
	public static class SectionViewHolder extends RecyclerView.ViewHolder {
		public TextView titleView;

		public SectionViewHolder(View view, int textResourceId) {
			super(view);
			titleView = (TextView) view.findViewById(textResourceId);
		}
	}

	/**
	 * Wraps the given adapter and makes section rows span the whole grid width.
	 * @param sectionTextViewId The id of TextView of the layout sectionLayoutId to display the section
	 *
	 */
	public SectionedGridRecyclerViewAdapter(Context context, int sectionLayoutId, int sectionTextViewId, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
		this.context = context;
		this.sectionLayoutId = sectionLayoutId;
		this.sectionTextViewId = sectionTextViewId;
		this.recyclerView = recyclerView;
		this.innerAdapter = adapter;

		// Each callback recomputes hasData before notifying, so getItemCount reflects an inner
		// adapter that has become empty or non-empty.
		this.innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				hasData = innerAdapter.getItemCount() > 0;
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				hasData = innerAdapter.getItemCount() > 0;
				notifyItemRangeChanged(toSectionedPosition(positionStart), itemCount);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				boolean hadData = hasData;
				hasData = innerAdapter.getItemCount() > 0;
				if (hadData != hasData) notifyDataSetChanged();
				else notifyItemRangeInserted(toSectionedPosition(positionStart), itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				boolean hadData = hasData;
				hasData = innerAdapter.getItemCount() > 0;
				if (hadData != hasData) notifyDataSetChanged();
				else notifyItemRangeRemoved(toSectionedPosition(positionStart), itemCount);
			}
		});


		// The RecyclerView must already have a GridLayoutManager set. Otherwise this cast or call
		// fails. Section rows take the full span count, so each header fills a whole grid row.
		GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return isSection(position) ? layoutManager.getSpanCount() : 1;
			}
		});
	}

	/**
	 * Create SectionViewHolders if viewType is 0, otherwise
	 * pass it on to the inner adapter.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// View type 0 is reserved for sections. getItemViewType shifts inner types up by one, so
		// the shift is undone here.
		if (viewType == 0) {
			View sectionView = LayoutInflater.from(context).inflate(sectionLayoutId, parent, false);
			return new SectionViewHolder(sectionView, sectionTextViewId);
		}
		else {
			return innerAdapter.onCreateViewHolder(parent, viewType - 1);
		}
	}

	/**
	 * Set title text of the SectionViewHolder if this is a ViewHolder for a
	 * section, otherwise pass it on to the inner adapter.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (isSection(position)) {
			((SectionViewHolder) holder).titleView.setText(sections.get(position).title);
		}
		else {
			innerAdapter.onBindViewHolder(holder, toInnerPosition(position));
		}
	}

	/**
	 * Sections use view type 0, other view types of the inner adapter are shifted by one.
	 */
	@Override
	public int getItemViewType(int position) {
		return isSection(position) ? 0 : innerAdapter.getItemViewType(toInnerPosition(position)) + 1;
	}

	/**
	 * <p>sections is an array of Section objects.
	 * The array is sorted by the Section.start fields.
	 * Only one Section should be added for each row index,
	 * overlapping Sections are not supported.</p>
	 */
	public void setSections(Section[] sections) {
		this.sections.clear();
		
		// Sorts the caller's array in place by start.
		Arrays.sort(sections, new Comparator<Section>() {

			@Override
			public int compare(Section section, Section section1) {
				return (section.start == section1.start ? 0 : (section.start < section1.start ? -1 : 1));
			}
		});
		
		// Each earlier header pushes later ones down by one. Starts {0, 3, 5} become positions {0,
		// 4, 7}, and inner item 3 then sits at position 5.
		int offset = 0; // offset positions for the headers we're adding
		for (Section section : sections) {
			section.position = section.start + offset;
			// append suits keys that only increase, which the sort guarantees.
			this.sections.append(section.position, section);
			++offset;
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Converts position of this\sectioned adapter to position of the inner adapter
	 * Returns -1 if the position is a Section
	 * @param sectionedPosition
	 */
	public int toInnerPosition(int sectionedPosition) {
		if(isSection(sectionedPosition)) {
			return RecyclerView.NO_POSITION;
		} else {
			// Subtracts one for every header at or before the position. Keys are ordered, so the
			// loop stops at the first later header. With headers at 0, 4 and 7, position 6 maps to
			// inner item 4.
			int offset = 0;
			for(int i = 0; i < sections.size(); i++) {
				if(sections.valueAt(i).position <= sectionedPosition) {
					--offset;
				} else
					break;
			}
			return sectionedPosition + offset;
		}
	}
	
	/**
	 * Returns true if this position is a section
	 * @param position
	 */
	public boolean isSection(int position) {
		return sections.get(position) != null;
	}

	private int toSectionedPosition(int innerPosition) {
		int offset = 0;
		for (int i = 0; i < sections.size(); i++) {
			if (sections.valueAt(i).start <= innerPosition) {
				++offset;
			} else
				break;
		}
		return innerPosition + offset;
	}

	@Override
	public long getItemId(int position) {
		// Header ids count down from Integer.MAX_VALUE by header index, so each header gets its
		// own id.
		return isSection(position) ? Integer.MAX_VALUE - sections.indexOfKey(position) : innerAdapter.getItemId(toInnerPosition(position));
	}

	@Override
	public int getItemCount() {
		return hasData ? (innerAdapter.getItemCount() + sections.size()) : 0;
	}
}
