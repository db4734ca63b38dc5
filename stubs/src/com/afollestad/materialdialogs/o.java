// Stand-in for material-dialogs' MaterialDialog.Builder (obfuscated com.afollestad.materialdialogs.o): builds a j dialog.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;

public class o {
	final Context context;
	int title;
	int customView;
	boolean positive;
	boolean negative;
	j.ButtonCallback callback;
	DialogInterface.OnShowListener showListener;
	ai theme = ai.a;

	public o(Context context) {
		this.context = context;
	}

	// title(int)
	public o a(int titleRes) {
		title = titleRes;
		return this;
	}

	// customView(int, boolean)
	public o b(int layoutRes) {
		customView = layoutRes;
		return this;
	}

	// positiveText(...): an OK button
	public o f() {
		positive = true;
		return this;
	}

	// negativeText(...): a Cancel button
	public o g() {
		negative = true;
		return this;
	}

	// callback(ButtonCallback)
	public o a(j.ButtonCallback callback) {
		this.callback = callback;
		return this;
	}

	// showListener(OnShowListener)
	public o a(DialogInterface.OnShowListener listener) {
		showListener = listener;
		return this;
	}

	// theme(Theme)
	public o c(ai theme) {
		this.theme = theme;
		return this;
	}

	// build()
	public j i() {
		return new j(this);
	}

	// show()
	public j j() {
		j dialog = i();
		dialog.show();
		return dialog;
	}
}
