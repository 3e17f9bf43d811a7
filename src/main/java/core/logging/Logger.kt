package core.logging

import android.util.Log

/**
 * Tagged debug logger. `log` formats its message with String.format when arguments are given.
 */
class Logger private constructor(private val tag: String) {
    fun log(format: String, vararg args: Any?) {
        Log.d(tag, if (args.isEmpty()) format else String.format(format, *args))
    }

    companion object {
        fun create(tag: String): Logger = Logger(tag)
    }
}
