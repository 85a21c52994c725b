/*
 * Binds a list of audio MediaInfo items to RecyclerView rows, each shown either as a date header
 * or as an audio entry from the same layout. AudioLoader.dateStartFlags decides which kind a
 * position is, and AudioLoader.dateGroupEnds gives a header's group end. Both must therefore be
 * index-aligned with audios before the list is bound. Check marks come from
 * AudioListFragment.selectedPositions. showChecks swaps the rename button for two check icons.
 * Taps on rename, either check icon or the audio body are passed as positions to the four
 * listeners the caller supplies.
 */
package app.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.player.ui.R;

import app.player.model.MediaInfo;

import java.util.ArrayList;
import java.util.Date;

public class AudioListAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference; header rows occupy positions in it too, so it needs an entry at every
     * header index.
     */
    public ArrayList<MediaInfo> audios;
    /**
     * Selection mode, read on each bind, so toggling it takes effect only after the rows are
     * rebound.
     */
    public boolean showChecks=false;
    public AudioCheckListener checkListener;
    public AudioSecondCheckListener secondCheckListener;
    public AudioRenameListener renameListener;
    public AudioPlayListener playListener;
    /**
     * When false, each bind first resets both check icons to unchecked before the selection state
     * is applied.
     */
    public boolean iconsDefault;

    public AudioListAdapter(Context applicationContext, ArrayList<MediaInfo> audios, AudioCheckListener checkListener, AudioSecondCheckListener secondCheckListener, AudioRenameListener renameListener, AudioPlayListener playListener) {
        this.audios=audios;
        this.checkListener=checkListener;
        this.secondCheckListener=secondCheckListener;
        this.renameListener=renameListener;
        this.playListener=playListener;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout holds both the header and the audio section, and bind shows one of them; it
        // is inflated against the parent for layout params but not attached.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_recyclerview_item_player,parent,false);
        return new AudioViewHolder(v);
    }

    private void onRenameClick(int position, View view) {
        renameListener.onRename(position);
    }
    private void onCheckClick(int position, View view) {
        checkListener.onCheck(position);
    }
    private void onSecondCheckClick(int position, View view) {
        secondCheckListener.onSecondCheck(position);
    }
    private void onPlayClick(int position, View view) {
        playListener.onPlay(position);
        Log.e("12311", "点击播放的音频："+audios.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        AudioViewHolder holder = (AudioViewHolder) holder1;
        // Later in bind both icons are set again from selectedPositions, so this reset is
        // overwritten on every bind.
        if (!iconsDefault){
            holder.checkIcon.setImageResource(R.mipmap.icon_uncheck_player);
            holder.secondCheckIcon.setImageResource(R.mipmap.icon_uncheck_player);
        }
        if (showChecks) {
            holder.renameButton.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.secondCheckIcon.setVisibility(View.VISIBLE);
        } else {
            holder.renameButton.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.GONE);
            holder.secondCheckIcon.setVisibility(View.GONE);
        }
        // Only the first row has no divider above it.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // A true flag marks a header row, which hides the audio section and shows the date and
        // count of its group.
        if (AudioLoader.dateStartFlags.get(position)){
            holder.topLayout.setVisibility(View.VISIBLE);
            holder.audioLayout.setVisibility(View.GONE);
            // The header date comes from the item at the group end index, formatted by
            // AudioLoader.formatTimestamp.
            String date= AudioLoader.formatTimestamp(audios.get(AudioLoader.dateGroupEnds.get(position)).getDate());
            // Compared with today formatted by the same dateFormat; on a match the text is "今天"
            // plus the weekday, parsed back from the formatted string.
            if (date.equals(TimeFormatUtils.dateFormat.format(new Date()))){
                holder.dateText.setText(StringBuilderUtils.newBuilder("今天 ").append(TimeFormatUtils.getWeekdayName(new Date(date))).toString());
            }else {
                holder.dateText.setText(date +" "+ TimeFormatUtils.getWeekdayName(new Date(date)));
            }
            // Count is end index minus header position, e.g. header 3 with end 8 gives 5, shown as
            // "05"; 12 stays "12".
            int count = AudioLoader.dateGroupEnds.get(position) - position;
            if (count<10){
                holder.countText.setText("0"+count);
            }else {
                holder.countText.setText("" + count);
            }
        }
        else {
            holder.topLayout.setVisibility(View.GONE);
            holder.audioLayout.setVisibility(View.VISIBLE);
            // Album art is loaded on every bind; a null bitmap falls back to the placeholder
            // image.
            Bitmap bitmap= AudioLoader.loadAlbumArt(audios.get(position).getAlbumId());
            if (bitmap==null){
                holder.thumbnail.setImageResource(R.mipmap.none_audio_player);
            }
            else {
                holder.thumbnail.setImageBitmap(bitmap);
            }
            // Size in MiB with two decimals; files under about 5243 bytes round to "0.00M" and are
            // shown as "0.01M". The zero text is built with the same format call, so it uses the
            // same locale separator.
            String megabyte=String.format("%.2fM", (double) audios.get(position).getSize() / (1024 * 1024));
            holder.sizeText.setText(megabyte.equals(String.format("%.2fM", 0d))?String.format("%.2fM", 0.01):megabyte);
            String time = TimeFormatUtils.formatDurationHms(audios.get(position).getDuration());
            // A duration formatted as either zero form is shown as one second.
            if (time.equals("00:00:") || time.equals("00:00:00")){
                holder.durationText.setText("00:00:01");
            }else {
                holder.durationText.setText(time);
            }
            holder.nameText.setText(audios.get(position).getName());
        }
        // Each listener captures the position at bind time, so inserts or removals need a notify
        // for clicks to report current indexes.
        holder.renameButton.setOnClickListener(view -> onRenameClick(position, view));
        holder.checkIcon.setOnClickListener(view -> onCheckClick(position, view));
        // Both icons show the same state, looked up by adapter position in the fragment's shared
        // selection set.
        holder.checkIcon.setImageResource(AudioListFragment.selectedPositions.contains(position) ? R.mipmap.icon_check_player : R.mipmap.icon_uncheck_player);
        holder.secondCheckIcon.setOnClickListener(view -> onSecondCheckClick(position, view));
        holder.secondCheckIcon.setImageResource(AudioListFragment.selectedPositions.contains(position) ? R.mipmap.icon_check_player : R.mipmap.icon_uncheck_player);
        // Only the audio body plays; on header rows it is GONE, so headers cannot be tapped to
        // play.
        holder.audioLayout.setOnClickListener(view -> onPlayClick(position, view));
    }

    @Override
    public int getItemCount() {
        return audios.size();
    }

    /**
     * Holds the views of both the header and the audio section, looked up once per inflated row.
     */
    public static class AudioViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText, sizeText, countText, durationText, nameText;
        public ImageView thumbnail, renameButton,checkIcon,secondCheckIcon;
        public ConstraintLayout topLayout, audioLayout;
        public View divider;

        public AudioViewHolder(View v) {
            super(v);
            topLayout = v.findViewById(R.id.cl_top);
            audioLayout = v.findViewById(R.id.cl_audio);
            sizeText = v.findViewById(R.id.tv_size);
            durationText = v.findViewById(R.id.tv_duration);
            nameText = v.findViewById(R.id.tv_name);
            dateText = v.findViewById(R.id.tv_date);
            countText = v.findViewById(R.id.tv_count);
            thumbnail = v.findViewById(R.id.iv_img);
            renameButton = v.findViewById(R.id.iv_rename);
            divider = v.findViewById(R.id.v_line);
            checkIcon = v.findViewById(R.id.iv_check0);
            secondCheckIcon = v.findViewById(R.id.iv_check);
        }
    }



    /**
     * Each listener receives the adapter position, which on header rows is the header's own index.
     */
    public interface AudioRenameListener{
        public void onRename(int position);
    }
    public interface AudioCheckListener{
        public void onCheck(int position);
    }
    public interface AudioSecondCheckListener{
        public void onSecondCheck(int position);
    }
    public interface AudioPlayListener{
        public void onPlay(int position);
    }
}
