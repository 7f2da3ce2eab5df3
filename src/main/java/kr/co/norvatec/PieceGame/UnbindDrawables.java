package kr.co.norvatec.PieceGame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases the drawables of a view tree and empties its groups, so a screen can be rebuilt or
 * dropped.
 */
public class UnbindDrawables {
	public static void unbindDrawables(View view) {
		if (view == null) return;
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
			view.setBackgroundDrawable(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			// An AdapterView does not support removeAllViews.
			if (!(view instanceof AdapterView)) group.removeAllViews();
		}
	}
}
