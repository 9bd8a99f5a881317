/*
 * Declares one permission-name string constant, built from the app's package name.
 */
package asia.share.superayi;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "asia.share.superayi.permission.C2D_MESSAGE";
	}
}
