package kr.co.norvatec.PieceGame;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

/**
 * Cuts ten digit images out of one gradient strip and shows numbers with them.
 */
public class TextGradient {
	private Bitmap bm;//그라데이션 이미지 전체
	private Bitmap[] numberBitmap;//숫자 판별해서 넣을 비트맵
	
	public TextGradient(Resources res, float dp, int rID, int fontW, int charW, int charH){
		
		
		numberBitmap = new Bitmap[10];
		
		//그라데이션 이미지 받아오기
		bm = BitmapFactory.decodeResource(res, rID);
		
		//그라데이션 이미지를 0~9까지 계산해서 배열에 넣어준다.
		for(int i=0;i<10;i++) {
			// Digit i starts at fontW*i*dp px, e.g. fontW 30, dp 1.5, i 2 gives 90. The strip must
			// be wide enough for digit 9.
			numberBitmap[i] = Bitmap.createBitmap(bm, (int)(fontW*i*dp), 0, (int)(charW*dp), (int)(charH*dp));
			// The scale is relative to 1.5: at dp 1.5 the size stays charW, and at dp 3 it
			// doubles.
			numberBitmap[i] = Bitmap.createScaledBitmap(numberBitmap[i], (int)(charW*(dp/1.5)), (int)(charH*(dp/1.5)), false);
		}
	}
	
	/**
	 * Every character before the trailing space must be a digit, so only non-negative values work.
	 * The space stays plain text.
	 */
	public SpannableString ImageParsing(int imgStage){
		
		String text = Integer.toString(imgStage);  	//이미지를 적용시킬 텍스트
		text = text +" ";	//끝에 공백 한 칸 추가
		
		SpannableString ss = new SpannableString(text);
		
			//이미지 적용 시작
		for(int i=0;i<text.length()-1;i++){
    		//i->이미지 시작 포인터, i+1->이미지 끝 포인터이다. 
    		ss.setSpan(new ImageSpan(numberBitmap[Integer.parseInt(text.charAt(i) + "")]), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 

    	}
    	
		return ss;
	}
	
	/**
	 * Spans from ImageParsing must not be drawn after this.
	 */
	public void onDestroy(){
		for(int i=0;i<10;i++) {
			numberBitmap[i].recycle();
		}
		bm.recycle();
	}
}
