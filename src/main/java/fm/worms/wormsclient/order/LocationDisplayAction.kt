/*
 * Builds a location label from a detail's name followed by its ancestors, taken from the last
 * ancestor to the first. The label goes into the complaint location view or the default one,
 * depending on type.
 */
package fm.worms.wormsclient.order

import fm.worms.wormsclient.webservice.model.order.Detail

internal class LocationDisplayAction (private val type: String, private val activity: OrderViewActivity): Function1<Detail, Unit> {

    override fun invoke(detail: Detail) {
        val text = StringBuilder()

        text.append(detail.name)

        if(detail.ancestor != null && !detail.ancestor!!.isEmpty()) {

            text.append(",")

            // Depths 0 and 2 start a new line, other depths follow after a space, and depths 1, 3
            // and 5 end with a comma. For example, name "A" with ancestors [Y at depth 1, X at
            // depth 0] gives "A,\nX Y,".
            for(i in detail.ancestor!!.size-1 downTo 0) {
                val parent = detail.ancestor!![i]
                if(parent.depth != 0 && parent.depth != 2) {
                    text.append(" ")
                } else {
                    text.append("\n")
                }

                text.append(parent.name)

                if(parent.depth == 5 || parent.depth == 3 || parent.depth == 1) {
                    text.append(",")
                }

            }
        }

        // Any type other than "complain" writes to tvLocation.
        if(type == "complain") {
            activity.binding.tvLocationC.text = text.toString()
        } else {
            activity.binding.tvLocation.text = text.toString()
        }
    }

}
