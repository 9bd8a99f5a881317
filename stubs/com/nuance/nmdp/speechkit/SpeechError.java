// Stand-in for the Nuance SpeechKit SDK (com.nuance.nmdp.speechkit), which can't be had here.
// The error a Vocalizer reports with onSpeakingDone. This stand-in's speaking doesn't fail, so
// it reports none (null).
package com.nuance.nmdp.speechkit;

public class SpeechError {

	private SpeechError() {
	}
}
