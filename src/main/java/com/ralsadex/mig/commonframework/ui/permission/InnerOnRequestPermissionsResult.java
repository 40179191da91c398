/*
 * Receives the request code, permission names and grant results of a permission request.
 */
package com.ralsadex.mig.commonframework.ui.permission;

public interface InnerOnRequestPermissionsResult {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
