// Stand-in for Fresco's PipelineDraweeControllerBuilder under its real member names.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.a.a.c_2;
import com.facebook.drawee.interfaces.DraweeController;

public class PipelineDraweeControllerBuilder extends c_2 {
	public PipelineDraweeControllerBuilder setUri(Uri uri) {
		a(uri);
		return this;
	}

	public PipelineDraweeControllerBuilder setImageRequest(com.facebook.imagepipeline.k.a_2 request) {
		a(request);
		return this;
	}

	public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
		a(autoPlayAnimations);
		return this;
	}

	public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
		a(oldController);
		return this;
	}

	public DraweeController build() {
		return c();
	}
}
