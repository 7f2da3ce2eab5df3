/*
 * Builds the help dialog: the guidedialog layout becomes the content, the first guide page is
 * inflated separately and placed inside its box layout, and the wheel rotations and the guide fade
 * start at once. A dismiss listener stops every animation started here.
 */
package kr.co.norvatec.PieceGame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class HelpDialog extends Dialog{

	public View view; 
	public View view01;
	ImageButton leftButton;
	ImageButton rightButton;
	ImageButton gameStartButton;
	ImageView wheelImageView01;
	ImageView wheelImageView02;
	ImageView guideImageView01;
	ImageView guideImageView02;
	RelativeLayout boxLayout;
	int index = 0;
	
	public HelpDialog(Context context) {
		super(context);
		
		LayoutInflater inflater = getLayoutInflater();
		
		view = inflater.inflate(R.layout.guidedialog, null);
		view01 = inflater.inflate(R.layout.guidedialog_index_01, null);
		
		// The transparent background and the lack of dimming leave the screen behind visible, and
		// FLAG_NOT_FOCUSABLE keeps this window from taking key input focus.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		
		boxLayout = (RelativeLayout) view.findViewById(R.id.guide_dialog_box_layout);
	
		leftButton = (ImageButton) view.findViewById(R.id.guide_dialog_left_imagebutton);
		rightButton = (ImageButton) view.findViewById(R.id.guide_dialog_right_imagebutton);
		gameStartButton = (ImageButton) view.findViewById(R.id.guide_dialog_start_imagebutton);
		wheelImageView01 = (ImageView) view.findViewById(R.id.guide_dialog_wheel_01_imageview);
		wheelImageView02 = (ImageView) view.findViewById(R.id.guide_dialog_wheel_02_imageview);
		
		wheelImageView01.startAnimation(AnimationUtils.loadAnimation(context, R.anim.wheel_rotate_01));
		wheelImageView02.startAnimation(AnimationUtils.loadAnimation(context, R.anim.wheel_rotate_03));
		
		// view01 must be added to boxLayout before the lookup below, because that lookup searches
		// only inside boxLayout for the page's image.
		boxLayout.addView(view01);
	
		guideImageView01 = (ImageView) boxLayout.findViewById(R.id.gd_index_01_imageview_01);
		
		guideImageView01.startAnimation(AnimationUtils.loadAnimation(context, R.anim.guide_fade));
		
		// Animations are cleared on dismiss so they stop with the dialog; the null checks skip any
		// image view field that is still null.
		setOnDismissListener(new OnDismissListener(){
			public void onDismiss(DialogInterface dialog) {
				if(wheelImageView01 != null){
					wheelImageView01.clearAnimation();
				}
				if(wheelImageView02 != null){
					wheelImageView02.clearAnimation();
				}
				if(guideImageView01 != null){
					guideImageView01.clearAnimation();
				}
				if(guideImageView02 != null){
					guideImageView02.clearAnimation();
				}
			}
		});
	}
}
