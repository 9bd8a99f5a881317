// Stand-in for the Nuance SpeechKit SDK (com.nuance.nmdp.speechkit), which can't be had here.
// A prompt played around recognition: a sound (SpeechKit.defineAudioPrompt) or a vibration.
package com.nuance.nmdp.speechkit;

public class Prompt {

	/** The raw sound resource, or 0 for a vibration. */
	private final int audioResId;
	/** Milliseconds of vibration, or 0 for a sound. */
	private final int vibrationMs;

	Prompt(int audioResId, int vibrationMs) {
		this.audioResId = audioResId;
		this.vibrationMs = vibrationMs;
	}

	public static Prompt vibration(int milliseconds) {
		return new Prompt(0, milliseconds);
	}
}
