// Stand-in for the WearEngine SDK and the paired watch, a device that is not rebuilt here. Its state
// comes from two system properties, read at each call:
//   wearengine.devices   comma-separated names of the bonded watches; unset or empty means none
//   wearengine.reachable "true" when the watch app answers pings and receives messages
package com.huawei.wearengine

import android.content.Context
import com.huawei.wearengine.device.DeviceClient
import com.huawei.wearengine.p2p.P2pClient

object HiWear {
	fun getDeviceClient(context: Context) = DeviceClient()

	fun getP2pClient(context: Context) = P2pClient()
}

internal fun bondedWatchNames(): List<String> =
	System.getProperty("wearengine.devices").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }

internal fun watchReachable(): Boolean = System.getProperty("wearengine.reachable") == "true"
