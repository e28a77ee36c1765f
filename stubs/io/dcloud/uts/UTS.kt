// Stand-in for the uni-app runtime's Kotlin types (io.dcloud.uts) that the modules call. The runtime
// itself loads the plug-in and is not rebuilt here: its host hands its Activity to UTSAndroid and
// implements UTSCallback around each JS callback.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import org.json.JSONObject

object UTSAndroid {
	/** The Activity the host hands over. */
	var hostActivity: Activity? = null

	fun getUniActivity(): Activity? = hostActivity

	fun getAppContext(): Context? = hostActivity?.applicationContext
}

/** A JS callback; the host implements invoke, and fnJS holds the Kotlin function wrapping it. */
abstract class UTSCallback {
	var fnJS: Any? = null

	abstract fun invoke(vararg args: Any?): Any?
}

/** The key/value object handed to JS; its toString is its JSON text. */
class UTSJSONObject : JSONObject()

fun _uO(vararg pairs: Pair<String, Any?>): UTSJSONObject {
	val obj = UTSJSONObject()
	for ((key, value) in pairs) obj.put(key, value)
	return obj
}

class UTSArray<T> : ArrayList<T>()

object console {
	fun warn(vararg args: Any?) = println("[warn] " + args.joinToString(" "))

	fun error(vararg args: Any?) = println("[error] " + args.joinToString(" "))
}
