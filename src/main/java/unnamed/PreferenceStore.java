package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	public static String prefsName = "my_shareprefer";

	public static SharedPreferences getPreferences(Context ctx) {
		// Every caller shares the single file named by prefsName.
		return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}
}
