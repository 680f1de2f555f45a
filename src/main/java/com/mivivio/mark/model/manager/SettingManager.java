/*
 * Declares an empty settings manager class with no members.
 */
package com.mivivio.mark.model.manager;

public class SettingManager {
}
