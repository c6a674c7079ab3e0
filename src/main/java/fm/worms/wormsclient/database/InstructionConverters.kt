/*
 * Room converters that store a list of OrderInstructionSet as a JSON array string and read it back
 * with Gson.
 */
package fm.worms.wormsclient.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fm.worms.wormsclient.webservice.model.order.OrderInstructionSet
import java.util.Collections

class InstructionConverters {

    var gson: Gson = Gson()

    @TypeConverter
    fun stringToSomeObjectList(data: String?): List<OrderInstructionSet>? {
        // A null column gives an empty list, not null.
        if (data == null) {
            return Collections.emptyList()
        }

        // The TypeToken carries the element type that erasure would drop, so Gson builds
        // OrderInstructionSet items rather than maps.
        val listType = object : TypeToken<ArrayList<OrderInstructionSet>>() {}.type
        return gson.fromJson<List<OrderInstructionSet>>(data, listType)
    }

    @TypeConverter
    fun someObjectListToString(someObjects: List<OrderInstructionSet>?): String {
        return gson.toJson(someObjects)
    }
}
