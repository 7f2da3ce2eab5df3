/*
 * Runs one stage of a block-placing puzzle. It loads the stage's map and blocks, then shows a
 * stage intro dialog. Closing that dialog starts a GameTimer that reports back through the
 * handler. The inner GameView lets the player select, drag, rotate and flip blocks until
 * Roll.ClearChk reports the map solved. Timer ticks, game over, restart and exit all arrive as
 * Messages whose bundle carries an "index" int. The shared drawMap flag gates board drawing and
 * touch input, and it is off while a stage loads, clears or waits behind a dialog.
 */
package kr.co.norvatec.PieceGame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.norvatec.DnsAdM.DnsAdM;
import kr.co.norvatec.rank.Rank;

public class Game extends Activity implements OnClickListener{	
	/**
	 * Screen density, set in onCreate and static so BLOCKSIZE() can read it; it is 0 until the
	 * first onCreate, so BLOCKSIZE() returns 0 before then.
	 */
	private static float dp; 

	public static final int BLOCKSIZE=40;
	/**
	 * Number of blocks in the current stage, set by StageLoad from the stage data; GameView sizes
	 * drawOrder and its draw and hit-test loops by it.
	 */
	public static int block_n=3;
	
	/**
	 * Time of the previous back press, compared in onBackPressed to require two presses within
	 * 3000 ms to leave.
	 */
	private long exitTime=0;
	private Toast toast;
	private SharedPreferences pref;
	/**
	 * Sound IDs returned by SoundPool.load, in the order loaded in onCreate: 0 gear, 1 board, 2
	 * door, 3 click, 4 block, 5 spin, 6 second, 7 popup.
	 */
	private int[] soundCorrect={0,0,0,0,0,0,0,0};
	/**
	 * Stream IDs of the three sounds StageClear plays, kept so StageClearDis can stop them; 0
	 * means that sound was never started, and stopping is then skipped.
	 */
	private int[] soundSave={0,0,0};
	
	private PowerManager powerMgr;
	private PowerManager.WakeLock mWakeLock; 
	
	private RelativeLayout gameLayout;
	private RelativeLayout gameScreenLayout;
	private RelativeLayout infoLayout;
	private RelativeLayout wheelLayout01,wheelLayout02,wheelLayout03;
	private ImageView buttonLayout; 
	private ImageView leftGateImageView,rightGateImageView,gameBoardImageView,gameDustImageView;
	private ImageView wheelImageView01,wheelImageView02,wheelImageView03;
	private ImageView spindleImageView01,spindleImageView02,spindleImageView03;
	private ImageButton gameStart;
	
	private TextView stageTextView;
	private TextView scoreTextView;
	private TextView turnTextView;
	private TextView highTextView;

	private ProgressBar timeBar;
	private GameTimer gameTimer;
	
	//stage적재 
	private CreateMap map=new CreateMap();
	//애니메이션
	private Ani ani;
	//mapDraw
	private GameView gv; 
	
	/**
	 * Values for the "index" key in a handler message bundle; handleMessage switches on it.
	 */
	public static final int TIMER_TICK = 1;
	public static final int GAME_RESTART=2; 
	public static final int RANKING=3;
	public static final int GAME_EXIT=4;
	public static final int GAME_OVER=5;
	
	/**
	 * Managed dialog IDs: 1 is the stage intro, 2 the pause dialog, 3 the game over dialog.
	 */
	public static final int DIALOG_ID_1=1;
	public static final int DIALOG_ID_2=2;
	public static final int DIALOG_ID_3=3;

	private DnsAdM m_DaoolAdView; //광고 
	private LinearLayout layout;

	private SoundPool soundPool; 
	private TextGradient textGradient;
	private TextGradient dialogTextGradient;

	private Roll roll=new Roll();
	
	/**
	 * True while the game over dialog is up, so a confirmed back press dismisses it before
	 * finishing.
	 */
	private boolean dialogPopup;
	private boolean move; //드레그 유무
	private int select; //현재 선택된 블럭 
	private boolean drawMap; //맵그리기 
	
	//핸들러
	final Handler handler = new Handler(){ 
	     // Both "index" and "n" are read from the bundle, so every sender must fill it with
	     // setData rather than using what or arg1.
	     public void handleMessage(android.os.Message msg) {
	    	 switch(msg.getData().getInt("index")){ 
	         case TIMER_TICK:  
		     	timeBar.setProgress(msg.getData().getInt("n"));
		     	// Each tick whose value is below 30 also plays the "second" sound, so the warning
		     	// repeats on every remaining tick.
		     	if(msg.getData().getInt("n")<30){
		     		soundPool.play(soundCorrect[6],1, 1, 0, 0, 1);
		     	}
	         	break;
	         case GAME_OVER:
	         	if(gameTimer!=null){
	         		gameTimer.cancel();
	         		gameTimer=null;
	         	}
	         	timeBar.setProgress(msg.getData().getInt("n"));
	         	drawMap=false;
	         	showDialog(DIALOG_ID_3);
	        	 break;
	         case GAME_RESTART:
	        	 // The intro dialog's dismissal adds one to stageLevel, so during play of stage
	        	 // index k stageLevel is k+1. Decrementing first makes StageLoad reload stage k,
	        	 // and closing the intro sets it back to k+1.
	        	 PieceGame.stageLevel--;
	        	 StageLoad();
		 		 break;
	         case GAME_EXIT:
	        	 finish();
		 		 break;
	         }
	     }
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);   
        // Needs the density before any block size is computed, so this comes ahead of StageLoad
        // and the GameView.
        overridePendingTransition(R.anim.fade,R.anim.hold);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.game);
        
        DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Every scaled size in this class depends on this value through BLOCKSIZE(), so it must be
		// set before GameView or StageLoad run.
		dp=metrics.density;
		
		timeBar=(ProgressBar)findViewById(R.id.progressBar1);
		
        gameStart=(ImageButton)findViewById(R.id.gamescreen_gamestart);
        gameStart.setOnClickListener(this);
        
        stageTextView=(TextView)findViewById(R.id.TextView01);
        scoreTextView=(TextView)findViewById(R.id.TextView02);
        turnTextView=(TextView)findViewById(R.id.TextView03);
        highTextView=(TextView)findViewById(R.id.TextView04);
        
        wheelImageView01=(ImageView)findViewById(R.id.game_wheel_01);
        wheelImageView02=(ImageView)findViewById(R.id.game_wheel_02);
        wheelImageView03=(ImageView)findViewById(R.id.game_wheel_03);
        
        spindleImageView01=(ImageView)findViewById(R.id.game_spindle_01);
        spindleImageView02=(ImageView)findViewById(R.id.game_spindle_02);
        spindleImageView03=(ImageView)findViewById(R.id.game_spindle_03);
        
        infoLayout=(RelativeLayout)findViewById(R.id.infolayout);
        buttonLayout=(ImageView)findViewById(R.id.main_button_layout);
        
        leftGateImageView=(ImageView)findViewById(R.id.game_gate_left);
        rightGateImageView=(ImageView)findViewById(R.id.game_gate_right);
        gameBoardImageView=(ImageView)findViewById(R.id.game_board);
        gameDustImageView=(ImageView)findViewById(R.id.game_dust);
        
        wheelLayout01=(RelativeLayout)findViewById(R.id.wheel_layout_01);
        wheelLayout02=(RelativeLayout)findViewById(R.id.wheel_layout_02);
        wheelLayout03=(RelativeLayout)findViewById(R.id.wheel_layout_03);
        
        gameLayout=(RelativeLayout)findViewById(R.id.game);
        gameScreenLayout=(RelativeLayout)findViewById(R.id.gamescreenlayout);
        
        wheelImageView01.setBackgroundResource(R.drawable.wheel);
        wheelImageView02.setBackgroundResource(R.drawable.wheel);
        wheelImageView03.setBackgroundResource(R.drawable.wheel);
        
        spindleImageView01.setBackgroundResource(R.drawable.spindle_01);
        spindleImageView02.setBackgroundResource(R.drawable.spindle_02);
        spindleImageView03.setBackgroundResource(R.drawable.spindle_03);
        
        leftGateImageView.setBackgroundResource(R.drawable.gate_left);
        rightGateImageView.setBackgroundResource(R.drawable.gate_right);
        gameBoardImageView.setBackgroundResource(R.drawable.board);
        gameDustImageView.setBackgroundResource(R.drawable.dust);
       
        pref = getSharedPreferences("PieceGame",MODE_PRIVATE);
        // The best score persists under "key_Score" and defaults to 0 when nothing is stored yet.
        roll.highScore=pref.getInt("key_Score",0);
       
        //광고
        layout=(LinearLayout)findViewById(R.id.game_LinearLayout_Main);
		m_DaoolAdView = new DnsAdM(this);
		layout.addView(m_DaoolAdView);
		
		ani=new Ani(getBaseContext());
		textGradient=new TextGradient(getResources(),dp,R.drawable.number,20,14,20);
		dialogTextGradient=new TextGradient(getResources(),dp,R.drawable.number_big,30,30,40);
		
        highTextView.setText(textGradient.ImageParsing(roll.highScore));

		// The pool plays at most 5 streams at once, so extra play calls can fail when many sounds
		// overlap.
		soundPool= new SoundPool(5, AudioManager.STREAM_MUSIC,0);
	    soundCorrect[0] = soundPool.load(getBaseContext(), R.raw.gear01, 1);
	    soundCorrect[1] = soundPool.load(getBaseContext(), R.raw.board01, 1);
	    soundCorrect[2] = soundPool.load(getBaseContext(), R.raw.door02, 1);
	    
	    soundCorrect[3] = soundPool.load(getBaseContext(), R.raw.click01, 1);
	    soundCorrect[4] = soundPool.load(getBaseContext(), R.raw.block01, 1);
	    soundCorrect[5] = soundPool.load(getBaseContext(), R.raw.spin01, 1);
	    soundCorrect[6] = soundPool.load(getBaseContext(), R.raw.second01, 1);
	    soundCorrect[7] = soundPool.load(getBaseContext(), R.raw.popup01, 1);
	    
	    dialogPopup=false;
	    
	    powerMgr = (PowerManager)getSystemService(POWER_SERVICE); 
	    // Held from here while the game is in front: onPause releases it and onResume takes it
	    // again, so the screen stays on only while the game shows.
	    mWakeLock = powerMgr.newWakeLock(PowerManager.FULL_WAKE_LOCK,getClass().getName()); 
	    if (mWakeLock != null) { 
	        mWakeLock.setReferenceCounted(false);
	        mWakeLock.acquire(); 
	    } 
        
        ((RelativeLayout)findViewById(R.id.game)).addView(gv=new GameView(this));
        //스테이지 LOAD
        StageLoad();
	}
	
	@Override
	protected void onPause(){
		//광고
	    if (m_DaoolAdView!=null)
	    	m_DaoolAdView.onPause();
	    // Clearing drawMap stops board drawing and makes onTouchEvent ignore input. The timer is
	    // paused rather than cancelled so the pause dialog can resume it.
	    drawMap=false;
	   	//시간정지
	    if(gameTimer!=null)
	    	gameTimer.pause();
	    if (mWakeLock!=null)
	    	mWakeLock.release();
		super.onPause();
	}
	
	@Override
	protected void onStop(){

		super.onStop();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		//광고
		if (m_DaoolAdView!=null)
			m_DaoolAdView.onResume();
		if (mWakeLock!=null)
			mWakeLock.acquire();
		//pause popup resume
		try{
			// Only a stage in play gets the pause dialog, and its dismissal resumes the timer
			// paused in onPause. A cleared stage, whose start button StageClear disabled, is not
			// in play.
			if(gameTimer!=null && gameStart.isClickable())showDialog(DIALOG_ID_2);
	        // Posted rather than called directly so the redraw runs on a later pass of the message
	        // loop.
	        if(gv!=null)handler.post(GameViewinvalidate);
	    } catch (Exception e) {
	    	Log.e("DIALOG_ID_2","if(gameTimer!=null) showDialog(DIALOG_ID_2);");
	    }
	}
	
	@Override
    protected void onRestart() {
        super.onRestart();
    }
		
	@Override
	protected void onDestroy(){
		//광고 정지
	    if(m_DaoolAdView!=null){
	    	m_DaoolAdView.onDestroy();
	    	m_DaoolAdView=null;
	    }
	    // Cleanup runs in this order because StageClearDis still calls soundPool.stop, so it has
	    // to run before the pool is released further down.
	    if(gameTimer!=null){
	    	gameTimer.cancel();
	    	gameTimer=null;
	    }
	    //뷰 삭제
	    if(gv!=null){
	    	gv.onDestroy();
	    	gv=null;
	    }
	    //스탯 삭제 
	    if(roll!=null){
	    	roll=null;
	    }
	    //맵삭제 
	    if (map!=null){
	        map=null;  
	    }
	    if (textGradient!=null) {
	    	textGradient.onDestroy();
	    	textGradient=null;
		}
	    if (dialogTextGradient!=null) {
	    	dialogTextGradient.onDestroy();
	    	dialogTextGradient=null;
		}
	    if (mWakeLock!=null) {
			mWakeLock.release();
			mWakeLock=null;
		}
	    StageClearDis();
	    
	    //사운드 해제
	    if(soundPool!=null){
	    	for (int i = 0; i < soundCorrect.length; i++) {
	    		soundPool.unload(soundCorrect[i]);
			}
	    	soundPool.release();
	    	soundPool=null;
	    }
	    if(ani!=null)
	    	ani=null;
	    
	    super.onDestroy();
		// Unbinds drawables after super.onDestroy, once the view fields have already been nulled
		// by StageClearDis.
		UnbindDrawables.unbindDrawables(findViewById(R.id.gamescreen));
		System.gc();
	}
	
    /*************************************************
    *게임화면크기조절
    *블럭사이즈계산 
    **************************************************/
	public static int BLOCKSIZE(){
		// Scales the 40-unit cell by density and truncates the result: dp 1.5 gives 40, dp 2 gives
		// 53 (53.33 truncated), and dp 1 gives 26.
		return (int)(BLOCKSIZE*dp/1.5);
	}
    
    /*************************************************
     * 다이얼로그
     **************************************************/
    @Override
    protected Dialog onCreateDialog(int id) {
	    // With managed dialogs, each ID is built here only on its first showDialog; later shows
	    // reuse it and run only onPrepareDialog, so these listeners are attached once.
	    Dialog dialog=null;
	    switch(id){
	    	case DIALOG_ID_1:
	    		StageLoadDialog sld=new StageLoadDialog(this);
	    	  	sld.setOnDismissListener(new OnDismissListener() {
	    	 		@Override
	    	 		public void onDismiss(DialogInterface arg0) {
	    	 			// Closing the intro is what actually starts play. It turns drawing on and
	    	 			// starts a fresh timer for stage[stageLevel], then advances stageLevel so
	    	 			// it holds the 1-based stage number during play.
	    	 			drawMap=true;
	    	 			if(gameTimer!=null){
	    			    	gameTimer.cancel();
	    			    	gameTimer=null;
	    			    }
	    	 			gameTimer=new GameTimer();
	    	 	        gameTimer.start(roll.stage[PieceGame.stageLevel].getTime(), handler);
	    	 			// Must come after reading roll.stage[stageLevel] above, because that index
	    	 			// still names the stage being started.
	    	 			PieceGame.stageLevel++;
	    		    	setTextView();
	    	        	if(gv!=null){
	    	            	handler.post(GameViewinvalidate);
	    	        	}
	    	        	// After the first stage's intro, stageLevel is 1 and nothing is saved.
	    	        	// Otherwise progress is stored as "level,score"; for example, starting
	    	        	// stage index 2 with 150 points saves "3,150".
	    	        	if(PieceGame.stageLevel!=1){
	    	        		SharedPreferences.Editor ed = pref.edit();
	    	    			ed.putString("key_save",PieceGame.stageLevel+","+PieceGame.score);
	    	    			ed.commit();
	    	    			Log.e("Game",PieceGame.stageLevel+","+PieceGame.score);
	    	        	}
	    	 		}
	    	 	});
	    	  	dialog=sld;
		    	break;
	    	case DIALOG_ID_2:
	    		PauseDialog pd=new PauseDialog(this);
	    		pd.dialogTitle.setText(R.string.pause_title);
	    		pd.tv.setText(R.string.pause_text);
	    		pd.view.setMinimumHeight(60);
	    		pd.view.setMinimumWidth(320);
	    	  	pd.setOnDismissListener(new OnDismissListener() {
	    	 		@Override
	    	 		public void onDismiss(DialogInterface arg0) {
	    	 			// Resumes the timer that onPause paused and re-enables touch and drawing.
	    	 			drawMap=true;
	    	 			if(gameTimer!=null)
	    			    	gameTimer.resume();
	    	        	if(gv!=null){
	    	            	handler.post(GameViewinvalidate);
	    	        	}
	    	 		}
	    	 	});
	    	  	dialog=pd;
		    	break;
	    	case DIALOG_ID_3:
	    		GameOverDialog god=new GameOverDialog(this);
	    		// The restart message goes through the queue, so StageLoad runs after this click
	    		// returns. Until then the fade is cleared and the start button, disabled in
	    		// onPrepareDialog, is re-enabled.
	    		god.regameButton.setOnClickListener(new OnClickListener() {
	    			public void onClick(View v) {
	    				Message msg=handler.obtainMessage();
	    				Bundle b= new Bundle();
	    				b.putInt("index", GAME_RESTART);
	    				msg.setData(b);
	    				handler.sendMessage(msg);
	    				dismissDialog(DIALOG_ID_3);
	    				dialogPopup=false;
	    				gameScreenLayout.clearAnimation();
	    				gameScreenLayout.invalidate();
	    				gameStart.setClickable(true);
	    			}
	    		});
	    		god.rankingButton.setOnClickListener(new OnClickListener() {
	    			public void onClick(View v) {
	    				Intent rank=new Intent(Game.this, Rank.class);
	    		        rank.putExtra("kr.co.dns.gameidx", "YOUR_GAME_IDX");
	    		        rank.putExtra("kr.co.dns.gamecode", "YOUR_GAME_CODE");
	    		        // The score travels as a String extra.
	    		        rank.putExtra("kr.co.dns.gamescore", String.valueOf(PieceGame.score));
	    		        startActivity(rank);
	    			}
	    		});
	    		god.exitButton.setOnClickListener(new OnClickListener() {

	    			public void onClick(View v) {
	    				// Finishing is deferred through the handler so the dialog is dismissed
	    				// first.
	    				Message msg=handler.obtainMessage();
	    				Bundle b= new Bundle();
	    				b.putInt("index", GAME_EXIT);
	    				msg.setData(b);
	    				handler.sendMessage(msg);
	    				dismissDialog(DIALOG_ID_3);
	    				dialogPopup=false;
	    			}
	    		});
	    		dialog=god;
		    	break;
        	}
	    return(dialog);
    }
        
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch(id){
	        case DIALOG_ID_1:
	    		StageLoadDialog sld=(StageLoadDialog)dialog;
	    	    TextView dialogTitle=(TextView)sld.findViewById(R.id.dialogtitle);
	    	    // stageLevel is still the 0-based index of the stage being introduced, so 1 is
	    	    // added for display.
	    	    dialogTitle.setText("Stage "+(PieceGame.stageLevel+1));
	    		sld.setTitle("Stage "+(PieceGame.stageLevel+1));
	    		// Cancelling here keeps any earlier timer from running down behind the intro; the
	    		// dismissal listener creates the new one.
	    		if(gameTimer!=null){
	    			gameTimer.cancel();
	    			gameTimer=null;
	    		}
	    		break;
	        case DIALOG_ID_3:
	        	// Game over records a new best score, shows the final score, and fades the screen.
	        	// Disabling the start button also stops onResume from showing the pause dialog
	        	// over this one.
	        	dialogPopup=true;
	        	GameOverDialog god=(GameOverDialog)dialog;
	        	ChkHighScore(PieceGame.score);
	        	god.tv.setText(dialogTextGradient.ImageParsing(PieceGame.score));
	        	gameScreenLayout.startAnimation
	        	(AnimationUtils.loadAnimation(getBaseContext(), R.anim.main_fade));
	        	gameStart.setClickable(false);
	        	soundPool.play(soundCorrect[7],1, 1, 0, 0, 1);
	        	break;
    		default:
    			break;
        }
    }

    public void ChkHighScore(int score){
		// Only a strictly higher score replaces the stored best; an equal score is neither saved
		// nor redrawn.
		if(score>roll.highScore){
			roll.highScore=score;
			SharedPreferences.Editor ed = pref.edit();
			ed.putInt("key_Score", roll.highScore);
			ed.commit();
			highTextView.setText(textGradient.ImageParsing(roll.highScore));
		}
    }
    
    /*************************************************
    *스테이지 Clear
   **************************************************/
    public void StageClear(){
    	// The timer is cancelled but its reference kept, because stageClearRun reads its remaining
    	// time six seconds later.
    	if(gameTimer!=null){
    		gameTimer.cancel();
    	}
    	// The disabled start button marks the stage as no longer in play for onResume.
    	gameStart.setClickable(false);
    	drawMap=false;
    	infoLayout.startAnimation(ani.Translate(0, -107, 1367, 333));
    	wheelImageView01.startAnimation(ani.WheelRotate());
    	wheelImageView02.startAnimation(ani.WheelRotate());
    	wheelImageView03.startAnimation(ani.WheelRotate());
    	wheelLayout03.startAnimation(ani.Translate(219, 0, 3966, 1367));
    	wheelLayout01.startAnimation(ani.Translate(-204, 0, 3966, 1367));
    	wheelLayout02.startAnimation(ani.Translate(0, 204, 3966, 1367));
    	buttonLayout.startAnimation(ani.Translate(0, 184, 1367, 333));
    	leftGateImageView.startAnimation(ani.Translate(-388, 0, 3966, 1367));
    	rightGateImageView.startAnimation(ani.Translate(322, 0, 3966, 1367));
    	gameDustImageView.setVisibility(View.VISIBLE);
    	gameLayout.startAnimation(ani.BoardAni());
    	gameBoardImageView.startAnimation(ani.BoardAni());
    	gameDustImageView.startAnimation(ani.DustAni());
    	layout.startAnimation(ani.Translate(0, 184, 1367, 333));
    	// Stream IDs are stored so the clear sounds can be stopped if the activity is torn down
    	// mid-animation.
    	soundSave[0]=soundPool.play(soundCorrect[0],1, 1, 0, 0, 1);
    	soundSave[1]=soundPool.play(soundCorrect[1],1, 1, 0, 0, 1);
    	soundSave[2]=soundPool.play(soundCorrect[2],1, 1, 0, 0, 1);
    	try {
    		// Removing any pending run first keeps a repeated clear from queueing StageMap twice.
    		handler.removeCallbacks(stageClearRun);
			handler.postDelayed(stageClearRun, 6000);
		} catch (Exception e) {}
    }
    
	Runnable stageClearRun=new Runnable(){
		public void run(){
			// stageLevel minus 1 is the 0-based index of the cleared stage, because the intro
			// dismissal already advanced it. The remaining milliseconds on the stopped timer feed
			// the score.
			roll.ScoreChk(PieceGame.stageLevel-1, (int)gameTimer.gameTimerTask.millisUntilFinished);
			startActivity(new Intent(Game.this, StageMap.class));
			if(gameTimer!=null)
				gameTimer=null;
			finish();
		}
	};
    
    /*************************************************
     *스테이지 Clear 시사용한 애니메이션 삭제
    **************************************************/
	public void StageClearDis(){
		
		if(infoLayout!=null){
			infoLayout.clearAnimation();
			infoLayout=null;
		}
		if(wheelImageView01!=null){
			wheelImageView01.clearAnimation();
			wheelImageView01=null;
		}
		if(wheelImageView02!=null){
			wheelImageView02.clearAnimation();
			wheelImageView02=null;
		}
		if(wheelImageView03!=null){
			wheelImageView03.clearAnimation();
			wheelImageView03=null;
		}
		if(wheelLayout03!=null){
			wheelLayout03.clearAnimation();
			wheelLayout03=null;
		}
		if(wheelLayout01!=null){
			wheelLayout01.clearAnimation();
			wheelLayout01=null;
		}
		if(wheelLayout02!=null){
			wheelLayout02.clearAnimation();
			wheelLayout02=null;
		}
		if(buttonLayout!=null){
			buttonLayout.clearAnimation();
			buttonLayout=null;
		}
		if(leftGateImageView!=null){
			leftGateImageView.clearAnimation();
			leftGateImageView=null;
		}
		if(rightGateImageView!=null){
			rightGateImageView.clearAnimation();
			rightGateImageView=null;
		}
		if(gameLayout!=null){
			gameLayout.clearAnimation();
			gameLayout=null;
		}
		if(gameBoardImageView!=null){
			gameBoardImageView.clearAnimation();
			gameBoardImageView=null;
		}
		if(gameDustImageView!=null){
			gameDustImageView.clearAnimation();
			gameDustImageView=null;
		}
		if(layout!=null){
			layout.clearAnimation();
			layout=null;
		}
		if(soundSave[0]!=0)
			soundPool.stop(soundSave[0]);
		if(soundSave[1]!=0)
			soundPool.stop(soundSave[1]);
		if(soundSave[2]!=0)
			soundPool.stop(soundSave[2]);
	}
	
    /*************************************************
    *스테이지 적재
   **************************************************/   
    public void StageLoad(){
    	// Drawing and touch stay off until the intro dialog is closed.
    	drawMap=false;
    	block_n=roll.stage[PieceGame.stageLevel].getBlockNum();
    	// The score resets only on stage index 0, so later stages carry it forward, while the turn
    	// count restarts every stage.
    	if(PieceGame.stageLevel==0)
    		roll.setScore(0);
    	roll.setTurn(0);
    	// The map's blocks must be rebuilt before BlockPosition reads them and before the timer
    	// bar is sized.
    	map.NewLoadMap(block_n);
		timeBar.setMax(roll.stage[PieceGame.stageLevel].getTime());
		timeBar.setProgress(roll.stage[PieceGame.stageLevel].getTime());
		int mWidth=gv.getWidth();
		int mHeight=gv.getHeight();
        gv.BlockPosition(mWidth, mHeight);
        map.setXY(mHeight, mWidth);
    	setTextView();
    	// -1 means no block is selected; the touch code tests this before any move or button
    	// action.
    	select=-1;
    	showDialog(DIALOG_ID_1);
    }
    
    public void setTextView(){
    	// Shows stageLevel as is, which reads as the 1-based stage number once the intro has
    	// advanced it.
    	stageTextView.setText(textGradient.ImageParsing(PieceGame.stageLevel));
    	scoreTextView.setText(textGradient.ImageParsing(roll.getScore()));
    	turnTextView.setText(textGradient.ImageParsing(roll.getTurn()));

    }
    /*************************************************
    * Back Pressed
   **************************************************/
    public void onBackPressed() {
		// A second press within 3 seconds exits. The first press creates the toast, so it exists
		// when cancelled here. exitTime is updated on every press, so three slow presses each
		// restart the window.
		if(System.currentTimeMillis()-exitTime<3000){
			toast.cancel();
			if(dialogPopup){
				dialogPopup=false;
				dismissDialog(DIALOG_ID_3);
			}
			if (handler!=null) {
		    	// Dropping a pending stageClearRun keeps StageMap from being launched after the
		    	// user has left.
		    	handler.removeCallbacks(stageClearRun);
			}
			StageClearDis();
		    finish();
		}else{
			toast=Toast.makeText(this, R.string.exit_text, Toast.LENGTH_SHORT);
			((LinearLayout)toast.getView()).setBackgroundResource(R.drawable.popup_bg_02);
			toast.show();	
		}	
		exitTime=System.currentTimeMillis();
    }
      
    /*************************************************
    * onClick Event
    **************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gamescreen_gamestart:
			// Replays the current stage, with the same decrement-then-load step as GAME_RESTART.
			PieceGame.stageLevel--;
			StageLoad();
			break;
		default:
			break;
		}
	}

	Runnable GameViewinvalidate=new Runnable(){
		public void run(){
			gv.invalidate();
		}
	};
	
    //GameView 실질적인 임무를 수행하는 View 그림그리기및 터치이벤트 발생시 블럭이동 여부 결정
    class GameView extends View{
    	/**
    	 * The view size, kept current by onSizeChanged and used to keep dragged or rotated blocks
    	 * inside the right and bottom edges.
    	 */
    	int mWidth,mHeight;
    	Bitmap piece; 
    	Bitmap furrow;
    	Bitmap selectBlock;
    	Paint[] blockPaint;
    	
    	Bitmap[] leftButton=new Bitmap[2]; //버튼 이미지
    	Bitmap[] turningButton=new Bitmap[2]; //버튼 이미지
    	/**
    	 * Each of these flags is 0 or 1 and indexes its button's bitmap pair, where 1 is the
    	 * pressed image; an action fires only if the flag is 1 when the finger lifts.
    	 */
    	int leftButtonClk=0; //누름유무 
    	int turningButtonClk=0; //누름유무 
    	Paint paint;
    	//선택된 블럭을 그리기 위한 DrawOrder
    	int[] drawOrder;
    	int saveX,saveY;
    	
    	ColorFilter filter;
    	
    	int marginX,marginY;
    	/**
    	 * Button rectangles are raw pixels of BUTTON_SIZE square from these corners, not scaled by
    	 * density; onDraw and every hit test use the same values.
    	 */
    	public static final int LEFT_BUTTON_X=6;
    	public static final int LEFT_BUTTON_Y=527;
    	public static final int TURNING_BUTTON_X=97;
    	public static final int TURNING_BUTTON_Y=527;
    	public static final int DRAW_DELAY=33;
    	public static final int BUTTON_SIZE=83;
    	
        public GameView(Context context) {
            super(context);
            init();
        }

        //게임시작전에 사용할 이미지들을 설정하기 위한 부분
        //piece: 말이미지
        //furrow: 맵의 비어있는곳 tile이미지
        //leftButton, turningButton: UI이미지
        //selectBlock: 지시선이미지
        public void init(){
        	BitmapDrawable bitmapDrawable=(BitmapDrawable) getResources().getDrawable(R.drawable.piece);
        	piece=bitmapDrawable.getBitmap();
        	
        	bitmapDrawable=(BitmapDrawable) getResources().getDrawable(R.drawable.block_furrow);
        	furrow=bitmapDrawable.getBitmap();
        	
	    	bitmapDrawable=(BitmapDrawable) getResources().getDrawable(R.drawable.con_r_btn_n);
	    	leftButton[0]=bitmapDrawable.getBitmap();
	    	
	    	bitmapDrawable=(BitmapDrawable) getResources().getDrawable(R.drawable.con_r_btn_s);
	    	leftButton[1]=bitmapDrawable.getBitmap();
	    	
	    	bitmapDrawable=(BitmapDrawable) getResources().getDrawable(R.drawable.con_m_btn_n);
	    	turningButton[0]=bitmapDrawable.getBitmap();
	    	
	    	bitmapDrawable=(BitmapDrawable) getResources().getDrawable(R.drawable.con_m_btn_s);
	    	turningButton[1]=bitmapDrawable.getBitmap();
	    	
	    	bitmapDrawable=(BitmapDrawable) getResources().getDrawable(R.drawable.handle);
	    	selectBlock=bitmapDrawable.getBitmap();
	    	
	    	paint=new Paint(); 
        	// One paint per block colour index, selected with getIndex()-1, so block indexes run 1
        	// to 8.
        	blockPaint=new Paint[8];
        	paint.setColor(Color.argb(100, 255, 255, 255));
        	
        	//블럭의 이미지를 수정하지 않고 색상을 변경시키기 위한 코드
        	for (int i = 0; i < blockPaint.length; i++) {
        		blockPaint[i]=new Paint();
        	}
        	
        	blockPaint[0].setColor(Color.argb(255,255,0,0));
    		// The filter multiplies the piece bitmap's channels by this colour, so a single bitmap
    		// is tinted differently for each block.
    		filter=new LightingColorFilter(Color.argb(255, 255, 0, 0),1);
    		blockPaint[0].setColorFilter(filter);
    		
        	blockPaint[1].setColor(Color.argb(255,0,255,0));
    		filter=new LightingColorFilter(Color.argb(255, 0, 255, 0),1);
    		blockPaint[1].setColorFilter(filter);
    		
        	blockPaint[2].setColor(Color.argb(255,0,0,255));
    		filter=new LightingColorFilter(Color.argb(255, 0, 0, 255),1);
    		blockPaint[2].setColorFilter(filter);
    		
        	blockPaint[3].setColor(Color.argb(255,255,255,0));
    		filter=new LightingColorFilter(Color.argb(255, 255,255,0),1);
    		blockPaint[3].setColorFilter(filter);
    		
        	blockPaint[4].setColor(Color.argb(255,0,255,255));
    		filter=new LightingColorFilter(Color.argb(255, 0, 255, 255),1);
    		blockPaint[4].setColorFilter(filter);
    		
        	blockPaint[5].setColor(Color.argb(255,255,0,255));
    		filter=new LightingColorFilter(Color.argb(255, 255, 0, 255),1);
    		blockPaint[5].setColorFilter(filter);
    		
        	blockPaint[6].setColor(Color.argb(255,255,128,128));
    		filter=new LightingColorFilter(Color.argb(255, 255, 128, 128),1);
    		blockPaint[6].setColorFilter(filter);
    		
    		blockPaint[7].setColor(Color.argb(255,128,255,128));
    		filter=new LightingColorFilter(Color.argb(255, 128, 255, 128),1);
    		blockPaint[7].setColorFilter(filter);
        }
        
        public void onDestroy() {
		}
        
        //view 크기 변경시
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        	// Recomputing block start positions and the map origin here also sends every block
        	// back to its start if the size changes mid-stage.
        	mWidth=getWidth();
        	mHeight=getHeight();
        	BlockPosition(mWidth, mHeight);
        	map.setXY(mHeight, mWidth);
            super.onSizeChanged(w, h, oldw, oldh);
        }
        
        //view에 그림을 그리기 위한 부분
        @Override
        protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
    		// The board and buttons appear only while drawMap is set, but blocks are drawn
    		// regardless, so they stay visible behind dialogs.
    		if (drawMap) {
    			for (int i = 0; i <map.getMap().length; i++) {
    				for (int j = 0; j < map.getMap()[0].length; j++) {
    					if(map.getShape(i, j)!=0){
    						canvas.drawBitmap(furrow, map.getX()+Game.BLOCKSIZE()*i, map.getY()+Game.BLOCKSIZE()*j,null);
    					}
    				}
    			}
    			//버튼그리기
   				canvas.drawBitmap(leftButton[leftButtonClk],LEFT_BUTTON_X,LEFT_BUTTON_Y,null);
   				canvas.drawBitmap(turningButton[turningButtonClk],TURNING_BUTTON_X,TURNING_BUTTON_Y,null);
    		}

    		//블럭그리기(차례대로, 선택된것이 제위에 나오도록)
        	for(int i=0;i<block_n;i++){
        		// Walks drawOrder backwards so drawOrder[0] is painted last and ends up on top;
        		// with block_n 3 and drawOrder {2,0,1}, blocks are painted in the order 1, 0, 2.
        		int num=drawOrder[block_n-i-1];
    			for (int m = 0; m <map.getBlock(num).shape.length; m++) {
    				for (int n = 0; n < map.getBlock(num).shape[0].length; n++) {
    					if (map.getBlock(num).shape[m][n]!=0) {
			    			// shape is indexed [column][row], so m moves along x and n along y,
			    			// each by one scaled cell from the block's origin.
			    			canvas.drawBitmap(piece,map.getBlock(num).getX()+Game.BLOCKSIZE()*m,map.getBlock(num).getY()+Game.BLOCKSIZE()*n,
			    			blockPaint[map.getBlock(num).getIndex()-1]);
    					}
    				}
    			}
    			if(num==select){
    				// The paint is shared with this block's cells, so its alpha is lowered only
    				// while the handle is drawn and then put back to 255. The handle is centred
    				// under the block, 19 px below its bottom edge.
    				blockPaint[map.getBlock(num).getIndex()-1].setAlpha(128);
    				canvas.drawBitmap(selectBlock,map.getBlock(num).getX()+(Game.BLOCKSIZE()*map.getBlock(num).shape.length)/2f-selectBlock.getWidth()/2,
    						map.getBlock(num).shape[0].length*Game.BLOCKSIZE()+map.getBlock(num).getY()+19 ,
        					blockPaint[map.getBlock(num).getIndex()-1]);
    				blockPaint[map.getBlock(num).getIndex()-1].setAlpha(255);
    			}
        	}
        }
        
     	//블럭위치 설정(최초 블럭그릴때 사용)
        public void BlockPosition(int mWidth,int mHeight){
        	// Places each block at its start slot from CreateMap.BLOCK_POSITION, chosen by block
        	// index, and resets drawOrder to the identity order.
        	this.drawOrder=new int[block_n];
        	for(int i=0;i<block_n;i++){
        		map.getBlock(i).setX(CreateMap.BLOCK_POSITION[map.getBlock(i).getIndex()-1][0]);
        		map.getBlock(i).setY(CreateMap.BLOCK_POSITION[map.getBlock(i).getIndex()-1][1]);
        		this.drawOrder[i]=i;
        	}
        }
        
        //선택된 블럭 최상위로 올리기 위한 부분
        public void Arrayal(int n) {
        	// n must be present in drawOrder. Moves n to the front and shifts the entries before
        	// it back one place, so {0,1,2} with n equal to 2 becomes {2,0,1}.
        	int i,temp;
        	for(i=0;i<block_n;i++){
		        if(drawOrder[i]==n) break;
        	}
	        temp=drawOrder[i];
	        for(int j=i;j>0;j--)
	        	drawOrder[j]=drawOrder[j-1];
	        drawOrder[0]=temp;
		}

		@Override
        public boolean onTouchEvent(MotionEvent event) {
			// Returning false leaves touches unconsumed while the board is inactive.
			if(!drawMap)return false;
			
				int action = event.getAction(); 
        		
				// Pointer 0 drives selection and dragging, while the last pointer lets a second
				// finger press buttons.
				int x = (int)event.getX(0); 
				int y = (int)event.getY(0);
				
				//멀티터치시 마지막 손가락 좌표
				int x2 = x;
				int y2 = y;
				if (event.getPointerCount() > 1) {
					x2 = (int)event.getX(event.getPointerCount() - 1);
					y2 = (int)event.getY(event.getPointerCount() - 1);
				}
				
				switch (action & MotionEvent.ACTION_MASK) { 
				case MotionEvent.ACTION_DOWN:
					
					move=false;
					// A drag starts only on the block that is both on top and already selected, so
					// the first touch on a block just selects it and a later touch moves it. The
					// margins keep the grab point fixed under the finger.
					if(map.getBlock(drawOrder[0]).MoveChk(x, y)&&select==drawOrder[0]){
						marginX=x-map.getBlock(drawOrder[0]).getX();
						marginY=y-map.getBlock(drawOrder[0]).getY();
						move=true;
						soundPool.play(soundCorrect[3],1, 1, 0, 0, 1);
					}else{
						for(int i=0;i<block_n;i++){
							int num=drawOrder[i];
							if (map.getBlock(num).TouchChk(x, y)) {
								// A turn is counted only when the selection changes; tapping the
								// selected block again is free.
								if(select!=num)
									roll.setTurn(roll.getTurn()+1);
								select=num;
								Arrayal(num);
								break;
							}
						}
						// Button presses register only once a block is selected, and only when the
						// touch did not begin a drag.
						if(select!=-1){
							if(x>=LEFT_BUTTON_X&&x<=LEFT_BUTTON_X+BUTTON_SIZE&&
									y>=LEFT_BUTTON_Y&&y<=LEFT_BUTTON_Y+BUTTON_SIZE){
								leftButtonClk=1;
							}
						}
						if(select!=-1){
							if(x>=TURNING_BUTTON_X&&x<=TURNING_BUTTON_X+BUTTON_SIZE&&
									y>=TURNING_BUTTON_Y&&y<=TURNING_BUTTON_Y+BUTTON_SIZE){
								turningButtonClk=1;
							}
						}
					}
					invalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					if(select!=-1&&move){
						//블럭의 상단에 손이안가려지게 하기 위한 코드 
						//가로
						if (mWidth<map.getBlock(select).shape.length*Game.BLOCKSIZE()+x-marginX) {
							map.getBlock(select).setX(mWidth-map.getBlock(select).shape.length*Game.BLOCKSIZE());
						}else {
							map.getBlock(select).setX(x-marginX);
						}
						//세로
						if (mHeight<map.getBlock(select).shape[0].length*Game.BLOCKSIZE()+y-marginY+19+75+80) {
							//드레그 시 화면밖으로 나가지 않도록 좌표변경 
							map.getBlock(select).setY(mHeight-(map.getBlock(select).shape[0].length*Game.BLOCKSIZE()+(19+80)+75));
						}else {
							map.getBlock(select).setY(y-marginY);
						}
					}
					invalidate();
					break;
				case MotionEvent.ACTION_UP:
					if(select!=-1){
						// Every release with a selection passes the block to map.Spotting before
						// any button action is applied.
						map.Spotting(map.getBlock(select));
						// A rotation fires only when the finger lifts inside the same button that
						// was pressed. It costs a turn, and since rotating can widen the block,
						// its right edge is clamped again.
						if(leftButtonClk==1&&
							x>=LEFT_BUTTON_X&&x<=LEFT_BUTTON_X+BUTTON_SIZE&&
							y>=LEFT_BUTTON_Y&&y<=LEFT_BUTTON_Y+BUTTON_SIZE
							){
							roll.setTurn(roll.getTurn()+1);
							map.getBlock(select).Rotate(Block.LEFT);
							if(mWidth<map.getBlock(select).getX()+map.getBlock(select).shape.length*Game.BLOCKSIZE()){
								map.getBlock(select).setX(mWidth-map.getBlock(select).shape.length*Game.BLOCKSIZE());
							}
							//샵 사운드 
							soundPool.play(soundCorrect[5],1, 1, 0, 0, 1);
						}else if(turningButtonClk==1&&
								x>=TURNING_BUTTON_X&&x<=TURNING_BUTTON_X+BUTTON_SIZE&&
								y>=TURNING_BUTTON_Y&&y<=TURNING_BUTTON_Y+BUTTON_SIZE
						){
							roll.setTurn(roll.getTurn()+1);
							map.getBlock(select).Turning();
							//샵 사운드 
							soundPool.play(soundCorrect[5],1, 1, 0, 0, 1);
						}else if (move) {
							//딩동 사운드 
							soundPool.play(soundCorrect[4],1, 1, 0, 0, 1);
						}
					}
					// Both flags are cleared on every release so a press cannot carry over to a
					// later touch.
					leftButtonClk=0;
					turningButtonClk=0;
					setTextView();
					invalidate();
					// Checked after every release; on a clear the selection is dropped before the
					// clear sequence starts.
					if(Roll.ClearChk(map)){
						select=-1;
						StageClear();
					}
					break;
				// Lets a second finger press a button while the first keeps hold of the selected
				// block.
				case MotionEvent.ACTION_POINTER_DOWN:
					if(select!=-1)
					if(x2>=LEFT_BUTTON_X&&x2<=LEFT_BUTTON_X+BUTTON_SIZE&&
							y2>=LEFT_BUTTON_Y&&y2<=LEFT_BUTTON_Y+BUTTON_SIZE){
						leftButtonClk=1;
					}
					if(select!=-1)
					if(x2>=TURNING_BUTTON_X&&x2<=TURNING_BUTTON_X+BUTTON_SIZE&&
							y2>=TURNING_BUTTON_Y&&y2<=TURNING_BUTTON_Y+BUTTON_SIZE){
						turningButtonClk=1;
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					if(select!=-1){
					if(leftButtonClk==1&&
							x2>=LEFT_BUTTON_X&&x2<=LEFT_BUTTON_X+BUTTON_SIZE&&
							y2>=LEFT_BUTTON_Y&&y2<=LEFT_BUTTON_Y+BUTTON_SIZE
							){
						roll.setTurn(roll.getTurn()+1);
						map.getBlock(select).Rotate(Block.LEFT);
						// Selecting a block moved it to drawOrder[0], so this is the selected
						// block. Its grab margins are reset after rotating so the first finger's
						// drag continues from the new shape.
						marginX=x-map.getBlock(drawOrder[0]).getX();
						marginY=y-map.getBlock(drawOrder[0]).getY();
						if(mWidth<map.getBlock(select).getX()+map.getBlock(select).shape.length*Game.BLOCKSIZE()){
							map.getBlock(select).setX(mWidth-map.getBlock(select).shape.length*Game.BLOCKSIZE());
						}
						//샵 사운드 
						soundPool.play(soundCorrect[5],1, 1, 0, 0, 1);
					}else if(turningButtonClk==1&&
							x2>=TURNING_BUTTON_X&&x2<=TURNING_BUTTON_X+BUTTON_SIZE&&
							y2>=TURNING_BUTTON_Y&&y2<=TURNING_BUTTON_Y+BUTTON_SIZE
					){
						roll.setTurn(roll.getTurn()+1);
						map.getBlock(select).Turning();
						//샵 사운드 
						soundPool.play(soundCorrect[5],1, 1, 0, 0, 1);
					}
					leftButtonClk=0;
					turningButtonClk=0;
					setTextView();	
					invalidate();
					}
					break;
				default:
					break;
				}
			// Consumes every event while the board is active so the following move and up events
			// keep arriving here.
			return true;
		}
    }
}
