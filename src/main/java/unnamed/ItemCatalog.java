/*
 * Builds the item catalog: a fixed array of drawable ids, plus one SelectableItem for each name in
 * the catalog_names string array, in resource order. Repeat calls reuse and clear items rather
 * than replacing the list.
 */
package unnamed;

import android.content.Context;

import com.valsavio.voicechanger.R;

import java.util.ArrayList;
import java.util.List;

public class ItemCatalog {
    public static List<SelectableItem> items;
    public static String[] names;

    public static int[] iconIds;

    public static void loadCatalog(Context appContext) {
        // 26 drawables; nothing here checks that this count matches names.
        iconIds = new int[]{
                R.drawable.classic_vector,R.drawable.chipmunk_vector,
                R.drawable.haiyen_vector,R.drawable.congai_vector,
                R.drawable.bangthai_vector,R.drawable.trocon_vector,
                R.drawable.soilon_vector,R.drawable.noithat_vector,
                R.drawable.gauxom_vector,R.drawable.tongu_vector,
                R.drawable.bachtuoc_vector,R.drawable.trauba_vector,
                R.drawable.ga_vector,R.drawable.san_vector,
                R.drawable.dode_vector,R.drawable.nhaithach_vector,
                R.drawable.bai_vector,R.drawable.bahung_vector,
                R.drawable.baham_vector,R.drawable.baquy_vector,
                R.drawable.nhanuoc_vector,R.drawable.cho_vector,
                R.drawable.hosugia_vector,R.drawable.hotrung_vector,
                R.drawable.hodogianoc_vector,R.drawable.khibiet_vector
        };
        // Cleared rather than replaced, so references held elsewhere see the new contents.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        names = appContext.getResources().getStringArray(R.array.catalog_names);

        for (String name : names) {
            items.add(new SelectableItem(name));
        }
    }
}
