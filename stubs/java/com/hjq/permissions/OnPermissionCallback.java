// Stand-in for the XXPermissions library (not served by any registry here): only the members this app calls.
package com.hjq.permissions;

import java.util.List;

/**
 * Answer of a permission request, on the main thread.
 */
public interface OnPermissionCallback {

    /**
     * @param permissions the requested permissions that are granted
     * @param all         whether every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the requested permissions that are not granted
     * @param never       whether the user chose not to be asked again for one of them
     */
    void onDenied(List<String> permissions, boolean never);
}
