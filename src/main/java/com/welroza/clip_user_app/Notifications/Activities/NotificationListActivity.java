/*
 * Declares a plain class with no members and no superclass beyond Object.
 */
package com.welroza.clip_user_app.Notifications.Activities;

public class NotificationListActivity {
}
