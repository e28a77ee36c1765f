/*
 * Receives send progress and result notifications and ignores both of them.
 */
package uts.sdk.modules.lkHuaweiWatchBridge

import com.huawei.wearengine.p2p.SendCallback

class P2pSendFastHandler: SendCallback {
	override fun onSendProgress(progress: Long) {
	}
	override fun onSendResult(resultCode: Int) {
	}
}
