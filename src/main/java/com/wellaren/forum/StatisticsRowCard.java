package com.wellaren.forum;

import it.gmariotti.cardslib.library.prototypes.g;

/** A row of the statistics card: a title, its value and an icon. */
final class StatisticsRowCard extends g {
	String title;
	String value;
	int iconRes;

	StatisticsRowCard(StatisticsCard outer, StatisticsCard parentCard) {
	}
}
