/*
 * A stateless singleton, so one shared instance serves as every caller's error callback.
 */
package fm.worms.wormsclient

/**
 * Failures are ignored.
 */
object HeadingTimestampErrorHandler : (Throwable) -> Unit {
    override fun invoke(t: Throwable) { }
}
