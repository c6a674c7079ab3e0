package fm.worms.wormsclient.complaint

/**
 * Swallows any error from refreshing after a review, so nothing is shown to the user.
 */
object RefreshAfterReviewErrorHandler : (Throwable) -> Unit {
  override fun invoke(e: Throwable) {
    // Refresh errors are ignored.
  }
}
