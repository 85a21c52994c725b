/*
 * Scans the device's external audio through MediaStore, keeps tracks whose file passes the
 * PlayerUtils.fileExists check and that last at least one second, and arranges them newest first
 * into day groups for a list with header rows. loadAudio clears the shared static lists, fills
 * audioList, then calls groupByDate and finally the static loadCallback. The grouped results live
 * in static fields, so every caller sees the output of the last load. getInstance must run once
 * with a Context before loadAudio, because that call supplies the resolver the query uses.
 */
package app.audio;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.raldator.player.ui.PlayerActivity;

import app.player.model.MediaInfo;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class AudioLoader {
    public static ContentResolver contentResolver;
    public static volatile AudioLoader instance;
    public static Object lock = new Object();
    /**
     * Distinct day keys in first-seen order; groupByDate uses them only to decide whether an item
     * opens a new group.
     */
    public static ArrayList<String> dateKeys = new ArrayList<>();
    /**
     * One flag per list row: true marks a header slot and false an item slot. groupByDate builds
     * it and then reads it back in the same order.
     */
    public static ArrayList<Boolean> dateStartFlags = new ArrayList<>();
    /**
     * Maps a header's row index to the last row index of its group, inclusive.
     */
    public static HashMap<Integer, Integer> dateGroupEnds = new HashMap<>();
    /**
     * Rows for display, parallel to dateStartFlags: null at each header position, otherwise the
     * item.
     */
    public static ArrayList<MediaInfo> audioItems = new ArrayList<>();
    public static LoadCallback loadCallback;
    /**
     * Filled by loadAudio and drained by groupByDate as items move into audioItems;
     * sortedAudioItems keeps the sorted copy.
     */
    public ArrayList<MediaInfo> audioList = new ArrayList<>();

    public static AudioLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // The resolver is set first, so a caller that sees the instance also sees it.
                    contentResolver = context.getContentResolver();
                    instance = new AudioLoader();
                }
            }
        }
        return instance;
    }


    public static ArrayList<MediaInfo> sortedAudioItems = new ArrayList<>();

    /**
     * Takes MediaStore seconds, not milliseconds; for example, 1700000000 becomes 1700000000000 ms
     * before it is formatted with the shared TimeFormatUtils formatter.
     */
    public static String formatTimestamp(long seconds) {
        Date date = new Date(seconds * 1000L);
        return TimeFormatUtils.dateFormat.format(date);
    }

    /**
     * Row indexes of header slots, in ascending order.
     */
    public static ArrayList<Integer> dateStartIndexes = new ArrayList<>();

    public final void groupByDate() {
        // Sorts in descending order of timestamp, so the newest item comes first.
        Collections.sort(audioList, new Comparator<MediaInfo>() {
            @Override
            public int compare(MediaInfo o1, MediaInfo o2) {
                Date date1 = toDate(o1.getDate());
                Date date2 = toDate(o2.getDate());
                return (date1.getTime() > date2.getTime()) ? -1 : ((date1.getTime() == date2.getTime()) ? 0 : 1);
            }
        });
        // The copy is taken before the loop below drains audioList.
        sortedAudioItems = (ArrayList<MediaInfo>) audioList.clone();

        for (int index = 0; index < audioList.size(); ++index) {
            String dateKey = formatTimestamp(audioList.get(index).getDate());
            // A new key adds a header flag and then the item's own flag, while a repeated key adds
            // only the item flag. The flag list therefore has one entry per item plus one per
            // distinct key.
            if (!dateKeys.contains(dateKey)) {
                dateStartFlags.add(true);
                dateStartFlags.add(false);
                dateKeys.add(dateKey);
            } else {
                dateStartFlags.add(false);
            }
        }

        int groupStart = 0;

        // Worked example: items on days A, A, B give flags [true, false, false, true, false],
        // audioItems [null, a1, a2, null, b1], dateStartIndexes [0, 3] and dateGroupEnds {0: 2, 3:
        // 4}. The first header writes 0 to -1, and the next header overwrites that entry.
        for(int index = 0; index < dateStartFlags.size(); ++index) {
            if (dateStartFlags.get(index)) {
                dateStartIndexes.add(index);
                dateGroupEnds.put(groupStart, index - 1);
                groupStart = index;
                audioItems.add(null);
            } else {
                // Item slots take the head of audioList, so items fill the slots in sorted order
                // and audioList ends up empty.
                audioItems.add(this.audioList.get(0));
                this.audioList.remove(0);
            }

            // Closes the last group, because no later header will end it.
            if (index == dateStartFlags.size() - 1) {
                dateGroupEnds.put(groupStart, index);
            }
        }
        Log.e("hhc", "xxx5");
    }

    public void loadAudio() {
        Log.e("hhc", "获取audio1");

        // groupByDate appends to all of these, so they must be cleared first or a reload would
        // duplicate rows.
        dateKeys.clear();
        dateStartFlags.clear();
        dateGroupEnds.clear();
        audioItems.clear();
        dateStartIndexes.clear();
        audioList.clear();
        sortedAudioItems.clear();

        Cursor cursor = null;
        try {
            // The rows arrive ordered by title key, but groupByDate sorts them again by date.
            cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                if (!PlayerUtils.fileExists(path)) {
                    continue;
                }
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                long size = getFileSize(new File(path));
                // DATE_MODIFIED is stored in seconds, which is the unit formatTimestamp and toDate
                // expect.
                long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
                long duration = 0L;

                // If the retriever cannot read the file or returns no duration, duration stays 0
                // and the one-second check below drops the track.
                MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
                try {
                    mediaRetriever.setDataSource(path);
                    String dur = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    duration = Long.parseLong(dur);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        mediaRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                long album_id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));

                MediaInfo audio = new MediaInfo(id, path, title, artist, size, date, duration, album_id);
                Log.e("12311", "audio:" + audio);
                // Keeps only tracks of 1000 ms or longer.
                if (duration >= 1000) {
                    audioList.add(audio);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Log.e("hhc", "44");
            // This runs even when the query throws, so grouping and the callback still happen with
            // whatever rows were collected; loadCallback must be set beforehand.
            groupByDate();
            Log.e("hhc", "55");
            loadCallback.onLoaded();
        }
    }


    public static Date toDate(long seconds) {
        return new Date(seconds * 1000L);
    }


    public interface LoadCallback {
        void onLoaded();
    }

    /**
     * Base URI for album art; loadAlbumArt appends the album id to it.
     */
    private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * Returns the size in bytes from the file's channel, or 0 if the file cannot be opened or
     * read.
     */
    public final long getFileSize(File file) {
        long size = 0;
        FileChannel fc = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            fc = fis.getChannel();
            size = fc.size();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }


    /**
     * Opens the image through the resolver of PlayerActivity.activity, not the cached one. Returns
     * null when no descriptor comes back, when decoding fails, or when any exception is thrown,
     * including for a null id.
     */
    public static Bitmap loadAlbumArt(Long albumid) {
        try {
            Uri uri = ContentUris.withAppendedId(sArtworkUri,
                    albumid);

            ParcelFileDescriptor pfd = PlayerActivity.activity.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                Bitmap bm = BitmapFactory.decodeFileDescriptor(fd);
                pfd.close();
                return bm;
            }
        } catch (Exception e) {
            return null;
        }

        return null;

    }

}
