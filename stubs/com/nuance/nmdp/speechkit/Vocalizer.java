// Stand-in for the Nuance SpeechKit SDK (com.nuance.nmdp.speechkit), which can't be had here.
// Speaks texts in turn: each speakString reports onSpeakingBegin then onSpeakingDone (no error)
// to the listener on the vocalizer's handler, with the context it was given; no sound is made.
// cancel() drops the texts not spoken yet, without reporting them. The last text spoken is kept
// for getLastSpoken.
package com.nuance.nmdp.speechkit;

import android.os.Handler;
import android.os.SystemClock;

public class Vocalizer {

	public interface Listener {
		void onSpeakingBegin(Vocalizer vocalizer, String text, Object context);

		void onSpeakingDone(Vocalizer vocalizer, String text, SpeechError error, Object context);
	}

	private static String lastSpoken;

	private final Listener listener;
	private final Handler handler;
	/** Marks this vocalizer's pending texts on the handler, so cancel can remove them. */
	private final Object pendingToken = new Object();

	Vocalizer(Listener listener, Handler handler) {
		this.listener = listener;
		this.handler = handler;
	}

	public void speakString(final String text, final Object context) {
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				lastSpoken = text;
				listener.onSpeakingBegin(Vocalizer.this, text, context);
				listener.onSpeakingDone(Vocalizer.this, text, null, context);
			}
		}, pendingToken, SystemClock.uptimeMillis());
	}

	public void cancel() {
		handler.removeCallbacksAndMessages(pendingToken);
	}

	/** The text most recently spoken by any vocalizer, or null before the first. */
	public static String getLastSpoken() {
		return lastSpoken;
	}
}
