/*
 * Runs one GameTimerTask once per second from start, and delegates pause, resume and the count to
 * that task.
 */
package kr.co.norvatec.PieceGame;

import android.os.Handler;

import java.util.Timer;

public class GameTimer extends Timer{
	public static long SECOND = 1000;
	public long maxTime;
	
	GameTimerTask gameTimerTask;
	
	/**
	 * Must be called before pause, resume or getCount, because gameTimerTask is null until then.
	 */
	public void start(long maxTime, Handler handler) {
		this.maxTime = maxTime;
		gameTimerTask = new GameTimerTask(maxTime, handler);
		this.schedule(gameTimerTask, 0, SECOND);		
	}
	public void pause() {
		gameTimerTask.pause();
	}
	public void resume() {
		gameTimerTask.resume();
	}
	public int getCount() {
		return gameTimerTask.getCount();
	}
}
