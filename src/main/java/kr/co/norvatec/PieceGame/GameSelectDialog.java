/*
 * Provides a dialog with no title and a transparent background, holding new-game and load-game
 * buttons as public fields. The creator attaches the click listeners.
 */
package kr.co.norvatec.PieceGame;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

class GameSelectDialog extends Dialog {

	public ImageButton newGameButton;
	public ImageButton loadGameButton;

	public GameSelectDialog(Context context) {
		super(context);
		
		View view = getLayoutInflater().inflate(R.layout.gameselectdialog, null);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Must come before setContentView, or Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		
		newGameButton = (ImageButton)view.findViewById(R.id.game_select_dialog_newgame_button);
		loadGameButton = (ImageButton)view.findViewById(R.id.game_select_dialog_loadgame_button);
	}
}
