/*
 * Declares an empty package-private interface that carries the EverythingIsNonNull annotation.
 */
package org.cocos2dx.okhttp3;

import org.cocos2dx.okhttp3.internal.annotations.EverythingIsNonNull;

/**
 * With no package modifier, only code in org.cocos2dx.okhttp3 can reference it.
 */
@EverythingIsNonNull
interface NonNullMarker {
}
