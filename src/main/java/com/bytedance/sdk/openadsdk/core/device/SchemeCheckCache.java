/*
 * Keeps, for each scheme, whether it was found supported, storing a JSON record with the result
 * and the time it was saved in a persistent key-value store. `save` writes a record and flags a
 * reload, and `get` reads one record. `getAll` and `loadAll` read every record, skipping those
 * older than the caller's validity period and deleting those older than three days. `loadAll` also
 * copies its filtered result into the static `cache` map. Failures are swallowed, so callers see a
 * missing or empty result rather than an exception.
 */
package com.bytedance.sdk.openadsdk.core.device;

import android.text.TextUtils;

import com.bytedance.sdk.component.storage.KeyValueStore;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 支持检测的 scheme 数据缓存
 *
 * 超过 3 天的数据在读取全部时清除，超过有效期的数据不再返回
 */
public final class SchemeCheckCache {

    private SchemeCheckCache() {}

    /**
     * Starts true so the first `getAll` loads under the lock; `save` sets it again and `getAll`
     * clears it after loading.
     */
    private static AtomicBoolean needsReload = new AtomicBoolean(true);

    /**
     * Holds a copy of the latest filtered map from `loadAll`, replaced only when storage had
     * entries.
     */
    public static volatile Map<String, Boolean> cache = new ConcurrentHashMap<>();

    private static final KeyValueStore storage = StorageFactory.create(
            "tt_scheme_check_list_cache",
            true);

    /**
     * 保存 scheme 支持状态
     *
     * @param scheme 检测的 scheme
     * @param isInstalled scheme 是否支持
     */
    public static void save(String scheme, Boolean isInstalled) {
        // Null or empty schemes are not stored.
        if(TextUtils.isEmpty(scheme)) {
            return;
        }
        try {
            // A null status is stored as "", which later parses as false.
            String value = "";
            if(isInstalled != null) {
                value = isInstalled.toString();
            }
            JSONObject data = new JSONObject();
            data.put("value", value);
            // The save time in milliseconds drives every age check on read.
            data.put("time", System.currentTimeMillis());
            storage.put(scheme, data.toString());
            needsReload.set(true);
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * 获取所有符合要求的 scheme 支持状态
     * @param cacheTime 有效期时长
     * @return hash map
     */
    public static Map<String, Boolean> loadAll(final long cacheTime) {
        Map<String, Boolean> valueMap = new HashMap<>();
        try {
            Map result = storage.getAll();
            if(result != null && !result.isEmpty()) {
                for(Map.Entry item : (Set<Map.Entry>) result.entrySet()) {
                    // A malformed record throws and ends the whole loop in the outer catch,
                    // returning the entries gathered so far and leaving `cache` untouched.
                    JSONObject data = new JSONObject(item.getValue().toString());
                    long time = data.getLong("time");
                    long dTime = System.currentTimeMillis() - time;
                    String key = (String) item.getKey();
                    // 3天前的缓存清除
                    if(dTime > 3 * 24 * 60 * 60 * 1000) {
                        remove(key);
                        continue;
                    }
                    // 不在有效期内的 scheme，不返回
                    if(dTime > cacheTime) {
                        continue;
                    }
                    // Any value other than "true" (case-insensitive), including "", becomes false.
                    boolean isInstalled = Boolean.parseBoolean(data.get("value").toString());
                    valueMap.put(key, isInstalled);
                }
                // Reached only when storage is non-empty, so an empty store leaves the previous
                // `cache` contents in place.
                if(cache == null){
                    cache = new ConcurrentHashMap<>();
                }else {
                    cache.clear();
                }
                cache.putAll(valueMap);
            }
        } catch (Throwable ignored) {
        }
        return valueMap;
    }

    /**
     * 获取所有的 scheme 支持状态
     *
     * @return  hash map 不会返回 null
     */
    public static Map<String, Boolean> getAll(final long cacheTime) {
        try {
            if(needsReload.get()) {
                synchronized (SchemeCheckCache.class) {
                    if(needsReload.get()) {
                        Map<String, Boolean> valueMap = loadAll(cacheTime);
                        // Cleared after loading, so a `save` made during the load can set it again
                        // for the next call.
                        needsReload.set(false);
                        return valueMap;
                    }
                }
            }
            // 缓存里没有记录时间，重新读取以过滤超过有效期的数据
            return loadAll(cacheTime);
        } catch (Throwable e){
            // Never returns null.
            return new HashMap<>();
        }
    }

    private static JSONObject readEntry(String key) {
        // A missing key yields the "" default and so null.
        String json = storage.getString(key, "");
        if(TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * 获取 scheme 支持状态
     *
     * @param key scheme
     * @return 支持 true, 不支持 false, 如果未查询过，返回 null
     */
    public static Boolean get(String key, final long cacheTime) {
        if(TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            JSONObject entry = readEntry(key);
            if(entry == null) {
                return null;
            }
            long time = entry.getLong("time");
            long dTime = System.currentTimeMillis() - time;
            // An expired record returns null, the same as one never saved; it is not deleted here.
            if(dTime > cacheTime) {
                return null;
            }
            String isInstalled = entry.getString("value");
            return Boolean.parseBoolean(isInstalled);
        } catch(Throwable ignored) {

        }
        return null;
    }


    private static void remove(String key) {
        storage.remove(key);
    }
}
