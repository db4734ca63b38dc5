// Stand-in for material-dialogs' Theme (obfuscated com.afollestad.materialdialogs.ai): light (a) or dark (b).
package com.afollestad.materialdialogs;

public enum ai {
	a, b
}
