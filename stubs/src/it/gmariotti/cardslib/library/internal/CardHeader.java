// Stand-in for cardslib's CardHeader: a card's header, inflated from its layout.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class CardHeader {
	private final int innerLayout;
	// the title
	public String A;

	/**
	 * The context is dropped; cardslib's CardHeader keeps it.
	 */
	public CardHeader(Context context, int innerLayout) {
		this.innerLayout = innerLayout;
	}

	// setupInnerViewElements: binds the inflated header layout
	public abstract void a(View view);

	// Inflates the header layout into parent's context and binds it.
	public View createView(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(innerLayout, parent, false);
		a(view);
		return view;
	}
}
