/*
 * Thin key-value facade over the default MMKV instance. Typed getters return library defaults (""
 * for strings, 0 for numbers, an empty set for string sets) when a key is missing. A single put
 * dispatches on the runtime type of the value.
 */
package com.cymezo.baselibrary.utils

import android.os.Parcelable
import com.tencent.mmkv.MMKV

object MmkvStore {
    val instance get() = this

    /**
     * Created the first time the object is used, so MMKV must already be initialized by then.
     * Every call goes through ?. and does nothing, or returns null, when no instance is held.
     */
    private var mmkv: MMKV? = MMKV.defaultMMKV()

    /**
     * A missing key and a stored empty string read the same. Likewise, the number getters cannot
     * tell a missing key from a stored 0.
     */
    fun getString(key: String): String = mmkv?.decodeString(key, "") ?: ""

    fun getFloat(key: String): Float? = mmkv?.decodeFloat(key, 0f)

    fun getBoolean(key: String, defValue: Boolean): Boolean = mmkv?.decodeBool(key, defValue) ?: defValue

    fun getInt(key: String): Int? = mmkv?.decodeInt(key, 0)

    fun getLong(key: String): Long? = mmkv?.decodeLong(key, 0L)

    fun getDouble(key: String): Double? = mmkv?.decodeDouble(key, 0.0)

    fun getBytes(key: String): ByteArray? = mmkv?.decodeBytes(key)

    fun getStringSet(key: String): MutableSet<String>? = mmkv?.decodeStringSet(key, setOf())

    fun <T : Parcelable> getParcelable(key: String, tClass: Class<T>): T? = mmkv?.decodeParcelable(key, tClass)

    /**
     * Values of any other type, and null, match no branch and are ignored without error.
     */
    fun put(key: String, value: Any?) {
        when (value) {
            is String -> mmkv?.encode(key, value)
            is Float -> mmkv?.encode(key, value)
            is Boolean -> mmkv?.encode(key, value)
            is Int -> mmkv?.encode(key, value)
            is Long -> mmkv?.encode(key, value)
            is Double -> mmkv?.encode(key, value)
            is ByteArray -> mmkv?.encode(key, value)
            is Void -> {
            }
        }
    }

    /**
     * A null set returns early, so any value already stored under the key stays.
     */
    fun putStringSet(key: String, value: Set<String>?) {
        value ?: return
        mmkv?.encode(key, value)
    }

    /**
     * A null parcelable is ignored the same way.
     */
    fun <T : Parcelable> putParcelable(key: String, parcelable: T?) {
        parcelable ?: return
        mmkv?.encode(key, parcelable)
    }

    fun remove(key: String) {
        mmkv?.removeValueForKey(key)
    }

    fun clear() {
        mmkv?.clearAll()
    }

}
