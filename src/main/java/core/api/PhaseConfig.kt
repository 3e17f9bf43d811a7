package core.api

/**
 * The phase every host is picked for.
 */
object PhaseConfig {
    @JvmField
    var phase: Phase = Phase.REAL

    enum class Phase {
        REAL, RC, STAGE, TEST, DEV;

        companion object {
            /**
             * The phase of that name, in any letter case.
             */
            @JvmStatic
            fun fromName(name: String): Phase = entries.first { it.name.equals(name, ignoreCase = true) }
        }
    }
}
