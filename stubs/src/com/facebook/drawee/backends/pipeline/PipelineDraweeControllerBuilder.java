// Stand-in for Fresco's PipelineDraweeControllerBuilder: builds a controller from image requests.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PipelineDraweeControllerBuilder {
	private ImageRequest[] requests = {};
	/**
	 * In this stub the listener is set through this public field, whereas Fresco's builder takes
	 * it through setControllerListener.
	 */
	public ControllerListener controllerListener;

	public PipelineDraweeControllerBuilder setUri(Uri uri) {
		return setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).build());
	}

	public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
		return setFirstAvailableImageRequests(new ImageRequest[] {request});
	}

	public PipelineDraweeControllerBuilder setFirstAvailableImageRequests(ImageRequest[] requests) {
		this.requests = requests;
		return this;
	}

	// images are shown as still pictures here
	public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
		return this;
	}

	// a new controller is always built here
	public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
		return this;
	}

	public PipelineDraweeControllerBuilder getThis() {
		return this;
	}

	public DraweeController build() {
		return new DraweeController(requests, controllerListener);
	}
}
