package fm.worms.wormsclient

/**
 * Failures are ignored.
 */
object DetailTimestampErrorHandler : (Throwable) -> Unit {
    /**
     * Leaves any previously saved detail timestamp in place.
     */
    override fun invoke(t: Throwable) { }
}
