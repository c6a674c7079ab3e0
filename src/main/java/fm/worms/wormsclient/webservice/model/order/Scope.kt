/*
 * Holds a scope's name and description, with an optional heading path.
 */
package fm.worms.wormsclient.webservice.model.order

data class Scope (
    val description: String,
    val name: String,
    val heading_path: String?
)
