/*
 * Lists the shift names that CalendarUtils returns for one shift type as centered text rows. The
 * chosen row is painted in the accent colors and the others grey. A tap moves the choice, redraws
 * the rows and passes the new position to the listener. The chosen position is kept only in this
 * adapter and starts at -1, which matches no row, so nothing is highlighted until the first tap.
 */
package app.calendar.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.scheduling_calendar.ui.R;

/**
 * The shift names of one shift type; a tap marks that name as chosen and reports its position.
 */
public class OrderSelectAdapter extends RecyclerView.Adapter<OrderSelectAdapter.Holder> {
    public final Context context;
    public final String[] names;
    public final OnItemSelectedListener listener;
    public int chosen = -1;

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public OrderSelectAdapter(Context context, int type, OnItemSelectedListener listener) {
        this.context = context;
        this.names = CalendarUtils.getShiftNames(type);
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        boolean isChosen = position == chosen;
        holder.name.setText(names[position]);
        holder.name.setTextColor(isChosen ? 0xFFFFFFFF : ContextCompat.getColor(context, R.color.color_000000_100));
        holder.name.setBackgroundColor(isChosen ? ContextCompat.getColor(context, R.color.color_4749a6_100) : 0xFFEEEEEE);
        holder.name.setOnClickListener(v -> {
            // The click reads the holder's current adapter position rather than the position it
            // was bound with, so a reused holder reports the row it shows now.
            chosen = holder.getAdapterPosition();
            // Every row is redrawn, so the old choice loses its colors and the new one gets them,
            // before the listener hears the new position.
            notifyDataSetChanged();
            listener.onItemSelected(chosen);
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;

        public Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
