// Stand-in for cardslib's CardWithList.OnItemClickListener (obfuscated it.gmariotti.cardslib.library.prototypes.h).
package it.gmariotti.cardslib.library.prototypes;

public interface h {
	// onItemClick(LinearListView, View, int, ListObject)
	void a(g clickedObject);
}
