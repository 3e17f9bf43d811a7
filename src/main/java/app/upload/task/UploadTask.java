/*
 * Base for background upload steps. Each step takes UploadItem input, reports no progress type,
 * and yields an UploadItem that subclasses check with validate.
 */
package app.upload.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import app.upload.model.UploadItem;
import app.upload.model.UploadOptions;

import com.navercorp.nng.android.sdk.upload.NNGStepwiseTaskService;

public abstract class UploadTask extends AsyncTask<UploadItem, Void, UploadItem> {
    public UploadItem result;
    /**
     * Suppressed because the service reference lives as long as the task does.
     */
    @SuppressLint("StaticFieldLeak")
    public NNGStepwiseTaskService service;

    public UploadTask(NNGStepwiseTaskService service, UploadOptions options) {
        this.service = service;
    }

    public abstract void runTask();

    public abstract boolean validate(UploadItem result);

}
