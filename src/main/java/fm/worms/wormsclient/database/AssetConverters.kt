/*
 * Room converters that store an Asset as one JSON text column and parse it back with Gson.
 */
package fm.worms.wormsclient.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fm.worms.wormsclient.webservice.model.order.Asset

class AssetConverters {

    var gson: Gson = Gson()

    @TypeConverter
    fun stringToSomeObjectList(data: String?): Asset? {
        // A null column reads back as a null Asset rather than failing in Gson.
        if (data == null) {
            return null
        }
        val listType = object : TypeToken<Asset>() {}.type
        return gson.fromJson<Asset>(data, listType)
    }

    @TypeConverter
    fun someObjectListToString(someObjects: Asset?): String {
        return gson.toJson(someObjects)
    }
}
