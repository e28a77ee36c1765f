package uts.sdk.modules.lkHuaweiWatchBridge

import android.util.Log
import com.huawei.wearengine.p2p.PingCallback
import java.util.concurrent.atomic.AtomicReference

class P2pPingHandler(onDone: ((Boolean) -> Unit)?): PingCallback {
	val pending = AtomicReference(onDone)
	override fun onPingResult(resultCode: Int) {
		Log.d(TAG, "[Ping] onPingResult: ${resultCode}")
		// Take the pending callback and clear it before invoking, so a repeated result never fires
		// the same callback twice.
		var callback = pending.getAndSet(null)
		if (callback != null) {
			// Only result code 202 (watch app running) counts as a successful ping.
			callback(resultCode == 202)
		}
	}
}
