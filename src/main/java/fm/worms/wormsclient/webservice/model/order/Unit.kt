/*
 * Immutable value type holding four string fields that describe a unit.
 */
package fm.worms.wormsclient.webservice.model.order

data class Unit(
	val description: String,
	val measurement__name: String,
	val name: String,
	val symbol: String
)
