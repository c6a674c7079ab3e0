/*
 * Holds app-wide preference names and keys, plus a base URL read from the "WORM_CLIENT_URL"
 * preferences when the companion is first used.
 */
package fm.worms.wormsclient.util

import android.content.Context
import android.content.SharedPreferences

import fm.worms.wormsclient.App

class Constant {

    companion object {
        val sharedPref: SharedPreferences = App.appContext.getSharedPreferences("WORM_CLIENT_URL", Context.MODE_PRIVATE)
        val PREF_NAME = "WormsClient"
        val PREF_NOCLEAR = "WormsClient_NoClear"
        val TIMESTAMP = "detail_ts"
        val HEADING_TIMESTAMP = "heading_ts"
        const val MIME_TEXT_PLAIN = "text/plain"

        /**
         * Read once at first companion access, so later preference writes only show here if URL is
         * reassigned.
         */
        var URL = sharedPref.getString("URL", "")
    }
}
