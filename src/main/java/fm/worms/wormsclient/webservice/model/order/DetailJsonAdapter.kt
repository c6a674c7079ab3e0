/*
 * Converts Detail objects to and from JSON objects with Moshi, handing each field to a per-type
 * adapter that is looked up once when the adapter is built. Reading matches each key against a
 * fixed name list, keeps the values in locals and builds the Detail only after the object closes,
 * so key order in the input does not matter. Writing emits all twelve keys in one fixed order. The
 * ancestor field holds a list of Detail values, which the Moshi-supplied list adapter reads and
 * writes.
 */
package fm.worms.wormsclient.webservice.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DetailJsonAdapter(moshi: Moshi) : JsonAdapter<Detail>() {
    /**
     * Each name's position here is the branch number that selectName returns in fromJson, so
     * reordering this list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "depth", "depth_label", "description", "id", "name", "heading", "unit", "parent", "have_children", "ancestor", "unit_data")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "code")
    /**
     * Only depth uses the primitive int adapter, so a JSON null for depth is rejected instead of
     * being stored.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "depth")
    /**
     * Shared by id, heading, unit and parent.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "id")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "have_children")
    private val nullableListOfDetailAdapter: JsonAdapter<List<Detail>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Detail::class.java), emptySet(), "ancestor")
    private val nullableUnitAdapter: JsonAdapter<Unit?> = moshi.adapter(Unit::class.java,
        emptySet(), "unit_data")

    /**
     * The capacity of 28 is exactly the length of the built text.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Detail").append(')') }

    override fun fromJson(reader: JsonReader): Detail {
        // Every local starts as null, so a missing key leaves its field null; only depth is
        // checked after the loop.
        var code: String? = null
        var depth: Int? = null
        var depth_label: String? = null
        var description: String? = null
        var id: Int? = null
        var name: String? = null
        var heading: Int? = null
        var unit: Int? = null
        var parent: Int? = null
        var have_children: Boolean? = null
        var ancestor: List<Detail>? = null
        var unit_data: Unit? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when the key is not in the
            // list; if a key appears twice, the later value wins.
            when (reader.selectName(options)) {
                0 -> code = nullableStringAdapter.fromJson(reader)
                // Turns a null result for depth into an error naming the field.
                1 -> depth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("depth", "depth",
                    reader)
                2 -> depth_label = nullableStringAdapter.fromJson(reader)
                3 -> description = nullableStringAdapter.fromJson(reader)
                4 -> id = nullableIntAdapter.fromJson(reader)
                5 -> name = nullableStringAdapter.fromJson(reader)
                6 -> heading = nullableIntAdapter.fromJson(reader)
                7 -> unit = nullableIntAdapter.fromJson(reader)
                8 -> parent = nullableIntAdapter.fromJson(reader)
                9 -> have_children = nullableBooleanAdapter.fromJson(reader)
                10 -> ancestor = nullableListOfDetailAdapter.fromJson(reader)
                11 -> unit_data = nullableUnitAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"code":"A"} throws because depth is missing, while {"depth":2} yields a
        // Detail with depth 2 and every other field null.
        return Detail(
            code = code,
            depth = depth ?: throw Util.missingProperty("depth", "depth", reader),
            depth_label = depth_label,
            description = description,
            id = id,
            name = name,
            heading = heading,
            unit = unit,
            parent = parent,
            have_children = have_children,
            ancestor = ancestor,
            unit_data = unit_data
        )
    }

    override fun toJson(writer: JsonWriter, value_: Detail?) {
        // A null Detail cannot be written directly; callers must use nullSafe() to get null
        // output.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null, and the nullable adapters decide how
        // to write the null.
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("depth")
        intAdapter.toJson(writer, value_.depth)
        writer.name("depth_label")
        nullableStringAdapter.toJson(writer, value_.depth_label)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("heading")
        nullableIntAdapter.toJson(writer, value_.heading)
        writer.name("unit")
        nullableIntAdapter.toJson(writer, value_.unit)
        writer.name("parent")
        nullableIntAdapter.toJson(writer, value_.parent)
        writer.name("have_children")
        nullableBooleanAdapter.toJson(writer, value_.have_children)
        writer.name("ancestor")
        nullableListOfDetailAdapter.toJson(writer, value_.ancestor)
        writer.name("unit_data")
        nullableUnitAdapter.toJson(writer, value_.unit_data)
        writer.endObject()
    }
}
