package com.wellaren.forum;

import it.gmariotti.cardslib.library.prototypes.CardWithList.DefaultListObject;

/** A row of the statistics card: a title, its value and an icon. */
final class StatisticsRowCard extends DefaultListObject {
	String title;
	String value;
	int iconRes;

	/**
	 * The constructor sets nothing. title and value start null and iconRes starts at 0.
	 */
	StatisticsRowCard(StatisticsCard outer, StatisticsCard parentCard) {
	}
}
