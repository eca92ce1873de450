/*
 * Builds a list of CameraInfo records, one per camera on the device, read through the legacy
 * Camera API. getChildren goes through getCameras, which passes a CameraListLoader to a helper
 * method found by reflection. The loader reaches queryCameras, which holds the per-camera reading.
 * Only a List result is returned as is.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.hardware.Camera
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.lang.reflect.Method
import java.util.LinkedList
import kotlin.jvm.functions.Function0

class CameraList : ChildListProvider {

  private fun facingFor(w: Int): String = facingLabel(w)

  override fun getChildren(): List<CameraInfo> = getCameras()

  /**
   * CAMERA_FACING_BACK maps to "back" and CAMERA_FACING_FRONT to "front"; any other facing value
   * gives an empty string.
   */
  private fun facingLabel(facing: Int): String = when (facing) {
    Camera.CameraInfo.CAMERA_FACING_BACK -> "back"
    Camera.CameraInfo.CAMERA_FACING_FRONT -> "front"
    else -> ""
  }

  // Runs the camera query through a reflectively resolved helper (its first three parameters left at
  // their defaults); the helper returns an unboxed Result, and a failure yields an empty list.
  private fun getCameras(): List<CameraInfo> {
    val loader: () -> List<CameraInfo> = CameraListLoader(this)
    val result: Any? = try {
      // MethodCache is checked by key first, and resolve runs only on a miss; the class array must
      // match the helper's parameter types exactly.
      val method = (MethodCache.cached(-1559867877) ?: MethodCache.resolve(
          (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
          (ViewConfiguration.getTouchSlop() shr 8) + 52,
          (ViewConfiguration.getFadingEdgeLength() shr 16) + 897,
          -73416351,
          false,
          "setPivotYN16904",
          arrayOf<Class<*>>(
              Long::class.java,
              Boolean::class.java,
              Boolean::class.java,
              Function0::class.java,
              Int::class.java,
              Any::class.java
          )
      )) as Method
      // The null receiver means a static call; the arguments line up with the parameter array: 0L,
      // false, false, the loader, 7, null.
      method.invoke(null, 0L, false, false, loader, 7, null)
    } catch (e: Throwable) {
      // Reflection wraps exceptions thrown inside the helper in InvocationTargetException, so the
      // cause is rethrown to surface the original.
      throw e.cause ?: e
    }
    // Only the List type is checked here; its element types are not.
    @Suppress("UNCHECKED_CAST")
    return if (result is List<*>) result as List<CameraInfo> else emptyList()
  }

  /**
   * Camera ids run from 0 to n-1, and zero cameras gives an empty list; for example, camera 1
   * facing front at 270 degrees becomes ("1", "front", "270").
   */
  internal fun queryCameras(): List<CameraInfo> {
    val out = LinkedList<CameraInfo>()
    val n = Camera.getNumberOfCameras()
    for (i in 0 until n) {
      val ci = Camera.CameraInfo()
      Camera.getCameraInfo(i, ci)
      out.add(
          CameraInfo(
              cameraName = i.toString(),
              cameraType = facingFor(ci.facing),
              cameraOrientation = ci.orientation.toString()
          )
      )
    }
    return out
  }
}
