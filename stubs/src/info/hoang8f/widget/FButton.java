// Stand-in for hoang8f's FButton (a flat button): a plain Button.
package info.hoang8f.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FButton extends Button {
	/**
	 * FButton's colour and shadow attributes are ignored here.
	 */
	public FButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
