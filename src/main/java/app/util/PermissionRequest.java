/*
 * Contract for a permission request: a request code, permission names, and grant and deny message
 * ids. Registry holds one shared int-keyed SparseArray of them.
 */
package app.util;

import android.util.SparseArray;

public interface PermissionRequest {

    final class Registry {

        public static final Registry INSTANCE = new Registry();

        public static final SparseArray<PermissionRequest> registry = new SparseArray<>();

    }

    int getRequestCode();

    String [] getPermissions();

    int getGrantMessage();

    int getDenyMessage();

}
