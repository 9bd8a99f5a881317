package asia.share.superayi.helper;

import android.os.Environment;

import java.io.File;

/**
 * Folders on external storage.
 */
public class FileHelper {

    /**
     * Creates the folder, e.g. "SuperAYi", directly under the external storage directory. An
     * existing folder is left as it is.
     */
    public static void createSubfolder(String folderName) {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
}
