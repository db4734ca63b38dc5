// Stand-in for Fresco's PipelineDraweeControllerBuilderSupplier: makes a new controller builder on each call.
package com.facebook.drawee.backends.pipeline;

public class PipelineDraweeControllerBuilderSupplier {
	public PipelineDraweeControllerBuilder get() {
		return new PipelineDraweeControllerBuilder();
	}
}
