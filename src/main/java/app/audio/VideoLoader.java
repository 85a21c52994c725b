/*
 * Scans the device's video media store and keeps videos whose file exists, whose duration can be
 * read and that are not wmv. It then groups them into newest-first date sections for a list with
 * headers. getInstance must run first, since it stores the resolver that loadVideos and
 * getThumbnail use. loadVideos resets the static lists, fills videoList, then calls groupByDate
 * and the listener. In the result, videos holds null header slots with the videos between them,
 * and sortedVideos keeps the plain sorted list.
 */
package app.audio;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import app.player.model.VideoInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class VideoLoader {
    public static ContentResolver mContentResolver;
    public static volatile VideoLoader mVideoLoader;
    /**
     * Must be set before loadVideos, which calls it at the end of every load.
     */
    public static VideoLoadListener listener;

    public interface VideoLoadListener {
        public void onVideosLoaded();
    }

    public static Object lock = new Object();

    /**
     * Double-checked locking on lock: only the first call's context supplies the resolver, and
     * later calls return the same loader whatever context they pass.
     */
    public static VideoLoader getInstance(Context context) {

        if (mVideoLoader == null) {
            synchronized (lock) {
                if (mVideoLoader == null) {
                    // The resolver is set first, so a caller that sees the loader also sees it.
                    mContentResolver = context.getContentResolver();
                    mVideoLoader = new VideoLoader();
                }
            }
        }

        return mVideoLoader;
    }

    /**
     * These static tables are shared by every caller and rebuilt by each loadVideos; dateKeys
     * lists each distinct day once, and separatorFlags marks header slots with true.
     */
    public static ArrayList<String> dateKeys = new ArrayList<String>();
    public static ArrayList<Boolean> separatorFlags = new ArrayList<Boolean>();
    public static HashMap<Integer, Integer> sectionEnds = new HashMap<>();

    public static ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();
    public ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
    public static ArrayList<VideoInfo> sortedVideos = new ArrayList<VideoInfo>();
    public static ArrayList<Integer> separatorIndexes = new ArrayList<>();

    /**
     * Media store dates are seconds since the epoch, hence the multiply by 1000: 86400 becomes
     * 86400000 milliseconds.
     */
    public static String formatDate(long date) {
        return TimeFormatUtils.dateFormat.format(new Date(date * 1000L));
    }

    public static Date toDate(long timestamp) {
        return new Date(timestamp * 1000);
    }

    /**
     * Sorting newest first keeps each day's videos adjacent, so each new date starts a new
     * section. Example: days A,A,B give markers [T,F,F,T,F], videos [null,v1,v2,null,v3],
     * separatorIndexes [0,3] and sectionEnds {0:2, 3:4}, which maps each section start to its last
     * index.
     */
    public final void groupByDate() {
        // Later timestamps sort first; equal dates compare as 0 and keep their relative order,
        // since Collections.sort is stable.
        Collections.sort(videoList, new Comparator<VideoInfo>() {
            @Override
            public int compare(VideoInfo item1, VideoInfo item2) {
                Date d1 = toDate(item1.getDate());
                Date d2 = toDate(item2.getDate());
                return Long.compare(d2.getTime(), d1.getTime());  //descending
            }
        });

        // Copied before the loop below empties videoList, so this copy is the only flat sorted
        // list left afterwards.
        sortedVideos = (ArrayList<VideoInfo>) videoList.clone();
        int length = videoList.size();
        for (int i = 0; i < length; i++) {
            String date = formatDate(videoList.get(i).getDate());
            // A day seen for the first time adds a true header flag plus a false flag for the
            // current video; each later video of that day adds one false flag.
            if (!dateKeys.contains(date)) {
                separatorFlags.add(true);
                separatorFlags.add(false);
                dateKeys.add(date);
            } else {
                separatorFlags.add(false);
            }
        }

        int len = separatorFlags.size();

        int start = 0;

        for (int i = 0; i < len; i++) {
            if (separatorFlags.get(i)) {
                separatorIndexes.add(i);
                // At index 0 this stores 0 to -1, which a later separator or the final-index check
                // overwrites.
                sectionEnds.put(start, i - 1);
                start = i;
                videos.add(null);
            } else {
                // Each false slot takes the head of videoList, so the slots receive videos in
                // sorted order and videoList ends empty.
                videos.add(videoList.get(0));

                videoList.remove(0);
            }
            if (i == len - 1) {
                sectionEnds.put(start, i);
            }
        }
    }

    /**
     * Reads the full-screen media store thumbnail for a video id through the shared resolver; any
     * exception is printed and the result is null.
     */
    public static Bitmap getThumbnail(int id) {
        Bitmap thumbnail = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        try {
            thumbnail = MediaStore.Video.Thumbnails.getThumbnail(mContentResolver, id, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return thumbnail;
    }

    public void loadVideos() {
        dateKeys.clear();
        separatorFlags.clear();
        sectionEnds.clear();
        videos.clear();
        separatorIndexes.clear();
        videoList.clear();
        sortedVideos.clear();

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = null;

        try {
            cursor = mContentResolver.query(videoUri,
                    null,
                    null,
                    null,
                    MediaStore.Video.Media.TITLE);
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                if (!PlayerUtils.fileExists(path)) {
                    continue;
                }
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                String resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));


                File file = new File(path);
                long size = getFileSize(file);

                long duration;

                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(path);
                    // The duration metadata is in milliseconds; a missing or unparsable value
                    // throws and leaves duration at 0, which excludes the video below.
                    duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                } catch (Exception e) {
                    e.printStackTrace();
                    duration = 0;
                } finally {
                    try {
                        mmr.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // DATE_MODIFIED, in seconds, is the value groupByDate sorts and groups on.
                long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

                VideoInfo info = new VideoInfo(id, path, name, resolution, size, date, duration);

                // skip wmv files and videos without a duration
                if (!TimeFormatUtils.getFileExtension(info.getName()).equals("wmv")) {
                    if (duration != 0) {
                        videoList.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // Runs in finally, so grouping and the callback happen even when the query throws,
            // using whatever rows were read before that.
            groupByDate();

            listener.onVideosLoaded();
        }
    }

    /**
     * Opens the file only to read its channel size; a missing or unreadable file returns 0, and
     * the channel is closed in finally.
     */
    public final long getFileSize(File file) {
        long size = 0;

        FileChannel fc = null;
        try {
            fc = new FileInputStream(file).getChannel();
            size = fc.size();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return size;
    }
}
