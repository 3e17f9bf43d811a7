package app.upload.model

/**
 * An item passed between upload steps.
 */
class UploadItem
