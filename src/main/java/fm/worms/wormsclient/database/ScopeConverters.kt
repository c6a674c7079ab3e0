/*
 * Room converters that keep a Scope as one JSON text column and turn it back into an object with
 * Gson.
 */
package fm.worms.wormsclient.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fm.worms.wormsclient.webservice.model.order.Scope

class ScopeConverters {

    var gson: Gson = Gson()

    @TypeConverter
    fun stringToSomeObjectList(data: String?): Scope? {
        // A null column reads back as a null Scope without calling Gson.
        if (data == null) {
            return null
        }
        val listType = object : TypeToken<Scope>() {}.type
        return gson.fromJson<Scope>(data, listType)
    }

    @TypeConverter
    fun someObjectListToString(someObjects: Scope?): String {
        return gson.toJson(someObjects)
    }
}
