/*
 * Storage permission requests as PermissionRequest constants. Each stores its permission names,
 * grant and deny string resource ids, and request code, and the getters return these fields
 * directly.
 */
package app.util.permission;

import android.Manifest;

import app.util.PermissionRequest;

import com.navercorp.nng.android.sdk.R;

public enum StoragePermission implements PermissionRequest {

    /**
     * Requests only read access. Its code and messages match STORAGE_READ_WRITE.
     */
    STORAGE_READ(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
            R.string.common_permission_webview_grant_storage, R.string.common_permission_webview_deny_storage, 103),

    /**
     * Requests read and write together. Because both constants use code 103 and the same messages,
     * a result matched by request code alone does not show which of the two was asked.
     */
    STORAGE_READ_WRITE(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
            R.string.common_permission_webview_grant_storage, R.string.common_permission_webview_deny_storage, 103);

    StoragePermission(String[] permissions, int grantMessage, int denyMessage, int requestCode) {
        this.permissions = permissions;
        this.grantMessage = grantMessage;
        this.denyMessage = denyMessage;
        this.requestCode = requestCode;
    }

    /**
     * getPermissions returns this array itself, so callers share the enum's instance.
     */
    public final String[] permissions;
    public final int grantMessage;
    public final int denyMessage;
    /**
     * String resource ids and request code are fixed per constant at enum initialization.
     */
    public final int requestCode;

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public int getGrantMessage() {
        return grantMessage;
    }

    @Override
    public int getDenyMessage() {
        return denyMessage;
    }
}
