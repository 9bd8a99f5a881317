package asia.share.superayi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
