/*
 * Provides the game-over dialog, which has no title and a transparent background. It inflates its
 * layout, exposes the score text and three buttons as public fields for the owning activity to
 * wire, and spins two wheel images. The wheel animations start in the constructor and are cleared
 * when the dialog is dismissed.
 */
package kr.co.norvatec.PieceGame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class GameOverDialog extends Dialog {
	Context context;

	public View view;
	public TextView tv;
	public ImageButton regameButton;
	public ImageButton rankingButton;
	public ImageButton exitButton;
	public ImageView wheelImageView01;
	public ImageView wheelImageView02;
	
	public GameOverDialog(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public void init()
	{
		view = getLayoutInflater().inflate(R.layout.gameoverdialog, null);
		// By default the window neither dims what lies behind it nor takes focus. Owners that need
		// dimming and input, as Ending does, reverse these flags after construction.
		getWindow().clearFlags(LayoutParams.FLAG_DIM_BEHIND);
		getWindow().addFlags(LayoutParams.FLAG_NOT_FOCUSABLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Window features must be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		
		tv = (TextView)view.findViewById(R.id.gameover_dialog_score);
		regameButton = (ImageButton)view.findViewById(R.id.gameover_dialog_replay_imagebutton);
		rankingButton = (ImageButton)view.findViewById(R.id.gameover_dialog_ranking_imagebutton);
		exitButton = (ImageButton)view.findViewById(R.id.gameover_dialog_exit_imagebutton);
		
		wheelImageView01 = (ImageView)view.findViewById(R.id.gameover_dialog_wheel_01_imageview);
		wheelImageView02 = (ImageView)view.findViewById(R.id.gameover_dialog_wheel_02_imageview);
		// The animations start at construction, before the dialog is shown.
		wheelImageView01.startAnimation(AnimationUtils.loadAnimation(context, R.anim.wheel_rotate_01));
		wheelImageView02.startAnimation(AnimationUtils.loadAnimation(context, R.anim.wheel_rotate_03));

		// Clears both wheel animations when the dialog is dismissed.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(wheelImageView01 != null)
					wheelImageView01.clearAnimation();
				if(wheelImageView02 != null)
					wheelImageView02.clearAnimation();
			}
		});
	}
}
