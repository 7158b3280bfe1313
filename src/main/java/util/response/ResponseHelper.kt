package util.response

import results.ResultHolder
import wrappers.FallbackResult

// Returns this holder as is when its status is ready, otherwise wraps it in a FallbackResult.
fun ResultHolder.wrapUnlessReady(): ResultHolder {
    // Non-ready holders get a new FallbackResult on each call.
    return if (status().isReady()) this else FallbackResult(this)
}
