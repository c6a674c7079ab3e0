package fm.worms.wormsclient.complaint

/**
 * Throwable handler for location lookups that swallows every error, so a failed lookup never
 * reaches the user.
 */
object GetLocationErrorHandler : (Throwable) -> Unit {
  override fun invoke(e: Throwable) {
    // Location lookup errors are ignored.
  }
}
