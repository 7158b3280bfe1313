// Stand-in for an outside library's fallback result (not served): stands in for a holder that is not ready and reports its status.
package wrappers

import results.ResultHolder

class FallbackResult(holder: ResultHolder) : ResultHolder by holder
