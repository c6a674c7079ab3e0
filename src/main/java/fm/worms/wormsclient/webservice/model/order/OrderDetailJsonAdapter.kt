/*
 * Converts between JSON objects and OrderDetail values using Moshi's streaming reader and writer.
 * The field adapters for nested and primitive types are fetched from the supplied Moshi once, at
 * construction, and then shared across calls. Reading matches each key against a fixed name table
 * and fills one local variable per property. It then checks the required properties and builds the
 * object, either with the primary constructor or, when is_ontime was absent, reflectively through
 * the synthetic defaults constructor, whose lookup is cached in a volatile field. Writing emits
 * every property under the same keys, in the same order as the name table.
 */
package fm.worms.wormsclient.webservice.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fm.worms.wormsclient.webservice.model.User
import java.lang.reflect.Constructor

class OrderDetailJsonAdapter(moshi: Moshi) : JsonAdapter<OrderDetail>() {
  /**
   * Key table for selectName. The position of each name is the index that fromJson's when branches
   * on, so inserting or reordering a name here shifts every branch below. For example, 'rowId' is
   * 0 and 'is_ontime' is 28, and keys not listed come back as -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rowId", "asset_data",
      "created_ts", "description", "redo_reason", "due_dt", "id", "image_1", "image_2", "image_3",
      "image_4", "image_5", "image_6", "is_active", "modified_ts", "name", "open_dt",
      "order_instruction_set", "order_detail_set", "order_asset_parameter_set", "scope_data",
      "source", "status", "urgency", "complaint", "work_type", "worker_data", "supervisor_data",
      "is_ontime")

  /**
   * Serves both rowId and complaint, and a JSON null passes through as a null Int. The last
   * argument of each moshi.adapter call only names a property for Moshi's messages, so one adapter
   * is reused for other keys of the same type.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "rowId")

  /**
   * The type is non-null, but fromJson still guards asset_data with unexpectedNull when the JSON
   * value is null.
   */
  private val assetAdapter: JsonAdapter<Asset> = moshi.adapter(Asset::class.java, emptySet(),
      "asset_data")

  /**
   * Shared by every required string property: created_ts, description, due_dt, modified_ts, name,
   * open_dt, source, status and work_type. A JSON null read through it is turned into an error by
   * the caller.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "created_ts")

  /**
   * Shared by redo_reason and image_1 through image_6, which may be null or absent.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "redo_reason")

  /**
   * Used for id and urgency, both required. Unlike nullableIntAdapter, a null read here is
   * rejected by the caller.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * Used for both is_active and is_ontime, and both reject a JSON null in fromJson.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "is_active")

  /**
   * For this and the next two list adapters, an absent key and a JSON null both leave the property
   * null.
   */
  private val nullableListOfOrderInstructionSetAdapter: JsonAdapter<List<OrderInstructionSet>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OrderInstructionSet::class.java),
      emptySet(), "order_instruction_set")

  private val nullableListOfDetailSetAdapter: JsonAdapter<List<DetailSet>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DetailSet::class.java),
      emptySet(), "order_detail_set")

  private val nullableListOfParamSetAdapter: JsonAdapter<List<ParamSet>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ParamSet::class.java),
      emptySet(), "order_asset_parameter_set")

  private val nullableScopeAdapter: JsonAdapter<Scope?> = moshi.adapter(Scope::class.java,
      emptySet(), "scope_data")

  /**
   * Shared by worker_data and supervisor_data, either of which may be null or absent.
   */
  private val nullableUserAdapter: JsonAdapter<User?> = moshi.adapter(User::class.java, emptySet(),
      "worker_data")

  @Volatile
  private var constructorRef: Constructor<OrderDetail>? = null

  /**
   * Capacity 33 equals the length of the built text: 21 characters for the prefix, 11 for
   * OrderDetail and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("OrderDetail").append(')') }

  /**
   * Consumes one JSON object and returns a new OrderDetail, throwing a Moshi error if a required
   * key is missing or holds null. Keys may arrive in any order, and a repeated key keeps its last
   * value.
   */
  override fun fromJson(reader: JsonReader): OrderDetail {
    var rowId: Int? = null
    var asset_data: Asset? = null
    var created_ts: String? = null
    var description: String? = null
    var redo_reason: String? = null
    var due_dt: String? = null
    var id: Int? = null
    var image_1: String? = null
    var image_2: String? = null
    var image_3: String? = null
    var image_4: String? = null
    var image_5: String? = null
    var image_6: String? = null
    var is_active: Boolean? = null
    var modified_ts: String? = null
    var name: String? = null
    var open_dt: String? = null
    var order_instruction_set: List<OrderInstructionSet>? = null
    var order_detail_set: List<DetailSet>? = null
    var order_asset_parameter_set: List<ParamSet>? = null
    var scope_data: Scope? = null
    var source: String? = null
    var status: String? = null
    var urgency: Int? = null
    var complaint: Int? = null
    var work_type: String? = null
    var worker_data: User? = null
    var supervisor_data: User? = null
    // Unlike the other locals, this starts at false, so the non-null assertion in the direct
    // constructor call holds. When the key is missing, the value passed is ignored because its
    // mask bit stays set.
    var is_ontime: Boolean? = false
    // Bit mask of parameters that still need their Kotlin default. All 32 bits start set, and only
    // bit 28, for is_ontime, is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for an unlisted key, which is then
      // skipped together with its value.
      when (reader.selectName(options)) {
        0 -> rowId = nullableIntAdapter.fromJson(reader)
        // A present key with a JSON null value fails here with unexpectedNull. A key that never
        // appears is caught after the loop by missingProperty.
        1 -> asset_data = assetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("asset_data",
            "asset_data", reader)
        2 -> created_ts = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_ts",
            "created_ts", reader)
        3 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "description", reader)
        4 -> redo_reason = nullableStringAdapter.fromJson(reader)
        5 -> due_dt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("due_dt", "due_dt",
            reader)
        6 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        7 -> image_1 = nullableStringAdapter.fromJson(reader)
        8 -> image_2 = nullableStringAdapter.fromJson(reader)
        9 -> image_3 = nullableStringAdapter.fromJson(reader)
        10 -> image_4 = nullableStringAdapter.fromJson(reader)
        11 -> image_5 = nullableStringAdapter.fromJson(reader)
        12 -> image_6 = nullableStringAdapter.fromJson(reader)
        13 -> is_active = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_active",
            "is_active", reader)
        14 -> modified_ts = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("modified_ts", "modified_ts", reader)
        15 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        16 -> open_dt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("open_dt",
            "open_dt", reader)
        17 -> order_instruction_set = nullableListOfOrderInstructionSetAdapter.fromJson(reader)
        18 -> order_detail_set = nullableListOfDetailSetAdapter.fromJson(reader)
        19 -> order_asset_parameter_set = nullableListOfParamSetAdapter.fromJson(reader)
        20 -> scope_data = nullableScopeAdapter.fromJson(reader)
        21 -> source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source",
            "source", reader)
        22 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        23 -> {
          urgency = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urgency", "urgency",
            reader)
        }
        // complaint uses the nullable Int adapter, so null or absent both leave it null, while
        // urgency just above must be a non-null number.
        24 -> {
          complaint = nullableIntAdapter.fromJson(reader)
        }
        25 -> work_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("work_type",
            "work_type", reader)
        26 -> worker_data = nullableUserAdapter.fromJson(reader)
        27 -> supervisor_data = nullableUserAdapter.fromJson(reader)
        28 -> {
          is_ontime = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_ontime",
            "is_ontime", reader)
          // Clears bit 28: -1 (0xffffffff) and 0xefffffff gives 0xefffffff, which is exactly the
          // value the check after the loop tests for.
          mask0 = mask0 and 0xefffffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The loop has read or skipped every value, so the reader is positioned at the object's
    // closing brace.
    reader.endObject()
    // Equality means is_ontime was read, and it is the only defaulted parameter, so the plain
    // constructor is used. For example, without is_ontime, mask0 stays -1, differs from
    // 0xefffffff, and the else branch runs.
    if (mask0 == 0xefffffff.toInt()) {
      // All parameters with default values are present, invoke the constructor directly.
      return OrderDetail(
          rowId = rowId,
          asset_data = asset_data ?: throw Util.missingProperty("asset_data", "asset_data", reader),
          created_ts = created_ts ?: throw Util.missingProperty("created_ts", "created_ts", reader),
          description = description ?: throw Util.missingProperty("description", "description",
              reader),
          redo_reason = redo_reason,
          due_dt = due_dt ?: throw Util.missingProperty("due_dt", "due_dt", reader),
          id = id ?: throw Util.missingProperty("id", "id", reader),
          image_1 = image_1,
          image_2 = image_2,
          image_3 = image_3,
          image_4 = image_4,
          image_5 = image_5,
          image_6 = image_6,
          is_active = is_active ?: throw Util.missingProperty("is_active", "is_active", reader),
          modified_ts = modified_ts ?: throw Util.missingProperty("modified_ts", "modified_ts",
              reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          open_dt = open_dt ?: throw Util.missingProperty("open_dt", "open_dt", reader),
          order_instruction_set = order_instruction_set,
          order_detail_set = order_detail_set,
          order_asset_parameter_set = order_asset_parameter_set,
          scope_data = scope_data,
          source = source ?: throw Util.missingProperty("source", "source", reader),
          status = status ?: throw Util.missingProperty("status", "status", reader),
          urgency = urgency ?: throw Util.missingProperty("urgency", "urgency", reader),
          complaint = complaint,
          work_type = work_type ?: throw Util.missingProperty("work_type", "work_type", reader),
          worker_data = worker_data,
          supervisor_data = supervisor_data,
          is_ontime = is_ontime!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<OrderDetail> =
          this.constructorRef ?: OrderDetail::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Asset::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Boolean::class.java, String::class.java, String::class.java, String::class.java, List::class.java,
          List::class.java, List::class.java, Scope::class.java, String::class.java, String::class.java,
          Int::class.java, Int::class.javaObjectType, String::class.java, User::class.java,
          User::class.java, Boolean::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // Stores the looked-up constructor for later calls that lack is_ontime. In the
              // lookup, Int::class.java and Boolean::class.java denote primitive int and boolean
              // for non-null properties, while Int::class.javaObjectType marks the nullable rowId
              // and complaint. The order must match OrderDetail's parameters, followed by the int
              // mask and the marker type.
              this.constructorRef = it }
      // The argument list mirrors the looked-up parameter types: the 29 properties in declaration
      // order, then mask0, then null for the marker. Because bit 28 is set in mask0, the
      // constructor substitutes OrderDetail's own default for is_ontime. Required properties still
      // go through missingProperty first.
      return localConstructor.newInstance(
          rowId,
          asset_data ?: throw Util.missingProperty("asset_data", "asset_data", reader),
          created_ts ?: throw Util.missingProperty("created_ts", "created_ts", reader),
          description ?: throw Util.missingProperty("description", "description", reader),
          redo_reason,
          due_dt ?: throw Util.missingProperty("due_dt", "due_dt", reader),
          id ?: throw Util.missingProperty("id", "id", reader),
          image_1,
          image_2,
          image_3,
          image_4,
          image_5,
          image_6,
          is_active ?: throw Util.missingProperty("is_active", "is_active", reader),
          modified_ts ?: throw Util.missingProperty("modified_ts", "modified_ts", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          open_dt ?: throw Util.missingProperty("open_dt", "open_dt", reader),
          order_instruction_set,
          order_detail_set,
          order_asset_parameter_set,
          scope_data,
          source ?: throw Util.missingProperty("source", "source", reader),
          status ?: throw Util.missingProperty("status", "status", reader),
          urgency ?: throw Util.missingProperty("urgency", "urgency", reader),
          complaint,
          work_type ?: throw Util.missingProperty("work_type", "work_type", reader),
          worker_data,
          supervisor_data,
          is_ontime,
          mask0,
          /*DefaultConstructorMarker*/null)
    }
  }

  /**
   * Writes value_ as one JSON object with all 29 keys, in the same order as options, each through
   * the adapter fromJson uses for that key. A null value_ is rejected, and wrapping this adapter
   * with nullSafe() handles nulls before this method is reached.
   */
  override fun toJson(writer: JsonWriter, value_: OrderDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The key order below matches options, so reading back this output takes the fromJson branches
    // in ascending index order.
    writer.beginObject()
    writer.name("rowId")
    nullableIntAdapter.toJson(writer, value_.rowId)
    writer.name("asset_data")
    assetAdapter.toJson(writer, value_.asset_data)
    writer.name("created_ts")
    stringAdapter.toJson(writer, value_.created_ts)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("redo_reason")
    nullableStringAdapter.toJson(writer, value_.redo_reason)
    writer.name("due_dt")
    stringAdapter.toJson(writer, value_.due_dt)
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("image_1")
    nullableStringAdapter.toJson(writer, value_.image_1)
    writer.name("image_2")
    nullableStringAdapter.toJson(writer, value_.image_2)
    writer.name("image_3")
    nullableStringAdapter.toJson(writer, value_.image_3)
    writer.name("image_4")
    nullableStringAdapter.toJson(writer, value_.image_4)
    writer.name("image_5")
    nullableStringAdapter.toJson(writer, value_.image_5)
    writer.name("image_6")
    nullableStringAdapter.toJson(writer, value_.image_6)
    writer.name("is_active")
    booleanAdapter.toJson(writer, value_.is_active)
    writer.name("modified_ts")
    stringAdapter.toJson(writer, value_.modified_ts)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("open_dt")
    stringAdapter.toJson(writer, value_.open_dt)
    writer.name("order_instruction_set")
    nullableListOfOrderInstructionSetAdapter.toJson(writer, value_.order_instruction_set)
    writer.name("order_detail_set")
    nullableListOfDetailSetAdapter.toJson(writer, value_.order_detail_set)
    writer.name("order_asset_parameter_set")
    nullableListOfParamSetAdapter.toJson(writer, value_.order_asset_parameter_set)
    writer.name("scope_data")
    nullableScopeAdapter.toJson(writer, value_.scope_data)
    writer.name("source")
    stringAdapter.toJson(writer, value_.source)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("urgency")
    intAdapter.toJson(writer, value_.urgency)
    writer.name("complaint")
    nullableIntAdapter.toJson(writer, value_.complaint)
    writer.name("work_type")
    stringAdapter.toJson(writer, value_.work_type)
    writer.name("worker_data")
    nullableUserAdapter.toJson(writer, value_.worker_data)
    writer.name("supervisor_data")
    nullableUserAdapter.toJson(writer, value_.supervisor_data)
    writer.name("is_ontime")
    booleanAdapter.toJson(writer, value_.is_ontime)
    writer.endObject()
  }
}
