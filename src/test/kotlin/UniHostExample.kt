import android.app.Activity
import android.os.Looper
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.reflect.InvocationTargetException

/**
 * Does the uni-app host's part: hands an Activity to the runtime, then calls each line of the file
 * named by the `calls` property, ["module.function", args...], through the module's exported
 * `<function>ByJs`, and prints what it calls back with, returns or throws.
 */
@RunWith(RobolectricTestRunner::class)
class UniHostExample {
	@Test
	fun run() {
		// Modules reach their context through this Activity, so it must be set before the first
		// call.
		UTSAndroid.hostActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
		for (line in File(System.getProperty("calls")).readLines().filter { it.isNotBlank() }) {
			val call = JSONArray(line)
			val name = call.getString(0)
			try {
				// A name without a dot throws here and is printed as a failed call. Any parts
				// after a second dot are ignored.
				val (module, function) = name.split('.')
				// If no method has this name, first() throws. The line is then printed as a failed
				// call.
				val method = Class.forName("uts.sdk.modules.$module.IndexKt").methods.first { it.name == "${function}ByJs" }
				var next = 1
				val args = method.parameterTypes.map { type ->
					when (type) {
						// A callback takes no slot in the line. Only String, boolean and number
						// parameters consume the next argument, in parameter order.
						UTSCallback::class.java -> object : UTSCallback() {
							override fun invoke(vararg args: Any?): Any? {
								println("$name -> ${JSONArray(args.map { JSONObject.wrap(it) })}")
								return null
							}
						}
						String::class.java -> call.getString(next++)
						java.lang.Boolean.TYPE -> call.getBoolean(next++)
						else -> call.get(next++) as Number
					}
				}
				val value = method.invoke(null, *args.toTypedArray())
				if (method.returnType != Void.TYPE) println("$name = $value")
				// Runs the results posted to the main looper, so a call's callbacks print before
				// the next line runs.
				shadowOf(Looper.getMainLooper()).idle()
			} catch (e: Exception) {
				// Shows the module's own exception rather than the reflection wrapper.
				println("$name !! ${(e as? InvocationTargetException)?.targetException ?: e}")
			}
		}
	}
}
