/*
 * Room converters that store a list of DetailSet as a JSON array string and rebuild it with Gson.
 */
package fm.worms.wormsclient.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fm.worms.wormsclient.webservice.model.order.DetailSet
import java.util.Collections

class DetailConverters {

    var gson: Gson = Gson()

    @TypeConverter
    fun stringToSomeObjectList(data: String?): List<DetailSet>? {
        // A null column yields an empty list rather than null.
        if (data == null) {
            return Collections.emptyList()
        }

        // The TypeToken keeps the element type, so Gson builds DetailSet objects instead of
        // generic maps.
        val listType = object : TypeToken<ArrayList<DetailSet>>() {}.type
        return gson.fromJson<List<DetailSet>>(data, listType)
    }

    @TypeConverter
    fun someObjectListToString(someObjects: List<DetailSet>?): String {
        return gson.toJson(someObjects)
    }
}
