/*
 * Bridges a uni-app JS layer to a paired watch over the HiWear P2P channel. Most operations build
 * a JSON message, look up a bonded device through _refreshDeviceCache, and send the message as
 * UTF-8 bytes through a new P2pClient. Results go back through the caller's callback as a
 * {success, code, message} object or, for getWatchStatus, a status object. Login details are saved
 * in SharedPreferences so later calls can read them, and the stored userId is added to each sync
 * message as fromUserId. _cachedDevice is shared state: each refresh writes it, and the timer and
 * action syncs read it to skip the device lookup. The ByJs functions turn UTSCallback objects into
 * plain Kotlin lambdas.
 */
package uts.sdk.modules.lkHuaweiWatchBridge

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.huawei.wearengine.HiWear
import com.huawei.wearengine.device.Device
import com.huawei.wearengine.p2p.Message
import com.huawei.wearengine.p2p.P2pClient

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.console

import org.json.JSONArray
import org.json.JSONObject

/**
 * 华为手表桥接模块 - UTS Android 实现
 *
 * 功能：
 *  - 检测已配对手表 & 手表端应用是否安装
 *  - 检测手表端运动App是否在前台/可达
 *  - 向手表传递登录状态 (token/userId/nickname/avatar)
 *  - 通过P2P通道直接与手表通信
 */

val TAG = "HuaweiWatchBridge"

// ==================== 内置密钥 ====================
val WATCH_PKG_NAME = "com.example.like.watch"
val WATCH_FINGERPRINT = "YOUR_WATCH_APP_FINGERPRINT"

// SharedPreferences 键名
val PREFS_NAME = "huawei_watch_bridge"
/**
 * sendLogin writes all four keys. getWatchStatus only checks whether the token and userId keys
 * exist, and every sync message reads the userId key to fill fromUserId.
 */
val KEY_TOKEN = "watch_sync_token"
val KEY_USER_ID = "watch_sync_userId"
val KEY_NICK = "watch_sync_nickname"
val KEY_AVATAR = "watch_sync_avatar"

// ==================== P2P 内部状态 ====================
/// 缓存的手表设备对象（null=未找到）
var _cachedDevice: Device? = null

/**
 * 获取当前Activity
 */
fun _getActivity(): Activity {
	// The !! throws a NullPointerException when no activity is available. Every caller in this
	// file calls it inside a try block, so the exception is caught there and reported as a failure
	// result.
	return UTSAndroid.getUniActivity()!!
}

/**
 * 获取全局 Context（用于 SharedPreferences）
 */
fun _getContext(): Context {
	// The application context is used here instead of the activity, so preference reads and writes
	// do not depend on which activity is in front.
	return UTSAndroid.getAppContext()!!
}

/**
 * 获取 SharedPreferences
 */
fun _getPrefs(): SharedPreferences {
	// Every helper opens the same private preferences file by name, so values written by sendLogin
	// are visible to all later reads in this process.
	return _getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}

/**
 * 创建已配置好签名指纹的 P2pClient
 */
fun _getP2pClient(): P2pClient {
	val activity = _getActivity()
	// A new client is built on each call and given the watch package name and fingerprint before
	// it is returned. Every ping and send therefore targets that peer app.
	val p2pClient = HiWear.getP2pClient(activity)
	p2pClient.setPeerPkgName(WATCH_PKG_NAME)
	p2pClient.setPeerFingerPrint(WATCH_FINGERPRINT)
	return p2pClient
}

/**
 * 刷新缓存的手表设备对象
 *
 * 使用 DeviceClient.getBondedDevices() 获取已配对设备列表。
 * 注意：getBondedDevices() 返回所有已配对设备（手表、手环等），
 * 如果配对了多个设备，取第一个。
 *
 * @param onDone 完成回调，参数为找到的设备（null 表示无设备）
 */
fun _refreshDeviceCache(onDone: ((Device?) -> Unit)?) {
	// The try block catches synchronous failures, such as a missing activity. It reports them
	// through onDone(null), so callers only need to handle the callback.
	try {
		val activity = _getActivity()
		HiWear.getDeviceClient(activity)
			.getBondedDevices()
			.addOnSuccessListener { devices: List<Device>? ->
				val count = devices?.size ?: 0
				// With several bonded devices, only index 0 is used. A phone bonded to a band and
				// then a watch may therefore target the band.
				if (devices != null && devices.size > 0) {
					_cachedDevice = devices[0]
					Log.d(TAG, "已找到已配对华为手表设备: ${_cachedDevice?.getName() ?: "unknown"}, count=${count}")
				} else {
					_cachedDevice = null
					console.warn("[HWBridge] ⚠️ 设备列表为空! 请检查: 1)华为运动健康已绑定手表 2)AGC签名指纹匹配")
					Log.d(TAG, "未找到已配对华为手表设备")
				}
				// onDone runs after the cache is written, so code that reads _cachedDevice inside
				// the callback sees the same device that was passed to it.
				onDone?.invoke(_cachedDevice)
			}
			.addOnFailureListener { e ->
				console.error("[HWBridge] ❌ getBondedDevices 失败: ${e.message}")
				Log.e(TAG, "获取配对设备失败: ${e.message}")
				// Clearing the cache on failure makes the next timer or action sync do a full
				// lookup instead of reusing the old device.
				_cachedDevice = null
				onDone?.invoke(null)
			}
	} catch (e: Throwable) {
		console.error("[HWBridge] ❌ _refreshDeviceCache 同步异常: ${e}")
		Log.e(TAG, "_refreshDeviceCache 异常: ${e}")
		// This path calls onDone(null) but leaves _cachedDevice as it was, unlike the asynchronous
		// failure branch.
		onDone?.invoke(null)
	}
}

/**
 * ping 手表端检测是否可达（运动App前台）
 *
 * @param device 目标设备
 * @param onDone 回调: (isReachable) => void
 */
fun _pingWatchApp(device: Device, onDone: ((Boolean) -> Unit)?) {
	// Each ping carries its own pending callback, so overlapping pings each get their own result.
	val handler = P2pPingHandler(onDone)
	try {
		val p2pClient = _getP2pClient()
		p2pClient.ping(device, handler)
			.addOnFailureListener { e ->
				Log.w(TAG, "ping task 失败: ${e.message}")
				// A failed ping task is reported as not reachable (false). It takes the same
				// pending slot the handler uses, so only one of them reports a result.
				val cb = handler.pending.getAndSet(null)
				cb?.invoke(false)
			}
	} catch (e: Throwable) {
		Log.e(TAG, "_pingWatchApp 异常: ${e}")
		val cb = handler.pending.getAndSet(null)
		cb?.invoke(false)
	}
}

/**
 * 通过P2P通道发送消息到手表端
 *
 * @param device   目标设备
 * @param jsonStr  发送的JSON字符串
 * @param callback 完成回调
 */
fun _sendMessage(device: Device, jsonStr: String, callback: ((UTSJSONObject) -> Unit)?) {
	// As with ping, each send carries its own pending callback. Each path below takes it and
	// clears it in one step before invoking, so a callback runs at most once.
	val handler = P2pSendHandler(callback)
	try {
		val p2pClient = _getP2pClient()
		
		val builder = Message.Builder()
		// The JSON text is sent as UTF-8 bytes, so Chinese nicknames or training names reach the
		// watch intact, provided the watch also decodes the bytes as UTF-8.
		builder.setPayload(jsonStr.toByteArray(Charsets.UTF_8))
		val message = builder.build()
		
		// The handler receives the send outcome. The failure listener below only covers the task
		// itself failing, and it reports code -1 with the error text.
		p2pClient.send(device, message, handler)
			.addOnFailureListener { e ->
				Log.e(TAG, "[P2P] send task 失败: ${e.message}")
				val cb = handler.pending.getAndSet(null)
				cb?.invoke(_uO(
					"success" to false,
					"code" to -1,
					"message" to "p2p_task_fail:${e.message}"
				))
			}
	} catch (e: Throwable) {
		Log.e(TAG, "[P2P] 发送异常: ${e}")
		val cb = handler.pending.getAndSet(null)
		cb?.invoke(_uO(
			"success" to false,
			"code" to -1,
			"message" to "p2p_exception:${e}"
		))
	}
}

/**
 * 快速发送P2P消息（fire-and-forget，不等待回调）
 * 用于 syncTrainingTimer 等高频调用的场景，减少回调开销
 *
 * @param device  目标设备
 * @param jsonStr 发送的JSON字符串
 */
fun _sendFast(device: Device, jsonStr: String) {
	// Nothing is reported back to the caller. Task failures and exceptions are only logged, so
	// callers cannot tell whether a fast send arrived.
	try {
		val p2pClient = _getP2pClient()
		val builder = Message.Builder()
		builder.setPayload(jsonStr.toByteArray(Charsets.UTF_8))
		val message = builder.build()
		// fire-and-forget，发送结果不处理
		p2pClient.send(device, message, P2pSendFastHandler())
			.addOnFailureListener { e ->
				Log.w(TAG, "[P2P] fast send fail: ${e.message}")
			}
	} catch (e: Throwable) {
		Log.w(TAG, "[P2P] fast send exception: ${e}")
	}
}

/**
 * 获取手表端连接状态
 *
 * 流程:
 * 1. 异步获取已配对设备列表 (DeviceClient.getBondedDevices)
 * 2. 如果无设备 → isAppInstalled=false
 * 3. 有设备 → ping 手表端 (P2pClient.ping)
 * 4. 回调返回 isAppInstalled + isReachable + hasToken + hasUserId + deviceName
 *
 * @param callback 返回手表状态JSON: {
 *   isAppInstalled: boolean,   // 是否安装了手表端
 *   isReachable: boolean,      // 手表端是否可达（在前台运动）
 *   hasToken: boolean,         // 是否已同步登录令牌
 *   hasUserId: boolean,        // 是否已同步用户ID
 *   deviceName: string,        // 手表设备名称
 * }
 */
fun getWatchStatus(callback: (UTSJSONObject) -> Unit) {
	val prefs = _getPrefs()
	// Both flags are read before the asynchronous lookup starts. A sendLogin that finishes later
	// is therefore not reflected in this particular result.
	val hasToken = prefs.getString(KEY_TOKEN, null) != null
	val hasUserId = prefs.getString(KEY_USER_ID, null) != null
	
	// 1. 异步刷新设备列表
	_refreshDeviceCache { device: Device? ->
		// 二级回调：设备列表获取完成
		if (device == null) {
			// 无 已配对设备
			callback(_uO(
				"isAppInstalled" to false,
				"isReachable" to false,
				"hasToken" to hasToken,
				"hasUserId" to hasUserId,
				"deviceName" to ""
			))
			// Labelled return: it leaves only the lambda, so the ping below is skipped when there
			// is no device.
			return@_refreshDeviceCache
		}
		
		// 2. ping 手表端
		_pingWatchApp(device!!, { isReachable: Boolean ->
			// 三级回调：ping 结果
			callback(_uO(
				"isAppInstalled" to true,
				"isReachable" to isReachable,
				"hasToken" to hasToken,
				"hasUserId" to hasUserId,
				"deviceName" to (device!!.getName() ?: "")
			))
		})
	}
}

/**
 * 向手表传递登录信息
 *
 * 通过 P2P 通道传递到手表端，并同步存储到本地 SharedPreferences。
 *
 * @param token    登录令牌
 * @param userId   用户ID
 * @param nickname 用户昵称
 * @param avatar   用户头像地址
 * @param callback 回调 {success, code, message}
 */
fun sendLogin(token: String, userId: String, nickname: String, avatar: String, callback: (UTSJSONObject) -> Unit) {
	// 本地存储到 SharedPreferences（用于 hasToken/hasUserId 状态检测）
	val prefs = _getPrefs()
	// apply() updates the in-memory preferences at once and writes to disk in the background.
	// hasToken becomes true even if the P2P send below then fails.
	prefs.edit()
		.putString(KEY_TOKEN, token)
		.putString(KEY_USER_ID, userId)
		.putString(KEY_NICK, nickname)
		.putString(KEY_AVATAR, avatar)
		.apply()
	
	// 构建 P2P JSON 消息
	val payloadJson = JSONObject()
	// Message shape: {"type":"login","userInfo":{"token","userId","nickname","avatar"}}. The watch
	// tells message kinds apart by the "type" field.
	payloadJson.put("type", "login")
	val userInfoObj = JSONObject()
	userInfoObj.put("token", token)
	userInfoObj.put("userId", userId)
	userInfoObj.put("nickname", nickname)
	userInfoObj.put("avatar", avatar)
	payloadJson.put("userInfo", userInfoObj)
	
	val jsonStr = payloadJson.toString()
	// Only the length is logged, so the token itself never appears in logcat.
	Log.d(TAG, "sendLogin payload length: ${jsonStr.length}")
	
	// 3. 异步获取已配对设备并发送
	_refreshDeviceCache { device: Device? ->
		if (device == null) {
			Log.w(TAG, "sendLogin: 未找到已配对设备")
			callback(_uO("success" to false, "code" to -1, "message" to "no_device_found"))
			return@_refreshDeviceCache
		}
		
		// 4. 通过 P2P 发送
		_sendMessage(device!!, jsonStr, callback)
	}
}

/**
 * 同步训练模板列表到手表
 *
 * @param jsonStr 模板数组JSON字符串
 * @param callback 回调 {success, code, message}
 */
fun syncTemplates(jsonStr: String, callback: (UTSJSONObject) -> Unit) {
	val payloadJson = JSONObject()
	payloadJson.put("type", "syncTemplates")
	// JSONArray parses the string here. Malformed input throws a JSONException before any device
	// lookup, and in that case the callback is never invoked.
	payloadJson.put("templates", JSONArray(jsonStr))
	val prefs = _getPrefs()
	val userId = prefs.getString(KEY_USER_ID, null)
	// fromUserId is added only after sendLogin has stored a userId. Before any login, the message
	// goes out without it.
	if (userId != null) payloadJson.put("fromUserId", userId)
	
	_refreshDeviceCache { device: Device? ->
		if (device == null) {
			callback(_uO("success" to false, "code" to -1, "message" to "no_device_found"))
			return@_refreshDeviceCache
		}
		_sendMessage(device!!, payloadJson.toString(), callback)
	}
}

/**
 * 同步计划列表到手表
 *
 * @param jsonStr 计划数组JSON字符串
 * @param callback 回调 {success, code, message}
 */
fun syncPlans(jsonStr: String, callback: (UTSJSONObject) -> Unit) {
	val payloadJson = JSONObject()
	payloadJson.put("type", "syncPlans")
	// Same parsing rule as syncTemplates. The plans go out as a real JSON array under "plans".
	payloadJson.put("plans", JSONArray(jsonStr))
	val prefs = _getPrefs()
	val userId = prefs.getString(KEY_USER_ID, null)
	if (userId != null) payloadJson.put("fromUserId", userId)
	
	_refreshDeviceCache { device: Device? ->
		if (device == null) {
			callback(_uO("success" to false, "code" to -1, "message" to "no_device_found"))
			return@_refreshDeviceCache
		}
		_sendMessage(device!!, payloadJson.toString(), callback)
	}
}

/**
 * 通知手表开始训练 — P2P传递完整计时器+动作数据
 *
 * @param trainingName 训练名称
 * @param actionsJson  动作列表JSON字符串
 * @param startTime    计时器开始时间戳
 * @param callback    回调 {success, code, message}
 */
fun startTrainingOnWatch(trainingName: String, actionsJson: String, startTime: Number, callback: ((UTSJSONObject) -> Unit)?) {
	val payloadJson = JSONObject()
	payloadJson.put("type", "startTraining")
	payloadJson.put("trainingName", trainingName)
	// actionsJson is stored as a string, not parsed, so the watch receives JSON text nested inside
	// a JSON string field.
	payloadJson.put("actionsJson", actionsJson)  // 完整动作数据
	// The Number is written as a JSON number, not text. For example, 1700000000000 is serialized
	// without quotes.
	payloadJson.put("startTime", startTime)        // ← 用 Number
	val prefs = _getPrefs()
	val userId = prefs.getString(KEY_USER_ID, null)
	if (userId != null) payloadJson.put("fromUserId", userId)
	
	val jsonStr = payloadJson.toString()
	Log.d(TAG, "startTrainingOnWatch payload length: ${jsonStr.length}")
	
	_refreshDeviceCache { device: Device? ->
		if (device == null) {
			Log.w(TAG, "startTrainingOnWatch: 未找到已配对设备")
			callback?.invoke(_uO("success" to false, "code" to -1, "message" to "no_device_found"))
			return@_refreshDeviceCache
		}
		_sendMessage(device!!, jsonStr, callback)
	}
}

/**
 * 通知手表结束训练 — P2P
 *
 * @param callback 回调 {success, code, message}
 */
fun stopTrainingOnWatch(callback: ((UTSJSONObject) -> Unit)?) {
	val payloadJson = JSONObject()
	// The message carries only its type and, when present, fromUserId. The callback may be null,
	// so each result goes through ?.invoke.
	payloadJson.put("type", "stopTraining")
	val prefs = _getPrefs()
	val userId = prefs.getString(KEY_USER_ID, null)
	if (userId != null) payloadJson.put("fromUserId", userId)
	
	Log.d(TAG, "stopTrainingOnWatch: 发送结束训练指令")
	
	_refreshDeviceCache { device: Device? ->
		if (device == null) {
			Log.w(TAG, "stopTrainingOnWatch: 未找到已配对设备")
			callback?.invoke(_uO("success" to false, "code" to -1, "message" to "no_device_found"))
			return@_refreshDeviceCache
		}
		_sendMessage(device!!, payloadJson.toString(), callback)
	}
}

/**
 * 同步今日训练和课程 — P2P（手表独立显示用）
 *
 * @param trainings 今日训练JSON数组
 * @param schedules 今日课程JSON数组
 * @param nextSchedules 下节课JSON数组
 * @param callback 回调 {success, code, message}
 */
fun syncTodayInfo(trainings: String, schedules: String, nextSchedules: String, callback: (UTSJSONObject) -> Unit) {
	val payloadJson = JSONObject()
	payloadJson.put("type", "syncToday")
	// Each of the three strings is parsed in turn. If any one is malformed, a JSONException is
	// thrown and nothing is sent.
	payloadJson.put("todayTrainings", JSONArray(trainings))
	payloadJson.put("todaySchedules", JSONArray(schedules))
	payloadJson.put("nextSchedules", JSONArray(nextSchedules))
	val prefs = _getPrefs()
	val userId = prefs.getString(KEY_USER_ID, null)
	if (userId != null) payloadJson.put("fromUserId", userId)
	
	_refreshDeviceCache { device: Device? ->
		if (device == null) {
			callback(_uO("success" to false, "code" to -1, "message" to "no_device_found"))
			return@_refreshDeviceCache
		}
		_sendMessage(device!!, payloadJson.toString(), callback)
	}
}

/**
 * 同步训练时长到手表端
 * 使用 _sendFast 简化回调，减少开销（高频调用不需要发送结果回调）
 *
 * @param elapsedTime 已过时长
 * @param trainingName 训练名称（用于对齐）
 * @param isPaused 是否暂停
 * @param callback 可选回调
 */
fun syncTrainingTimer(elapsedTime: Number, trainingName: String, isPaused: Boolean, callback: ((UTSJSONObject) -> Unit)?) {
	val payloadJson = JSONObject()
	payloadJson.put("type", "syncTimer")
	payloadJson.put("elapsedTime", elapsedTime)  // ← 用 Number
	payloadJson.put("trainingName", trainingName)
	payloadJson.put("isPaused", isPaused)
	val prefs = _getPrefs()
	val userId = prefs.getString(KEY_USER_ID, null)
	if (userId != null) payloadJson.put("fromUserId", userId)
	
	// 使用快速发送版本（不等待发送结果）
	val device = _cachedDevice
	// Fast path: reuse the device from the last refresh without calling getBondedDevices, since
	// this function runs on every timer tick.
	if (device != null) {
		_sendFast(device, payloadJson.toString())
		// success=true only means the send was issued. Delivery is not confirmed, because
		// _sendFast does not report results.
		callback?.invoke(_uO("success" to true, "code" to 0, "message" to "sent"))
		return
	}
	
	// 设备缓存未命中，走异步流程
	_refreshDeviceCache { d: Device? ->
		if (d != null) {
			_sendFast(d, payloadJson.toString())
			callback?.invoke(_uO("success" to true, "code" to 0, "message" to "sent"))
		} else {
			// The message text "no_device" differs from the "no_device_found" used by the
			// functions above.
			callback?.invoke(_uO("success" to false, "code" to -1, "message" to "no_device"))
		}
	}
}

/**
 * 同步实时训练数据（动作+计时器）到手表端
 *
 * @param trainingName 训练名称
 * @param elapsedTime 计时器已过时长
 * @param actions 动作列表JSON字符串
 * @param callback 可选回调
 */
fun syncTrainingActions(trainingName: String, elapsedTime: Number, actions: String, callback: ((UTSJSONObject) -> Unit)?) {
	val payloadJson = JSONObject()
	payloadJson.put("type", "syncTrainingData")
	payloadJson.put("trainingName", trainingName)
	payloadJson.put("elapsedTime", elapsedTime)
	// actions is put in as a string, like actionsJson in startTrainingOnWatch, not parsed into an
	// array.
	payloadJson.put("actions", actions)
	val prefs = _getPrefs()
	val userId = prefs.getString(KEY_USER_ID, null)
	if (userId != null) payloadJson.put("fromUserId", userId)
	
	val jsonStr = payloadJson.toString()
	// Uses the same shared cache and fast path as syncTrainingTimer, including reporting success
	// before delivery.
	val device = _cachedDevice
	if (device != null) {
		_sendFast(device, jsonStr)
		callback?.invoke(_uO("success" to true, "code" to 0, "message" to "sent"))
		return
	}
	
	// 设备缓存未命中，走异步流程
	_refreshDeviceCache { d: Device? ->
		if (d != null) {
			_sendFast(d, jsonStr)
			callback?.invoke(_uO("success" to true, "code" to 0, "message" to "sent"))
		} else {
			callback?.invoke(_uO("success" to false, "code" to -1, "message" to "no_device"))
		}
	}
}

// ==================== JS API 导出包装 ====================
// 确保callback通过JS代理正确转发给Android原生方法

fun getWatchStatusByJs(callback: UTSCallback) {
	// If fnJS is already set, it is reused as it is. Otherwise it is set once to a lambda that
	// forwards to callback.invoke, and later calls reuse that lambda.
	if (callback.fnJS == null) {
		callback.fnJS = fun(res: UTSJSONObject) { callback.invoke(res) }
	}
	getWatchStatus(callback.fnJS as (UTSJSONObject) -> Unit)
}

fun sendLoginByJs(token: String, userId: String, nickname: String, avatar: String, callback: UTSCallback) {
	if (callback.fnJS == null) {
		callback.fnJS = fun(res: UTSJSONObject) { callback.invoke(res) }
	}
	// The cast assumes fnJS holds a one-argument UTSJSONObject function, which is what the line
	// above stores.
	val cb = callback.fnJS as (UTSJSONObject) -> Unit
	sendLogin(token, userId, nickname, avatar, cb)
}

fun syncTemplatesByJs(jsonStr: String, callback: UTSCallback) {
	if (callback.fnJS == null) {
		callback.fnJS = fun(res: UTSJSONObject) { callback.invoke(res) }
	}
	val cb = callback.fnJS as (UTSJSONObject) -> Unit
	syncTemplates(jsonStr, cb)
}

fun syncPlansByJs(jsonStr: String, callback: UTSCallback) {
	if (callback.fnJS == null) {
		callback.fnJS = fun(res: UTSJSONObject) { callback.invoke(res) }
	}
	val cb = callback.fnJS as (UTSJSONObject) -> Unit
	syncPlans(jsonStr, cb)
}

fun startTrainingOnWatchByJs(trainingName: String, actionsJson: String, startTime: Number, callback: UTSCallback?) {
	// let runs only when a callback was given. A missing callback becomes null, and the core
	// function then skips reporting through ?.invoke.
	val cb = callback?.let { provided ->
		if (provided.fnJS == null) {
			provided.fnJS = fun(res: UTSJSONObject) { provided.invoke(res) }
		}
		provided.fnJS as (UTSJSONObject) -> Unit
	}
	startTrainingOnWatch(trainingName, actionsJson, startTime, cb)
}

fun stopTrainingOnWatchByJs(callback: UTSCallback?) {
	val cb = callback?.let { provided ->
		if (provided.fnJS == null) {
			provided.fnJS = fun(res: UTSJSONObject) { provided.invoke(res) }
		}
		provided.fnJS as (UTSJSONObject) -> Unit
	}
	stopTrainingOnWatch(cb)
}

fun syncTodayInfoByJs(trainings: String, schedules: String, nextSchedules: String, callback: UTSCallback) {
	if (callback.fnJS == null) {
		callback.fnJS = fun(res: UTSJSONObject) { callback.invoke(res) }
	}
	val cb = callback.fnJS as (UTSJSONObject) -> Unit
	syncTodayInfo(trainings, schedules, nextSchedules, cb)
}

fun syncTrainingTimerByJs(elapsedTime: Number, trainingName: String, isPaused: Boolean, callback: UTSCallback?) {
	val cb = callback?.let { provided ->
		if (provided.fnJS == null) {
			provided.fnJS = fun(res: UTSJSONObject) { provided.invoke(res) }
		}
		provided.fnJS as (UTSJSONObject) -> Unit
	}
	// The wrapped call keeps the fast-path behavior, so the JS callback may run synchronously,
	// before this function returns.
	syncTrainingTimer(elapsedTime, trainingName, isPaused, cb)
}

fun syncTrainingActionsByJs(trainingName: String, elapsedTime: Number, actions: String, callback: UTSCallback?) {
	val cb = callback?.let { provided ->
		if (provided.fnJS == null) {
			provided.fnJS = fun(res: UTSJSONObject) { provided.invoke(res) }
		}
		provided.fnJS as (UTSJSONObject) -> Unit
	}
	syncTrainingActions(trainingName, elapsedTime, actions, cb)
}
