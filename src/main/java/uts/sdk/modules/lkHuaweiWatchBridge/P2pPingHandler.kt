package uts.sdk.modules.lkHuaweiWatchBridge

import android.util.Log
import com.huawei.wearengine.p2p.PingCallback

class P2pPingHandler: PingCallback {
	override fun onPingResult(resultCode: Int) {
		Log.d(TAG, "[Ping] onPingResult: ${resultCode}")
		// Take the pending callback and clear it before invoking, so a repeated result never fires
		// the same callback twice.
		var callback = _pendingPingCallback
		_pendingPingCallback = null
		if (callback != null) {
			// Only result code 0 counts as a successful ping.
			callback(resultCode == 0)
		}
	}
}
