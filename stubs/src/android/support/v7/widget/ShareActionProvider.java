// Stand-in for appcompat-v7's ShareActionProvider: the platform share action provider.
package android.support.v7.widget;

import android.content.Context;
import android.content.Intent;

/**
 * Unlike appcompat's, this is a platform ShareActionProvider.
 */
public class ShareActionProvider extends android.widget.ShareActionProvider {
	public ShareActionProvider(Context context) {
		super(context);
	}

	public interface OnShareTargetSelectedListener {
		boolean onShareTargetSelected(ShareActionProvider source, Intent intent);
	}
}
