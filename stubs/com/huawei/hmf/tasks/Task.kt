// Stand-in for the Task that the WearEngine SDK returns (see stubs/com/huawei/wearengine): every
// call of the stand-in completes at once and successfully, so a success listener runs as soon as it
// is added and a failure listener never does.
package com.huawei.hmf.tasks

class Task<T>(private val result: T) {
	fun addOnSuccessListener(listener: (T) -> Unit): Task<T> {
		listener(result)
		return this
	}

	/**
	 * This stub never runs a failure listener, while the SDK's Task runs it when the task fails.
	 */
	fun addOnFailureListener(listener: (Exception) -> Unit): Task<T> = this
}
