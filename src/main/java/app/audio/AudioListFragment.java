/*
 * Shows the loaded audio files as a single-column list grouped under date headers, and lets the
 * user play, rename, multi-select and delete them. All data lives in AudioLoader's static lists.
 * audioItems holds null at each header position and a MediaInfo elsewhere, and dateGroupEnds maps
 * each header position to the last position of its group. selectedPositions stores the chosen
 * positions of audioItems, headers included. onLoaded builds the adapter, which calls back by
 * position into the selection, rename and play handlers. enterEditMode clears the selection and
 * shows the delete bar, and deleting rebuilds every grouped list from sortedAudioItems.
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

import com.raldator.player.ui.AudioPlayActivity;
import com.raldator.player.ui.PlayerActivity;
import com.raldator.player.ui.R;
import com.raldator.zh.bafenyilib.base.BFYBaseFragment;

import app.player.model.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import per.goweii.anylayer.AnyLayer;

public class AudioListFragment extends BFYBaseFragment implements AudioLoader.LoadCallback {
    public InputMethodManager inputMethodManager;
    /**
     * Static, so the selection is shared by every instance and outlives the view. Entries are
     * positions in AudioLoader.audioItems with header positions included, so a full selection has
     * audioItems.size() entries.
     */
    public static ArrayList<Integer> selectedPositions = new ArrayList<>();
    public RecyclerView recyclerView;
    public ConstraintLayout emptyLayout;
    public ConstraintLayout deleteLayout;
    public TextView goButton;
    public TextView deleteText;
    public ImageView checkIcon;
    public ShowListener showListener;
    public AudioListAdapter adapter;
    /**
     * Text of the rename field. renameItem presets it, the dialog's text watcher updates it and
     * confirmRename reads it.
     */
    public String newName = "";
    /**
     * Set each time the rename dialog binds, so that confirmRename can flash it when the name is
     * taken.
     */
    public TextView tipsText;
    public EmptyStateListener emptyListener;

    @Override
    public int getBaseLayoutId() {
        return R.layout.fragment_audio_player;
    }

    /**
     * Wires the buttons found in onCreateView, so it relies on those views being assigned first.
     * The delete bar starts hidden until enterEditMode shows it.
     */
    @Override
    public void initBaseView(Bundle savedInstanceState) {
        // Builds the adapter here only when data was loaded before the view existed. Otherwise
        // onLoaded builds it.
        if (AudioLoader.sortedAudioItems != null && AudioLoader.sortedAudioItems.size() != 0 && adapter == null) {
            setupAdapter();
        }
        //去开启
        goButton.setOnClickListener(v -> openPlayer(v));
        //隐藏底部
        deleteLayout.setVisibility(View.GONE);
        // 全选/取消全选
        checkIcon.setOnClickListener(v -> toggleSelectAll(v));
        // 删除按钮
        deleteText.setOnClickListener(v -> {
            confirmDelete(v);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only looks up views here; initBaseView attaches the listeners.
        View view = inflater.inflate(getBaseLayoutId(), container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        checkIcon = view.findViewById(R.id.iv_bottom_check);
        deleteText = view.findViewById(R.id.tv_delete);
        TimeFormatUtils.addTouchScaleEffect(deleteText);

        deleteLayout = view.findViewById(R.id.cl_delete);
        emptyLayout = view.findViewById(R.id.cl_none);

        goButton = view.findViewById(R.id.tv_go);
        return view;
    }

    /**
     * Toggles against the full count. When every position is selected, headers included, it clears
     * them all. Otherwise it adds each missing position from 0 to size-1 without duplicating
     * existing ones. Example: audioItems [null, a1, a2, null, b1] with selection [1] becomes [1,
     * 0, 2, 3, 4].
     */
    private void toggleSelectAll(View view) {
        if (selectedPositions.size() == AudioLoader.audioItems.size()) {
            checkIcon.setImageResource(R.mipmap.icon_bottom_unchecked_player);
            selectedPositions.clear();
            adapter.notifyDataSetChanged();
            deleteText.setText(getDeleteLabel());
        } else {
            checkIcon.setImageResource(R.mipmap.icon_bottom_checked_player);
            for (int i = 0; i < AudioLoader.audioItems.size(); i++) {
                if (!selectedPositions.contains(i)) {
                    selectedPositions.add(i);
                }
            }
            adapter.notifyDataSetChanged();
            deleteText.setText(getDeleteLabel());
        }
    }

    private void confirmDelete(View view) {
        //-------防止多次点击--------
        if (TimeFormatUtils.isFastClick()) return;
        int total = selectedPositions.size();
        if (total == 0) {
            Toast.makeText(requireContext(), "还未选择", Toast.LENGTH_LONG).show();
            return;
        }
        AnyLayer.with(requireActivity())
                .contentView(R.layout.dialog_delete_player)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(false)
                .gravity(Gravity.CENTER)
                .backgroundColorInt(ContextCompat.getColor(PlayerActivity.activity, R.color.dialog_bcg_player))
                .bindData(dialog1 -> {
                    TextView tvTitle = dialog1.getView(R.id.tv_title);
                    // The title counts files only. Header positions are in selectedPositions too,
                    // so they are subtracted. Example: selection [0, 1, 2] with header 0 gives 3 -
                    // 1 = 2 files.
                    int dateItemCount = 0;
                    for (int i : selectedPositions) {
                        if (AudioLoader.dateStartIndexes.contains(i)) {
                            dateItemCount++;
                        }
                    }
                    tvTitle.setText(StringBuilderUtils.newBuilder("确认要删除这")
                            .append(total - dateItemCount).append("个文件？")
                            .toString()
                    );
                })
                .onClickToDismiss((dialog1, view1) -> {
                    dialog1.dismiss();
                }, R.id.tv_cancel)
                .onClick((dialog1, view1) -> {
                    // deleteSelected closes the dialog itself once its work is done.
                    deleteSelected(dialog1, view1);
                }, R.id.tv_confirm)
                .show();
    }

    /**
     * Takes a header position and selects or clears that header together with every position up to
     * its group end in dateGroupEnds. Example: with groups {0:2, 3:4}, tapping header 3 adds 3 and
     * 4, and tapping it again removes both. The bottom icon turns on only when the whole list ends
     * up selected, and turns off on any clear.
     */
    private void toggleGroupSelection(int dateIndex) {
        int end = AudioLoader.dateGroupEnds.get(dateIndex);
        if (!selectedPositions.contains(dateIndex)) {
            selectedPositions.add(dateIndex);
            for (int i = dateIndex + 1; i <= end; i++) {
                if (!selectedPositions.contains(i)) {
                    selectedPositions.add(i);
                }
            }
            if (selectedPositions.size() == AudioLoader.audioItems.size()) {
                checkIcon.setImageResource(R.mipmap.icon_bottom_checked_player);
            }
        } else {
            // Boxing to Integer makes remove work by value. remove(int) would instead drop
            // whatever entry sits at that index of the list.
            selectedPositions.remove(Integer.valueOf(dateIndex));
            int i = dateIndex;
            while (++i <= end) {
                selectedPositions.remove(Integer.valueOf(i));
            }
            checkIcon.setImageResource(R.mipmap.icon_bottom_unchecked_player);
        }
        adapter.notifyDataSetChanged();
        deleteText.setText(getDeleteLabel());
    }

    private void toggleItemSelection(int itemIndex) {
        // Finds the header whose group holds the item. Each entry covers the positions after its
        // header up to its end, so for {0:2, 3:4} item 4 maps to header 3.
        int groupHeaderIndex = -1;
        for (Map.Entry<Integer, Integer> entry : AudioLoader.dateGroupEnds.entrySet()) {
            int start = entry.getKey();
            int end = entry.getValue();
            if (itemIndex > start && itemIndex <= end) {
                groupHeaderIndex = start;
            }
        }
        if (!selectedPositions.contains(itemIndex)) {
            selectedPositions.add(itemIndex);
            int groupEnd = AudioLoader.dateGroupEnds.get(groupHeaderIndex);
            // Example: in group {0:2}, selecting 1 stops the walk at unselected 2. Selecting 2
            // afterwards walks 1 and 2, and on reaching the end adds header 0.
            int start = groupHeaderIndex;
            // the header is selected only when every item of its group is selected
            while (++start <= groupEnd && selectedPositions.contains(start)) {
                if (start == groupEnd) {
                    selectedPositions.add(groupHeaderIndex);
                }
            }
            if (selectedPositions.size() == AudioLoader.audioItems.size()) {
                checkIcon.setImageResource(R.mipmap.icon_bottom_checked_player);
            }
        } else {
            // Clearing any item also clears its header and the select-all icon, since neither the
            // group nor the list is then complete.
            selectedPositions.remove(Integer.valueOf(itemIndex));
            if (selectedPositions.contains(groupHeaderIndex)) {
                selectedPositions.remove(Integer.valueOf(groupHeaderIndex));
            }
            checkIcon.setImageResource(R.mipmap.icon_bottom_unchecked_player);
        }
        adapter.notifyDataSetChanged();
        deleteText.setText(getDeleteLabel());
    }

    private void renameItem(int position) {
        // A name without a dot gets ".mp3" on disk and in the model before the dialog opens, so
        // the rename always has an extension to keep. When a file of that name is already there or
        // the rename fails, a toast says so and no dialog opens.
        if (!AudioLoader.audioItems.get(position).getName().contains(".")) //处理无格式音频
        {
            Context context = requireContext();
            File file = new File(AudioLoader.audioItems.get(position).getPath());
            File newFile = new File(AudioLoader.audioItems.get(position).getPath() + ".mp3");
            Log.e("12311", "file:" + file);
            Log.e("12311", "newFile:" + newFile);
            if (newFile.exists() || !file.renameTo(newFile)) {
                Toast.makeText(context, "重命名失败", Toast.LENGTH_LONG).show();
                return;
            }
            //扫描文件，在媒体中更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(StringBuilderUtils.newBuilder("file://").append(newFile.getAbsolutePath()).toString())));
            //重命名媒体中的文件
            MediaInfo mediaInfo = AudioLoader.audioItems.get(position);
            // The dot-less name and path get the same suffix as the file just renamed on disk.
            mediaInfo.setName(AudioLoader.audioItems.get(position).getName() + ".mp3");
            mediaInfo.setPath(AudioLoader.audioItems.get(position).getPath() + ".mp3");
            String pathUpdate = mediaInfo.getPath();
            // The sortedAudioItems entry whose path equals the updated path is replaced with this
            // item, keeping the two lists in step.
            for (int i = 0; i < AudioLoader.sortedAudioItems.size(); i++) {
                if (pathUpdate.equals(AudioLoader.sortedAudioItems.get(i).getPath())) {
                    AudioLoader.sortedAudioItems.set(i, mediaInfo);
                    break;
                }
            }
            AudioLoader.audioItems.set(position, mediaInfo);
            adapter.audios = AudioLoader.audioItems;
            adapter.notifyDataSetChanged();
        }

        // Preset to the current name without extension because the text watcher only fires on
        // later edits. An untouched field therefore confirms as unchanged and just closes the
        // dialog.
        newName = TimeFormatUtils.removeExtension(AudioLoader.audioItems.get(position).getName());
        AnyLayer.with(requireActivity())
                .contentView(R.layout.dialog_rename_player)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(false)
                .gravity(Gravity.CENTER)
                .backgroundColorInt(ContextCompat.getColor(PlayerActivity.activity, R.color.dialog_bcg_player))
                .bindData(dialog1 -> {
                    bindRenameDialog(position, dialog1);
                })
                .onClickToDismiss((dialog1, view1) -> {
                    dismissRename(dialog1, view1);
                }, R.id.tv_cancel)
                .onClick((dialog1, view1) -> {
                    confirmRename(position, dialog1, view1);
                }, R.id.tv_confirm)
                .show();
    }

    /**
     * Renames only when the file still exists and the new name differs from the current base name.
     * A taken name keeps the dialog open and flashes the tip, while a missing file closes it with
     * a toast and leaves the model as it is.
     */
    private void confirmRename(int position, AnyLayer dialog, View view) {
        if (newName.equals("")) {
            Toast.makeText(requireContext(), "名称不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        if (PlayerUtils.fileExists(AudioLoader.audioItems.get(position).getPath())) {
            if (TimeFormatUtils.removeExtension(AudioLoader.audioItems.get(position).getName()).equals(newName)) {
                hideKeyboard();
                dialog.dismiss();
                return;
            }

            Context context = requireContext();
            // This is true when a listed item or a file in the folder already has the target name. In
            // that case nothing is renamed.
            boolean nameTaken = false;//是否已存在同名文件
            File file = new File(AudioLoader.audioItems.get(position).getPath());
            // The new path keeps the folder and the extension of the old one. Example:
            // /music/a.mp3 with newName b gives path /music/b.mp3 and nowName b.mp3.
            String path = AudioLoader.audioItems.get(position).getPath().substring(0, AudioLoader.audioItems.get(position).getPath().lastIndexOf("/") + 1) + newName + "." + AudioLoader.audioItems.get(position).getPath().substring(AudioLoader.audioItems.get(position).getPath().lastIndexOf(".") + 1);
            String nowName = newName + "." + AudioLoader.audioItems.get(position).getPath().substring(AudioLoader.audioItems.get(position).getPath().lastIndexOf(".") + 1);
            // Duplicates are checked against the names in sortedAudioItems and then against an
            // unlisted file at the new path.
            for (MediaInfo audioItem : AudioLoader.sortedAudioItems) {
                if (audioItem.getName().equals(nowName)) {
                    nameTaken = true;
                    break;
                }
            }
            if (new File(path).exists()) {
                nameTaken = true;
            }
            if (nameTaken) {
                Log.e("12311", "false");
            } else {
                Log.e("12311", "true");
                File newFile = new File(path);
                // A failed rename leaves the model and the dialog as they are.
                if (!file.renameTo(newFile)) {
                    Toast.makeText(context, "重命名失败", Toast.LENGTH_LONG).show();
                    return;
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(StringBuilderUtils.newBuilder("file://").append(newFile.getAbsolutePath()).toString())));
            }

            if (!nameTaken) {
                MediaInfo mediaInfo = AudioLoader.audioItems.get(position);
                // Name and path are rebuilt from the same folder and extension used for the disk
                // rename, so the model matches the new file.
                mediaInfo.setName(newName + "." + TimeFormatUtils.getFileExtension(mediaInfo.getPath()));
                mediaInfo.setPath(mediaInfo.getPath().substring(0, mediaInfo.getPath().lastIndexOf("/") + 1) + mediaInfo.getName());
                String pathUpdate = mediaInfo.getPath();
                for (int i = 0; i < AudioLoader.sortedAudioItems.size(); i++) {
                    if (pathUpdate.equals(AudioLoader.sortedAudioItems.get(i).getPath())) {
                        AudioLoader.sortedAudioItems.set(i, mediaInfo);
                        break;
                    }
                }
                AudioLoader.audioItems.set(position, mediaInfo);
                adapter.audios = AudioLoader.audioItems;
                adapter.notifyDataSetChanged();

                hideKeyboard();
                dialog.dismiss();
            } else {
                // The tip fades from invisible to visible and back over 3000 ms. The dialog stays
                // open so the user can type another name.
                tipsText.clearAnimation();
                ObjectAnimator.ofFloat(tipsText, "alpha", 0f, 1f, 0f).setDuration(3000).start();
            }
        } else {
            Toast.makeText(requireContext(), AudioLoader.audioItems.get(position).getName() + "不存在", Toast.LENGTH_LONG).show();
            hideKeyboard();
            dialog.dismiss();
        }
    }

    private void dismissRename(AnyLayer dialog, View view) {
        dialog.dismiss();
        hideKeyboard();
    }

    /**
     * Opens the player for one item and passes its album id, name, duration, date, path and list
     * position as extras. A missing file only shows a toast.
     */
    private void playItem(int itemPosition) {
        Log.e("12311", "点击的音频：" + AudioLoader.audioItems.get(itemPosition));
        //-------防止多次点击--------
        if (TimeFormatUtils.isFastClick()) return;
        if (!adapter.showChecks) {//防止进入编辑模式还能播放
            MediaInfo audio = AudioLoader.audioItems.get(itemPosition);
            if (PlayerUtils.fileExists(audio.getPath())) {
                Intent intent = new Intent(requireActivity(), AudioPlayActivity.class);
                intent.putExtra("AlbumId", audio.getAlbumId());
                intent.putExtra("name", audio.getName());
                intent.putExtra("duration", audio.getDuration());
                intent.putExtra("date", audio.getDate());
                intent.putExtra("path", audio.getPath());
                intent.putExtra("position", itemPosition);
                startActivity(intent);
            } else {
                Toast.makeText(requireContext(), "文件不存在", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Hides the delete bar and makes its icon and label unclickable. The selection itself is kept
     * until enterEditMode clears it.
     */
    public void exitEditMode() {
        checkIcon.setClickable(false);
        deleteText.setClickable(false);
        deleteLayout.setVisibility(View.GONE);
        adapter.showChecks = false;
        adapter.iconsDefault = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Each edit session starts from an empty selection, with the unchecked icon and the plain 删除
     * label.
     */
    public void enterEditMode() {
        selectedPositions.clear();
        checkIcon.setImageResource(R.mipmap.icon_bottom_unchecked_player);
        deleteText.setText("删除");
        checkIcon.setClickable(true);
        deleteText.setClickable(true);
        deleteLayout.setVisibility(View.VISIBLE);
        adapter.showChecks = true;
        adapter.iconsDefault = true;
        adapter.notifyDataSetChanged();
    }

    private void deleteSelected(AnyLayer dialog, View view) {
        // Header positions hold null and are skipped. A file that is already gone leaves the list
        // too; one that can't be deleted stays in it.
        for (int i : selectedPositions) {//此处选中清单一笔一笔删除
            MediaInfo audio = AudioLoader.audioItems.get(i);
            if (audio != null) {
                if (PlayerUtils.fileExists(audio.getPath())) {
                    String path = audio.getPath();
                    if (!new File(path).delete()) {
                        Toast.makeText(requireContext(), audio.getName() + "删除失败", Toast.LENGTH_LONG).show();
                        continue;
                    }
                } else {
                    Toast.makeText(requireContext(), audio.getName() + "不存在", Toast.LENGTH_LONG).show();
                }

                // Entries are matched by path, and only the first match leaves sortedAudioItems.
                for (int j = 0; j < AudioLoader.sortedAudioItems.size(); j++) {
                    MediaInfo sortedItem = AudioLoader.sortedAudioItems.get(j);
                    if (sortedItem.getPath().equals(audio.getPath())) {
                        AudioLoader.sortedAudioItems.remove(sortedItem);//sortedAudioItems中的音频经过删除
                        break;
                    }
                }
            }
        }

        //调整布局
        AudioLoader.dateKeys.clear();
        // The grouped lists are cleared and refilled in place from the files left in
        // sortedAudioItems.
        AudioLoader.dateStartFlags.clear();
        AudioLoader.dateGroupEnds.clear();
        AudioLoader.audioItems.clear();
        AudioLoader.dateStartIndexes.clear();
        // This copy is consumed front to back by the second loop, one item for each false flag.
        ArrayList<MediaInfo> remainingItems = (ArrayList<MediaInfo>) AudioLoader.sortedAudioItems.clone();
        int groupStart;
        // First pass writes one flag per list slot: true for a header, false for an item. A date
        // not yet in dateKeys opens a group with a header and then its first item. A known date
        // joins the current group, so items of the same date must sit together in sortedAudioItems
        // to share one header. Example: dates A, A, B give [true, false, false, true, false].
        for (int i = 0; i < AudioLoader.sortedAudioItems.size(); i++) {
            String formattedDate = AudioLoader.formatTimestamp(AudioLoader.sortedAudioItems.get(i).getDate());
            if (i == 0 || !AudioLoader.dateKeys.contains(formattedDate)) {
                AudioLoader.dateStartFlags.add(true);
                AudioLoader.dateStartFlags.add(false);
                AudioLoader.dateKeys.add(formattedDate);
            } else {
                AudioLoader.dateStartFlags.add(false);
            }
        }
        groupStart = 0;
        // Second pass turns the flags into positions. Each header closes the previous group at i -
        // 1, and the last slot closes the current group. For the flags above, audioItems becomes
        // [null, a1, a2, null, b1], dateStartIndexes [0, 3] and dateGroupEnds {0:2, 3:4}. The
        // first header briefly puts {0:-1}, which a later put overwrites.
        for (int i = 0; i < AudioLoader.dateStartFlags.size(); i++) {
            if (AudioLoader.dateStartFlags.get(i)) {
                AudioLoader.dateStartIndexes.add(i);
                AudioLoader.dateGroupEnds.put(groupStart, i - 1);
                groupStart = i;
                AudioLoader.audioItems.add(null);
            } else {
                AudioLoader.audioItems.add(remainingItems.get(0));
                remainingItems.remove(0);
            }
            if (i == AudioLoader.dateStartFlags.size() - 1) {
                AudioLoader.dateGroupEnds.put(groupStart, i);
            }
        }

        // Old positions no longer match the rebuilt list, so the selection, icon and label are
        // reset.
        selectedPositions.clear();
        adapter.notifyDataSetChanged();
        checkIcon.setImageResource(R.mipmap.icon_bottom_unchecked_player);
        deleteText.setText("删除");
        if (AudioLoader.sortedAudioItems.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            // With nothing left, the owner is told, edit mode ends and the empty view replaces the
            // list.
            emptyListener.onEmpty();
            exitEditMode();
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        dialog.dismiss();
    }

    private void openPlayer(View view) {
        startActivity(new Intent(requireActivity(), AudioPlayActivity.class));
    }

    /**
     * Sums getSize() of each selected file divided by 1024 * 1024, skipping null header slots, and
     * shows the total to two decimals. Example: sizes 1572864 and 524288 give 1.50 + 0.50, so the
     * label reads 删除(2.00M). An empty selection gives plain 删除.
     */
    public final String getDeleteLabel() {
        if (selectedPositions.size() == 0) {
            return "删除";
        }
        double totalSize = 0;
        for (int i : selectedPositions) {
            MediaInfo audio = AudioLoader.audioItems.get(i);
            if (null != audio) {
                totalSize += audio.getSize() / (1024.0 * 1024.0);
            }
        }
        return String.format("删除(%.2fM)", totalSize);
    }

    /**
     * Returns early when the fragment is detached, because requireActivity and requireContext
     * would throw. The view work is posted to the UI thread. showListener and emptyListener must
     * be set before loading finishes, since one of them is always called.
     */
    @Override
    public void onLoaded() {
        if (!isAdded()) {
            return;
        }
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadAdapter(AudioListFragment.this);
                // The PlayerActivity dialog, if any, is closed 200 ms after the new adapter is
                // set.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PlayerActivity.dialogLayer != null) {
                            PlayerActivity.dialogLayer.dismiss();
                        }
                    }
                }, 200);
                if (AudioLoader.sortedAudioItems.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    showListener.onShow();
                } else {
                    emptyListener.onEmpty();
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static void reloadAdapter(AudioListFragment fragment) {
        fragment.setupAdapter();
    }

    /**
     * Called after a load that found at least one audio file.
     */
    public interface ShowListener {
        void onShow();
    }

    /**
     * Called when a load finds no audio, or when a delete removes the last file.
     */
    public interface EmptyStateListener {
        void onEmpty();
    }

    /**
     * Replaces any previous adapter with one over AudioLoader.audioItems and the four position
     * callbacks for group, item, rename and play. The new adapter starts with its check boxes
     * hidden. A one-span GridLayoutManager lays the rows out as a single column.
     */
    public final void setupAdapter() {
        adapter = new AudioListAdapter(requireContext(), AudioLoader.audioItems,
                this::toggleGroupSelection, this::toggleItemSelection,
                this::renameItem, this::playItem);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 1);
        adapter.showChecks = false;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The field gets the current base name before the watcher is attached, so that setText leaves
     * newName as renameItem preset it. Later edits copy the full text into newName.
     */
    private void bindRenameDialog(int position, AnyLayer dialog) {
        tipsText = dialog.getView(R.id.tv_tips);
        EditText editText = dialog.getView(R.id.et_rename);
        editText.setText(TimeFormatUtils.removeExtension(AudioLoader.audioItems.get(position).getName()));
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
     * Fetches the InputMethodManager once and keeps it. Does nothing when no view in the activity
     * has focus.
     */
    public final void hideKeyboard() {
        View view = requireActivity().getCurrentFocus();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (view != null) {
            if (inputMethodManager != null) {//隐藏键盘
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public AudioListAdapter getAdapter() {
        return adapter;
    }
}
