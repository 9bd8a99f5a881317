/*
 * Holds SENDER_ID as a single public constant.
 */
package asia.share.superayi;

public final class CommonUtilities {
	
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
}
