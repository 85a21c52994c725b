/*
 * Shows the loaded videos as a two-column grid grouped by date and lets the user open, rename and
 * bulk-delete them. The list data lives in VideoLoader's static collections: videos has one row
 * per group header or video, with null at each header in the rows this class rebuilds;
 * separatorFlags and separatorIndexes mark header rows; sectionEnds maps each header row to its
 * group's last row; sortedVideos is the flat list of videos. onVideosLoaded builds the adapter,
 * whose taps call back into the selection, rename and open methods here. Renames and deletes
 * change files on disk, then patch or rebuild those lists and refresh the adapter.
 */
package app.audio;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.model.VideoInfo;

import com.raldator.player.ui.PlayerActivity;
import com.raldator.player.ui.R;
import com.raldator.player.ui.VideoPlayActivity;
import com.raldator.zh.bafenyilib.base.BFYBaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import per.goweii.anylayer.AnyLayer;

public class VideoListFragment extends BFYBaseFragment implements VideoLoader.VideoLoadListener {
    public RecyclerView recyclerView;
    /**
     * Row positions of checked rows, header rows included. Being static, it is shared by every
     * instance and outlives the fragment. Values are positions in VideoLoader.videos and go stale
     * whenever those lists are rebuilt, which is why confirmDelete clears it.
     */
    public static ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Created in initAdapter and null until the first load finishes, which is why hideSelectionBar
     * checks it.
     */
    public VideoListAdapter adapter;
    public ImageView checkAllIcon;


    /**
     * Enters selection mode from a clean state: earlier picks are dropped so the icon, the plain
     * label and the check boxes agree with an empty selection.
     */
    public void showSelectionBar() {
        selectedPositions.clear();
        checkAllIcon.setImageResource(R.mipmap.icon_bottom_unchecked_player);
        deleteButton.setText("删除");
        checkAllIcon.setClickable(true);
        deleteButton.setClickable(true);
        deleteBar.setVisibility(View.VISIBLE);
        adapter.showChecks = true;
        adapter.iconsDefault = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaves selection mode without clearing selectedPositions, because showSelectionBar clears it
     * on the next entry. The adapter may not exist yet when no load has finished, hence the null
     * check.
     */
    public void hideSelectionBar() {
        checkAllIcon.setClickable(false);
        deleteButton.setClickable(false);
        deleteBar.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.showChecks = false;
            adapter.iconsDefault = false;
            adapter.notifyDataSetChanged();
        }
    }

    public interface RefreshCallback {
        void refresh();
    }

    /**
     * Called whenever the list ends up empty, after a load or a delete. It is dereferenced without
     * a null check, so it must be set before either happens.
     */
    public RefreshCallback emptyListener;

    /**
     * Fetched lazily by hideKeyboard and kept for later calls.
     */
    public InputMethodManager inputMethodManager;

    /**
     * Builds the adapter over VideoLoader.videos with this fragment's group-toggle, item-toggle,
     * rename and open methods as callbacks, on a two-column grid. It is called on the UI thread
     * from onVideosLoaded, so each handled load replaces the adapter.
     */
    public final void initAdapter() {
        adapter = new VideoListAdapter(requireContext(), VideoLoader.videos, this::toggleGroupSelection, this::toggleItemSelection, this::showRenameDialog, this::openVideo);
        // 设置GridLayoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);

        // 设置每个item的宽度
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // separatorFlags holds one flag per row, so it must stay as long as videos. A header
            // row spans both columns and a video row spans one.
            @Override
            public int getSpanSize(int position) {
                // 根据列表项的类型设置宽度
                if (VideoLoader.separatorFlags.get(position)) {
                    return 2;  // 独占整行
                }
                return 1;  // 每列占一个位置
            }
        });
        adapter.showChecks = false;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getBaseLayoutId() {
        return R.layout.fragment_video_player;
    }

    /**
     * Uses the views bound in onCreateView, so it has to run after that method. The delete bar
     * starts hidden until showSelectionBar is called.
     */
    @Override
    public void initBaseView(Bundle savedInstanceState) {
        deleteBar.setVisibility(View.GONE);
        checkAllIcon.setOnClickListener(this::toggleSelectAll);
        deleteButton.setOnClickListener(this::onDeleteClick);
    }

    /**
     * Inflates the layout itself and binds every view field the other methods use. The delete
     * button gets the touch scale effect once, here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getBaseLayoutId(), container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        checkAllIcon = rootView.findViewById(R.id.iv_bottom_check);
        deleteButton = rootView.findViewById(R.id.tv_delete);
        TimeFormatUtils.addTouchScaleEffect(deleteButton);
        deleteBar = rootView.findViewById(R.id.cl_delete);
        emptyLayout = rootView.findViewById(R.id.cl_none);
        return rootView;
    }

    /**
     * Checks or unchecks one video row and keeps its group header in step: the header is checked
     * only while every row of its group is, and unchecking any row unchecks the header. position
     * must lie inside some group's range in sectionEnds, since the lookup of its header needs it.
     */
    private void toggleItemSelection(int position){
        int date = -1;
        // 遍历 sectionEnds 来找到当前 position 属于哪个日期组
        for (Map.Entry<Integer, Integer> entry : VideoLoader.sectionEnds.entrySet()) {
            // Ranges are (header, end], so the header row itself never matches. With sectionEnds
            // {0:2, 3:4}, position 4 gives date 3.
            if (position > entry.getKey() && position <= entry.getValue()) {
                date = entry.getKey();
            }
        }
        if (!selectedPositions.contains(position)) {
            selectedPositions.add(position);
            int end = VideoLoader.sectionEnds.get(date);
            // Stops at the first unchecked row; reaching end means the whole group is checked.
            // Example: group 0 to 2 with row 1 checked; checking row 2 walks rows 1 and 2, reaches
            // end and adds header 0.
            for (int i = date + 1; i <= end; i++) {
                if (!selectedPositions.contains(i)) {
                    break;
                }
                if (i == end) {
                    selectedPositions.add(date);
                }

            }
            // The total counts header rows, as videos.size() does too, so the check-all icon
            // lights only when every header and every video is checked.
            if (selectedPositions.size() == VideoLoader.videos.size()) {
                checkAllIcon.setImageResource(R.mipmap.icon_bottom_checked_player);
            }
        } else {
            // Integer.valueOf makes this remove the value, not the element at index position.
            selectedPositions.remove(Integer.valueOf(position));
            if (selectedPositions.contains(date)) {
                selectedPositions.remove(Integer.valueOf(date));
            }
            checkAllIcon.setImageResource(R.mipmap.icon_bottom_unchecked_player);
        }
        adapter.notifyDataSetChanged();
        deleteButton.setText(getDeleteLabel());
    }

    /**
     * If every row is checked, it clears them all. Otherwise it checks every row index, header
     * rows included, skipping those already present so no duplicates enter the list.
     */
    private void toggleSelectAll(View view) {
        if (selectedPositions.size() == VideoLoader.videos.size()) {
            checkAllIcon.setImageResource(R.mipmap.icon_bottom_unchecked_player);
            selectedPositions.clear();
            adapter.notifyDataSetChanged();
            deleteButton.setText(getDeleteLabel());
        } else {
            checkAllIcon.setImageResource(R.mipmap.icon_bottom_checked_player);
            for (int i = 0; i < VideoLoader.videos.size(); i++) {
                if (!selectedPositions.contains(i)) {
                    selectedPositions.add(i);
                }
            }
            adapter.notifyDataSetChanged();
            deleteButton.setText(getDeleteLabel());
        }
    }

    /**
     * Toggles a whole group from its header row at position date. Checking the header checks every
     * row up to that header's end in sectionEnds, and unchecking it unchecks them all. Removing a
     * group leaves the selection incomplete, so the icon turns unchecked in that branch.
     */
    private void toggleGroupSelection(int date) {
        int end = VideoLoader.sectionEnds.get(date);
        if (!selectedPositions.contains(date)) {
            selectedPositions.add(date);
            for (int i = date + 1; i <= end; i++) {
                if (!selectedPositions.contains(i)) {
                    selectedPositions.add(i);
                }
            }
            if (selectedPositions.size() == VideoLoader.videos.size()) {
                checkAllIcon.setImageResource(R.mipmap.icon_bottom_checked_player);
            }
        } else {
            selectedPositions.remove(Integer.valueOf(date));
            for (int i = date + 1; i <= end; i++) {
                selectedPositions.remove(Integer.valueOf(i));
            }
            checkAllIcon.setImageResource(R.mipmap.icon_bottom_unchecked_player);
        }
        adapter.notifyDataSetChanged();
        deleteButton.setText(getDeleteLabel());
    }

    /**
     * Opens a video row in VideoPlayActivity, passing its path and name as extras. A quick repeat
     * tap is ignored, and a file gone from disk only shows a toast.
     */
    private void openVideo(int position) {
        if (TimeFormatUtils.isFastClick()){
            return;
        }
        VideoInfo video = VideoLoader.videos.get(position);
        if (PlayerUtils.fileExists(video.getPath())) {
            Intent intent = new Intent(requireActivity(), VideoPlayActivity.class);
            intent.putExtra("path", video.getPath());
            intent.putExtra("title", video.getName());
            startActivity(intent);
        } else {
            Toast.makeText(requireContext(), "文件不存在", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A name without a dot is renamed first, on disk and in the lists, with ".mp4" appended. This
     * runs before the dialog opens, so later steps can split off an extension at the last dot. It
     * happens even if the dialog is then cancelled. When a file of that name is already there or
     * the rename fails, a toast says so and no dialog opens.
     */
    private void showRenameDialog(int position){
        if (!VideoLoader.videos.get(position).getName().contains(".")){
            Context context = requireContext();
            String filePath = (VideoLoader.videos.get(position).getPath());
            File oldFile = new File(filePath);
            // Example: a path ending in /clip becomes /clip.mp4, and the name clip becomes
            // clip.mp4 below.
            File newFile = new File(filePath + ".mp4");
            Log.e("12311","file:"+oldFile);
            Log.e("12311","newFile:"+newFile);
            // The existence check comes first, so renameTo is only tried when no file already has
            // the new name.
            if (newFile.exists() || !oldFile.renameTo(newFile)) {
                Toast.makeText(context, "重命名失败", Toast.LENGTH_LONG).show();
                return;
            }
            // 通知媒体库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newFile.getAbsolutePath())));

            // 更新videos中的信息
            VideoInfo videoInfo = VideoLoader.videos.get(position);
            videoInfo.setName(videoInfo.getName() + ".mp4");
            videoInfo.setPath(videoInfo.getPath() + ".mp4");
            String path = videoInfo.getPath();

            // Entries are matched by the updated path. The videos row is then replaced and the
            // adapter pointed at the list again.
            for (int i = 0; i < VideoLoader.sortedVideos.size(); i++) {
                if (path.equals(VideoLoader.sortedVideos.get(i).getPath())) {
                    VideoLoader.sortedVideos.set(i, videoInfo);
                    break;
                }
            }
            VideoLoader.videos.set(position, videoInfo);
            adapter.info = VideoLoader.videos;
            adapter.notifyDataSetChanged();
        }
        // setText in bindRenameDialog runs before its watcher is attached and so does not update
        // newName. newName is therefore seeded here with the same text, and confirming without
        // typing takes confirmRename's unchanged-name branch.
        newName = TimeFormatUtils.removeExtension(VideoLoader.videos.get(position).getName());
        AnyLayer.with(requireActivity())
                .contentView(R.layout.dialog_rename_player)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(false)
                .gravity(Gravity.CENTER)
                .backgroundColorInt(ContextCompat.getColor(PlayerActivity.activity, R.color.dialog_bcg_player))
                .bindData(layer -> bindRenameDialog(position,layer))
                .onClickToDismiss(this::onRenameCancel, R.id.tv_cancel)
                .onClick((layer, view) -> confirmRename(position, layer, view), R.id.tv_confirm)
                .show();

    }

    /**
     * Fills the rename box with removeExtension applied to the current name and keeps newName in
     * step with each edit. It also keeps the tip view so confirmRename can flash it.
     */
    private void bindRenameDialog(int position,AnyLayer layer) {
        tipsText = layer.getView(R.id.tv_tips);
        EditText editText = layer.getView(R.id.et_rename);
        editText.setText(TimeFormatUtils.removeExtension(VideoLoader.videos.get(position).getName()));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                newName = editText.getText().toString();
            }
        });

    }

    /**
     * Cancel closes the dialog and hides the keyboard. newName keeps whatever was typed until the
     * next showRenameDialog reseeds it.
     */
    private void onRenameCancel(AnyLayer layer, View view) {
        layer.dismiss();
        hideKeyboard();
    }

    /**
     * Bound afresh each time a rename dialog is bound. confirmRename fades it in and out when the
     * name is a duplicate.
     */
    public TextView tipsText;

    /**
     * Renames the file at position to newName and keeps its extension. An empty name shows a
     * toast. A missing file closes the dialog. An unchanged name closes it without touching disk.
     * A name already used by any entry in sortedVideos or by a file in the folder flashes the tip
     * and leaves the dialog open. A failed rename shows a toast and leaves it open too.
     */
    private void confirmRename(int position, AnyLayer layer, View view) {
        if (newName.equals("")) {
            Toast.makeText(requireContext(), "名称不能为空", Toast.LENGTH_LONG).show();
        } else if (PlayerUtils.fileExists(VideoLoader.videos.get(position).getPath())) {
            if (TimeFormatUtils.removeExtension(VideoLoader.videos.get(position).getName()).equals(newName)) {
                hideKeyboard();
                layer.dismiss();
                return;
            }
            String name = newName;
            Context context = requireContext();
            boolean flag = false;
            String filePath = (VideoLoader.videos.get(position).getPath());
            File oldFile = new File(filePath);
            // The directory comes from the last '/' of the path and the extension from its last
            // '.'. Example: /sdcard/Movies/clip.mp4 with name trip gives newPath
            // /sdcard/Movies/trip.mp4 and newName1 trip.mp4.
            String newPath = filePath.substring(0, filePath.lastIndexOf("/") + 1) + name + "." + filePath.substring(filePath.lastIndexOf(".") + 1);
            String newName1 = name + "." + filePath.substring(filePath.lastIndexOf(".") + 1);

            // The duplicate check compares the full file name with every loaded video, not only
            // those in the same directory, and then looks for an unlisted file at the new path.
            for (VideoInfo videoInfo : VideoLoader.sortedVideos) {
                if (videoInfo.getName().equals(newName1)) {
                    flag = true;
                    break;
                }
            }
            if (new File(newPath).exists()) {
                flag = true;
            }
            // From here on, flag means the file was renamed, not that a duplicate exists.
            if (!flag) {
                Log.e("12311","true");
                File newFile = new File(newPath);
                // When renameTo returns false nothing in the lists has changed yet, so returning
                // here leaves them matching the disk.
                if (!oldFile.renameTo(newFile)) {
                    Toast.makeText(context, "重命名失败", Toast.LENGTH_LONG).show();
                    return;
                }
                // 通知媒体库更新
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newFile.getAbsolutePath())));
                flag = true;
            } else {
                flag = false;
                Log.e("12311","false");
            }


            if (flag) {
                // 更新videos中的信息
                VideoInfo videoInfo = VideoLoader.videos.get(position);
                // Name and path are rebuilt from newName, keeping the directory part of the old
                // path up to its last '/'.
                videoInfo.setName(newName + "." + TimeFormatUtils.getFileExtension(videoInfo.getPath()));
                videoInfo.setPath(videoInfo.getPath().substring(0, videoInfo.getPath().lastIndexOf("/") + 1) + videoInfo.getName());
                String path = videoInfo.getPath();

                // As in showRenameDialog, the sortedVideos entry is found by the new path.
                for (int i = 0; i < VideoLoader.sortedVideos.size(); i++) {
                    if (path.equals(VideoLoader.sortedVideos.get(i).getPath())) {
                        VideoLoader.sortedVideos.set(i, videoInfo);
                        break;
                    }
                }
                VideoLoader.videos.set(position, videoInfo);
                Log.e("12311", "改名之后："+VideoLoader.videos.get(position));

                adapter.info = VideoLoader.videos;
                adapter.notifyDataSetChanged();

                hideKeyboard();
                layer.dismiss();
            } else {
                // The tip goes from transparent to visible and back over 3000 ms, and each
                // duplicate press starts a new animator.
                tipsText.clearAnimation();
                ObjectAnimator.ofFloat(tipsText, "alpha", 0f, 1f, 0f).setDuration(3000).start();
            }
        } else {
            Toast.makeText(requireContext(), VideoLoader.videos.get(position).getName() + "不存在", Toast.LENGTH_LONG).show();
            hideKeyboard();
            layer.dismiss();
        }

    }

    /**
     * Hides the soft keyboard for whichever view has focus. With no focused view, nothing happens.
     */
    public final void hideKeyboard() {
        View view = requireActivity().getCurrentFocus();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public VideoListAdapter getAdapter() {
        return adapter;
    }

    public TextView deleteButton;

    public ConstraintLayout deleteBar, emptyLayout;

    /**
     * Builds the delete button label: plain when nothing is checked, otherwise with the total size
     * of the checked videos in MiB to two decimals. Header rows are null in videos and add
     * nothing.
     */
    public final String getDeleteLabel() {
        if (selectedPositions.size() == 0) {
            return "删除";
        }
        double total = 0L;
        for (int position : selectedPositions) {
            VideoInfo videoInfo = VideoLoader.videos.get(position);
            if (videoInfo != null) {
                // Sizes are divided by 1048576 bytes per MiB. Two files of 1572864 bytes each give
                // 1.5 + 1.5, so the label reads 删除(3.00M).
                total += videoInfo.getSize() / 1048576.0;
            }
        }
        // String.format uses the default locale, so the decimal separator follows it.
        return String.format("删除(%.2fM)", total);
    }

    /**
     * Current text of the rename box. showRenameDialog seeds it and the watcher set in
     * bindRenameDialog updates it.
     */
    public String newName =  "";

    /**
     * Asks for confirmation before deleting. With nothing checked, only a toast appears.
     */
    private void onDeleteClick(View v) {
        if (TimeFormatUtils.isFastClick()) return;
        int count = selectedPositions.size();
        if (count == 0) {
            Toast.makeText(requireContext(), "还未选择", Toast.LENGTH_LONG).show();
            return;
        }
        AnyLayer.with(requireActivity())
                .contentView(R.layout.dialog_delete_player)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(false)
                .gravity(Gravity.CENTER)
                .backgroundColorInt(ContextCompat.getColor(PlayerActivity.activity, R.color.dialog_bcg_player))
                .bindData(layer -> {
                    TextView title = layer.getView(R.id.tv_title);
                    // count includes checked header rows, so these are subtracted to get the
                    // number of files. Example: one whole group checked, a header plus two videos,
                    // gives count 3, separatorCount 1 and a title asking about 2 files.
                    int separatorCount = 0;
                    for (int integer : selectedPositions) {
                        if (VideoLoader.separatorIndexes.contains(integer)) {
                            separatorCount++;
                        }
                    }
                    title.setText(StringBuilderUtils.newBuilder("确认要删除这").append(count - separatorCount).append("个文件？").toString());
                })
                .onClickToDismiss((layer, view) -> layer.dismiss(), R.id.tv_cancel)
                .onClick((layer, view) -> confirmDelete(layer, view), R.id.tv_confirm)
                .show();
    }

    /**
     * Deletes the selected files, keeping listed those that can't be deleted, then rebuilds the
     * grouped row lists from sortedVideos, because removing rows shifts every position after them.
     */
    private void confirmDelete(AnyLayer layer, View view) {
        // Header rows are null and skipped. A file already missing from disk still leaves the
        // lists, with a toast; only a failed delete keeps its entry.
        for (int i : selectedPositions) {
            VideoInfo videoInfo = VideoLoader.videos.get(i);
            if (videoInfo != null) {
                if (PlayerUtils.fileExists(videoInfo.getPath())) {
                    String filePath = videoInfo.getPath();
                    File videoFile = new File(filePath);
                    // A file that can't be deleted stays in the lists.
                    if (!videoFile.delete()) {
                        Toast.makeText(requireContext(), videoInfo.getName() + "删除失败", Toast.LENGTH_LONG).show();
                        continue;
                    }
                } else {
                    Toast.makeText(requireContext(), videoInfo.getName() + "不存在", Toast.LENGTH_LONG).show();
                }
                // Only the first sortedVideos entry with the same path is removed.
                for (int j = 0; j < VideoLoader.sortedVideos.size(); j++) {

                    if (VideoLoader.sortedVideos.get(j).getPath().equals(videoInfo.getPath())) {
                        VideoLoader.sortedVideos.remove(VideoLoader.sortedVideos.get(j));
                        break;
                    }
                }
            }

        }
        // Every row list is rebuilt from sortedVideos, because removed rows shift all later
        // positions and whole groups may vanish.
        VideoLoader.dateKeys.clear();
        VideoLoader.separatorFlags.clear();
        VideoLoader.sectionEnds.clear();
        VideoLoader.videos.clear();
        VideoLoader.separatorIndexes.clear();
        // A copy used as a queue: each non-header row takes its next video. The number of false
        // flags equals the number of videos, so the copy runs out exactly at the last row.
        ArrayList<VideoInfo> videoTemp = (ArrayList<VideoInfo>) VideoLoader.sortedVideos.clone();
        int date = 0;  // 初始化日期键
        // 标记组分隔符
        for (int i = 0; i < VideoLoader.sortedVideos.size(); i++) {
            VideoInfo videoInfo = VideoLoader.sortedVideos.get(i);
            String groupKey = VideoLoader.formatDate(videoInfo.getDate());
            if (!VideoLoader.dateKeys.contains(groupKey)) {
                VideoLoader.separatorFlags.add(true);
                VideoLoader.separatorFlags.add(false);
                VideoLoader.dateKeys.add(groupKey);
            } else {
                VideoLoader.separatorFlags.add(false);
            }
        }
        // 记录分组范围并填充列表
        for (int i = 0; i < VideoLoader.separatorFlags.size(); i++) {
            if (VideoLoader.separatorFlags.get(i)) {
                VideoLoader.separatorIndexes.add(i);
                // Closes the previous group at the row before the new header. For the first header
                // it writes a placeholder entry 0 to -1, which a later header or the last row
                // overwrites.
                VideoLoader.sectionEnds.put(date, i - 1);
                date = i;
                VideoLoader.videos.add(null);
            } else {
                VideoLoader.videos.add(videoTemp.get(0));
                videoTemp.remove(0);
            }
            // The last row closes the open group. With no videos the loop never runs and
            // sectionEnds stays empty.
            if (i == VideoLoader.separatorFlags.size() - 1) {
                VideoLoader.sectionEnds.put(date, i);
            }
        }
        // Positions have changed, so the old selection is dropped together with its label and
        // icon.
        selectedPositions.clear();
        adapter.notifyDataSetChanged();
        checkAllIcon.setImageResource(R.mipmap.icon_bottom_unchecked_player);
        deleteButton.setText("删除");
        if (VideoLoader.sortedVideos.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            // When nothing is left, selection mode is also left.
            emptyListener.refresh();
            hideSelectionBar();
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        layer.dismiss();
    }

    /**
     * Static wrapper that builds the adapter for the given fragment; onVideosLoaded calls it from
     * its UI-thread runnable.
     */
    public static void initAdapterOnUi(VideoListFragment fragment) {
        fragment.initAdapter();
    }

    /**
     * Load callback. The work is posted through runOnUiThread, which runs it at once when the call
     * is already on the UI thread.
     */
    @Override
    public void onVideosLoaded() {

        // 只有在 Fragment 已经添加时才进行操作
        if (!isAdded()) {
            return;
        }
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initAdapterOnUi(VideoListFragment.this);
                // This Handler is created inside the UI-thread runnable, so it posts to the main
                // looper. The loading dialog in PlayerActivity, if there is one, closes 200 ms
                // after the grid is set up.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PlayerActivity.dialogLayer != null) {
                            PlayerActivity.dialogLayer.dismiss();
                        }
                    }
                }, 200);
                // Unlike after a delete, the selection bar is left as it is here.
                if (VideoLoader.sortedVideos.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyListener.refresh();
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }
}
