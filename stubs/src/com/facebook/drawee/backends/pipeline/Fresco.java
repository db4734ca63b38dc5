// Stand-in for Fresco's Fresco class under its real name.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.a.a.a_2;

public class Fresco extends a_2 {
	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
