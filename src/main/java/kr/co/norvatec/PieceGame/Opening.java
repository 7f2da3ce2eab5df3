/*
 * Plays the opening sequence and then moves to StageMap. onCreate starts TextSlowShow typing the
 * story; when it calls endThread the story background fades out. At the end of that fade, four
 * door images get their animations, and bsBack gets one whose listener plays the door sound at its
 * start and opens StageMap at its end. A touch skips straight to StageMap, and the start flag
 * means StageMap is launched at most once. onDestroy detaches listeners, clears animations and
 * releases the sound pool.
 */
package kr.co.norvatec.PieceGame;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Opening extends Activity {
	private Ani ani;
	private ImageView leftDoor;
	private ImageView rightDoor;
	private ImageView left; 
	private ImageView right; 
	private ImageView bsBack;
	private TextView textView;
	private RelativeLayout storyBG;
	private boolean start = true;
	private SoundPool soundPool;
	private int[] soundCorrect = new int[1];	
	private TextSlowShow tss;
	private int streamID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		ani = new Ani(getBaseContext());
		setContentView(R.layout.opening);
		
		// A pool of one stream is enough for the single door sample; its id is kept in
		// soundCorrect so onDestroy can unload it.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundCorrect[0] = soundPool.load(getBaseContext(), R.raw.door01, 1);			
				
		leftDoor = (ImageView)findViewById(R.id.opening_left_door);
		rightDoor = (ImageView)findViewById(R.id.opening_right_door);
		left = (ImageView)findViewById(R.id.opening_left);
		right = (ImageView)findViewById(R.id.opening_right);
		bsBack = (ImageView)findViewById(R.id.opening_bs_back);
		textView = (TextView)findViewById(R.id.opening_story_text);
		storyBG = (RelativeLayout)findViewById(R.id.opening_story_bg);
		
		tss = new TextSlowShow(textView);
		tss.setTextSlowShowListener(new TextSlowShowListener(){
			@Override
			public void endThread() {
				Animation storyAni = AnimationUtils.loadAnimation(getBaseContext(), R.anim.ads_fade_out);
				storyAni.setAnimationListener(new AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						storyBG.setVisibility(View.INVISIBLE);
						Animation openingAni = ani.Translate(0, 0, 0, 3000);
						openingAni.setAnimationListener(new OpeningAniListener());
						
						leftDoor.startAnimation(ani.Translate(-240, 0, 1000, 2000));
						rightDoor.startAnimation(ani.Translate(240, 0, 1000, 2000));
						left.startAnimation(ani.Translate(-339, 0, 1000, 1500));
						right.startAnimation(ani.Translate(339, 0, 1000, 1500));
						// Only bsBack's animation has a listener, so its start and end set when
						// the sound plays and when the switch to StageMap happens.
						bsBack.startAnimation(openingAni);
					}
				});
				storyBG.startAnimation(storyAni);
			}			
		});
		
		//토스트
		Toast toast = Toast.makeText(this, R.string.skip_text, Toast.LENGTH_SHORT);
		// The cast assumes the toast's default view is a LinearLayout; the top padding grows by 10
		// and the background is swapped.
		LinearLayout linearLayout = (LinearLayout)toast.getView();
		linearLayout.setPadding(linearLayout.getPaddingLeft(),
								linearLayout.getPaddingTop()+10,
								linearLayout.getPaddingRight(), 
								linearLayout.getPaddingBottom());
		linearLayout.setBackgroundResource(R.drawable.popup_bg_02);
		toast.show();	
		tss.start();
	}
	
	@Override
	protected void onPause() {
		// Stops the door sound when the activity leaves the foreground, using the stream id saved
		// when the sound started playing.
		soundPool.stop(streamID);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// The flag is cleared first so that no animation end or touch arriving during teardown
		// launches StageMap.
		start = false;
		
		if(tss != null){
			tss.onStop();
			tss = null;
		}
		if(storyBG != null){
			// The listener is removed before clearAnimation, because clearing a running animation
			// can deliver onAnimationEnd, which here would start the door sequence.
			if(storyBG.getAnimation() != null)
				storyBG.getAnimation().setAnimationListener(null);
			storyBG.clearAnimation();
			storyBG = null;
		}
		
		if(leftDoor!=null){
			leftDoor.clearAnimation();
			leftDoor = null;
		}
		if(rightDoor!=null){
			rightDoor.clearAnimation();
			rightDoor = null;
		}
		if(left!=null){
			left.clearAnimation();
			left = null;
		}
		if(right!=null){
			right.clearAnimation();
			right = null;
		}
		// The same applies to bsBack, whose end callback would otherwise open StageMap.
		if(bsBack!=null){
			if(bsBack.getAnimation() != null)
				bsBack.getAnimation().setAnimationListener(null);
			bsBack.clearAnimation();
			bsBack = null;
		}
		
		if(soundPool != null){
			for(int i=0;i<soundCorrect.length;i++)
				soundPool.unload(soundCorrect[i]);		
			soundPool.release();
			soundPool = null;
		}
		
		if(ani != null)
			ani = null;
		
		super.onDestroy();
		
        UnbindDrawables.unbindDrawables(findViewById(R.id.openinglayout));
        
        System.gc();
	}
	
	class OpeningAniListener implements AnimationListener{
		@Override
		public void onAnimationStart(Animation animation) {
			// The stream id is saved so onPause can stop the sound.
			streamID = soundPool.play(soundCorrect[0], 1f, 1f, 0, 0, 1f);
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			if (start) {
				startActivity(new Intent(Opening.this,
						StageMap.class));
				start = false;
				finish();
			}
		}		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch skips the rest of the sequence; start is cleared so that a later touch or the
		// bsBack animation end does nothing.
		if (start) {
			startActivity(new Intent(this,
					StageMap.class));
			finish();
			start = false;
		}
		return false;
	}
}
