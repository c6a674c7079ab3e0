package fm.worms.wormsclient.order.fragment

// the fragment initialization parameters
private const val ARG_POSITION = "position"
/**
 * Keys under which the fragment's arguments are stored and read back; both sides must use the same
 * strings.
 */
private const val ARG_STATUS = "status"
private const val ARG_ACCOUNTID = "account_id"
