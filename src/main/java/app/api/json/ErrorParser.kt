package app.api.json

import com.google.gson.Gson

/**
 * Reads error bodies.
 */
object ErrorParser {
    val json: Gson = Gson()
}
