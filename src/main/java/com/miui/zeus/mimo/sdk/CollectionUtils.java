/*
 * Null-tolerant helpers for size, emptiness and bounds-checked lookup over maps, collections,
 * arrays and org.json arrays and objects. Every isEmpty and isNotEmpty overload reduces to a
 * sizeOf overload, and sizeOf treats null as size 0, so a null argument counts as empty rather
 * than throwing. The getOrNull overloads return null instead of throwing for a null container or
 * an out-of-range index. Most methods first hand their arguments to PatchProxy.proxy, and when the
 * result reports isSupported they return its result in place of running their own body.
 */
package com.miui.zeus.mimo.sdk;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CollectionUtils {
    /**
     * Shared by every proxied method in this class as the redirect argument to PatchProxy.proxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A null list becomes the shared immutable empty list, so callers can iterate without a null
     * check but cannot add to it; a non-null list is returned as the same object.
     */
    public static List emptyIfNull(List list) {
        return list == null ? Collections.emptyList() : list;
    }

    /**
     * Same null handling as the List overload: a null map becomes the immutable empty map.
     */
    public static Map emptyIfNull(Map map) {
        return map == null ? Collections.emptyMap() : map;
    }

    /**
     * A null set becomes the immutable empty set.
     */
    public static Set emptyIfNull(Set set) {
        return set == null ? Collections.emptySet() : set;
    }

    public static boolean isEmpty(Map map) {
        // When the proxy handles the call, its boxed Boolean is unwrapped and returned; otherwise
        // the check falls through to sizeOf, so a null map gives true.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 2581, new Class[]{Map.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return sizeOf(map) == 0;
    }

    public static boolean isNotEmpty(Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 2587, new Class[]{Map.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Plain negation of isEmpty, so a null map gives false rather than an error.
        return !isEmpty(map);
    }

    public static boolean isEmpty(Collection collection) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{collection}, null, changeQuickRedirect, true, 2580, new Class[]{Collection.class}, Boolean.TYPE);
        // Example: null gives sizeOf 0 and so true; a list of two elements gives sizeOf 2 and so
        // false.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : sizeOf(collection) == 0;
    }

    public static boolean isNotEmpty(Collection collection) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{collection}, null, changeQuickRedirect, true, 2585, new Class[]{Collection.class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : !isEmpty(collection);
    }

    public static <T> boolean isEmpty(T[] items) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{items}, null, changeQuickRedirect, true, 2582, new Class[]{Object[].class}, Boolean.TYPE);
        // Only the array length is checked, so new String[]{null} has length 1 and is not empty;
        // elements are never inspected.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : sizeOf(items) == 0;
    }

    public static <T> boolean isNotEmpty(T[] items) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{items}, null, changeQuickRedirect, true, 2586, new Class[]{Object[].class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : !isEmpty(items);
    }

    public static boolean isEmpty(JSONArray array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 2583, new Class[]{JSONArray.class}, Boolean.TYPE);
        // Counts entries through JSONArray.length(), with null treated as length 0.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : sizeOf(array) == 0;
    }

    public static boolean isNotEmpty(JSONArray array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 2588, new Class[]{JSONArray.class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : !isEmpty(array);
    }

    public static boolean isEmpty(JSONObject object) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{object}, null, changeQuickRedirect, true, 2584, new Class[]{JSONObject.class}, Boolean.TYPE);
        // Counts the object's keys through JSONObject.length(), with null treated as 0.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : sizeOf(object) == 0;
    }

    public static boolean isNotEmpty(JSONObject object) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{object}, null, changeQuickRedirect, true, 2589, new Class[]{JSONObject.class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : !isEmpty(object);
    }

    public static int sizeOf(Map map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 2574, new Class[]{Map.class}, Integer.TYPE);
        // Nested ternary: a proxy result wins; otherwise it is map.size() for a non-null map and 0
        // for null.
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : map != null ? map.size() : 0;
    }

    public static int sizeOf(Collection collection) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{collection}, null, changeQuickRedirect, true, 2573, new Class[]{Collection.class}, Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : collection != null ? collection.size() : 0;
    }

    public static <T> int sizeOf(T[] items) {
        // Unlike the other sizeOf overloads, this one has no proxy check and always runs its own
        // body.
        if (items != null) {
            return items.length;
        }
        return 0;
    }

    public static int sizeOf(JSONArray array) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{array}, null, changeQuickRedirect, true, 2575, new Class[]{JSONArray.class}, Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : array != null ? array.length() : 0;
    }

    public static int sizeOf(JSONObject object) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{object}, null, changeQuickRedirect, true, 2576, new Class[]{JSONObject.class}, Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : object != null ? object.length() : 0;
    }

    public static <T> T getOrNull(List<T> list, int index) {
        // The primitive index is boxed for the argument array, while Integer.TYPE in the class
        // array still describes the parameter as an int.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list, new Integer(index)}, null, changeQuickRedirect, true, 2577, new Class[]{List.class, Integer.TYPE}, Object.class);
        if (proxy.isSupported) {
            return (T) proxy.result;
        }
        // Both bounds are checked: for a list of size 3, index 3 fails sizeOf > index and index -1
        // fails index >= 0, so both return null. A stored null element also returns null, so
        // callers cannot tell it apart from an out-of-range index.
        if (list != null && index >= 0 && sizeOf(list) > index) {
            return list.get(index);
        }
        return null;
    }

    public static <K, V> V getOrNull(Map<K, V> map, K key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map, key}, null, changeQuickRedirect, true, 2578, new Class[]{Map.class, Object.class}, Object.class);
        if (proxy.isSupported) {
            return (V) proxy.result;
        }
        // Only the map itself is null-checked; the key is passed to map.get unchanged.
        if (map == null) {
            return null;
        }
        // A null result means either that the key is absent or that it maps to null.
        return map.get(key);
    }

    public static <T> T getOrNull(T[] items, int index) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{items, new Integer(index)}, null, changeQuickRedirect, true, 2579, new Class[]{Object[].class, Integer.TYPE}, Object.class);
        if (proxy.isSupported) {
            return (T) proxy.result;
        }
        // Same bounds rule as the List overload, using the array length through sizeOf.
        if (items != null && index >= 0 && sizeOf(items) > index) {
            return items[index];
        }
        return null;
    }

    /**
     * The private constructor leaves only the static members usable.
     */
    private CollectionUtils() {
    }
}
