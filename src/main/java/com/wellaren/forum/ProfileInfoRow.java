package com.wellaren.forum;

import it.gmariotti.cardslib.library.prototypes.CardWithList.DefaultListObject;

/** A row of the profile card: a label, its value and an icon. */
final class ProfileInfoRow extends DefaultListObject {
	String label;
	String value;
	int iconRes;

	/**
	 * The constructor sets nothing. label and value start null and iconRes starts at 0.
	 */
	ProfileInfoRow(ProfileInfoCard outer, ProfileInfoCard parentCard) {
	}
}
