/*
 * Empty final class with no members, fields or behaviour.
 */
package com.miui.zeus.mimo.sdk;

public final class ReservedHolder {
}
