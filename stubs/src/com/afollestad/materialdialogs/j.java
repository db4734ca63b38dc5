// Stand-in for material-dialogs' MaterialDialog (obfuscated com.afollestad.materialdialogs.j): an AlertDialog with a title, a custom view and buttons.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

public class j extends AlertDialog {
	private final View customView;

	j(o builder) {
		super(builder.context, builder.theme == ai.b ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
		final ButtonCallback callback = builder.callback;
		if (builder.title != 0) {
			setTitle(builder.title);
		}
		customView = builder.customView != 0
				? LayoutInflater.from(getContext()).inflate(builder.customView, null) : null;
		setView(customView);
		if (builder.positive) {
			setButton(BUTTON_POSITIVE, getContext().getString(android.R.string.ok), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (callback != null) {
						callback.onPositive(j.this);
					}
				}
			});
		}
		if (builder.negative) {
			setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (OnClickListener) null);
		}
		setOnShowListener(builder.showListener);
	}

	// getCustomView()
	public View g() {
		return customView;
	}

	// Told when the positive button is pressed.
	public abstract static class ButtonCallback {
		public abstract void onPositive(j dialog);
	}
}
