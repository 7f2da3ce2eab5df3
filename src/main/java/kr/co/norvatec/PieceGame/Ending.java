/*
 * Shows the ending screen. The activity fades in, plays the ending story text through TextSlowShow
 * and, when that finishes, opens a GameOverDialog with the score rendered by TextGradient and a
 * popup sound. The dialog buttons restart from Opening with score and stage reset, open Rank with
 * the score, or close the screen. onDestroy stops the text thread and releases the SoundPool.
 */
package kr.co.norvatec.PieceGame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.norvatec.rank.Rank;

public class Ending extends Activity{

	private TextView textView;
	private TextGradient dialogTextGradient;
	private TextSlowShow tss;
	
	private SoundPool soundPool;
	private int[] soundCorrect = new int[1];
	
	private static final int DIALOG_ID_1 = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		setContentView(R.layout.ending);
		
		// The pool plays one stream at a time. SoundPool.load is asynchronous, and a play call
		// made before loading completes produces no sound.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC,0);
		soundCorrect[0] = soundPool.load(getBaseContext(), R.raw.popup01, 1);
		
		textView = (TextView)findViewById(R.id.ending_story_text);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		float metricsDensity = metrics.density;
		
		// Built once with the screen density and used in onPrepareDialog to render the score.
		dialogTextGradient = new TextGradient(getResources(), metricsDensity, R.drawable.number_big, 30, 30, 40);
		
		tss = new TextSlowShow(textView);
		// Finishing the text display triggers the managed game-over dialog.
		tss.setTextSlowShowListener(new TextSlowShowListener() {
		
			@Override
			public void endThread() {
				showDialog(DIALOG_ID_1);
			}
		});
		tss.start();
	}
	@Override
	protected void onDestroy() {
		// Each resource is released and then nulled, so a repeated teardown does nothing.
		if(tss != null){
			tss.onStop();
			tss = null;
		}
		if(soundPool != null){
			soundPool.release();
			soundPool = null;
		}
		super.onDestroy();
	}
	/**
	 * The managed-dialog API calls this once per id. Later showDialog calls reuse the same dialog
	 * and run onPrepareDialog each time.
	 */
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		
		switch(id) {
		case DIALOG_ID_1 :
			final GameOverDialog god = new GameOverDialog(this);
			god.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// These reverse the flags GameOverDialog.init sets, so this dialog dims the screen
			// behind it and accepts input.
			god.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			RelativeLayout mainPopLayout = (RelativeLayout)god.findViewById(R.id.gameover_dialog_layout);
			mainPopLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			god.regameButton.setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							// The static score and stage are reset before Opening starts, so the
							// new run begins from zero.
							PieceGame.score = 0;
							PieceGame.stageLevel = 0;
							startActivity(new Intent(Ending.this, Opening.class));
							finish();
						}		
			});
			god.rankingButton.setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
			   				Intent rank = new Intent(Ending.this, Rank.class);
							rank.putExtra("kr.co.dns.gameidx", "YOUR_GAME_IDX");
							rank.putExtra("kr.co.dns.gamecode", "YOUR_GAME_CODE");
							// The score is sent as a decimal string.
							rank.putExtra("kr.co.dns.gamescore", String.valueOf(PieceGame.score));
				   			startActivity(rank);
						}	
			});
			god.exitButton.setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							// The dialog is dismissed before the activity finishes.
							dismissDialog(DIALOG_ID_1);
							finish();
						}	
			});	
			dialog = god;
			
			break;
		}
		
		return dialog;
	}
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch(id){
		case DIALOG_ID_1 :
			final GameOverDialog god = (GameOverDialog)dialog;
			// The score text and sound are refreshed on every show, not only on creation.
			god.tv.setText(dialogTextGradient.ImageParsing(PieceGame.score));
			soundPool.play(soundCorrect[0], 1, 1, 0, 0, 1);
			break;
		}
	}
}
