// Stand-in for appcompat-v7's ActionBar: hands each call on to the platform action bar.
package android.support.v7.app;

public class ActionBar {
	private final android.app.ActionBar actionBar;

	ActionBar(android.app.ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public void show() {
		actionBar.show();
	}

	public void hide() {
		actionBar.hide();
	}

	public boolean isShowing() {
		return actionBar.isShowing();
	}

	public void addOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
		actionBar.addOnMenuVisibilityListener(listener);
	}

	public void setTitle(CharSequence title) {
		actionBar.setTitle(title);
	}

	public void setDisplayHomeAsUpEnabled(boolean enabled) {
		actionBar.setDisplayHomeAsUpEnabled(enabled);
	}

	public void setHomeButtonEnabled(boolean enabled) {
		actionBar.setHomeButtonEnabled(enabled);
	}

	public void setElevation(float elevation) {
		actionBar.setElevation(elevation);
	}

	public void setDisplayShowHomeEnabled(boolean enabled) {
		actionBar.setDisplayShowHomeEnabled(enabled);
	}

	public void setHomeAsUpIndicator(int resId) {
		actionBar.setHomeAsUpIndicator(resId);
	}

	/**
	 * Unlike appcompat's own listener interface, this one extends the platform listener, so that
	 * it can be handed straight to the platform action bar.
	 */
	public interface OnMenuVisibilityListener extends android.app.ActionBar.OnMenuVisibilityListener {
	}
}
