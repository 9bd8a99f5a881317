package asia.share.superayi.service.speech;

public final class AppInfo {

	/**
	 * Application key for the speech service, handed to SpeechKit.initialize. A placeholder: the
	 * real key is issued with the speech service account.
	 */
	public static final byte[] SpeechKitApplicationKey = "YOUR_SPEECHKIT_APP_KEY".getBytes();
}
