// Stand-in for Fresco's PipelineDraweeControllerBuilderSupplier: makes a new controller builder on each call.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.a.a.c_2;

public class PipelineDraweeControllerBuilderSupplier {
	// get()
	public c_2 b() {
		return new c_2();
	}
}
