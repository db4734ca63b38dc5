// Stand-in for Fresco's SimpleDraweeView: an ImageView showing the image its URI or its controller's requests name.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
	private DraweeController controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DraweeController getController() {
		return controller;
	}

	public void setController(DraweeController controller) {
		this.controller = controller;
		if (controller != null) {
			controller.show(this);
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		setController(Fresco.newDraweeControllerBuilder().setUri(uri).build());
	}

	// A resource set directly replaces whatever the controller was still loading.
	@Override
	public void setImageResource(int resId) {
		controller = null;
		super.setImageResource(resId);
	}
}
