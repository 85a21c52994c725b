package lib.util.file.io;

public class StorageDirs {
    /**
     * The app's folder under external storage, where extracted audio goes.
     */
    public static String getAppDirName() {
        return "AudioExtract";
    }
}
