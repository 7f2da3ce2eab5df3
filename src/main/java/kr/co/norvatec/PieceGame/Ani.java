/*
 * Builds the Android view animations used by the game. It loads four predefined animations from
 * resources through the stored Context and creates translate animations with a start offset and
 * duration. BsMoveAni merges a list of animations into one AnimationSet so they run together, for
 * example several BsTranslate steps with staggered delays.
 */
package kr.co.norvatec.PieceGame;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import java.util.Vector;

public class  Ani{
	Context context;
	
	public Ani(Context context) {
		this.context = context;
	}
	
	/**
	 * The set is built with shareInterpolator false, so each child keeps its own interpolator.
	 * Children run concurrently, so any sequencing comes only from each child's start offset.
	 */
	public  AnimationSet BsMoveAni(Vector<Animation> vector){
	    AnimationSet as = new AnimationSet(false);
	    
	    for ( int i = 0; i < vector.size(); i++){
	    	as.addAnimation(vector.elementAt(i));
	    }
	    
	    return as;
	
	}

   	/**
   	 * The values are pixel deltas from the view's laid-out position. fillAfter is not set, so the
   	 * view is drawn back at its original place when the animation ends.
   	 */
   	public  Animation BsTranslate(int sx, int ex, int sy, int ey, int delay, int time){
  		TranslateAnimation ta = new TranslateAnimation(sx, ex, sy, ey);
  	    ta.setStartOffset(delay);
  	    ta.setDuration(time);
  	     
  	    return ta;
  
  	}
	public  Animation BsAni(){
	    return AnimationUtils.loadAnimation(context, R.anim.bs_ani_set);
	}
	public Animation WheelRotate(){
		return  AnimationUtils.loadAnimation(context, R.anim.wheel_rotate);
	}
	public Animation BoardAni(){
		return  AnimationUtils.loadAnimation(context, R.anim.board_ani_set);
	}
	public Animation DustAni(){
	    return AnimationUtils.loadAnimation(context, R.anim.dust_ani_set);
	}
	/**
	 * Starts at the view's own position (zero deltas) and accelerates toward the end offset.
	 * setFillAfter(true) keeps the view drawn there after it finishes.
	 */
	public Animation Translate(int endX, int endY, int startTime, int duration){
		 TranslateAnimation ta = new TranslateAnimation(0,endX,0,endY);
		 ta.setStartOffset(startTime);
     	 ta.setDuration(duration);
		 ta.setInterpolator(new AccelerateInterpolator());
		 ta.setFillAfter(true);
		 
		 return ta;
	     
	}
}
