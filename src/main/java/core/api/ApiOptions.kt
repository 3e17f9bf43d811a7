package core.api

/**
 * Options of a created API. Only the default exists.
 */
class ApiOptions private constructor() {
    companion object {
        @JvmField
        val DEFAULT = ApiOptions()
    }
}
