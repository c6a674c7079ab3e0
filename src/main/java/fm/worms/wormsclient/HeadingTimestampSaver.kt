/*
 * Success callback for a config request that stores the response's value under "heading_ts". When
 * the value is null, nothing is written and any stored entry remains.
 */
package fm.worms.wormsclient

import android.content.SharedPreferences
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.response.ConfigResponse

class HeadingTimestampSaver(
    private val prefs: SharedPreferences
) : (ConfigResponse) -> Unit {
    override fun invoke(configResponse: ConfigResponse) {
        configResponse.value?.let {
            PreferenceHelper.set(prefs, "heading_ts", it)
        }
    }
}
