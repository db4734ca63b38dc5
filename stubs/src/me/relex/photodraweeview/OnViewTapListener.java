// Stand-in for PhotoDraweeView's OnViewTapListener.
package me.relex.photodraweeview;

/**
 * Unlike PhotoDraweeView's listener, this one gets no view or tap position.
 */
public interface OnViewTapListener {
	// a single tap on the photo
	void onViewTap();
}
