/*
 * Shows the stagedialog layout in an untitled dialog whose window background is transparent, so
 * only the layout's own drawing is visible.
 */
package kr.co.norvatec.PieceGame;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

class StageDialog extends Dialog 
{
	public StageDialog(Context context)
	{
		super(context);
		View view = getLayoutInflater().inflate(R.layout.stagedialog, null);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		this.setContentView(view);
	}
}
