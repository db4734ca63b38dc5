// Stand-in for cardslib's CardWithList: a header and a list of rows.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList {
	protected Context mContext;
	private CardHeader header;
	private List<DefaultListObject> rows;

	public CardWithList(Context context) {
		mContext = context;
	}

	// binds a row to the view inflated from getChildLayoutId()
	public abstract View setupChildView(DefaultListObject row, View view);

	protected abstract CardHeader initCardHeader();

	protected abstract void initCard();

	protected abstract List<DefaultListObject> initChildren();

	public abstract int getChildLayoutId();

	// A card setting whose constant argument the shrinker folded away; the stand-in has no such setting.
	protected void o() {
	}

	public void init() {
		header = initCardHeader();
		initCard();
		rows = initChildren();
	}

	// The header, then one view per row; a tap on a row goes to the row's click listener.
	public View createView(ViewGroup parent) {
		LinearLayout layout = new LinearLayout(parent.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		if (header != null) {
			layout.addView(header.createView(layout));
		}
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// An empty list shows only the header; cardslib can show an empty view instead.
		for (final DefaultListObject row : rows) {
			View view = setupChildView(row, inflater.inflate(getChildLayoutId(), layout, false));
			if (row.listener != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clicked) {
						row.listener.onItemClick(row);
					}
				});
			}
			layout.addView(view);
		}
		return layout;
	}

	// One row of a card.
	public static class DefaultListObject {
		OnItemClickListener listener;

		public void setOnItemClickListener(OnItemClickListener listener) {
			this.listener = listener;
		}
	}

	public interface OnItemClickListener {
		void onItemClick(DefaultListObject clickedObject);
	}
}
