// Stand-in for Fresco's Fresco class: holds the supplier of controller builders.
package com.facebook.drawee.backends.pipeline;

public class Fresco {
	/**
	 * This is ready without Fresco.initialize, which the real class needs first.
	 */
	public static final PipelineDraweeControllerBuilderSupplier sDraweeControllerBuilderSupplier = new PipelineDraweeControllerBuilderSupplier();

	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return sDraweeControllerBuilderSupplier.get();
	}
}
