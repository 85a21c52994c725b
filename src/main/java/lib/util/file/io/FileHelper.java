package lib.util.file.io;

import java.io.File;

public class FileHelper {
    /**
     * Deletes the file at path; false when there was none or it could not be deleted.
     */
    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
