package com.navercorp.nng.android.sdk.upload

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Service that upload tasks run under.
 */
class NNGStepwiseTaskService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
