/*
 * Splash screen: shows the intro layout, points the volume keys at the music stream, and after
 * 2000 ms finishes itself and opens PieceGame with a fade. onPause and onBackPressed remove that
 * same runnable and finish the activity, so leaving early never opens the menu.
 */
package kr.co.norvatec.PieceGame;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;

public class intro extends Activity{
    
    private Handler mHandler;
    private Runnable mRun;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.intro);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        mRun = new Runnable() {
            
            @Override
            public void run() {
                //intro 페이지 끝내고
                intro.this.finish();
                  
                //메인메뉴 시작
                startActivity(new Intent(intro.this, PieceGame.class));
                intro.this.overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        };
        
        mHandler = new Handler();
        mHandler.postDelayed(mRun, 2000);
        
    }
    
    /**
     * Any pause ends the splash, including the one when PieceGame takes over; if the 2000 ms post
     * has already run, removing it does nothing.
     */
    public void onPause() {
        super.onPause();
        //쓰레드 제거
        mHandler.removeCallbacks(mRun);
        
        finish();
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        //메인 레이아웃 정리하기
        UnbindDrawables.unbindDrawables(findViewById(R.id.gamescreenlayout));
        System.gc();

    }
    
    @Override
    public void onBackPressed() {
        
        //백버튼 눌리면 쓰레드 제거
        mHandler.removeCallbacks(mRun);
        
        finish();
    }
}
