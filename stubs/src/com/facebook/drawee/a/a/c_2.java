// Stand-in for Fresco's PipelineDraweeControllerBuilder (obfuscated com.facebook.drawee.a.a.c): builds a controller from image requests.
package com.facebook.drawee.a.a;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.k.d_2;

public class c_2 {
	private com.facebook.imagepipeline.k.a_2[] requests = {};
	// the controller listener
	public ControllerListener b;

	// setUri(Uri)
	public c_2 a(Uri uri) {
		return a(d_2.a(uri).a());
	}

	// setImageRequest(ImageRequest)
	public c_2 a(com.facebook.imagepipeline.k.a_2 request) {
		return a(new com.facebook.imagepipeline.k.a_2[] {request});
	}

	// setFirstAvailableImageRequests(ImageRequest[])
	public c_2 a(com.facebook.imagepipeline.k.a_2[] requests) {
		this.requests = requests;
		return this;
	}

	// setAutoPlayAnimations(boolean): images are shown as still pictures here
	public c_2 a(boolean autoPlayAnimations) {
		return this;
	}

	// setOldController(DraweeController): a new controller is always built here
	public c_2 a(DraweeController oldController) {
		return this;
	}

	public c_2 a() {
		return this;
	}

	// build()
	public com.facebook.drawee.c.a_2 c() {
		return new com.facebook.drawee.c.a_2(requests, b);
	}
}
