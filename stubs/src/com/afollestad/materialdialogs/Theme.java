// Stand-in for material-dialogs' Theme: light or dark.
package com.afollestad.materialdialogs;

public enum Theme {
	LIGHT, DARK
}
