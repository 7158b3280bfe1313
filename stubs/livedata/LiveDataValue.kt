// `source.e()` in MappedLiveData: LiveData's getValue under its shrunk name, handed on to the served LiveData.
package livedata

import androidx.lifecycle.LiveData

internal fun LiveData<*>.e(): Any? = value
