package uts.sdk.modules.lkHuaweiWatchBridge

import android.app.Activity
import android.os.Looper
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class WatchBridgeTest {
	/** Records each result the module reports, as the host's callback would receive it. */
	class Recorder : UTSCallback() {
		val results = mutableListOf<JSONObject>()

		override fun invoke(vararg args: Any?): Any? {
			// Each result is expected as a JSONObject in the first argument; any other type fails
			// the test with a ClassCastException.
			results.add(args[0] as JSONObject)
			return null
		}

		/** The latest result, once the watch's answers so far have come back. */
		fun last(): JSONObject {
			shadowOf(Looper.getMainLooper()).idle()
			return results.last()
		}
	}

	private val stdout = System.out
	private val printed = ByteArrayOutputStream()

	@Before
	fun setUp() {
		UTSAndroid.hostActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
		// Clears the device the module caches, so a watch found by an earlier test cannot leak
		// into this one. The two cached-device tests depend on what it holds.
		_cachedDevice = null
		watch("GT 4", reachable = true)
		// Redirected after the properties are set; autoflush makes each printed line visible to
		// received() at once.
		System.setOut(PrintStream(printed, true))
	}

	@After
	fun tearDown() {
		System.setOut(stdout)
		System.clearProperty("wearengine.devices")
		System.clearProperty("wearengine.reachable")
	}

	private fun watch(devices: String, reachable: Boolean) {
		System.setProperty("wearengine.devices", devices)
		System.setProperty("wearengine.reachable", reachable.toString())
	}

	/** The messages the stand-in watch received, in order, with the device name they went to. */
	private fun received(): List<Pair<String, JSONObject>> =
		printed.toString().lines().filter { it.startsWith("[watch ") }.map {
			// "[watch " is 7 characters long, so "[watch GT 4] pkg {...}" yields "GT 4". A line
			// for a different peer package makes substringAfter return the whole line, and
			// JSONObject then throws.
			val device = it.substring(7, it.indexOf(']'))
			device to JSONObject(it.substringAfter("] $WATCH_PKG_NAME "))
		}

	private fun receivedOne(): JSONObject {
		assertEquals(1, received().size)
		return received()[0].second
	}

	private fun assertSent(result: JSONObject) {
		// Compares the whole JSON text, so key order must match as well as the values.
		assertEquals("{\"success\":true,\"code\":0,\"message\":\"p2p_ok\"}", result.toString())
	}

	/**
	 * Logs in as u1 so that later messages carry fromUserId and status reports a token. Its own
	 * result is never checked.
	 */
	private fun login() = sendLoginByJs("tok", "u1", "Li", "a.png", Recorder())

	private fun status(): String {
		val cb = Recorder()
		getWatchStatusByJs(cb)
		val result = cb.last().toString()
		// Guards against the status callback being called more than once.
		assertEquals(1, cb.results.size)
		return result
	}

	@Test
	fun watchStatusWithoutBondedWatch() {
		watch("", reachable = true)
		// With no bonded watch, every flag is false and deviceName is empty.
		assertEquals("{\"isAppInstalled\":false,\"isReachable\":false,\"hasToken\":false,\"hasUserId\":false,\"deviceName\":\"\"}", status())
	}

	@Test
	fun watchStatusReachableAfterLogin() {
		login()
		assertEquals("{\"isAppInstalled\":true,\"isReachable\":true,\"hasToken\":true,\"hasUserId\":true,\"deviceName\":\"GT 4\"}", status())
	}

	@Test
	fun watchStatusUnreachable() {
		watch("GT 4,Band 8", reachable = false)
		// With two bonded watches, the first one, "GT 4", is reported. isAppInstalled stays true
		// while isReachable is false, and no login has happened in this test.
		assertEquals("{\"isAppInstalled\":true,\"isReachable\":false,\"hasToken\":false,\"hasUserId\":false,\"deviceName\":\"GT 4\"}", status())
	}

	@Test
	fun sendLoginNestsUserInfo() {
		val cb = Recorder()
		sendLoginByJs("tok", "u1", "Li", "a.png", cb)
		assertSent(cb.last())
		val msg = receivedOne()
		assertEquals("login", msg.getString("type"))
		assertEquals("{\"token\":\"tok\",\"userId\":\"u1\",\"nickname\":\"Li\",\"avatar\":\"a.png\"}",
			msg.getJSONObject("userInfo").toString())
	}

	@Test
	fun failedSendPassesCodeThrough() {
		watch("GT 4", reachable = false)
		val cb = Recorder()
		sendLoginByJs("tok", "u1", "Li", "a.png", cb)
		assertEquals(false, cb.last().getBoolean("success"))
		val code = cb.last().getInt("code")
		assertTrue(code != 207 && code != 0)
		assertEquals("p2p_send_result_$code", cb.last().getString("message"))
		assertTrue(received().isEmpty())
	}

	@Test
	fun overlappingSendsEachGetTheirOwnResult() {
		val templates = Recorder()
		val plans = Recorder()
		syncTemplatesByJs("[]", templates)
		watch("GT 4", reachable = false)
		// Reachability is switched off between the two sends, and both results stay queued on the
		// looper until last() runs it. Each Recorder must then get only its own result, so the two
		// results are neither swapped nor shared.
		syncPlansByJs("[]", plans)
		assertSent(templates.last())
		assertEquals("p2p_send_result_206", plans.last().getString("message"))
		assertEquals(1, templates.results.size)
		assertEquals(1, plans.results.size)
	}

	@Test
	fun noBondedWatchGivesNoDeviceFound() {
		watch("", reachable = true)
		val cb = Recorder()
		syncPlansByJs("[]", cb)
		assertEquals("{\"success\":false,\"code\":-1,\"message\":\"no_device_found\"}", cb.last().toString())
	}

	@Test
	fun syncTemplatesSendsParsedArrayWithoutUserBeforeLogin() {
		val cb = Recorder()
		syncTemplatesByJs("[{\"id\":1}]", cb)
		assertSent(cb.last())
		val msg = receivedOne()
		assertEquals("syncTemplates", msg.getString("type"))
		assertEquals(1, msg.getJSONArray("templates").getJSONObject(0).getInt("id"))
		// Before login, the message has no fromUserId key at all.
		assertFalse(msg.has("fromUserId"))
	}

	@Test
	fun syncPlansSendsParsedArrayFromLoggedInUser() {
		login()
		val cb = Recorder()
		syncPlansByJs("[{\"id\":2}]", cb)
		assertSent(cb.last())
		// last() because the login message comes first.
		val msg = received().last().second
		assertEquals("syncPlans", msg.getString("type"))
		assertEquals(2, msg.getJSONArray("plans").getJSONObject(0).getInt("id"))
		assertEquals("u1", msg.getString("fromUserId"))
	}

	@Test
	fun syncTodayInfoSendsThreeParsedArrays() {
		val cb = Recorder()
		syncTodayInfoByJs("[1]", "[2,3]", "[]", cb)
		assertSent(cb.last())
		val msg = receivedOne()
		assertEquals("syncToday", msg.getString("type"))
		assertEquals("[1]", msg.getJSONArray("todayTrainings").toString())
		assertEquals("[2,3]", msg.getJSONArray("todaySchedules").toString())
		assertEquals("[]", msg.getJSONArray("nextSchedules").toString())
	}

	@Test
	fun malformedJsonThrowsBeforeSending() {
		val cb = Recorder()
		for (send in listOf(
			{ syncTemplatesByJs("{oops", cb) },
			{ syncPlansByJs("not json", cb) },
			{ syncTodayInfoByJs("[]", "[", "[]", cb) },
		)) {
			try {
				send()
				// An AssertionError is not a JSONException, so a call that does not throw fails
				// the test.
				throw AssertionError("no exception")
			} catch (e: org.json.JSONException) {
			}
		}
		// Nothing may reach the callback or the watch once parsing fails.
		assertTrue(cb.results.isEmpty())
		assertTrue(received().isEmpty())
	}

	@Test
	fun startAndStopTrainingWithoutCallback() {
		login()
		// A null callback must be accepted. actionsJson is passed on as a string, not parsed into
		// an array.
		startTrainingOnWatchByJs("Legs", "[{\"name\":\"squat\"}]", 1700000000000L, null)
		stopTrainingOnWatchByJs(null)
		// drop(1) skips the login message. The destructuring needs at least two further messages.
		val (start, stop) = received().drop(1).map { it.second }
		assertEquals("startTraining", start.getString("type"))
		assertEquals("Legs", start.getString("trainingName"))
		assertEquals("[{\"name\":\"squat\"}]", start.getString("actionsJson"))
		assertEquals(1700000000000L, start.getLong("startTime"))
		assertEquals("u1", start.getString("fromUserId"))
		assertEquals("stopTraining", stop.getString("type"))
		assertEquals("u1", stop.getString("fromUserId"))
	}

	@Test
	fun startTrainingReportsResult() {
		val cb = Recorder()
		startTrainingOnWatchByJs("Legs", "[]", 1, cb)
		assertSent(cb.last())
		stopTrainingOnWatchByJs(cb)
		assertSent(cb.last())
		assertEquals(2, cb.results.size)
	}

	@Test
	fun syncTrainingTimerUsesCachedDevice() {
		// Caches "GT 4" through a status call. The bonded list then changes to "Band 8", so
		// delivery to "GT 4" shows the cached device is used.
		getWatchStatusByJs(Recorder())
		watch("Band 8", reachable = true)
		val cb = Recorder()
		syncTrainingTimerByJs(65, "Legs", true, cb)
		assertEquals("{\"success\":true,\"code\":0,\"message\":\"sent\"}", cb.last().toString())
		val (device, msg) = received().single()
		assertEquals("GT 4", device)
		assertEquals("syncTimer", msg.getString("type"))
		assertEquals(65, msg.getInt("elapsedTime"))
		assertEquals("Legs", msg.getString("trainingName"))
		assertTrue(msg.getBoolean("isPaused"))
	}

	@Test
	fun syncTrainingActionsUsesCachedDevice() {
		getWatchStatusByJs(Recorder())
		watch("Band 8", reachable = true)
		val cb = Recorder()
		syncTrainingActionsByJs("Legs", 30, "[{\"reps\":10}]", cb)
		assertEquals("{\"success\":true,\"code\":0,\"message\":\"sent\"}", cb.last().toString())
		val (device, msg) = received().single()
		assertEquals("GT 4", device)
		assertEquals("syncTrainingData", msg.getString("type"))
		assertEquals(30, msg.getInt("elapsedTime"))
		// Unlike the sync calls, actions stays the raw string.
		assertEquals("[{\"reps\":10}]", msg.getString("actions"))
	}

	@Test
	fun fastSyncsAnswerNoDeviceWithoutWatch() {
		watch("", reachable = true)
		val timer = Recorder()
		val actions = Recorder()
		syncTrainingTimerByJs(1, "Legs", false, timer)
		syncTrainingActionsByJs("Legs", 1, "[]", actions)
		for (cb in listOf(timer, actions)) {
			assertEquals("{\"success\":false,\"code\":-1,\"message\":\"no_device\"}", cb.last().toString())
		}
		// Finding no watch must leave nothing cached.
		assertNull(_cachedDevice)
		assertTrue(received().isEmpty())
	}
}
