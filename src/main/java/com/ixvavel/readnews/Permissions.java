package com.ixvavel.readnews;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Permissions {
  /**
   * Holds the permission string that this package's Getui push service is guarded by.
   */
  public static final class GetuiPermission {
    public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService.com.ixvavel.readnews";
  }
}
