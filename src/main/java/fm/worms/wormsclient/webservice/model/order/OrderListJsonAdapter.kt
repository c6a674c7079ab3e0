/*
 * Converts OrderList values to and from JSON objects with Moshi. fromJson streams an object's
 * members and matches each name by its index in a fixed option table. It hands each value to a
 * per-type delegate adapter and keeps the results in local nullable variables. It then builds the
 * OrderList either directly or, when is_ontime was absent, through a reflective constructor that
 * takes a bitmask of defaulted parameters. toJson writes all 21 properties in one fixed order. The
 * only state kept between calls is the cached constructor, filled by the first reflective build.
 */
package fm.worms.wormsclient.webservice.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

/**
 * All delegate adapters are resolved from the given Moshi instance once, when this adapter is
 * built, so adapters registered on that instance afterwards are not picked up here.
 */
class OrderListJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderList>() {
  /**
   * selectName returns a name's position in this table, and the branches in fromJson rely on that
   * order; for example "is_ontime" is index 20, so inserting a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("asset",
      "complaint", "costcenter", "created_by", "created_ts", "description",
      "detail_set", "due_dt", "id", "supervisor", "modified_by", "modified_ts",
      "name", "open_dt", "scope", "source", "status", "urgency",
      "work_type", "worker", "is_ontime")

  /**
   * One delegate serves every non-nullable Int property; the third argument only names a property
   * for Moshi's lookup error messages.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "asset")

  /**
   * javaObjectType requests the boxed Integer type, whose adapter may yield null; only complaint
   * and supervisor use it, the two Int properties that accept null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "complaint")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "created_ts")

  /**
   * Elements are decoded with Moshi's Object adapter, so items come back as maps, lists, strings,
   * doubles, booleans or null rather than typed objects.
   */
  private val listOfAnyAdapter: JsonAdapter<List<Any>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java),
      emptySet(), "detail_set")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "is_ontime")

  /**
   * Volatile makes a constructor stored by one thread visible to others; if two threads race, both
   * look up and store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<OrderList>? = null

  /**
   * The capacity 31 is exactly the length of the built text: 21 + 9 + 1 characters.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("OrderList").append(')')
  }

  /**
   * Members may arrive in any order. Unknown names are skipped, and a repeated name overwrites the
   * earlier value, so the last one wins. A required name that is absent, or an explicit JSON null
   * for a non-nullable property, ends in a JsonDataException.
   */
  override fun fromJson(reader: JsonReader): OrderList {
    // Every local starts null, so after the loop null means the name was never read for each
    // required property.
    var asset: Int? = null
    var complaint: Int? = null
    var costcenter: Int? = null
    var created_by: Int? = null
    var created_ts: String? = null
    var description: String? = null
    var detail_set: List<Any>? = null
    var due_dt: String? = null
    var id: Int? = null
    var supervisor: Int? = null
    var modified_by: Int? = null
    var modified_ts: String? = null
    var name: String? = null
    var open_dt: String? = null
    var scope: Int? = null
    var source: String? = null
    var status: String? = null
    var urgency: Int? = null
    var work_type: String? = null
    var worker: Int? = null
    // Starts non-null so a boolean can always fill the primitive Boolean slot in newInstance; when
    // the key is absent, the set bit in mask0 makes the constructor apply the parameter's declared
    // default.
    var is_ontime: Boolean? = false
    // One bit per constructor parameter, and a set bit means use the default; it starts as -1 (all
    // bits set), and only bit 20 (0x00100000, is_ontime's parameter position) is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A known name returns its index in options; an unknown one returns -1.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a non-nullable property throws unexpectedNull, naming the
          // property and the reader's current path.
          asset = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("asset",
              "asset", reader)
        }
        1 -> {
          // No null check here: a JSON null and an absent key both leave complaint null.
          complaint = nullableIntAdapter.fromJson(reader)
        }
        2 -> {
          costcenter = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("costcenter",
              "costcenter", reader)
        }
        3 -> {
          created_by = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_by",
              "created_by", reader)
        }
        4 -> {
          created_ts = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_ts",
              "created_ts", reader)
        }
        5 -> {
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "description", reader)
        }
        6 -> {
          detail_set = listOfAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("detail_set",
              "detail_set", reader)
        }
        7 -> {
          due_dt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("due_dt",
              "due_dt", reader)
        }
        8 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        9 -> {
          supervisor = nullableIntAdapter.fromJson(reader)
        }
        10 -> {
          modified_by = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modified_by",
              "modified_by", reader)
        }
        11 -> {
          modified_ts = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modified_ts",
              "modified_ts", reader)
        }
        12 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        13 -> {
          open_dt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("open_dt", "open_dt", reader)
        }
        14 -> {
          scope = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scope", "scope", reader)
        }
        15 -> {
          source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source", reader)
        }
        16 -> {
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
        }
        17 -> {
          urgency = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urgency", "urgency", reader)
        }
        18 -> {
          work_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("work_type", "work_type", reader)
        }
        19 -> {
          worker = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("worker", "worker", reader)
        }
        20 -> {
          // Reading is_ontime is the only step that changes mask0, so the build path below depends
          // on this branch alone.
          is_ontime = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_ontime",
                  "is_ontime", reader)
          // Clears bit 20: -1 (0xffffffff) and 0xffefffff gives 0xffefffff, the value tested after
          // the loop.
          mask0 = mask0 and 0xffefffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested arrays or objects, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    // Runs only after hasNext is false, closing the object this call opened.
    reader.endObject()
    // mask0 equals 0xffefffff only when is_ontime was read, so every parameter has a value and no
    // reflection is needed. Required properties are still checked in parameter order, and the
    // first absent one throws missingProperty.
    if (mask0 == 0xffefffff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return OrderList(
          asset = asset ?: throw Util.missingProperty("asset", "asset", reader),
          complaint = complaint,
          costcenter = costcenter ?: throw Util.missingProperty("costcenter", "costcenter", reader),
          created_by = created_by ?: throw Util.missingProperty("created_by", "created_by", reader),
          created_ts = created_ts ?: throw Util.missingProperty("created_ts", "created_ts", reader),
          description = description ?: throw Util.missingProperty("description", "description", reader),
          detail_set = detail_set ?: throw Util.missingProperty("detail_set", "detail_set", reader),
          due_dt = due_dt ?: throw Util.missingProperty("due_dt", "due_dt", reader),
          id = id ?: throw Util.missingProperty("id", "id", reader),
          supervisor = supervisor,
          modified_by = modified_by ?: throw Util.missingProperty("modified_by", "modified_by", reader),
          modified_ts = modified_ts ?: throw Util.missingProperty("modified_ts", "modified_ts", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          open_dt = open_dt ?: throw Util.missingProperty("open_dt", "open_dt", reader),
          scope = scope ?: throw Util.missingProperty("scope", "scope", reader),
          source = source ?: throw Util.missingProperty("source", "source", reader),
          status = status ?: throw Util.missingProperty("status", "status", reader),
          urgency = urgency ?: throw Util.missingProperty("urgency", "urgency", reader),
          work_type = work_type ?: throw Util.missingProperty("work_type", "work_type", reader),
          worker = worker ?: throw Util.missingProperty("worker", "worker", reader),
          is_ontime = is_ontime!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<OrderList> = this.constructorRef ?:
          OrderList::class.java.getDeclaredConstructor(Int::class.java, Int::class.javaObjectType,
          Int::class.java, Int::class.java, String::class.java, String::class.java, List::class.java,
          String::class.java, Int::class.java, Int::class.javaObjectType, Int::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.java,
          String::class.java, String::class.java, Int::class.java, String::class.java,
          Int::class.java, Boolean::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also {
          // Caching skips the getDeclaredConstructor lookup on later calls; that lookup needs the
          // primary constructor's exact parameter types followed by an Int mask and the marker
          // class, or it throws NoSuchMethodException.
          this.constructorRef = it
        }
      // Arguments are the 21 values in declaration order, then mask0 with bit 20 still set so
      // is_ontime gets its declared default, then null for the marker parameter.
      return localConstructor.newInstance(
          asset ?: throw Util.missingProperty("asset", "asset", reader),
          complaint,
          costcenter ?: throw Util.missingProperty("costcenter", "costcenter", reader),
          created_by ?: throw Util.missingProperty("created_by", "created_by", reader),
          created_ts ?: throw Util.missingProperty("created_ts", "created_ts", reader),
          description ?: throw Util.missingProperty("description", "description", reader),
          detail_set ?: throw Util.missingProperty("detail_set", "detail_set", reader),
          due_dt ?: throw Util.missingProperty("due_dt", "due_dt", reader),
          id ?: throw Util.missingProperty("id", "id", reader),
          supervisor,
          modified_by ?: throw Util.missingProperty("modified_by", "modified_by", reader),
          modified_ts ?: throw Util.missingProperty("modified_ts", "modified_ts", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          open_dt ?: throw Util.missingProperty("open_dt", "open_dt", reader),
          scope ?: throw Util.missingProperty("scope", "scope", reader),
          source ?: throw Util.missingProperty("source", "source", reader),
          status ?: throw Util.missingProperty("status", "status", reader),
          urgency ?: throw Util.missingProperty("urgency", "urgency", reader),
          work_type ?: throw Util.missingProperty("work_type", "work_type", reader),
          worker ?: throw Util.missingProperty("worker", "worker", reader),
          is_ontime,
          mask0,
          null
      )
    }
  }

  /**
   * A null value is rejected outright rather than written as JSON null; callers that need null
   * support wrap this adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: OrderList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are written in the same order as the options table, though fromJson would accept them
    // in any order.
    writer.beginObject()
    writer.name("asset")
    intAdapter.toJson(writer, value_.asset)
    writer.name("complaint")
    // A null complaint goes through the nullable adapter; whether its name then appears in the
    // output depends on the writer's serializeNulls setting.
    nullableIntAdapter.toJson(writer, value_.complaint)
    writer.name("costcenter")
    intAdapter.toJson(writer, value_.costcenter)
    writer.name("created_by")
    intAdapter.toJson(writer, value_.created_by)
    writer.name("created_ts")
    stringAdapter.toJson(writer, value_.created_ts)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("detail_set")
    listOfAnyAdapter.toJson(writer, value_.detail_set)
    writer.name("due_dt")
    stringAdapter.toJson(writer, value_.due_dt)
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("supervisor")
    nullableIntAdapter.toJson(writer, value_.supervisor)
    writer.name("modified_by")
    intAdapter.toJson(writer, value_.modified_by)
    writer.name("modified_ts")
    stringAdapter.toJson(writer, value_.modified_ts)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("open_dt")
    stringAdapter.toJson(writer, value_.open_dt)
    writer.name("scope")
    intAdapter.toJson(writer, value_.scope)
    writer.name("source")
    stringAdapter.toJson(writer, value_.source)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("urgency")
    intAdapter.toJson(writer, value_.urgency)
    writer.name("work_type")
    stringAdapter.toJson(writer, value_.work_type)
    writer.name("worker")
    intAdapter.toJson(writer, value_.worker)
    writer.name("is_ontime")
    // is_ontime is always written, so reading this output back takes the direct constructor path
    // rather than the reflective one.
    booleanAdapter.toJson(writer, value_.is_ontime)
    writer.endObject()
  }
}
