/*
 * Stands in for the device's media store over one folder. serve sets the shared static folder,
 * registers this provider under the MediaStore authority, and registers every file's duration with
 * the shadow metadata retriever and, through Media.decodable, the shadow MediaPlayer. Each query
 * lists the folder again, so serve must run before any query, and files added later do show up.
 */
package testutil;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Arrays;

/**
 * The device's media store over a folder: its video and audio files as MediaStore rows, and the
 * durations and playback that the device's decoder would give them.
 */
public class MediaStoreFolder extends ContentProvider {
    /**
     * Matched against the lower-cased file name as a whole, so Clip.MP4 counts as video and
     * clip.mp4.txt does not.
     */
    private static final String VIDEO = ".*\\.(mp4|mkv|3gp|avi|mov|wmv)";
    private static final String AUDIO = ".*\\.(mp3|m4a|aac|wav|ogg|flac)";
    private static File folder;

    public static void serve(File dir) {
        folder = dir;
        Robolectric.setupContentProvider(MediaStoreFolder.class, MediaStore.AUTHORITY);
        // The pattern ".*" takes every file, media or not; each is probed with ffprobe, and one it
        // can't read gets a duration of 0.
        for (File file : files(".*")) {
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(Media.decodable(file)));
        }
    }

    private static File[] files(String pattern) {
        // listFiles gives null when the folder is missing or not a directory, and Arrays.sort then
        // throws; sorting by path keeps the row ids the same on every query.
        File[] files = folder.listFiles(file -> file.getName().toLowerCase().matches(pattern));
        Arrays.sort(files);
        return files;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_data", "_display_name", "resolution",
                "date_modified", "artist", "album_id"});
        // A uri whose path holds /video/ lists the video files; any other uri, audio included,
        // gets the audio list.
        boolean video = uri.getPath().contains("/video/");
        int id = 0;
        for (File file : files(video ? VIDEO : AUDIO)) {
            // Ids count from 1 in sorted order and album_id repeats the id; date_modified is in
            // seconds, so a lastModified of 5500 ms gives 5.
            rows.addRow(new Object[]{++id, file.getPath(), file.getName(), "", file.lastModified() / 1000, "", id});
        }
        return rows;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
