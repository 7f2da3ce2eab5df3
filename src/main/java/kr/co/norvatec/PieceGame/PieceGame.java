/*
 * Runs the main menu screen, whose buttons open a help dialog, open a game-select dialog, start
 * the ranking screen or finish the activity. On each resume, saved progress is read from
 * preferences into the static stageLevel and score, and the game-select dialog uses them to start
 * either a new game or a saved stage. The lifecycle methods share the views, ad banner, sound pool
 * and handler. onStop releases the sounds and strips the layout, so onRestart must rebuild the
 * views and the pool before onResume restarts the animations and schedules the degree image.
 * Dialogs are built once in onCreateDialog and set up again on every display in onPrepareDialog.
 */
package kr.co.norvatec.PieceGame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import kr.co.norvatec.DnsAdM.DnsAdM;
import kr.co.norvatec.rank.Rank;

public class PieceGame extends Activity implements View.OnClickListener{
	
	/**
	 * Ids for the help dialog (1) and the game-select dialog (2), passed to showDialog and matched
	 * in onCreateDialog, onPrepareDialog and dismissDialog.
	 */
	public final static int DIALOG_ID_1 = 1;
	public final static int DIALOG_ID_2 = 2;
	
	/**
	 * Current stage and score, static so they outlive this activity instance; onResume overwrites
	 * them from preferences and the dialog buttons reset or adjust them.
	 */
	public static int stageLevel = 0;
	public static int score = 0;
	
	private ImageView titleImageView, wheelImageView01, wheelImageView02, wheelImageView03, backImageView;
	private ImageButton gamestart, gameguide, rank, exit;
	private RelativeLayout mainMenuLayout;
	private LinearLayout layout;
	/**
	 * True while the help dialog is open; onBackPressed uses it to choose between closing the
	 * dialog and finishing the activity.
	 */
	private boolean dialogPopup;
	public DnsAdM m_DaoolAdView; 
	

	private SoundPool soundPool;
	/**
	 * Sound ids returned by SoundPool.load, for door, popup and jump in that order; only index 1
	 * is played here.
	 */
	private int[] soundCorrect = new int[3];
	/**
	 * Posts the degree show and dismiss runnables on the main thread; the same Runnable objects
	 * are needed later to cancel them.
	 */
	private Handler handler = new Handler();
	private ImageView m_ImageView_Degree;
	private Animation mFadein, mFadeout;
	private SharedPreferences pref;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		setContentView(R.layout.main);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		titleImageView = (ImageView)findViewById(R.id.gametitle);
		wheelImageView01 = (ImageView)findViewById(R.id.main_wheel_01_imageview);
		wheelImageView02 = (ImageView)findViewById(R.id.main_wheel_02_imageview);
		wheelImageView03 = (ImageView)findViewById(R.id.main_wheel_03_imageview);
		gamestart = (ImageButton)findViewById(R.id.gamestart);
		gameguide = (ImageButton)findViewById(R.id.gameguide);
		rank = (ImageButton)findViewById(R.id.ranking);
		exit = (ImageButton)findViewById(R.id.exit);
		mainMenuLayout = (RelativeLayout)findViewById(R.id.main_menu_layout);
		backImageView = (ImageView)findViewById(R.id.main_background_imageview);
		
		gamestart.setOnClickListener(this);
		gameguide.setOnClickListener(this);
		rank.setOnClickListener(this);
		exit.setOnClickListener(this);
		
		Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.title_ani_set);
		titleImageView.startAnimation(anim);

		layout = (LinearLayout)findViewById(R.id.main_LinearLayout_Main);
		m_DaoolAdView =  new DnsAdM(this);		
		layout.addView(m_DaoolAdView);
		
		dialogPopup = false;
		
		// A pool with one stream, so at most one sound plays at a time.
		soundPool = new SoundPool( 1, AudioManager.STREAM_MUSIC, 0 );

		soundCorrect[ 0 ] = soundPool.load( getBaseContext(), R.raw.door01, 1 );
		soundCorrect[ 1 ] = soundPool.load( getBaseContext(), R.raw.popup01, 1 );
		soundCorrect[ 2 ] = soundPool.load( getBaseContext(), R.raw.jump01, 1 );

		mFadein = AnimationUtils.loadAnimation( this, R.anim.degree_fade_in );
		mFadeout = AnimationUtils.loadAnimation( this, R.anim.degree_fade_out ); 
		// Hides the image only after the fade-out has finished, so it stays visible while fading.
		mFadeout.setAnimationListener( new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd( Animation animation ) {
				m_ImageView_Degree.setVisibility( View.INVISIBLE );
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
		} );
	}
	
	@Override
	protected void onPause() {
		if (m_DaoolAdView != null) {
            m_DaoolAdView.onPause();
        }
		// Wheel animations stop while paused; onResume starts fresh ones.
		titleImageView.clearAnimation();
		wheelImageView01.clearAnimation();
		wheelImageView02.clearAnimation();
		wheelImageView03.clearAnimation();
		
		Log.e("PieceGame", "onPause()");
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if (m_DaoolAdView != null) {
            m_DaoolAdView.onResume();
        }
		
		Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.wheel_rotate_01);
		wheelImageView01.startAnimation(anim);
		anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.wheel_rotate_02);
		wheelImageView02.startAnimation(anim);
		anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.wheel_rotate_03);
		wheelImageView03.startAnimation(anim);
		
		
		// Progress is stored as one string "stage,score", and the default "0,0" gives stage 0 and
		// score 0. For "3,120" the split yields stageLevel 3 and score 120.
		pref = getSharedPreferences("PieceGame", MODE_PRIVATE);
		try{
		Log.e("PieceGame", pref.getString("key_save", "0,0"));
		final String[] save = pref.getString("key_save", "0,0").split(",");
		stageLevel = Integer.parseInt(save[0]);
		score = Integer.parseInt(save[1]);
		}catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
			final SharedPreferences.Editor ed = pref.edit();
			ed.putString("key_save", stageLevel+","+score);
			ed.commit();
		}
		Log.e("PieceGame", stageLevel +","+ score);
		// Looked up on every resume because onRestart replaces the layout and all of its views.
		m_ImageView_Degree = (ImageView)findViewById(R.id.ImageView_Degree);
		// The degree image fades in 1500 ms after resume and starts fading out at 5500 ms, about
		// four seconds later.
		handler.postDelayed( m_ShowDegree, 1500 );
		handler.postDelayed( m_DismissDegree, 5500 );
		super.onResume();
	}
	
	@Override
	public void onStop() {
		// The pool is released and nulled here and rebuilt in onRestart, which runs before the
		// next onResume.
		if(soundPool != null){
			for(int i=0; i<soundCorrect.length; i++) {
				soundPool.unload( soundCorrect[ i ] );
			}
			soundPool.release();
			soundPool = null;
		}
		// Pending degree runnables are cancelled so they do not run against the view after the
		// layout is stripped below.
		if( handler != null ) {
			handler.removeCallbacks( m_ShowDegree );
			handler.removeCallbacks( m_DismissDegree );
			m_ImageView_Degree.setVisibility( View.INVISIBLE );
		}
		super.onStop();
		// Applied to the whole main layout after super.onStop, which is why onRestart inflates the
		// layout again.
		UnbindDrawables.unbindDrawables(findViewById(R.id.mainlayout));
		System.gc();
	}
	
	
	@Override
	public void onRestart(){
		// Re-inflating gives fresh views, so each field pointing at the old views and each click
		// listener must be set again here.
		setContentView(R.layout.main);
		mainMenuLayout = (RelativeLayout)findViewById(R.id.main_menu_layout);
		backImageView = (ImageView)findViewById(R.id.main_background_imageview);
		
		titleImageView = (ImageView)findViewById(R.id.gametitle);
		wheelImageView01 = (ImageView)findViewById(R.id.main_wheel_01_imageview);
		wheelImageView02 = (ImageView)findViewById(R.id.main_wheel_02_imageview);
		wheelImageView03 = (ImageView)findViewById(R.id.main_wheel_03_imageview);
		gamestart = (ImageButton)findViewById(R.id.gamestart);
		gameguide = (ImageButton)findViewById(R.id.gameguide);
		rank = (ImageButton)findViewById(R.id.ranking);
		exit = (ImageButton)findViewById(R.id.exit);

		gamestart.setOnClickListener(this);
		gameguide.setOnClickListener(this);
		rank.setOnClickListener(this);
		exit.setOnClickListener(this);
		
		// The banner left the old layout when onStop stripped it.
		layout = (LinearLayout)findViewById(R.id.main_LinearLayout_Main);
		layout.addView(m_DaoolAdView);
		
		soundPool = new SoundPool( 1, AudioManager.STREAM_MUSIC, 0 );

		soundCorrect[ 0 ] = soundPool.load( getBaseContext(), R.raw.door01, 1 );
		soundCorrect[ 1 ] = soundPool.load( getBaseContext(), R.raw.popup01, 1 );
		soundCorrect[ 2 ] = soundPool.load( getBaseContext(), R.raw.jump01, 1 );
		super.onRestart();
	}

	public void onDestroy() {
		// The banner is destroyed and the field cleared, since onDestroy is the last lifecycle
		// call for this instance.
		if( m_DaoolAdView != null ) {
		    m_DaoolAdView.onDestroy();
		    m_DaoolAdView = null;
		}
		if( handler != null ) {
			handler.removeCallbacks( m_ShowDegree );
			handler.removeCallbacks( m_DismissDegree );
			m_ImageView_Degree.setVisibility( View.INVISIBLE );
		}
		super.onDestroy();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {

		// Runs once per id; later showDialog calls reuse the returned dialog, and only
		// onPrepareDialog runs again.
		switch(id){
		case DIALOG_ID_1:
			dialogPopup = true;
			final HelpDialog hd = new HelpDialog(this);
			mainMenuLayout.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.main_menu_fade));
			backImageView.setAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.main_fade));
			// Right moves to the next of three guide pages, index 0 to 2, and does nothing at 2.
			// The previous page's animations are cleared first, then the new page is inflated into
			// boxLayout and its images are animated.
			hd.rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(hd.guideImageView01 != null)
						hd.guideImageView01.clearAnimation();
					if(hd.guideImageView02 != null)
						hd.guideImageView02.clearAnimation();
					if(hd.index<2){
						hd.index++;
					}else return;
					LayoutInflater inflater = getLayoutInflater();
					switch(hd.index){
					case 0:
						hd.view01 = inflater.inflate(R.layout.guidedialog_index_01, null);
						hd.guideImageView01 = (ImageView)hd.view01.findViewById(R.id.gd_index_01_imageview_01);
						hd.guideImageView01.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.guide_fade));
						break;
					case 1:
						hd.view01 = inflater.inflate(R.layout.guidedialog_index_02, null);
						hd.guideImageView01 = (ImageView)hd.view01.findViewById(R.id.gd_index_02_imageview_01);
						hd.guideImageView01.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.guide_translate));
						break;
					case 2:
						hd.view01 = inflater.inflate(R.layout.guidedialog_index_03, null);
						hd.guideImageView01 = (ImageView)hd.view01.findViewById(R.id.gd_index_03_imageview_03);
						hd.guideImageView02 = (ImageView)hd.view01.findViewById(R.id.gd_index_03_imageview_04);
						Animation ani = AnimationUtils.loadAnimation(getBaseContext(), R.anim.guide_rotate);
						// On the third page both animations loop through MyAnimationListener,
						// which restarts each one when it ends.
						ani.setAnimationListener(new MyAnimationListener(hd.guideImageView01));
						hd.guideImageView01.startAnimation(ani);
						ani = AnimationUtils.loadAnimation(getBaseContext(), R.anim.guide_scale);
						ani.setAnimationListener(new MyAnimationListener(hd.guideImageView02));
						hd.guideImageView02.startAnimation(ani);
						break;
					}
					
					// The old page is removed before the new one is added, so boxLayout holds one
					// page at a time.
					hd.boxLayout.removeAllViews();
					hd.boxLayout.addView(hd.view01);
					if(hd.index == 2){
						hd.rightButton.setVisibility(View.INVISIBLE);
					}
					hd.leftButton.setVisibility(View.VISIBLE);
				}
			});
			// Left moves back one page and stops at 0, hiding itself there and showing the right
			// button again.
			hd.leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(hd.guideImageView01 != null)
						hd.guideImageView01.clearAnimation();
					if(hd.guideImageView02 != null)
						hd.guideImageView02.clearAnimation();
					if(hd.index>0){
						hd.index--;
					}else return;
					LayoutInflater inflater = getLayoutInflater();
					
					switch(hd.index){
					case 0:
						hd.view01 = inflater.inflate(R.layout.guidedialog_index_01, null);
						hd.guideImageView01 = (ImageView)hd.view01.findViewById(R.id.gd_index_01_imageview_01);
						hd.guideImageView01.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.guide_fade));
						break;
					case 1:
						hd.view01 = inflater.inflate(R.layout.guidedialog_index_02, null);
						hd.guideImageView01 = (ImageView)hd.view01.findViewById(R.id.gd_index_02_imageview_01);
						hd.guideImageView01.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.guide_translate));
						break;
					case 2:
						hd.view01 = inflater.inflate(R.layout.guidedialog_index_03, null);
						hd.guideImageView01 = (ImageView)hd.view01.findViewById(R.id.gd_index_03_imageview_03);
						hd.guideImageView02 = (ImageView)hd.view01.findViewById(R.id.gd_index_03_imageview_04);
						hd.guideImageView01.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.guide_rotate));
						hd.guideImageView02.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.guide_scale));
						break;
						
					}
					
					hd.boxLayout.removeAllViews();
					hd.boxLayout.addView(hd.view01);
					if(hd.index == 0){
						hd.leftButton.setVisibility(View.INVISIBLE);
					}
					hd.rightButton.setVisibility(View.VISIBLE);
				}
			});

			// Leaving the guide clears the menu fades and opens the game-select dialog, the same
			// one the start button opens.
			hd.gameStartButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogPopup = false;
					dismissDialog(DIALOG_ID_1);
					mainMenuLayout.clearAnimation();
					mainMenuLayout.invalidate();
					backImageView.clearAnimation();
					backImageView.invalidate();
					showDialog(DIALOG_ID_2);
				}
			});
			return hd;
			
		case DIALOG_ID_2:
			final GameSelectDialog gsd = new GameSelectDialog(this);
			
			// New game resets stage and score to 0 before starting the opening screen.
			gsd.newGameButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stageLevel = 0;
					score = 0;
					startActivity(new Intent(PieceGame.this, Opening.class));
				}
			});
			
			gsd.loadGameButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a saved stage of 3 this opens the stage map with stageLevel 2; with
					// stage 0 it falls back to a new game.
					if(stageLevel > 0){
						stageLevel--;
						startActivity(new Intent(PieceGame.this, StageMap.class));
					}else{
						stageLevel= 0;
						score = 0;
						startActivity(new Intent(PieceGame.this, Opening.class));
					}
				}
			});
			
			return gsd;
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id){
		case DIALOG_ID_1:
			dialogPopup = true;
			mainMenuLayout.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.main_menu_fade));
			backImageView.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.main_fade));	
			soundPool.play(soundCorrect[1], 1, 1, 0, 0, 1);
			wheelImageView01.clearAnimation();
			wheelImageView02.clearAnimation();
			wheelImageView03.clearAnimation();
			break;
		}
		
	}

	@Override
	public void onBackPressed() {
		// With the guide open, back closes it, clears the menu fades and restarts the wheels that
		// onPrepareDialog stopped; otherwise back finishes the activity.
		if(dialogPopup){
			dialogPopup = false;
			dismissDialog(DIALOG_ID_1);
			mainMenuLayout.clearAnimation();
			mainMenuLayout.invalidate();
			backImageView.clearAnimation();
			backImageView.invalidate();
			Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.wheel_rotate_01);
			wheelImageView01.startAnimation(anim);
			anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.wheel_rotate_02);
			wheelImageView02.startAnimation(anim);
			anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.wheel_rotate_03);
			wheelImageView03.startAnimation(anim);
		}
		else 
			finish();
	}

	// Fades the degree image in
	private Runnable m_ShowDegree = new Runnable() {
		
		@Override
		public void run() {
			// Clearing first cancels any fade still running, so the fade-in starts from its
			// beginning.
			m_ImageView_Degree.clearAnimation();
	        m_ImageView_Degree.startAnimation( mFadein );
	        m_ImageView_Degree.setVisibility( View.VISIBLE );
		}
	};
	
	// Fades the degree image out; the fade-out listener hides it afterwards
	private Runnable m_DismissDegree = new Runnable() {
		
		@Override
		public void run() {
			m_ImageView_Degree.clearAnimation();
			m_ImageView_Degree.startAnimation(mFadeout);
		}
	};
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.gamestart:
			showDialog(DIALOG_ID_2);
			break;
		case R.id.gameguide:
			showDialog(DIALOG_ID_1);
			break;
		case R.id.ranking:
			// Extras identify the game to the ranking screen and are fixed strings.
			Intent rank = new Intent(this, Rank.class);
			rank.putExtra("kr.co.dns.gameidx", "12");
			rank.putExtra("kr.co.dns.gamecode", "22125");
			this.startActivity(rank);
			break;
		case R.id.exit:
			finish();
			break;
		}
	}
	
	// Restarts the finished animation on the same view so it loops
	class MyAnimationListener implements Animation.AnimationListener {
		/**
		 * The view whose animation is restarted; each animated view gets its own listener.
		 */
		View view;

		public MyAnimationListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Restarting from onAnimationEnd repeats the animation until clearAnimation is called
			// on the view, as the guide buttons do before changing page.
			view.startAnimation( animation );
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
