// Stand-in for cardslib's CardViewNative: a frame that shows a card's header and rows.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import it.gmariotti.cardslib.library.prototypes.a_2;

public class CardViewNative extends FrameLayout {
	private a_2 card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public a_2 getCard() {
		return card;
	}

	public void setCard(a_2 card) {
		this.card = card;
		removeAllViews();
		addView(card.createView(this));
	}

	// replaceCard(Card)
	public void a(a_2 card) {
		setCard(card);
	}
}
