/*
 * Shows the static TrackRepository.tracks list as RecyclerView rows. Each row has either its
 * number or a playing WaveBar, plus title, artist and album. Row taps and action-button taps go to
 * one OnRecordActionListener, and row taps also check a shared-preferences flag and toast while it
 * is set. Play and selection state come from each SongInfo. An action tap asks TrackRepository to
 * select the track, and the rows are then rebound.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsavio.voicechanger.R;
import com.valsavio.voicechanger.customview.WaveBar;

/**
 * Adapter over the static TrackRepository.tracks list. A null list is shown as empty.
 */
public class RecordListAdapter extends RecyclerView.Adapter {
    /**
     * Opened once in the constructor and read on every row tap.
     */
    private SharedPreferences prefs;
    /**
     * Refreshed from key_running_record on each row tap; nothing else reads it.
     */
    private boolean recording;
    private Context context;
    /**
     * May stay null; a row tap then only does the toast check, and an action tap does nothing.
     */
    private OnRecordActionListener listener;
    
    public RecordListAdapter(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PreferenceStore.prefsName, Context.MODE_PRIVATE);
    }
    

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds RecordViewHolder instances.
        bindRecordViewHolder((RecordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecordViewHolder(parent, viewType);
    }

    public RecordViewHolder createRecordViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses record_item. attachToRoot is false because
        // RecyclerView adds the view to the parent itself.
        return new RecordViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.record_item, parent, false));
    }

    /**
     * Binds one track row. When TrackRepository.tracks is null nothing is bound and the row keeps
     * whatever it showed before.
     */
    public void bindRecordViewHolder(final RecordViewHolder holder, final int position) {
        if (TrackRepository.tracks != null) {
            final SongInfo song = TrackRepository.tracks.get(position);

            // Each branch sets both states of every view, because a recycled holder keeps whatever
            // the previous row set.
            if (song.selected) {
                holder.normalIcon.setVisibility(View.GONE);
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.normalIcon.setVisibility(View.VISIBLE);
                holder.selectedIcon.setVisibility(View.GONE);
            }
            
            if (song.playing) {
                holder.waveBar.setVisibility(View.VISIBLE);
                // INVISIBLE, unlike GONE, keeps the number's space in the layout.
                holder.numberView.setVisibility(View.INVISIBLE);
                holder.titleView.setTextColor(Color.RED);
                holder.artistView.setTextColor(Color.parseColor("#80ff2563"));
                holder.albumView.setTextColor(Color.parseColor("#80ff2563"));
                holder.waveBar.setPlaying(true);
            } else {
                holder.waveBar.setVisibility(View.GONE);
                holder.numberView.setVisibility(View.VISIBLE);
                // Numbers are 1-based: position 0 shows 1 and position 9 shows 10. A playing row
                // keeps its old text, hidden.
                holder.numberView.setText("" + (position + 1));
                holder.titleView.setTextColor(Color.parseColor("#575757"));
                holder.artistView.setTextColor(Color.parseColor("#575757"));
                holder.albumView.setTextColor(Color.parseColor("#575757"));
            }
            holder.titleView.setText(song.title);
            holder.artistView.setText(song.artist);
            holder.albumView.setText(song.album);
            // Listeners are rebuilt on each bind, so each one captures this row's song and its
            // bind-time position.
            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recording = prefs.getBoolean("key_running_record", false);
                    // The toast does not block the selection; the listener is told in either case.
                    if (recording) {
                        ToastHelper.showShortToast(context.getString(R.string.messenge));
                    }

                    if (listener != null) {
                        listener.onRecordSelected(song.path);
                    }
                }
            });

            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // notifyDataSetChanged only requests a rebind. The selectTrack call below,
                        // made in the same tap, is therefore already in place when the rows are
                        // rebound.
                        notifyDataSetChanged();
                        listener.onPlayToggled(position, holder.waveBar);
                        TrackRepository.selectTrack(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Matches the null check in the bind: a null list gives no rows.
        if (TrackRepository.tracks != null) {
            return TrackRepository.tracks.size();
        }
        return 0;
    }
    
    public void setListener(OnRecordActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the record_item views, looked up once, so binding does no findViewById calls.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView numberView;
        TextView titleView;
        TextView artistView;
        TextView albumView;
        View clickArea;
        WaveBar waveBar;
        View normalIcon;
        View selectedIcon;
        View actionButton;
        RecordListAdapter owner;

        public RecordViewHolder(RecordListAdapter owner, View itemView) {
            super(itemView);
            this.owner = owner;
            numberView = itemView.findViewById(R.id.songNumber);
            titleView = itemView.findViewById(R.id.songName);
            artistView = itemView.findViewById(R.id.artistName);
            albumView = itemView.findViewById(R.id.albumName);
            clickArea = itemView.findViewById(R.id.songItem);
            waveBar = itemView.findViewById(R.id.waveBar);
            normalIcon = itemView.findViewById(R.id.songIconNormal);
            selectedIcon = itemView.findViewById(R.id.songIconSelected);
            actionButton = itemView.findViewById(R.id.songAction);
        }
    }

    /**
     * onRecordSelected gets the tapped song's path; onPlayToggled gets the row position and that
     * row's WaveBar.
     */
    public interface OnRecordActionListener {
        void onRecordSelected(String recordPath);
        void onPlayToggled(int position, WaveBar waveBar);
    }

}
