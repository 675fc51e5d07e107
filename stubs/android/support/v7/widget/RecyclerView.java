// Stand-in for recyclerview-v7's android.support.v7.widget.RecyclerView: a plain vertical list that binds every position.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
	public static final int NO_POSITION = -1;

	private Adapter adapter;
	private LayoutManager layoutManager;
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * The layout manager is only stored here and never used; the real RecyclerView has it measure
	 * and place the children, while this one always stacks them in a vertical LinearLayout.
	 */
	public void setLayoutManager(LayoutManager layout) {
		layoutManager = layout;
	}

	public LayoutManager getLayoutManager() {
		return layoutManager;
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.observers.remove(this);
		}
		this.adapter = adapter;
		holders.clear();
		removeAllViews();
		if (adapter != null) {
			adapter.observers.add(this);
		}
		bindAll();
	}

	public Adapter getAdapter() {
		return adapter;
	}

	/** Position of the row that shows this child, or NO_POSITION. */
	public int getChildLayoutPosition(View child) {
		for (ViewHolder holder : holders) {
			if (holder.itemView == child) {
				return holder.position;
			}
		}
		return NO_POSITION;
	}

	/** Creates or reuses a holder for every position and binds it, in order. */
	@SuppressWarnings("unchecked")
	void bindAll() {
		List<ViewHolder> old = holders;
		holders = new ArrayList<ViewHolder>();
		removeAllViews();
		int count = adapter == null ? 0 : adapter.getItemCount();
		for (int position = 0; position < count; position++) {
			int type = adapter.getItemViewType(position);
			ViewHolder holder = position < old.size() ? old.get(position) : null;
			if (holder == null || holder.itemViewType != type) {
				holder = adapter.onCreateViewHolder(this, type);
				holder.itemViewType = type;
			}
			ViewParent parent = holder.itemView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(holder.itemView);
			}
			holder.position = position;
			holders.add(holder);
			addView(holder.itemView);
			adapter.onBindViewHolder(holder, position);
		}
	}

	public static abstract class Adapter<VH extends ViewHolder> {
		final List<RecyclerView> observers = new ArrayList<RecyclerView>();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		public long getItemId(int position) {
			return -1;
		}

		public final void notifyDataSetChanged() {
			for (RecyclerView view : new ArrayList<RecyclerView>(observers)) {
				view.bindAll();
			}
		}

		/**
		 * This rebinds every row, unlike the real RecyclerView, which updates only the inserted
		 * item.
		 */
		public final void notifyItemInserted(int position) {
			notifyDataSetChanged();
		}
	}

	public static abstract class ViewHolder {
		public final View itemView;
		int position = NO_POSITION;
		int itemViewType;

		public ViewHolder(View itemView) {
			if (itemView == null) {
				throw new IllegalArgumentException("itemView may not be null");
			}
			this.itemView = itemView;
		}

		public final int getLayoutPosition() {
			return position;
		}
	}

	public static abstract class LayoutManager {
	}
}
