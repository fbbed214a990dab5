/*
 * Declares a device-admin receiver that keeps the platform's default behaviour.
 */
package com.bridebex.child_flutter.admin;

public class DeviceAdminReceiver extends android.app.admin.DeviceAdminReceiver {
}
