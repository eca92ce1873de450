/*
 * Lists every input device known to the holder's InputManager as its name plus its vendor ID as a
 * string, and implements Function0 so it can be called directly.
 */
package com.zalmeza.android.fpjs_pro_internal

import kotlin.jvm.functions.Function0

internal class InputDeviceLister(
    private val inputManagerHolder: InputManagerHolder
) : Function0<List<InputDeviceData>> {

    override fun invoke(): List<InputDeviceData> {
        return listDevices()
    }

    fun listDevices(): List<InputDeviceData> {
        val inputManager = inputManagerHolder.inputManager()!!
        val holder = inputManagerHolder
        val result = mutableListOf<InputDeviceData>()
        for (deviceId in inputManager.inputDeviceIds!!) {
            // A device removed after the ID list was read comes back null here and makes !! throw.
            val device = holder.inputManager().getInputDevice(deviceId)!!
            result.add(InputDeviceData(device.name!!, "${device.vendorId}"))
        }
        return result
    }
}
