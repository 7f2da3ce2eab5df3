/*
 * A transparent, title-less dialog built from the dialog layout that exposes its title and text
 * views for callers to fill in and closes on any touch.
 */
package kr.co.norvatec.PieceGame;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

class PauseDialog extends Dialog {

	public TextView dialogTitle;
	public TextView tv;
	public View view = getLayoutInflater().inflate(R.layout.dialog, null);

	public PauseDialog(Context context) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		tv = (TextView) view.findViewById(R.id.dialogtext);
		dialogTitle = (TextView) view.findViewById(R.id.dialogtitle);
	}

	/**
	 * Every touch dismisses the dialog and is reported as not handled.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		dismiss();
		return false;
	}
}
