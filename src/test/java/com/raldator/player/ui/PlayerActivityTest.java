/*
 * Drives PlayerActivity end to end under Robolectric against a temporary folder of media files:
 * loading the video and audio lists, grouping them by day, selection and deletion, renaming, and
 * starting the player screens. A class-wide template folder is built once. Each test then copies
 * it into a fresh folder, clears the loader singletons and launches the activity through its
 * static startActivity helper. Helpers poll the main looper until the background load posts its
 * adapter, and they lay out the RecyclerView so rows can be looked up by adapter position. Much of
 * the checked state sits in static fields of the loaders and fragments, which the tests read
 * directly.
 */
package com.raldator.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.audio.AudioLoader;
import app.audio.TimeFormatUtils;
import app.audio.VideoListFragment;
import app.audio.VideoLoader;
import app.player.model.VideoInfo;
import testutil.Media;
import testutil.MediaStoreFolder;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * The moment three days before class load: 3 × 24 × 3600 × 1000 = 259,200,000 ms subtracted
     * from the current time. It is used both to back-date files and to build the expected date
     * header, so both sides share one instant.
     */
    private static final long DAYS_AGO = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
    /**
     * Built once per class and only ever copied, so a test that deletes or renames files leaves
     * the other tests' files intact.
     */
    private static File template;
    private File dir;
    private PlayerActivity activity;
    /**
     * Set only if the activity calls the callback passed to startActivity; the first test expects
     * it to stay false.
     */
    private boolean requested;

    /** beach.mp4 today, party.mp4 three days ago; clip.wmv and bad.mp4 are never listed. */
    @BeforeClass
    public static void makeMedia() throws Exception {
        template = Files.createTempDirectory("media").toFile();
        Media.video(template, "beach.mp4", true);
        Media.video(template, "party.mp4", false).setLastModified(DAYS_AGO);
        Media.video(template, "clip.wmv", true);
        // Written as 100 zero bytes with an .mp4 name; the rename test relies on that exact length
        // to show the file is never overwritten.
        Files.write(new File(template, "bad.mp4").toPath(), new byte[100]);
        Media.tone(new File(template, "song.mp3"), "2");
        Media.tone(new File(template, "tune.mp3"), "2").setLastModified(DAYS_AGO);
        // blip.mp3 is absent from the asserted audio list but still exists on disk, and the audio
        // rename test uses it as a name collision.
        Media.tone(new File(template, "blip.mp3"), "0.5");
    }

    @Before
    public void open() throws Exception {
        // Both loaders are singletons held in static fields. Nulling them makes this test build
        // new ones instead of reusing lists from the previous test.
        VideoLoader.mVideoLoader = null;
        AudioLoader.instance = null;
        dir = Files.createTempDirectory("store").toFile();
        for (File file : template.listFiles()) {
            Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
            // Files.copy does not carry the modification time by default, so it is copied again
            // from the template; the day grouping depends on it.
            new File(dir, file.getName()).setLastModified(file.lastModified());
        }
        MediaStoreFolder.serve(dir);
        Application app = RuntimeEnvironment.getApplication();
        // The helper starts the activity through the application. Robolectric records that intent
        // instead of launching it, so the intent is taken back with getNextStartedActivity and
        // used to build the real activity with the same extras.
        PlayerActivity.startActivity(app, "key", (context, title, content, permissions, granted) -> requested = true);
        activity = Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(int id) {
        // Cleared before every click so that no time left by an earlier click carries over to this
        // one.
        TimeFormatUtils.lastClickTime = 0;
        activity.findViewById(id).performClick();
    }

    private static View row(RecyclerView list, int position, int id) {
        // A RecyclerView only has view holders for laid-out rows, so the list is measured and laid
        // out at 1080×8000 first. The tall height keeps every test row on screen, so
        // findViewHolderForAdapterPosition does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private RecyclerView loadVideos() throws InterruptedException {
        // Cleared so that the assertion below sees the dialog created by this load and not one
        // left over from an earlier test.
        PlayerActivity.dialogLayer = null;
        activity.startLoadThread();
        // Polls up to 200 times at 20 ms, about four seconds, for the background load. Each idle
        // runs whatever the loader has posted to the main looper, and that is where the adapter
        // gets set.
        for (int i = 0; i < 200 && activity.firstFragment.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("加载中", text(PlayerActivity.dialogLayer.getView(R.id.tv_id_content)));
        // After a further 200 ms of looper time the loading dialog must be hidden again.
        idle(200);
        assertFalse(PlayerActivity.dialogLayer.isShow());
        return activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void theRefusedCheckShowsTheTipAndLoadsNothing() {
        // Right after launch, with no load started, the security tip is showing, the callback was
        // never called and the first fragment has no adapter. The first tab label also has a fixed
        // colour, and the back arrow alone finishes the activity.
        assertEquals(View.VISIBLE, activity.securityTip.getVisibility());
        assertFalse(requested);
        assertNull(activity.firstFragment.getAdapter());
        assertEquals(0xFF39A1F1, ((TextView) activity.findViewById(R.id.tv_text1)).getCurrentTextColor());
        click(R.id.iv_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videosLoadByDayNewestFirstInTwoColumns() throws Exception {
        RecyclerView list = loadVideos();
        // Each day group starts with a null entry that stands for its header row. Two days
        // therefore give four entries, newest day first: header, beach.mp4, header, party.mp4.
        // clip.wmv and bad.mp4 are absent.
        assertEquals(Arrays.asList(null, "beach.mp4", null, "party.mp4"),
                Arrays.asList(VideoLoader.videos.stream().map(v -> v == null ? null : v.getName()).toArray()));
        String weekday = TimeFormatUtils.getWeekdayName(new Date());
        assertEquals("今天 " + weekday, text(row(list, 0, R.id.tv_date)));
        // The header shows the group's item count padded to two digits, so one video today gives
        // "01".
        assertEquals("01", text(row(list, 0, R.id.tv_count)));
        String day = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(DAYS_AGO));
        // Older days show the date as yyyy/MM/dd followed by more text, so only the prefix is
        // compared.
        assertTrue(text(row(list, 2, R.id.tv_date)).startsWith(day));
        assertEquals("00:00:01", text(row(list, 3, R.id.tv_duration)));
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        // With two columns, header rows take both spans and video rows take one, so each day
        // starts on a new line.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
    }

    @Test
    public void anEmptyStoreShowsTheEmptyStateAndRefusesSelection() throws Exception {
        // Emptying the copied folder before loading gives a load with no files.
        for (File file : dir.listFiles()) file.delete();
        loadVideos();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_none).getVisibility());
        click(R.id.tv_do);
        // With nothing listed, the select action only shows a toast and the action text keeps its
        // starting label instead of entering selection mode.
        assertEquals("暂无文件，无法选择", ShadowToast.getTextOfLatestToast());
        assertEquals("选择", text(activity.actionText));
    }

    @Test
    public void videoSelectionSumsSizesAndDeletesRebuildTheGroups() throws Exception {
        RecyclerView list = loadVideos();
        click(R.id.tv_do);
        // Entering selection mode changes the action label and shows the delete bar; deleting with
        // nothing selected only shows a toast.
        assertEquals("取消", text(activity.actionText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_delete).getVisibility());
        click(R.id.tv_delete);
        assertEquals("还未选择", ShadowToast.getTextOfLatestToast());

        row(list, 2, R.id.iv_check0).performClick();
        // Checking the header of the older group at position 2 selects the header together with
        // its single video, giving [2, 3].
        assertEquals(Arrays.asList(2, 3), VideoListFragment.selectedPositions);
        long party = new File(dir, "party.mp4").length();
        // The delete button shows the selected bytes in megabytes to two decimals. For example, a
        // file of 1,572,864 bytes would show 1.50M.
        assertEquals(String.format("删除(%.2fM)", party / 1048576.0), text(activity.findViewById(R.id.tv_delete)));
        click(R.id.iv_bottom_check);
        // The bottom check selects every position, headers included, which gives four entries.
        assertEquals(4, VideoListFragment.selectedPositions.size());
        row(list, 1, R.id.iv_check).performClick();
        // Unchecking beach.mp4 also drops its header at 0 because the group is no longer fully
        // selected; checking it again brings the header back.
        assertFalse(VideoListFragment.selectedPositions.contains(0));
        row(list, 1, R.id.iv_check).performClick();
        assertTrue(VideoListFragment.selectedPositions.contains(0));
        click(R.id.iv_bottom_check);
        // A second bottom-check click clears the whole selection.
        assertTrue(VideoListFragment.selectedPositions.isEmpty());

        row(list, 3, R.id.iv_check).performClick();
        click(R.id.tv_delete);
        assertEquals("确认要删除这1个文件？", text(activity.findViewById(R.id.tv_title)));
        click(R.id.tv_confirm);
        assertFalse(new File(dir, "party.mp4").exists());
        assertEquals(2, VideoLoader.videos.size());
        // Confirming deletes party.mp4 from disk and rebuilds the groups. Two entries remain, a
        // header and beach.mp4, and the first section now ends at position 1.
        assertEquals(Integer.valueOf(1), VideoLoader.sectionEnds.get(0));

        // Selecting everything and deleting again removes the last file. The list then shows its
        // empty state and leaves selection mode.
        click(R.id.iv_bottom_check);
        click(R.id.tv_delete);
        click(R.id.tv_confirm);
        assertFalse(new File(dir, "beach.mp4").exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_none).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_delete).getVisibility());
        assertEquals("选择", text(activity.actionText));
    }

    @Test
    public void videoRenameChecksTheNameAndRenamesTheFile() throws Exception {
        RecyclerView list = loadVideos();
        row(list, 1, R.id.iv_rename).performClick();
        EditText name = activity.findViewById(R.id.et_rename);
        // The rename field is filled with the file name without its extension.
        assertEquals("beach", name.getText().toString());
        name.setText("");
        click(R.id.tv_confirm);
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("party");
        click(R.id.tv_confirm);
        assertNotNull(activity.findViewById(R.id.et_rename));
        // "party" would become party.mp4, which already exists, so the dialog stays open and
        // beach.mp4 is left in place.
        assertTrue(new File(dir, "beach.mp4").exists());
        name.setText("bad");
        click(R.id.tv_confirm);
        // bad.mp4 also exists; its length staying at 100 bytes shows it was not overwritten.
        assertEquals(100, new File(dir, "bad.mp4").length());
        name.setText("sub/sea");
        click(R.id.tv_confirm);
        // A name containing a path separator fails with a toast, and the list entry keeps its old
        // name.
        assertEquals("重命名失败", ShadowToast.getTextOfLatestToast());
        assertEquals("beach.mp4", VideoLoader.videos.get(1).getName());
        name.setText("sea");
        click(R.id.tv_confirm);
        // A valid new name closes the dialog, renames the file on disk with the .mp4 extension
        // kept, and updates the row.
        assertNull(activity.findViewById(R.id.et_rename));
        assertTrue(new File(dir, "sea.mp4").exists());
        assertEquals("sea.mp4", text(row(list, 1, R.id.tv_name)));

        // Points the entry at a file with no extension. Opening rename then adds .mp4 to both the
        // file on disk and the entry's name.
        File bare = new File(dir, "sea");
        new File(dir, "sea.mp4").renameTo(bare);
        VideoLoader.videos.get(1).setName("sea");
        VideoLoader.videos.get(1).setPath(bare.getPath());
        row(list, 1, R.id.iv_rename).performClick();
        assertTrue(new File(dir, "sea.mp4").exists());
        assertEquals("sea.mp4", VideoLoader.videos.get(1).getName());

        // Points the entry at a file that does not exist. Opening rename shows the failure toast
        // and leaves the entry's path unchanged.
        VideoLoader.videos.get(1).setName("gone");
        VideoLoader.videos.get(1).setPath(new File(dir, "gone").getPath());
        row(list, 1, R.id.iv_rename).performClick();
        assertEquals("重命名失败", ShadowToast.getTextOfLatestToast());
        assertEquals(new File(dir, "gone").getPath(), VideoLoader.videos.get(1).getPath());
    }

    @Test
    public void videosOfTwoDaysSortNewestFirstWhateverTheirOrder() {
        VideoLoader loader = VideoLoader.getInstance(activity);
        // The date lists are static and still hold data from earlier loads, so they are cleared
        // before calling the grouping step directly.
        VideoLoader.dateKeys.clear();
        VideoLoader.separatorFlags.clear();
        for (int i = 0; i < 32; i++) {
            // The 32 videos alternate between dates 86400 and 0 in the order they are added.
            loader.videoList.add(new VideoInfo(i, "/v" + i, "v" + i + ".mp4", "", 1, i % 2 * 86400L, 1000));
        }
        loader.groupByDate();
        // Sorted newest first, indexes 0–15 hold the sixteen videos dated 86400 and indexes 16–31
        // the sixteen dated 0, whatever order they were added in.
        assertEquals(86400L, VideoLoader.sortedVideos.get(15).getDate());
        assertEquals(0L, VideoLoader.sortedVideos.get(16).getDate());
    }

    @Test
    public void thePlayIconOpensTheVideoAndBackLeavesSelectionFirst() throws Exception {
        RecyclerView list = loadVideos();
        TimeFormatUtils.lastClickTime = 0;
        row(list, 1, R.id.iv_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(dir, "beach.mp4").getPath(), play.getStringExtra("path"));
        // The play icon starts VideoPlayActivity with the file path and the file name as the
        // "path" and "title" extras.
        assertEquals("beach.mp4", play.getStringExtra("title"));
        new File(dir, "party.mp4").delete();
        TimeFormatUtils.lastClickTime = 0;
        row(list, 3, R.id.iv_play).performClick();
        // Once the file is gone from disk, tapping play on its row only shows a toast.
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());

        click(R.id.tv_do);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.cl_delete).getVisibility());
        // Back first leaves selection mode and keeps the activity open.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Only a second back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    private RecyclerView loadAudio() throws InterruptedException {
        loadVideos();
        click(R.id.cl_tab2);
        // Switching to the second tab starts the audio load on this first visit and shows a
        // loading view.
        assertEquals("加载中", text(activity.findViewById(R.id.tv_id_content)));
        // Up to 50 × 100 ms of looper time is allowed for the adapter to appear; after that the
        // loading view must be gone from the hierarchy.
        for (int i = 0; i < 50 && activity.secondFragment.getAdapter() == null; i++) idle(100);
        idle(200);
        assertNull(activity.findViewById(R.id.tv_id_content));
        return activity.secondFragment.recyclerView;
    }

    @Test
    public void audioSelectionDeletesAndRenamesLikeVideos() throws Exception {
        RecyclerView list = loadAudio();
        click(R.id.tv_do);
        row(list, 0, R.id.iv_check0).performClick();
        // As with videos, checking a header selects the header together with its item, [0, 1], and
        // unchecking the item then drops both.
        assertEquals(Arrays.asList(0, 1), app.audio.AudioListFragment.selectedPositions);
        row(list, 1, R.id.iv_check).performClick();
        assertTrue(app.audio.AudioListFragment.selectedPositions.isEmpty());
        row(list, 3, R.id.iv_check).performClick();
        // Checking the older group's item adds the item first and then its header, since the group
        // is now complete, so the order is [3, 2].
        assertEquals(Arrays.asList(3, 2), app.audio.AudioListFragment.selectedPositions);
        TimeFormatUtils.lastClickTime = 0;
        // The fragment's own delete text is clicked here, so lastClickTime is reset by hand
        // because the click helper is not used.
        activity.secondFragment.deleteText.performClick();
        click(R.id.tv_confirm);
        assertFalse(new File(dir, "tune.mp3").exists());
        assertEquals(2, AudioLoader.audioItems.size());
        // Back leaves selection mode before the rename checks.
        activity.onBackPressed();

        File bare = new File(dir, "song");
        new File(dir, "song.mp3").renameTo(bare);
        AudioLoader.audioItems.get(1).setName("song");
        AudioLoader.audioItems.get(1).setPath(bare.getPath());
        // As with videos, an entry pointing at a file without an extension gets .mp3 added when
        // rename opens.
        row(list, 1, R.id.iv_rename).performClick();
        assertTrue(new File(dir, "song.mp3").exists());
        EditText name = activity.findViewById(R.id.et_rename);
        assertEquals("song", name.getText().toString());
        name.setText("blip");
        click(R.id.tv_confirm);
        // blip.mp3 already exists, so this rename is refused and song.mp3 stays.
        assertTrue(new File(dir, "song.mp3").exists());
        name.setText("hymn");
        click(R.id.tv_confirm);
        assertTrue(new File(dir, "hymn.mp3").exists());
        assertEquals("hymn.mp3", text(row(list, 1, R.id.tv_name)));
    }

    @Test
    public void theAudioTabLoadsOnItsFirstVisitAndPlaysInAudioPlayActivity() throws Exception {
        RecyclerView list = loadAudio();
        // Audio items use the same null-header layout as videos, and blip.mp3 is not listed.
        assertEquals(Arrays.asList(null, "song.mp3", null, "tune.mp3"),
                Arrays.asList(AudioLoader.audioItems.stream().map(a -> a == null ? null : a.getName()).toArray()));
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The audio list is a single column, and each row shows the fallback image resource.
        assertEquals(R.mipmap.none_audio_player, shadowOf(((android.widget.ImageView) row(list, 1, R.id.iv_img)).getDrawable()).getCreatedFromResId());

        TimeFormatUtils.lastClickTime = 0;
        row(list, 1, R.id.cl_audio).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The position extra is the index in audioItems with header entries counted, so song.mp3
        // is at 1.
        assertEquals(1, intent.getIntExtra("position", 0));
        ActivityController<AudioPlayActivity> screen = Robolectric.buildActivity(AudioPlayActivity.class, intent).setup();
        AudioPlayActivity player = screen.get();
        assertEquals("song.mp3", text(player.nameView));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(player.dateView));
        assertTrue(player.mediaPlayer.isPlaying());
        // The seek bar's range is the track length in milliseconds.
        assertEquals(Media.durationMs(new File(dir, "song.mp3")), player.seekBar.getMax());
        assertEquals("00:00:02", text(player.totalTimeView));
        idle(1100);
        // After 1100 ms of looper time the elapsed label has reached 00:00:01.
        assertEquals("00:00:01", text(player.currentTimeView));

        TimeFormatUtils.lastClickTime = 0;
        player.findViewById(R.id.btn_play).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        TimeFormatUtils.lastClickTime = 0;
        player.findViewById(R.id.btn_pre).performClick();
        // Previous on the first track only shows a toast.
        assertEquals("当前已在第一首", ShadowToast.getTextOfLatestToast());
        TimeFormatUtils.lastClickTime = 0;
        player.findViewById(R.id.btn_next).performClick();
        assertEquals("tune.mp3", text(player.nameView));
        // Next skips the header entry at index 2 and starts tune.mp3 at position 3.
        assertEquals(3, player.position);
        assertTrue(player.mediaPlayer.isPlaying());
        TimeFormatUtils.lastClickTime = 0;
        player.findViewById(R.id.btn_next).performClick();
        // Next on the last track only shows a toast.
        assertEquals("当前已在最后一首", ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();
        // Taking the screen through pause, stop and destroy leaves its MediaPlayer in the released
        // END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
    }
}
