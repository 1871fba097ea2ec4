/*
 * Shows the entries of ItemCatalog.items as rows, each with the icon at the same index of
 * ItemCatalog.iconIds, its title, and a background color and selected state taken from the item's
 * selected flag. Row clicks and save-button clicks go to the VoiceTypeListener with the row's
 * position. Selection lives only in the items' flags. selectItem and clearSelection set those
 * flags, and a row shows the change the next time onBindViewHolder binds it.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsavio.voicechanger.R;

/**
 * The effects of ItemCatalog (icon + name, the selected one marked, a save button per row).
 */
public class VoiceTypeAdapter extends RecyclerView.Adapter<VoiceTypeAdapter.VoiceTypeHolder> {
    private VoiceTypeListener listener;
    private Context context;

    public VoiceTypeAdapter(Context context) {
        this.context = context;
        // The catalog is first needed here; each screen reloads it, so it starts with no selection.
        ItemCatalog.loadCatalog(context.getApplicationContext());
    }

    @Override
    public VoiceTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VoiceTypeHolder(LayoutInflater.from(context).inflate(R.layout.item_voice_type, parent, false));
    }

    @Override
    public void onBindViewHolder(VoiceTypeHolder holder, final int position) {
        // items and iconIds are read at the same index, so iconIds needs at least as many entries
        // as items.
        SelectableItem item = ItemCatalog.items.get(position);
        holder.icon.setImageResource(ItemCatalog.iconIds[position]);
        holder.name.setText(item.title);
        holder.itemView.setSelected(item.selected);
        // The background color shows the selection as well as setSelected, and both come from the
        // same flag.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                item.selected ? R.color.effect_row_selected : R.color.effect_row_normal));

        // The listener is read when the click happens, so one set after binding still gets it; the
        // position passed is the one the row had when it was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectTypeVoiceListener(position);
                }
            }
        });
        holder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSaveTypeVoiceListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return ItemCatalog.items == null ? 0 : ItemCatalog.items.size();
    }

    public void setListener(VoiceTypeListener listener) {
        this.listener = listener;
    }

    /** Marks the row at pos as the only selected one. */
    public void selectItem(int pos) {
        // For example, pos 2 over four items leaves only the third one flagged, and a pos outside
        // the list clears every flag.
        for (int i = 0; i < ItemCatalog.items.size(); i++) {
            ItemCatalog.items.get(i).selected = i == pos;
        }
    }

    public void clearSelection() {
        for (SelectableItem item : ItemCatalog.items) {
            item.selected = false;
        }
    }

    static class VoiceTypeHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        View save;

        VoiceTypeHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivVoiceType);
            name = itemView.findViewById(R.id.tvVoiceType);
            save = itemView.findViewById(R.id.btnSaveVoiceType);
        }
    }

    public interface VoiceTypeListener {
        void onSelectTypeVoiceListener(int pos);

        void onSaveTypeVoiceListener(int pos);
    }
}
