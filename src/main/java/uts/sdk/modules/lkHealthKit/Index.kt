/*
 * Provides the Android side of a health-data module in which every operation reports that it is
 * unsupported. The plain functions either return a fixed value or call a typed Kotlin callback
 * once, straight away, with a zero, false or empty result plus a fixed error message. Each ByJs
 * function adapts a JS UTSCallback. On first use it stores a forwarding lambda in the callback's
 * fnJS, casts that lambda to the core function's callback type and passes it to the matching core
 * function. The result then reaches JS through callback.invoke.
 */
package uts.sdk.modules.lkHealthKit

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * [Android] 获取运动健康品牌名称
 */
fun getBrandHealthName(): String {
    // No brand is detected at runtime; the value returned is a fixed constant.
    return ""
}

/**
 * [Android] 是否可用
 */
fun isAvailable(): Boolean {
    // Always false on this platform, which agrees with every other call reporting an error, so
    // callers can check it before asking for authorization.
    return false
}

fun requestAuth(callback: (success: Boolean, error: String?) -> Unit) {
    // The callback runs synchronously before requestAuth returns, with success false and a message
    // saying the Android side does not yet support health features; no later result follows.
    callback(false, "Android 端暂不支持运动健康功能")
}

fun readTodaySteps(callback: (steps: Number, error: String?) -> Unit) {
    // Zero is passed as the step count together with the error, so a zero here does not mean no
    // steps were taken; check error first.
    callback(0, "Android 端暂不支持运动健康功能")
}

fun readSteps(startDate: String, endDate: String, callback: (data: UTSArray<UTSJSONObject>, error: String?) -> Unit) {
    // Neither date is read; a new empty UTSArray comes back with the error, so every range gives
    // the same result.
    callback(UTSArray(), "Android 端暂不支持运动健康功能")
}

fun readLatestHeartRate(callback: (heartRate: Number, error: String?) -> Unit) {
    callback(0, "Android 端暂不支持运动健康功能")
}

fun readLatestWeight(callback: (weightKg: Number, error: String?) -> Unit) {
    callback(0, "Android 端暂不支持运动健康功能")
}

fun writeWorkout(
    activityType: Number,
    startTime: String,
    endTime: String,
    calories: Number,
    distance: Number,
    callback: (success: Boolean, error: String?) -> Unit
) {
    // None of the workout arguments are checked or kept, nothing is written, and success is always
    // false.
    callback(false, "Android 端暂不支持运动健康功能")
}

fun writeWeight(weightKg: Number, dateStr: String, callback: (success: Boolean, error: String?) -> Unit) {
    callback(false, "Android 端暂不支持运动健康功能")
}

fun readTodayCalories(callback: (calories: Number, error: String?) -> Unit) {
    callback(0, "Android 端暂不支持运动健康功能")
}

fun readTodayDistance(callback: (distance: Number, error: String?) -> Unit) {
    callback(0, "Android 端暂不支持运动健康功能")
}

fun readWorkouts(startDate: String, endDate: String, callback: (data: UTSArray<UTSJSONObject>, error: String?) -> Unit) {
    callback(UTSArray(), "Android 端暂不支持运动健康功能")
}

// JS 可调用的同步接口 (返回品牌名称)
fun getBrandHealthNameByJs(): String {
    // Delegates so that JS and native callers get the same answer from one place.
    return getBrandHealthName()
}

fun isAvailableByJs(): Boolean {
    return isAvailable()
}

// JS 可调用的异步接口；首次调用时把 JS 回调包装后缓存到 fnJS
fun requestAuthByJs(callback: UTSCallback) {
    // Only the first call with a given UTSCallback builds the wrapper; later calls with the same
    // object reuse the cached fnJS, which keeps forwarding to that same callback.
    if (callback.fnJS == null) {
        callback.fnJS = { success: Boolean, error: String? ->
            callback.invoke(success, error)
        }
    }
    // The cast turns the stored value back into the two-argument function type that requestAuth
    // expects; the wrapper built above has exactly that shape.
    requestAuth(callback.fnJS as (success: Boolean, error: String?) -> Unit)
}

fun readTodayStepsByJs(callback: UTSCallback) {
    if (callback.fnJS == null) {
        callback.fnJS = { steps: Number, error: String? ->
            callback.invoke(steps, error)
        }
    }
    readTodaySteps(callback.fnJS as (steps: Number, error: String?) -> Unit)
}

fun readStepsByJs(startDate: String, endDate: String, callback: UTSCallback) {
    if (callback.fnJS == null) {
        // The forwarder passes the UTSArray to JS unchanged along with the error string.
        callback.fnJS = { data: UTSArray<UTSJSONObject>, error: String? ->
            callback.invoke(data, error)
        }
    }
    readSteps(startDate, endDate, callback.fnJS as (data: UTSArray<UTSJSONObject>, error: String?) -> Unit)
}

fun readLatestHeartRateByJs(callback: UTSCallback) {
    if (callback.fnJS == null) {
        callback.fnJS = { heartRate: Number, error: String? ->
            callback.invoke(heartRate, error)
        }
    }
    readLatestHeartRate(callback.fnJS as (heartRate: Number, error: String?) -> Unit)
}

fun readLatestWeightByJs(callback: UTSCallback) {
    if (callback.fnJS == null) {
        callback.fnJS = { weightKg: Number, error: String? ->
            callback.invoke(weightKg, error)
        }
    }
    readLatestWeight(callback.fnJS as (weightKg: Number, error: String?) -> Unit)
}

fun writeWorkoutByJs(
    activityType: Number,
    startTime: String,
    endTime: String,
    calories: Number,
    distance: Number,
    callback: UTSCallback
) {
    if (callback.fnJS == null) {
        callback.fnJS = { success: Boolean, error: String? ->
            callback.invoke(success, error)
        }
    }
    // The arguments are forwarded in the same order as the parameters of the core writeWorkout.
    writeWorkout(
        activityType,
        startTime,
        endTime,
        calories,
        distance,
        callback.fnJS as (success: Boolean, error: String?) -> Unit
    )
}

fun writeWeightByJs(weightKg: Number, dateStr: String, callback: UTSCallback) {
    if (callback.fnJS == null) {
        callback.fnJS = { success: Boolean, error: String? ->
            callback.invoke(success, error)
        }
    }
    writeWeight(
        weightKg,
        dateStr,
        callback.fnJS as (success: Boolean, error: String?) -> Unit
    )
}

fun readTodayCaloriesByJs(callback: UTSCallback) {
    if (callback.fnJS == null) {
        callback.fnJS = { calories: Number, error: String? ->
            callback.invoke(calories, error)
        }
    }
    readTodayCalories(callback.fnJS as (calories: Number, error: String?) -> Unit)
}

fun readTodayDistanceByJs(callback: UTSCallback) {
    if (callback.fnJS == null) {
        callback.fnJS = { distance: Number, error: String? ->
            callback.invoke(distance, error)
        }
    }
    readTodayDistance(callback.fnJS as (distance: Number, error: String?) -> Unit)
}

fun readWorkoutsByJs(startDate: String, endDate: String, callback: UTSCallback) {
    if (callback.fnJS == null) {
        callback.fnJS = { data: UTSArray<UTSJSONObject>, error: String? ->
            callback.invoke(data, error)
        }
    }
    // Same pattern as readStepsByJs: the date range goes straight to readWorkouts, and the empty
    // array plus the error are relayed to JS.
    readWorkouts(startDate, endDate, callback.fnJS as (data: UTSArray<UTSJSONObject>, error: String?) -> Unit)
}
