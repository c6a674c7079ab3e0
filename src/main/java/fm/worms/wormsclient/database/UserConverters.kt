/*
 * Room converters that keep a User as one JSON text column and parse it back with Gson.
 */
package fm.worms.wormsclient.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fm.worms.wormsclient.webservice.model.User

class UserConverters {

    var gson: Gson = Gson()

    @TypeConverter
    fun stringToSomeObjectList(data: String?): User? {
        // A null column gives a null User without calling Gson.
        if (data == null) {
            return null
        }
        val listType = object : TypeToken<User>() {}.type
        return gson.fromJson<User>(data, listType)
    }

    @TypeConverter
    fun someObjectListToString(someObjects: User?): String {
        return gson.toJson(someObjects)
    }
}
