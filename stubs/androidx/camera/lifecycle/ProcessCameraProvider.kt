// Stand-in for CameraX (androidx.camera.lifecycle.ProcessCameraProvider), which no registry here
// serves. The cameras present are those the host's CameraManager reports; binding opens the one the
// selector picks through camera2, and is undone by unbindAll or when the owner is destroyed.
package androidx.camera.lifecycle

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ProcessCameraProvider private constructor(private val context: Context) {

    private val cameraManager = context.getSystemService(CameraManager::class.java)
    private val bound = mutableListOf<BoundCamera>()

    private fun cameraIdFor(selector: CameraSelector): String? = cameraManager.cameraIdList.firstOrNull {
        cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == selector.lensFacing
    }

    fun hasCamera(cameraSelector: CameraSelector) = cameraIdFor(cameraSelector) != null

    /** Throws IllegalArgumentException when no camera of the host fits the selector. */
    fun bindToLifecycle(owner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase): Camera {
        // Any thread may call this, unlike CameraX, which throws IllegalStateException off the
        // main thread.
        val id = cameraIdFor(cameraSelector)
            ?: throw IllegalArgumentException("Provided camera selector unable to resolve a camera for the given use case")
        check(owner.lifecycle.currentState != Lifecycle.State.DESTROYED) { "Lifecycle is destroyed" }
        val camera = bound.firstOrNull { it.cameraId == id } ?: BoundCamera(
            context, cameraManager, id, cameraSelector.lensFacing
        ).also { camera ->
            bound += camera
            // Only ON_DESTROY is watched, so the camera opens at bind and stays open while the
            // owner is stopped; CameraX opens it on ON_START and releases it on ON_STOP.
            owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && bound.remove(camera)) camera.close()
            })
        }
        useCases.forEach { it.camera = camera; camera.useCases += it }
        return camera
    }

    /** The infos of the bound cameras (the stand-in knows a camera once it is bound). */
    val availableCameraInfos: List<CameraInfo> get() = bound.map { it.cameraInfo }

    fun unbindAll() {
        bound.forEach { it.close() }
        bound.clear()
    }

    companion object {
        private var instance: ProcessCameraProvider? = null

        /** CameraX's Kotlin entry (getInstance's ListenableFuture is not on the compile path here). */
        suspend fun awaitInstance(context: Context): ProcessCameraProvider =
            instance?.takeIf { it.context === context.applicationContext }
                ?: ProcessCameraProvider(context.applicationContext).also { instance = it }
    }
}
