/*
 * Converts a send result code into a status object passed once to an optional callback; 207 means
 * success with code 0, any other code is a failure carrying that code, and progress is ignored.
 */
package uts.sdk.modules.lkHuaweiWatchBridge

import android.util.Log
import com.huawei.wearengine.p2p.SendCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import java.util.concurrent.atomic.AtomicReference

class P2pSendHandler(callback: ((UTSJSONObject) -> Unit)?): SendCallback {
	val pending = AtomicReference(callback)
	override fun onSendProgress(progress: Long) {
	}
	override fun onSendResult(resultCode: Int) {
		Log.d(TAG, "[P2P] onSendResult: ${resultCode}")
		// Clearing the reference means later or concurrent results find null and deliver nothing.
		var callback = pending.getAndSet(null)
		if (callback == null) return
		// 207 is the result code reported for a successful send
		if (resultCode == 207) {
			callback(
				_uO(
					"success" to true,
					"code" to 0,
					"message" to "p2p_ok"
				)
			)
			return
		}
		// For example, code 206 gives message "p2p_send_result_206".
		callback(
			_uO(
				"success" to false,
				"code" to resultCode,
				"message" to "p2p_send_result_${resultCode}"
			)
		)
	}
}
