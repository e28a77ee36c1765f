/*
 * Checks that every function this test calls on the health module answers at once with a
 * not-supported result. The plain calls must return an empty brand name and false. Each callback
 * call must already have called back, before it returns, with a false, zero or empty-list value
 * followed by the same unsupported message.
 */
package uts.sdk.modules.lkHealthKit

import io.dcloud.uts.UTSCallback
import org.junit.Assert.assertEquals
import org.junit.Test

class HealthKitTest {
	/** Records what the module calls back with, as the host's callback would receive it. */
	class Recorder : UTSCallback() {
		var args: List<Any?>? = null

		override fun invoke(vararg args: Any?): Any? {
			this.args = args.toList()
			return null
		}
	}

	private val unsupported = "Android 端暂不支持运动健康功能"

	/**
	 * Runs the call with a fresh Recorder and returns what it recorded. This is null when the
	 * callback was not invoked before the call returned, so an answer posted for later fails the
	 * assertEquals.
	 */
	private fun answer(call: (UTSCallback) -> Unit): List<Any?>? = Recorder().also(call).args

	@Test
	fun everyCallAnswersNotSupported() {
		assertEquals("", getBrandHealthNameByJs())
		assertEquals(false, isAvailableByJs())
		val refused = listOf(false, unsupported)
		assertEquals(refused, answer { requestAuthByJs(it) })
		assertEquals(refused, answer { writeWorkoutByJs(1, "2026-12-01 08:00", "2026-12-01 09:00", 300, 5000, it) })
		assertEquals(refused, answer { writeWeightByJs(70.5, "2026-12-01", it) })
		val zero = listOf(0, unsupported)
		assertEquals(zero, answer { readTodayStepsByJs(it) })
		assertEquals(zero, answer { readLatestHeartRateByJs(it) })
		assertEquals(zero, answer { readLatestWeightByJs(it) })
		assertEquals(zero, answer { readTodayCaloriesByJs(it) })
		assertEquals(zero, answer { readTodayDistanceByJs(it) })
		val empty = listOf(emptyList<Any>(), unsupported)
		assertEquals(empty, answer { readStepsByJs("2026-12-01", "2026-12-07", it) })
		assertEquals(empty, answer { readWorkoutsByJs("2026-12-01", "2026-12-07", it) })
	}
}
