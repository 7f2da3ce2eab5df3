/*
 * Shows the stage map screen, where a character layout slides along a fixed path to the next
 * stage's spot before play begins. onCreate asks BsMove for the next stage's start margins and an
 * ordered list of translate pieces, places the layout there and runs the combined set with
 * AniListener attached. The listener's start posts a looping jump sound after 550 ms. Its end
 * stops that sound and opens Ending for the last stage; otherwise it shows the stage dialog and
 * posts RunGame, which opens Game 1500 ms later. The handler, soundPool and streamID are shared by
 * these callbacks, and back or destroy cancel the pending posts.
 */
package kr.co.norvatec.PieceGame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

public class StageMap extends Activity {
	private ImageView bsImageView;
	private RelativeLayout bsLayout;
	private Ani ani;
	/**
	 * Runs the delayed jump sound and RunGame on the main thread; being set to null elsewhere
	 * marks the screen as leaving.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Managed-dialog ID for StageDialog; onCreateDialog returns null for any other ID.
	 */
	public static final int  DIALOG_ID_1 = 1;
	
	private SoundPool soundPool;
	/**
	 * Index 0 holds the jump sound, played looping during the move; index 1 holds the popup sound,
	 * played once each time the dialog is prepared.
	 */
	private int[] soundCorrect = new int[2];
	/**
	 * Holds only the latest jump playback, so every stop call targets that loop; it keeps the
	 * field default of 0 until the jump sound first plays.
	 */
	private int streamID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.fade, R.anim.hold);
		setContentView(R.layout.stage);
		
		//애니메이션 클래스 초기화
		ani = new Ani(getBaseContext());
		
		bsImageView = (ImageView)findViewById(R.id.bs_imageview);
		bsLayout = (RelativeLayout)findViewById(R.id.stage_bs_layout);	
		
		// Up to five simultaneous streams, played on the music stream.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		soundCorrect[0] = soundPool.load(getBaseContext(), R.raw.jump01, 1);
		soundCorrect[1] = soundPool.load(getBaseContext(), R.raw.popup01, 1);
		
		bsImageView.startAnimation(ani.BsAni());//비스애니 시작
		
		//비스애니 이동
		BsMoveData mData = BsMove(PieceGame.stageLevel+1);
		//시작 애니 이동경로
		AnimationSet aSet = ani.BsMoveAni(mData.aniVector);
		// Set before the animation starts so onAnimationStart also fires; the listener chains the
		// sound, the dialog and the next screen.
		aSet.setAnimationListener(new AniListener());
		//절대위치로 애니메이션 설정.
		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(bsLayout.getLayoutParams());
		// Copies the layout's current params and changes only left and top, so the layout starts
		// at the stage's pixel spot from BsMove (stage 1: 156, 108).
		marginParams.setMargins(mData.x, mData.y, 0, 0);// Set Left / Top Margin.
		bsLayout.setLayoutParams(new RelativeLayout.LayoutParams(marginParams));
		
		bsLayout.startAnimation(aSet);
	}
	
	@Override
	protected void onPause() {
		
		// Stops the looping jump sound when the screen pauses; pending handler posts are not
		// cancelled here.
		soundPool.stop(streamID);
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		
		// Cancelling RunGame and the jump sound's start keeps Game from starting, and the sound
		// from playing on a released pool, after this screen is gone. A null handler also makes
		// onAnimationEnd skip the dialog.
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
			handler = null;
	      }
		
		if (bsLayout != null) {
			if(bsLayout.getAnimation()!=null){
				// Detached before clearing so onAnimationEnd cannot run and touch soundPool, which
				// is released and nulled below.
				bsLayout.getAnimation().setAnimationListener(null);
			}
			bsLayout.clearAnimation();
			bsLayout = null;
		}
		if (bsImageView != null) {
			bsImageView.clearAnimation();
			bsImageView = null;
		}
		if (soundPool != null) {
			soundPool.stop(streamID);
			for(int i=0;i<soundCorrect.length;i++){
				soundPool.unload(soundCorrect[i]);
			}
			soundPool.release();
			soundPool = null;	
		}
		if (ani != null) {
			ani = null;
		}
		super.onDestroy();
		UnbindDrawables.unbindDrawables(findViewById(R.id.stagelayout));
		System.gc();
		
	}
	
	@Override
	public void onBackPressed() {
		
		// Nulling the handler makes a later onAnimationEnd skip both the dialog and RunGame, so
		// back leaves without entering the game; the jump sound's pending start goes too.
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
			handler = null;
	      }
		
		if (bsLayout != null) {
			if(bsLayout.getAnimation()!=null){
				// As in onDestroy: clearing must not run onAnimationEnd, whose last stage opens Ending.
				bsLayout.getAnimation().setAnimationListener(null);
			}
			bsLayout.clearAnimation();
			bsLayout = null;
		}
		if (bsImageView != null) {
			bsImageView.clearAnimation();
			bsImageView = null;
		}
		
		// The base call finishes the activity; soundPool is left for onDestroy to release.
		super.onBackPressed();
		
	}
	
	//게임 실행 좌표, 움직이는 벡터모음으로 넘겨준다.
	public BsMoveData BsMove(int x){
		
		// x is the 1-based stage number, handled from 1 to 21; any other value falls through the
		// switch and returns margins 0, 0 with an empty vector.
		BsMoveData mData = new BsMoveData();
		

		// In every case the first entry's fifth argument is 500, and each later entry's fifth
		// argument is about the previous entry's fifth plus sixth, as in case 2 where 500 + 2800 =
		// 3300 and case 6 where 500 + 493 = 993.
		switch (x) {
		case 1:
			mData.x=156;
			mData.y=108;
			mData.aniVector.addElement(ani.BsTranslate(-76, 0, -37, 0, 500, 2000));
			break;
		case 2:
			mData.x=282;
			mData.y=151;
			mData.aniVector.addElement(ani.BsTranslate(-126, -19, -43, 10, 500, 2800));
			mData.aniVector.addElement(ani.BsTranslate(0, 19, 0, -10, 3300, 500));
			break;
		case 3:
			mData.x=369;
			mData.y=167;
			mData.aniVector.addElement(ani.BsTranslate(-87, -57, -16, -29, 500, 800));
			mData.aniVector.addElement(ani.BsTranslate(0, 57, 0, 29, 1300, 1400));
			break;
		case 4:
			mData.x=348;
			mData.y=216;
			mData.aniVector.addElement(ani.BsTranslate(21, 55, -49, -30, 500, 900));
			mData.aniVector.addElement(ani.BsTranslate(0, -55, 0, 30, 1400, 1200));
			break;
		case 5:
			mData.x=237;
			mData.y=224;
			mData.aniVector.addElement(ani.BsTranslate(111, 73, -8, 10, 500, 900));
			mData.aniVector.addElement(ani.BsTranslate(0, -47, 0, -24, 1400, 1200));
			mData.aniVector.addElement(ani.BsTranslate(0, -26, 0, 14, 2600, 500));
			break;
		case 6:
			mData.x=142;
			mData.y=196;
			mData.aniVector.addElement(ani.BsTranslate(95, 72, 28, 37, 500, 493));
			mData.aniVector.addElement(ani.BsTranslate(0, -72, 0, -37, 993, 1619));
			break;
		case 7:
			mData.x=51;
			mData.y=220;
			mData.aniVector.addElement(ani.BsTranslate(91, 67, -24, -31, 500, 500));
			mData.aniVector.addElement(ani.BsTranslate(0, -67, 0, 31, 1000, 1476));
			break;
		case 8:
			mData.x=118;
			mData.y=282;
			mData.aniVector.addElement(ani.BsTranslate(-67, -93, -64, -50, 500, 590));
			mData.aniVector.addElement(ani.BsTranslate(0, 93, 0, 50, 1090, 2111));
			break;
		case 9:
			mData.x=236;
			mData.y=321;
			mData.aniVector.addElement(ani.BsTranslate(-118, -70, -37, -14, 500, 1064));
			mData.aniVector.addElement(ani.BsTranslate(0, 48, 0, -23, 1564, 1064));
			mData.aniVector.addElement(ani.BsTranslate(0, 48, 0, 21, 2629, 1047));
			mData.aniVector.addElement(ani.BsTranslate(0, -26, 0, 16, 3676, 610));
			break;
		case 10:
			mData.x=306;
			mData.y=333;
			mData.aniVector.addElement(ani.BsTranslate(-70, -90, -12, -4, 500, 430));
			mData.aniVector.addElement(ani.BsTranslate(0, 47, 0, 25, 930, 1064));
			mData.aniVector.addElement(ani.BsTranslate(0, 43, 0, -21, 1995, 957));
			break;
		case 11:
			mData.x=379;
			mData.y=317;
			mData.aniVector.addElement(ani.BsTranslate(-73, -20, 16, -9, 500, 1172));
			mData.aniVector.addElement(ani.BsTranslate(0, 20, 0, 9, 1672, 438));
			break;
		case 12:
			mData.x=385;
			mData.y=368;
			mData.aniVector.addElement(ani.BsTranslate(-6, 19, -51, -38, 500, 563));
			mData.aniVector.addElement(ani.BsTranslate(0, -45, 0, 22, 1063, 1001));
			mData.aniVector.addElement(ani.BsTranslate(0, 26, 0, 16, 2065, 610));
			break;
		case 13:
			mData.x=316;
			mData.y=425;
			mData.aniVector.addElement(ani.BsTranslate(69, 86, -57, -46, 500, 404));
			mData.aniVector.addElement(ani.BsTranslate(0, -86, 0, 46, 904, 1950));
			break;
		case 14:
			mData.x=196;
			mData.y=466;
			mData.aniVector.addElement(ani.BsTranslate(120, 72, -41, -14, 500, 1101));
			mData.aniVector.addElement(ani.BsTranslate(0, 38, 0, 23, 1601, 888));
			mData.aniVector.addElement(ani.BsTranslate(0, -43, 0, 23, 2489, 975));
			mData.aniVector.addElement(ani.BsTranslate(0, -67, 0, -32, 3465, 1484));
			break;
		case 15:
			mData.x=181;
			mData.y=395;
			mData.aniVector.addElement(ani.BsTranslate(15, -59, 71, 32, 500, 1672));
			mData.aniVector.addElement(ani.BsTranslate(0, 59, 0, -32, 2172, 1342));
			break;
		case 16:
			mData.x=60;
			mData.y=361;
			mData.aniVector.addElement(ani.BsTranslate(121, 148, 34, 18, 500, 627));
			mData.aniVector.addElement(ani.BsTranslate(0, -91, 0, -47, 1127, 2048));
			mData.aniVector.addElement(ani.BsTranslate(0, -57, 0, 29, 3176, 1279));
			break;
		case 17:
			mData.x=51;
			mData.y=442;
			mData.aniVector.addElement(ani.BsTranslate(9, -25, -81, -63, 500, 769));
			mData.aniVector.addElement(ani.BsTranslate(0, 38, 0, 24, 1269, 898));
			mData.aniVector.addElement(ani.BsTranslate(0, -39, 0, 23, 2168, 905));
			mData.aniVector.addElement(ani.BsTranslate(0, 26, 0, 16, 3073, 610));
			break;
		case 18:
			mData.x=115;
			mData.y=526;
			mData.aniVector.addElement(ani.BsTranslate(-64, 46, -84, -26, 500, 2487));
			mData.aniVector.addElement(ani.BsTranslate(0, -46, 0, 26, 2987, 1056));
			break;
		case 19:
			mData.x=62;
			mData.y=642;
			mData.aniVector.addElement(ani.BsTranslate(53, 12, -116, -94, 500, 930));
			mData.aniVector.addElement(ani.BsTranslate(0, 38, 0, 24, 1430, 898));
			mData.aniVector.addElement(ani.BsTranslate(0, -87, 0, 47, 2329, 1977));
			mData.aniVector.addElement(ani.BsTranslate(0, 37, 0, 23, 4307, 871));
			break;
		case 20:
			mData.x=191;
			mData.y=634;
			mData.aniVector.addElement(ani.BsTranslate(-127, -74, 8, 34, 500, 1216));
			mData.aniVector.addElement(ani.BsTranslate(0, 74, 0, -34, 1716, 1628));
			break;
		// Reached when stageLevel is 20, so when this move ends, Ending opens instead of the
		// dialog.
		case 21:
			mData.x=347;
			mData.y=575;
			
			mData.aniVector.addElement(ani.BsTranslate(-156, -135, 59, 46, 500, 493));
			mData.aniVector.addElement(ani.BsTranslate(0, 51, 0, 23, 993, 1118));
			mData.aniVector.addElement(ani.BsTranslate(0, 52, 0, -27, 2112, 1171));
			mData.aniVector.addElement(ani.BsTranslate(0, 32, 0, -42, 3284, 1056));
			break;
		}
		
		return mData;
	}
	
	/**
	 * Listens to the move set on bsLayout; its callbacks run on the main thread, the same one as
	 * the handler posts, so they share handler, soundPool and streamID without locking.
	 */
	class AniListener implements Animation.AnimationListener{
		
		@Override
		public void onAnimationEnd(Animation animation) {
			
			soundPool.stop(streamID);
			// stageLevel 20 means the move just shown went to stage 21, the last entry in BsMove.
			if(PieceGame.stageLevel == 20){
				//엔딩page 시작
				startActivity(new Intent(StageMap.this, Ending.class));
				finish();
			}else{
				if(handler!=null){
					// showDialog creates StageDialog on first use and runs onPrepareDialog on
					// every show, which plays the popup sound and sets the stage number; the
					// dialog then stays up for 1500 ms until RunGame opens Game.
					showDialog(DIALOG_ID_1);//다이얼로그 호출
					handler.postDelayed(RunGame, 1500);
				}
			}
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationStart(Animation animation) {

			Runnable RunJumpSound = new Runnable() {
				
				@Override
				public void run() {
					
					// Loop count -1 repeats the jump sound until a stop call ends it; the returned
					// stream ID is kept so those calls can find it.
					streamID = soundPool.play(soundCorrect[0], 1, 1, 0, -1, 1);
				}
			};
			
			handler.postDelayed(RunJumpSound, 550);
		}
		
	}
	
	/**
	 * Finishing right after starting Game takes the map off the back stack, so back from Game does
	 * not return here.
	 */
	Runnable RunGame = new Runnable() {
		
		@Override
		public void run() {
			
			//피스맵 시작
			startActivity(new Intent(StageMap.this, Game.class));
			finish();
		}
	};
	
	/**
	 * Called only the first time DIALOG_ID_1 is shown; later shows reuse the same StageDialog, and
	 * the text for each show is set in onPrepareDialog.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch(id) {
		case DIALOG_ID_1: // 첫 번째 다이얼로그
			dialog = new StageDialog(StageMap.this);
			break;
		}
		return dialog;
	}
	
	protected void onPrepareDialog(int id, final Dialog dialog) {
		
		switch (id) {
		
		case DIALOG_ID_1:
			soundPool.play(soundCorrect[1], 1, 1, 0, 0, 1);
			
			//커스텀 다이얼로그 텍스트 설정.
			TextView dialog_text= (TextView)dialog.findViewById(R.id.stage_dialog_text);
			// Addition runs left to right, so stageLevel 4 becomes 5 before turning into text,
			// which shows the 1-based stage number.
			dialog_text.setText(PieceGame.stageLevel + 1 +"");
			
			break;
		
		}
	}	
	
	/**
	 * Result of BsMove: x and y become left and top margins in pixels, and aniVector holds the
	 * translations in the order BsMoveAni receives them.
	 */
	class BsMoveData{
		
		//좌표
		int x;
		int y;
		//벡터장 설정
		Vector<Animation> aniVector = new Vector<Animation>();
		
	}

}
