// Stand-in for CameraX's Threads.runOnMain (camera-core is not served): runs the block now on the main thread, else posts it there.
package livedata

import android.os.Handler
import android.os.Looper

internal object TaskRunner {
    fun run(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else check(Handler(Looper.getMainLooper()).post(block))
    }
}
