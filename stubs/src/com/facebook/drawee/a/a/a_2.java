// Stand-in for Fresco's Fresco class (obfuscated com.facebook.drawee.a.a.a): holds the supplier of controller builders.
package com.facebook.drawee.a.a;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;

public class a_2 {
	public static final PipelineDraweeControllerBuilderSupplier a = new PipelineDraweeControllerBuilderSupplier();
}
