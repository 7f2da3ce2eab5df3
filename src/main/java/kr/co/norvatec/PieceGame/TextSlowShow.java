package kr.co.norvatec.PieceGame;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Types a TextView's text out one character at a time on the UI thread, then calls its listener's
 * endThread() there. After onStop() nothing more is shown or called.
 */
class TextSlowShow extends Thread {
	/** Pause between two characters, in milliseconds. */
	static long DELAY = 50;

	private final TextView textView;
	private final CharSequence text;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextSlowShowListener listener;
	private volatile boolean running = true;

	public TextSlowShow(TextView textView) {
		this.textView = textView;
		this.text = textView.getText();
		textView.setText("");
	}

	public void setTextSlowShowListener(TextSlowShowListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		for (int i = 1; i <= text.length() && running; i++) {
			final CharSequence shown = text.subSequence(0, i);
			handler.post(new Runnable() {
				public void run() {
					if (running) textView.setText(shown);
				}
			});
			try {
				Thread.sleep(DELAY);
			} catch (InterruptedException e) {
				return;
			}
		}
		handler.post(new Runnable() {
			public void run() {
				if (running && listener != null) listener.endThread();
			}
		});
	}

	public void onStop() {
		running = false;
		interrupt();
	}
}
