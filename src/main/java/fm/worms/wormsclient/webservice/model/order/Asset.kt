/*
 * Holds one asset record as immutable values; the location, serial and system fields may be null,
 * and the rest are required.
 */
package fm.worms.wormsclient.webservice.model.order

data class Asset (
    val id: Int,
    val  criticality: Int,
    val  description: String,
    val  location: Int?,
    val  location__id: Int?,
    val  location__name: String?,
    val  name: String,
    val  qr_code: String,
    val  serial: String?,
    val  system: Int?,
    val  system__name: String?,
    val  qr_scan_required: Boolean
    )
