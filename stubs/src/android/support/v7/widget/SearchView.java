// Stand-in for appcompat-v7's SearchView: the platform SearchView, built by the menu inflater as an action view.
package android.support.v7.widget;

import android.content.Context;

/**
 * Unlike appcompat's SearchView, this one is a platform SearchView.
 */
public class SearchView extends android.widget.SearchView {
	public SearchView(Context context) {
		super(context);
	}

	public interface OnQueryTextListener extends android.widget.SearchView.OnQueryTextListener {
	}

	public interface OnCloseListener extends android.widget.SearchView.OnCloseListener {
	}
}
