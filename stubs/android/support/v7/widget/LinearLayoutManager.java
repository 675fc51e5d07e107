// Stand-in for recyclerview-v7's android.support.v7.widget.LinearLayoutManager: the stand-in RecyclerView is always a vertical list.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

	/**
	 * The context is ignored, and no orientation can be set, unlike the real manager.
	 */
	public LinearLayoutManager(Context context) {
	}
}
