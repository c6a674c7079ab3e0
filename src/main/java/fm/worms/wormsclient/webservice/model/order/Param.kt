/*
 * Holds one parameter record as an immutable Kotlin data class with value-based equality and copy.
 */
package fm.worms.wormsclient.webservice.model.order

/**
 * Limits and reading are kept as nullable strings, and nothing here parses them into numbers.
 */
data class Param(
    val asset: Int,
    val created_by: Int,
    val created_ts: String,
    val generic_parameter: Int,
    val id: Int,
    val is_active: Boolean,
    val lower_limit: String?,
    val upper_limit: String?,
    val number_reading: String?,
    val modified_by: Int,
    val modified_ts: String,
    val name: String,
    val status: String,
    val status_mode: String
)
