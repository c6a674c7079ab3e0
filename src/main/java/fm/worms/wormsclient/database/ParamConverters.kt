/*
 * Room converters that store a list of ParamSet as a JSON array string and rebuild it with Gson.
 */
package fm.worms.wormsclient.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fm.worms.wormsclient.webservice.model.order.ParamSet
import java.util.Collections

class ParamConverters {

    var gson: Gson = Gson()

    @TypeConverter
    fun stringToSomeObjectList(data: String?): List<ParamSet>? {
        // A null column becomes an empty list instead of null.
        if (data == null) {
            return Collections.emptyList()
        }

        // The TypeToken supplies the element type at runtime, so Gson returns ParamSet objects
        // rather than maps.
        val listType = object : TypeToken<ArrayList<ParamSet>>() {}.type
        return gson.fromJson<List<ParamSet>>(data, listType)
    }

    @TypeConverter
    fun someObjectListToString(someObjects: List<ParamSet>?): String {
        return gson.toJson(someObjects)
    }
}
