package app.upload.model

/**
 * Options handed to an upload step.
 */
class UploadOptions
