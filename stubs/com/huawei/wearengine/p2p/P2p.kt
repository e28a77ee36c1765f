// Stand-in for the WearEngine SDK's P2P channel to the watch app (see
// stubs/com/huawei/wearengine/HiWear.kt). When wearengine.reachable is "true", ping reports
// WATCH_APP_RUNNING and send delivers the message, printed as one line
// "[watch <device name>] <peer package> <payload>", and reports COMM_SUCCESS; otherwise ping reports
// WATCH_APP_NOT_RUNNING, send reports COMM_FAILED and nothing is delivered. As from the watch, the
// results come back later, posted to the main looper.
package com.huawei.wearengine.p2p

import android.os.Handler
import android.os.Looper
import com.huawei.hmf.tasks.Task
import com.huawei.wearengine.device.Device
import com.huawei.wearengine.watchReachable

private const val WATCH_APP_NOT_RUNNING = 201
private const val WATCH_APP_RUNNING = 202
private const val COMM_FAILED = 206
private const val COMM_SUCCESS = 207

interface PingCallback {
	fun onPingResult(resultCode: Int)
}

interface SendCallback {
	fun onSendResult(resultCode: Int)

	fun onSendProgress(progress: Long)
}

class Message private constructor(internal val payload: ByteArray) {
	class Builder {
		private var payload = ByteArray(0)

		fun setPayload(data: ByteArray): Builder {
			payload = data
			return this
		}

		fun build() = Message(payload)
	}
}

class P2pClient {
	private var peerPkgName = ""
	private val watch = Handler(Looper.getMainLooper())

	fun setPeerPkgName(pkgName: String) {
		peerPkgName = pkgName
	}

	/** The stand-in watch accepts any fingerprint. */
	fun setPeerFingerPrint(fingerPrint: String) {
	}

	fun ping(device: Device, callback: PingCallback): Task<Unit> {
		val result = if (watchReachable()) WATCH_APP_RUNNING else WATCH_APP_NOT_RUNNING
		watch.post { callback.onPingResult(result) }
		return Task(Unit)
	}

	fun send(device: Device, message: Message, callback: SendCallback): Task<Unit> {
		if (!watchReachable()) {
			watch.post { callback.onSendResult(COMM_FAILED) }
			return Task(Unit)
		}
		println("[watch ${device.getName()}] $peerPkgName ${String(message.payload, Charsets.UTF_8)}")
		watch.post { callback.onSendResult(COMM_SUCCESS) }
		return Task(Unit)
	}
}
