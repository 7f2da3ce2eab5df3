/*
 * A TimerTask that counts down and reports to a Handler: each run sends a TIMER_TICK message
 * carrying the remaining count as "n", and once the count reaches zero it also sends GAME_OVER and
 * cancels itself. pause() and resume() only toggle the volatile run flag, so the count stays where
 * it is while paused.
 */
package kr.co.norvatec.PieceGame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class GameTimerTask extends TimerTask {
	long millisInFuture;
	long countDownInterval;	
	Handler handler;
	volatile boolean run;	

	/**
	 * The first argument is a count of GameTimer.SECOND units and the interval is one unit, so
	 * with 30 the ticks report n = 30, 29, ..., 0.
	 */
	public GameTimerTask(long millisInFuture, Handler handler) {
		this((GameTimer.SECOND * millisInFuture), GameTimer.SECOND);
		this.handler = handler;
		run = true;
	}

	public GameTimerTask(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		millisUntilFinished = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	volatile long millisUntilFinished;

	public void run() {
		if (run) {
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("index", Game.TIMER_TICK);
			msg.setData(b);
			b.putInt("n", (int) (millisUntilFinished / countDownInterval));
			msg.setData(b);
			handler.sendMessage(msg);				
			
			// Zero still gets its TIMER_TICK message first, then the GAME_OVER message ends the
			// countdown.
			if (millisUntilFinished <= 0) {
				msg = handler.obtainMessage();
				b = new Bundle();
				b.putInt("index", Game.GAME_OVER);
				msg.setData(b);
				b.putInt("n", 0);
				msg.setData(b);
				handler.sendMessage(msg);
				cancel();
			}

			millisUntilFinished -= countDownInterval;
		} 		
	}
	
	public int getCount(){
		return (int)(millisUntilFinished / countDownInterval);
	}
	
	public boolean cancel(){
		run = false;
		return super.cancel();
	}

	public void pause() {
		run = false;
	}

	public void resume() {
		run = true;
	}
}
