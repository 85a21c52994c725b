/*
 * Binds a list of VideoInfo items to RecyclerView rows, each shown either as a date header or as a
 * video entry from the same layout. VideoLoader.separatorFlags decides which kind a position is,
 * and VideoLoader.sectionEnds gives a header's section end. Both must be index-aligned with info
 * before binding. Thumbnails come from VideoLoader's cache or, when missing, are loaded by Glide
 * from the file path. Check marks come from VideoListFragment.selectedPositions. showChecks hides
 * rename and play in favour of two check icons. Taps are passed as positions to the four listeners
 * the caller supplies.
 */
package app.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.player.ui.R;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.player.model.VideoInfo;

import java.util.ArrayList;
import java.util.Date;

public class VideoListAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference; header rows occupy positions in it too, so it needs an entry at each
     * header index.
     */
    public ArrayList<VideoInfo> info;
    /**
     * Used as the Glide context, so thumbnail requests follow the application lifecycle rather
     * than a screen's.
     */
    public Context context;
    public RequestOptions requestOptions;
    /**
     * Selection mode, read on each bind, so toggling it takes effect only after the rows are
     * rebound.
     */
    public boolean showChecks=false;
    public VideoCheckListener checkListener;
    public VideoSecondCheckListener secondCheckListener;
    public VideoRenameListener renameListener;
    public VideoPlayListener playListener;
    /**
     * When false, each bind first resets both check icons to unchecked before the selection state
     * is applied.
     */
    public boolean iconsDefault;

    public VideoListAdapter(Context applicationContext, ArrayList<VideoInfo> videos, VideoCheckListener checkListener, VideoSecondCheckListener secondCheckListener, VideoRenameListener renameListener, VideoPlayListener playListener) {
        this.context=applicationContext;
        this.info=videos;
        this.checkListener=checkListener;
        this.secondCheckListener=secondCheckListener;
        this.renameListener=renameListener;
        this.playListener=playListener;
        // Shared by every Glide load: centre-cropped, the same image for placeholder and error,
        // and only the decoded result cached on disk.
        requestOptions= new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.none_thumbnail_player)
                .error(R.mipmap.none_thumbnail_player)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout holds both the header and the video section, and bind shows one of them.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_recyclerview_item_player, parent, false);
        return new VideoViewHolder(v);
    }

    private void onRenameClick(int position, View view) {
        // Logs the VideoInfo's string form before the rename listener gets the position.
        Log.e("12311", StringBuilderUtils.newBuilder("").append(info.get(position)).toString());
        renameListener.onRename(position);
    }
    private void onCheckClick(int position, View view) {
        checkListener.onCheck(position);
    }
    private void onSecondCheckClick(int position, View view) {
        secondCheckListener.onSecondCheck(position);
    }
    private void onPlayClick(int position, View view) {
        Log.e("12311", StringBuilderUtils.newBuilder("点击播放的video：").append(info.get(position)).toString());
        playListener.onPlay(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        VideoViewHolder holder=(VideoViewHolder) holder1;
        // Later in bind both icons are set again from selectedPositions, so this reset is
        // overwritten on every bind.
        if (!iconsDefault){
            holder.checkIcon.setImageResource(R.mipmap.icon_uncheck_player);
            holder.secondCheckIcon.setImageResource(R.mipmap.icon_uncheck_player);
        }
        // In selection mode the play icon is hidden as well, so rows can only be checked, not
        // played.
        if (showChecks) {
            holder.renameButton.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.secondCheckIcon.setVisibility(View.VISIBLE);
        } else {
            holder.renameButton.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.GONE);
            holder.secondCheckIcon.setVisibility(View.GONE);
        }
        // Only the first row has no divider above it.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // A true flag marks a header row showing the date and count of its section instead of a
        // video.
        if (VideoLoader.separatorFlags.get(position)){
            holder.topLayout.setVisibility(View.VISIBLE);
            holder.videoLayout.setVisibility(View.GONE);
            // The header date comes from the item at the section end index, formatted by
            // VideoLoader.formatDate.
            String date=VideoLoader.formatDate(info.get(VideoLoader.sectionEnds.get(position)).getDate());
            // Compared with today formatted by the same dateFormat; on a match the text is "今天"
            // plus the weekday, parsed back from the formatted string.
            if (date.equals(TimeFormatUtils.dateFormat.format(new Date()))){
                holder.dateText.setText(StringBuilderUtils.newBuilder("今天 ").append(TimeFormatUtils.getWeekdayName(new Date(date))).toString());
            }else {
                holder.dateText.setText(date +" "+ TimeFormatUtils.getWeekdayName(new Date(date)));
            }
            // Count is end index minus header position, e.g. header 0 with end 7 gives 7, shown as
            // "07"; 15 stays "15".
            int count = VideoLoader.sectionEnds.get(position) - position;
            if (count<10){
                holder.countText.setText("0"+count);
            }else {
                holder.countText.setText("" + count);
            }
        }else{
            holder.topLayout.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.VISIBLE);
            // A cache miss falls back to a Glide load from the file path; a cache hit is looked up
            // again and set directly.
            if (VideoLoader.getThumbnail(info.get(position).getId())==null){
                Glide.with(context)
                        .asBitmap()
                        .apply(requestOptions)
                        .load(info.get(position).getPath())
                        .into(holder.thumbnail);
            }
            else {
                holder.thumbnail.setImageBitmap(VideoLoader.getThumbnail(info.get(position).getId()));
            }
            // Size in MiB with two decimals; files under about 5243 bytes round to "0.00M" and are
            // shown as "0.01M". The zero text comes from the same format call, so it uses the same
            // locale separator.
            String megabyte=String.format("%.2fM", (double) info.get(position).getSize() / (1024 * 1024));
            holder.sizeText.setText(megabyte.equals(String.format("%.2fM", 0d))?String.format("%.2fM", 0.01):megabyte);
            String time = TimeFormatUtils.formatDurationHms(info.get(position).getDuration());
            // A duration formatted as either zero form is shown as one second.
            if (time.equals("00:00:") || time.equals("00:00:00")){
                holder.durationText.setText("00:00:01");
            }else {
                holder.durationText.setText(time);
            }
            holder.nameText.setText(info.get(position).getName());
        }
        // Each listener captures the position at bind time, so inserts or removals need a notify
        // for clicks to report current indexes.
        holder.renameButton.setOnClickListener(view -> onRenameClick(position, view));
        holder.checkIcon.setOnClickListener(view -> onCheckClick(position, view));
        // Both icons show the same state, looked up by adapter position in the fragment's shared
        // selection set.
        holder.checkIcon.setImageResource(VideoListFragment.selectedPositions.contains(position) ? R.mipmap.icon_check_player : R.mipmap.icon_uncheck_player);
        holder.secondCheckIcon.setOnClickListener(view -> onSecondCheckClick(position, view));
        holder.secondCheckIcon.setImageResource(VideoListFragment.selectedPositions.contains(position) ? R.mipmap.icon_check_player : R.mipmap.icon_uncheck_player);
        // Unlike the audio list, only the play icon starts playback; the rest of the row does not.
        holder.playIcon.setOnClickListener(view -> onPlayClick(position, view));
    }

    @Override
    public int getItemCount() {
        // Includes header rows, since headers occupy positions in info.
        return info.size();
    }

    /**
     * Holds the views of both sections plus the play icon, looked up once per inflated row.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder{
        public TextView dateText, sizeText, countText, durationText,nameText;
        public ImageView thumbnail, renameButton,checkIcon,secondCheckIcon,playIcon;
        public ConstraintLayout topLayout, videoLayout;
        public View divider;
        public VideoViewHolder(View v){
            super(v);
            topLayout = v.findViewById(R.id.cl_top);
            videoLayout = v.findViewById(R.id.cl_video);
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
            playIcon=v.findViewById(R.id.iv_play);
        }
    }

    /**
     * Each listener receives the adapter position, which on header rows is the header's own index.
     */
    public interface VideoCheckListener{
        public void onCheck(int position);
    }
    public interface VideoSecondCheckListener{
        public void onSecondCheck(int position);
    }
    public interface VideoRenameListener{
        public void onRename(int position);
    }
    public interface VideoPlayListener{
        public void onPlay(int position);
    }
}
