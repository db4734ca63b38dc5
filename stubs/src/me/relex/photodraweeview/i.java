// Stand-in for PhotoDraweeView's OnViewTapListener (obfuscated me.relex.photodraweeview.i).
package me.relex.photodraweeview;

public interface i {
	// onViewTap(View, float, float)
	void a();
}
