// Stand-in for the support library's RecyclerView: only its ViewHolder, which holds the item's
// view (the own-ad selector reads its position from it).
package android.support.v7.widget;

import android.view.View;

public final class RecyclerView {
	private RecyclerView() {
	}

	public static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			if (itemView == null) {
				throw new IllegalArgumentException("itemView may not be null");
			}
			this.itemView = itemView;
		}
	}
}
