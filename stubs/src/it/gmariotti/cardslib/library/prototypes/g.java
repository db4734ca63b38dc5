// Stand-in for cardslib's CardWithList.DefaultListObject (obfuscated it.gmariotti.cardslib.library.prototypes.g): one row of a card.
package it.gmariotti.cardslib.library.prototypes;

public class g {
	h listener;

	public void setOnItemClickListener(h listener) {
		this.listener = listener;
	}
}
