// Stand-in for material-dialogs' MaterialDialog: an AlertDialog with a title, a custom view and buttons, made by its Builder.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

public class MaterialDialog extends AlertDialog {
	private final View customView;

	MaterialDialog(Builder builder) {
		// The theme only picks the platform's holo dark or light dialog theme in this stub, not
		// material-dialogs' own styling.
		super(builder.context, builder.theme == Theme.DARK ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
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
						callback.onPositive(MaterialDialog.this);
					}
				}
			});
		}
		if (builder.negative) {
			// Cancel only closes the dialog in this stub, and the callback is never told of it,
			// whereas material-dialogs also reports negative presses to the button callback.
			setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (OnClickListener) null);
		}
		setOnShowListener(builder.showListener);
	}

	public View getCustomView() {
		return customView;
	}

	// Told when the positive button is pressed.
	public abstract static class ButtonCallback {
		public abstract void onPositive(MaterialDialog dialog);
	}

	// Builds the dialog.
	public static class Builder {
		final Context context;
		int title;
		int customView;
		boolean positive;
		boolean negative;
		ButtonCallback callback;
		DialogInterface.OnShowListener showListener;
		Theme theme = Theme.LIGHT;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder title(int titleRes) {
			title = titleRes;
			return this;
		}

		// the custom view, inflated from a layout
		public Builder customView(int layoutRes) {
			customView = layoutRes;
			return this;
		}

		// an OK button
		public Builder positiveText() {
			positive = true;
			return this;
		}

		// a Cancel button
		public Builder negativeText() {
			negative = true;
			return this;
		}

		public Builder callback(ButtonCallback callback) {
			this.callback = callback;
			return this;
		}

		public Builder showListener(DialogInterface.OnShowListener listener) {
			showListener = listener;
			return this;
		}

		public Builder theme(Theme theme) {
			this.theme = theme;
			return this;
		}

		public MaterialDialog build() {
			return new MaterialDialog(this);
		}

		public MaterialDialog show() {
			MaterialDialog dialog = build();
			dialog.show();
			return dialog;
		}
	}
}
