// Stand-in for cardslib's CardViewNative: a frame that shows a card's header and rows.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import it.gmariotti.cardslib.library.prototypes.CardWithList;

public class CardViewNative extends FrameLayout {
	private CardWithList card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardWithList getCard() {
		return card;
	}

	public void setCard(CardWithList card) {
		this.card = card;
		removeAllViews();
		addView(card.createView(this));
	}

	public void replaceCard(CardWithList card) {
		setCard(card);
	}
}
