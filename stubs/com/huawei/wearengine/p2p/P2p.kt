// Stand-in for the WearEngine SDK's P2P channel to the watch app (see
// stubs/com/huawei/wearengine/HiWear.kt). When wearengine.reachable is "true", ping reports 0 and
// send delivers the message, printed as one line "[watch <device name>] <peer package> <payload>",
// and reports 207; otherwise ping and send report PEER_NOT_REACHABLE and nothing is delivered.
package com.huawei.wearengine.p2p

import com.huawei.hmf.tasks.Task
import com.huawei.wearengine.device.Device
import com.huawei.wearengine.watchReachable

private const val PING_OK = 0
private const val SEND_OK = 207
private const val PEER_NOT_REACHABLE = 1

interface PingCallback {
	fun onPingResult(errCode: Int)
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

	fun setPeerPkgName(pkgName: String) {
		peerPkgName = pkgName
	}

	/** The stand-in watch accepts any fingerprint. */
	fun setPeerFingerPrint(fingerPrint: String) {
	}

	fun ping(device: Device, callback: PingCallback): Task<Unit> {
		callback.onPingResult(if (watchReachable()) PING_OK else PEER_NOT_REACHABLE)
		return Task(Unit)
	}

	fun send(device: Device, message: Message, callback: SendCallback): Task<Unit> {
		if (!watchReachable()) {
			callback.onSendResult(PEER_NOT_REACHABLE)
			return Task(Unit)
		}
		println("[watch ${device.getName()}] $peerPkgName ${String(message.payload, Charsets.UTF_8)}")
		callback.onSendResult(SEND_OK)
		return Task(Unit)
	}
}
