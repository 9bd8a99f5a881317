// Stand-in for the Nuance SpeechKit SDK (com.nuance.nmdp.speechkit), which can't be had here.
// The speech service session: it makes Vocalizers; connect() opens a session (with a new
// session id), release() ends it and cancels its vocalizers' pending speech. There is no
// recognizer in this stand-in, so its default prompts are only kept.
package com.nuance.nmdp.speechkit;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SpeechKit {

	private final List<Vocalizer> vocalizers = new ArrayList<Vocalizer>();
	private String sessionId;
	private Prompt[] defaultRecognizerPrompts;

	private SpeechKit() {
	}

	public static SpeechKit initialize(Context context, String appId, String host, int port,
			boolean ssl, byte[] applicationKey) {
		return new SpeechKit();
	}

	public void connect() {
		sessionId = UUID.randomUUID().toString();
	}

	public void release() {
		for (Vocalizer vocalizer : vocalizers) {
			vocalizer.cancel();
		}
		vocalizers.clear();
		sessionId = null;
	}

	/** The current session's id, or null when not connected. */
	public String getSessionId() {
		return sessionId;
	}

	public Prompt defineAudioPrompt(int rawResId) {
		return new Prompt(rawResId, 0);
	}

	public void setDefaultRecognizerPrompts(Prompt recordingStart, Prompt recordingStop, Prompt result, Prompt error) {
		defaultRecognizerPrompts = new Prompt[] { recordingStart, recordingStop, result, error };
	}

	public Vocalizer createVocalizerWithLanguage(String language, Vocalizer.Listener listener, Handler handler) {
		Vocalizer vocalizer = new Vocalizer(listener, handler);
		vocalizers.add(vocalizer);
		return vocalizer;
	}
}
