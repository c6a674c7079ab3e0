package fm.worms.wormsclient.order

// Swallows the error without telling the user.
internal object IgnoreErrorAction : Function1<Throwable, Unit> {

    /**
     * Deliberately does nothing.
     */
    override fun invoke(e: Throwable) {
    }

}
