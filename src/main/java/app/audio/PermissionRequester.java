/*
 * Declares one call that asks for permissions with a title and message, then reports success.
 */
package app.audio;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

public interface PermissionRequester {
    /**
     * 申请权限
     */
    void requestPermissions(BFYBaseActivity context, String title, String content, String[] requestPermissions, SuccessCallback successCallback);
}
