// Stand-in for the WearEngine SDK's bonded devices: the watches named by the wearengine.devices
// system property (see stubs/com/huawei/wearengine/HiWear.kt).
package com.huawei.wearengine.device

import com.huawei.hmf.tasks.Task
import com.huawei.wearengine.bondedWatchNames

class Device(private val name: String) {
	fun getName(): String = name
}

class DeviceClient {
	fun getBondedDevices(): Task<List<Device>> = Task(bondedWatchNames().map { Device(it) })
}
