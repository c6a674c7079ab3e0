package fm.worms.wormsclient.order

/**
 * No-argument callback that asks the activity to set up location.
 */
internal class SetupLocationAction (private val activity: OrderViewActivity): Function0<Unit> {

    override fun invoke() {
        activity.setupLocation()
    }
}
