/*
 * Lists the static AudioLibrary.songs in a RecyclerView where some entries are day headers and the
 * rest are song rows. The view type chosen for each position picks the layout and decides which
 * holder fields get filled, and the bind must follow the same isHeader test. Row taps and action
 * taps go to one OnItemActionListener. An action tap also records the position and selects the
 * song in AudioLibrary before the rows are rebound.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsavio.voicechanger.R;
import com.valsavio.voicechanger.customview.WaveBar;

/**
 * Adapter that mixes header rows and song rows, both taken from the static AudioLibrary.songs list.
 */
public class SelectableListAdapter extends RecyclerView.Adapter {
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemActionListener listener;
    /**
     * Holds -1 until an action button is tapped, then that row's position.
     */
    private int selectedPosition = -1;
    /**
     * The two view type ids must differ, since createSelectableViewHolder tells them apart by
     * value.
     */
    private static int TYPE_HEADER = 1;
    private static int TYPE_ITEM = 2;
    /**
     * Used for all inflating, in place of the parent's context.
     */
    private Context context;
    
    public SelectableListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createSelectableViewHolder returns only SelectableViewHolder
        // instances.
        bindSelectableViewHolder((SelectableViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSelectableViewHolder(parent, viewType);
    }

    public SelectableViewHolder createSelectableViewHolder(ViewGroup parent, int type) {
        if (type == TYPE_HEADER) {
            // The true flag makes the holder look up only the header layout's ids.
            return new SelectableViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_header, parent, false), true);
        }
        return new SelectableViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_song, parent, false), false);
    }

    public void bindSelectableViewHolder(SelectableViewHolder holder, final int position) {
        // AudioLibrary.songs is non-null here, because getItemCount returns 0 while it is null.
        final TitledToggle song = AudioLibrary.songs.get(position);

        // Header rows touch only headerText, the one view a header holder finds.
        if (song.isHeader) {
            holder.headerText.setText(song.dayLabel);
        } else {
            bindItem(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // isHeader items are header rows. This must stay in step with the header branch of the
        // bind, because each layout only has its own views.
        if (AudioLibrary.songs != null && AudioLibrary.songs.get(position).isHeader) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }
    
    /**
     * Every visibility and color is set in both branches, because a recycled song holder keeps the
     * state of the row it showed before.
     */
    private void bindItem(final SelectableViewHolder holder, final int position) {
        final TitledToggle song = AudioLibrary.songs.get(position);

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
            holder.titleView.setTextColor(Color.parseColor("#575757"));
            holder.artistView.setTextColor(Color.parseColor("#575757"));
            holder.albumView.setTextColor(Color.parseColor("#575757"));
            // Headers are left out of the numbering. If countHeadersBefore(4) returns 2, position
            // 4 shows 4 + 1 - 2 = 3. A playing row keeps its old, hidden text.
            holder.numberView.setText("" + (position + 1 - AudioLibrary.countHeadersBefore(position)));
        }
        holder.titleView.setText(song.title);
        holder.artistView.setText(song.artist);
        holder.albumView.setText(song.album);

        // Listeners are rebuilt on each bind and capture the bind-time position, which counts
        // header rows and is what the listener receives.
        holder.itemArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });

        // Without a listener the tap changes nothing: no selection is stored and no rebind is
        // requested.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The selection is stored and AudioLibrary is updated before the refresh, so
                    // rebound rows show the new selection.
                    selectedPosition = position;
                    AudioLibrary.selectSong(position);
                    notifyDataSetChanged();
                    listener.onItemPlayToggled(position, holder.waveBar);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only positions below this count are typed or bound, so each get(position) stays in range
        // while the list is unchanged.
        if (AudioLibrary.songs != null) {
            return AudioLibrary.songs.size();
        }
        return 0;
    }
    
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * One holder class serves both layouts; the fields of the other layout stay null.
     */
    public class SelectableViewHolder extends RecyclerView.ViewHolder {
        TextView numberView;
        TextView titleView;
        TextView artistView;
        TextView albumView;
        View itemArea;
        WaveBar waveBar;
        View normalIcon;
        View selectedIcon;
        View actionButton;

        TextView headerText;
        SelectableListAdapter owner;

        /**
         * isHeader must match the layout inflated for itemView, or findViewById returns null for
         * the ids it looks up.
         */
        public SelectableViewHolder(SelectableListAdapter owner, View itemView, boolean isHeader) {
            super(itemView);
            this.owner = owner;
            if (isHeader) {
                headerText = itemView.findViewById(R.id.articleHeader);
            } else {
                numberView = itemView.findViewById(R.id.songNumber);
                titleView = itemView.findViewById(R.id.songName);
                artistView = itemView.findViewById(R.id.artistName);
                albumView = itemView.findViewById(R.id.albumName);
                itemArea = itemView.findViewById(R.id.songItem);
                waveBar = itemView.findViewById(R.id.waveBar);
                normalIcon = itemView.findViewById(R.id.songIconNormal);
                selectedIcon = itemView.findViewById(R.id.songIconSelected);
                actionButton = itemView.findViewById(R.id.songAction);
            }
        }
    }

    /**
     * Both methods get the adapter position, which counts header rows; onItemPlayToggled also gets
     * that row's WaveBar.
     */
    public interface OnItemActionListener {
        void onItemSelected(int position);
        void onItemPlayToggled(int position, WaveBar waveBar);
    }

}
