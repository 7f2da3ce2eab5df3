/*
 * Shows the dialog layout with its text set to the game start string. The window has no title, a
 * transparent background and a minimum size of 320 by 60.
 */
package kr.co.norvatec.PieceGame;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class StageLoadDialog extends Dialog
{
	public StageLoadDialog(Context context)
	{
	    super(context);
		View view = getLayoutInflater().inflate(R.layout.dialog, null);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		view.setMinimumHeight(60);
		view.setMinimumWidth(320);
	    this.setContentView(view);
	    
	    TextView text = (TextView)view.findViewById(R.id.dialogtext);
	    text.setText(R.string.game_start_text);
	}

	/**
	 * Any touch, including one outside the layout, closes the dialog. Returning false reports the
	 * event as not handled.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) // 터치시 팝업 종료
	{
		dismiss();
		return false;
	}
}
