/*
 * Checked exception type that adds no fields, constructors or behavior.
 */
package com.galnenix.views.custom.runtimepermission.kotlin;

public final class PermissionException extends Exception {}
