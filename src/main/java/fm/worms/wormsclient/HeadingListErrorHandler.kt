package fm.worms.wormsclient

/**
 * Failures are ignored.
 */
object HeadingListErrorHandler : (Throwable) -> Unit {
    /**
     * Leaves any previously saved heading list in place.
     */
    override fun invoke(t: Throwable) { }
}
