/*
 * Returns the private SharedPreferences of whichever activity TPNEnvironmentBase currently holds,
 * fetched anew on each call.
 */
package plugin.tpnlibrarybase.tpnpersistence;

import android.content.Context;
import android.content.SharedPreferences;

import plugin.tpnlibrarybase.TPNEnvironmentBase;

public class LuaLoader {

    /**
     * The preferences of the current activity.
     */
    public static SharedPreferences getPreferences() {
        return TPNEnvironmentBase.getActivity().getPreferences(Context.MODE_PRIVATE);
    }
}
