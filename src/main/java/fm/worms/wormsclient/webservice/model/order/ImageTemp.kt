/*
 * Pairs a parameter name with a path string; both are required, non-null and immutable.
 */
package fm.worms.wormsclient.webservice.model.order

data class ImageTemp (
    val param_name: String,
    val path: String
)
