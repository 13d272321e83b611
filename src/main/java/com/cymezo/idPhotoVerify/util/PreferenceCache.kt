/*
 * Keeps app settings and small user values in two stores: MMKV through MmkvStore.instance, and
 * Android SharedPreferences files opened from the application context taken at construction. Each
 * getter and setter pair reads and writes one key in one of these stores, and the properties below
 * hand off to those named methods. Most methods are @Synchronized on the instance, so calls on one
 * PreferenceCache run one at a time; the camera, storage and print-platform pairs are not.
 * SharedPreferences writes go through apply(), so the in-memory value changes at once and the disk
 * write follows in the background.
 */
package com.cymezo.idPhotoVerify.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cymezo.baselibrary.utils.MmkvStore
import com.cymezo.idPhotoVerify.IDApplication
import java.lang.reflect.Type

class PreferenceCache {

    /**
     * Key names for both stores; several share a name with the instance properties, so methods
     * write PreferenceCache.launch and the like to reach the constant string, because an
     * unqualified name inside the class resolves to the property.
     */
    companion object {
        const val printPlatformId = "printPlatformId"
        const val privacyAgreementsVersionMessage = "privacy_agreements_version_message"
        const val userAgreementsVersionMessage = "user_agreements_version_message"
        /** 系统用户协议版本 */
        const val userVersionAssets = "UserVersionAssets"
        const val showCameraSetting = "show_camera_setting"
        const val showStorageSetting = "show_storage_setting"
        /** 系统隐私协议版本 */
        const val versionAssets = "VersionAssets"

        private const val complianceDetection = "ComplianceDetection"
        private const val cacheSearchWord = "cache_search_word"
        private const val composingInfo = "composing_info"
        private const val searchDialog = "search_dialog"
        private const val phoneNumber = "phone_number"
        private const val printPhoneNumber = "Print_phone_number"
        private const val userId = "user_id"
        private const val beautyBitmap = "beauty_bitmap"
        private const val unbeautyBitmap = "unbeauty_bitmap"
        private const val failedFile = "FailedFile"
        private const val comment = "comment"
        private const val launch = "Launch"
        private const val userIdKey = "user_id_key"
        private const val group = "GROUP"
        private const val login = "LOGIN"
        private const val savePhoto = "SAVEPHOTO"
    }

    /**
     * Read once when the object is built; if it is null, every method that calls
     * getSharedPreferences throws a NullPointerException at the !!.
     */
    private val context: Context? = IDApplication.appContextRef.get()

    // Property forms of the accessors below, as the screens read and write them.
    var launch: Boolean
        @JvmName("launchValue") get() = loadLaunch()
        @JvmName("launchValue") set(value) = saveLaunch(value)
    var login: String
        @JvmName("loginValue") get() = loadLogin()
        @JvmName("loginValue") set(value) = saveLogin(value)
    var savePhoto: Boolean
        @JvmName("savePhotoValue") get() = getSavePhoto()
        @JvmName("savePhotoValue") set(value) = setSavePhoto(value)
    var group: Boolean
        @JvmName("groupValue") get() = getGroup()
        @JvmName("groupValue") set(value) = setGroup(value)
    var comment: Int
        @JvmName("commentValue") get() = getComment()
        @JvmName("commentValue") set(value) = setComment(value)
    var userId: String
        @JvmName("userIdValue") get() = getUserId()
        @JvmName("userIdValue") set(value) = saveUserId(value)
    var userIdKey: String
        @JvmName("userIdKeyValue") get() = getUserIdKey()
        @JvmName("userIdKeyValue") set(value) = saveUserIdKey(value)
    var printPlatformId: Int
        @JvmName("printPlatformIdValue") get() = getPrintPlatformId()
        @JvmName("printPlatformIdValue") set(value) = savePrintPlatformId(value)


    /**
     * Falls back to 1 when getInt yields null for this key.
     */
    @Synchronized
    fun getSearchDialog() = MmkvStore.instance.getInt(searchDialog) ?: 1

    @Synchronized
    fun resetSearchDialogSwitch() {
        // Writes the separate "search_dialog_switch" key; getSearchDialog reads "search_dialog",
        // not this one.
        MmkvStore.instance.put("search_dialog_switch", 0)
    }

    @Synchronized
    fun loadLaunch() = MmkvStore.instance.getBoolean(PreferenceCache.launch, false)

    @Synchronized
    fun saveLaunch(isLaunch: Boolean) {
        MmkvStore.instance.put(PreferenceCache.launch, isLaunch)
    }

    @Synchronized
    fun loadLogin(): String {
        return MmkvStore.instance.getString(PreferenceCache.login)
    }

    @Synchronized
    fun saveLogin(key: String) {
        MmkvStore.instance.put(PreferenceCache.login, key)
    }

    @Synchronized
    fun getSavePhoto(): Boolean {
        // Defaults to true, so photo saving counts as on before anything is stored.
        return MmkvStore.instance.getBoolean(PreferenceCache.savePhoto, true)
    }

    @Synchronized
    fun setSavePhoto(isSavePhoto: Boolean) {
        MmkvStore.instance.put(PreferenceCache.savePhoto, isSavePhoto)
    }

    @Synchronized
    fun getGroup(): Boolean {
        context!!.getSharedPreferences(PreferenceCache.group, Context.MODE_PRIVATE)
        return MmkvStore.instance.getBoolean(PreferenceCache.group, false)
    }

    @Synchronized
    fun setGroup(isGroup: Boolean) {
        // Stores the flag in the SharedPreferences file named GROUP under the key of the same
        // name.
        context!!.getSharedPreferences(PreferenceCache.group, Context.MODE_PRIVATE).edit().putBoolean(PreferenceCache.group, isGroup).apply()
    }

    @Synchronized
    fun getWechatId(): String {
        // The non-null default means getString returns a value when the key is absent, which the
        // !! relies on.
        return context!!.getSharedPreferences("wechatid", Context.MODE_PRIVATE)
            .getString("wechatid", "sample_wechat_id")!!
    }

    @Synchronized
    fun setWechatId(number: String) {
        context!!.getSharedPreferences("wechatid", Context.MODE_PRIVATE).edit().putString("wechatid", number).apply()
    }

    @Synchronized
    fun setPhoneNumber(number: String) {
        context!!.getSharedPreferences("phone_number", Context.MODE_PRIVATE).edit()
            .putString("phone_number", number).apply()
    }

    @Synchronized
    fun getPhoneNumber(): String {
        // As with the id above, the default string keeps the !! from seeing null when nothing has
        // been saved.
        return context!!.getSharedPreferences("phone_number", Context.MODE_PRIVATE).getString("phone_number", "13000000001")!!
    }

    @Synchronized
    fun setPrintPhoneNumber(number: String) {
        context!!.getSharedPreferences("Print_phone_number", Context.MODE_PRIVATE).edit()
            .putString("Print_phone_number", number).apply()
    }

    @Synchronized
    fun getPrintPhoneNumber(): String {
        // Uses the constant for the same "Print_phone_number" file and key that
        // setPrintPhoneNumber writes as a literal.
        return context!!.getSharedPreferences(PreferenceCache.printPhoneNumber, Context.MODE_PRIVATE)
            .getString(PreferenceCache.printPhoneNumber, "13000000002")!!
    }

    @Synchronized
    fun setComment(hasComment: Int) {
        context!!.getSharedPreferences(PreferenceCache.comment, Context.MODE_PRIVATE).edit()
            .putInt(PreferenceCache.comment, hasComment).apply()
    }

    @Synchronized
    fun getComment(): Int {
        // Gives 0 when no value has been saved.
        return context!!.getSharedPreferences(PreferenceCache.comment, Context.MODE_PRIVATE).getInt(PreferenceCache.comment, 0)
    }

    @Synchronized
    fun saveUserId(key: String) {
        MmkvStore.instance.put(PreferenceCache.userId, key)
    }

    @Synchronized
    fun saveUserIdKey(key: String) {
        MmkvStore.instance.put(PreferenceCache.userIdKey, key)
    }

    @Synchronized
    fun getUserId(): String {
        return MmkvStore.instance.getString(PreferenceCache.userId)
    }

    @Synchronized
    fun getUserIdKey(): String {
        return MmkvStore.instance.getString(PreferenceCache.userIdKey)
    }

    @Synchronized
    fun setUserVersionAssets(versionAssets: Int) {
        MmkvStore.instance.put(PreferenceCache.userVersionAssets, versionAssets)
    }

    @Synchronized
    fun getUserVersionAssets(): Int? {
        // Hands back the Int? as it is, so callers see null where getUserAgreementsVersionMessage
        // would give 0.
        return MmkvStore.instance.getInt(PreferenceCache.userVersionAssets)
    }

    @Synchronized
    fun setUserAgreementsVersionMessage(userAgreementsVersionMessage: Int) {
        MmkvStore.instance.put(PreferenceCache.userAgreementsVersionMessage, userAgreementsVersionMessage)
    }

    @Synchronized
    fun getUserAgreementsVersionMessage(): Int {
        // Maps a null read to 0, so a first run compares against version 0.
        return MmkvStore.instance.getInt(PreferenceCache.userAgreementsVersionMessage) ?: 0
    }

    /**
     * Not synchronized, unlike most of the accessors above.
     */
    fun setShowCameraSettingVersionMessage(cameraSetting: Boolean) {
        MmkvStore.instance.put(PreferenceCache.showCameraSetting, cameraSetting)
    }

    fun getShowCameraSettingVersionMessage(): Boolean {
        return MmkvStore.instance.getBoolean(PreferenceCache.showCameraSetting, false)
    }

    fun setShowStorageSettingVersionMessage(storageSetting: Boolean) {
        MmkvStore.instance.put(PreferenceCache.showStorageSetting, storageSetting)
    }

    fun getShowStorageSettingVersionMessage(): Boolean {
        return MmkvStore.instance.getBoolean(PreferenceCache.showStorageSetting, false)
    }

    @Synchronized
    fun setVersionAssets(versionAssets: Int) {
        MmkvStore.instance.put(PreferenceCache.versionAssets, versionAssets)
    }

    @Synchronized
    fun getVersionAssets(): Int? {
        return MmkvStore.instance.getInt(PreferenceCache.versionAssets)
    }

    @Synchronized
    fun setPrivacyAgreementsVersionMessage(privacyAgreementsVersionMessage: Int) {
        MmkvStore.instance.put(PreferenceCache.privacyAgreementsVersionMessage, privacyAgreementsVersionMessage)
    }

    @Synchronized
    fun getPrivacyAgreementsVersionMessage(): Int {
        return MmkvStore.instance.getInt(PreferenceCache.privacyAgreementsVersionMessage) ?: 0
    }

    @Synchronized
    fun loadSearchWord(): List<String> {
        var list: MutableList<String> = mutableListOf()
        val searchWordJson: String? = MmkvStore.instance.getString(cacheSearchWord)
        // A null or empty string leaves the empty list in place, so a first run returns [] without
        // calling Gson.
        if (!searchWordJson.isNullOrEmpty()) {
            // The anonymous TypeToken subclass keeps the List<String> element type that erasure
            // would drop, so Gson builds strings; for example "[\"cat\",\"dog\"]" becomes ["cat",
            // "dog"].
            val type: Type = object : TypeToken<List<String>>() {}.type
            list = Gson().fromJson(searchWordJson, type)
        }
        return list
    }

    @Synchronized
    fun saveSearchWord(lists: List<String>) {
        // The whole list is stored as one JSON string, replacing the previous entry; an empty list
        // is stored as "[]", which loadSearchWord parses back to an empty list.
        val cacheWordListJson = Gson().toJson(lists)
        MmkvStore.instance.put(cacheSearchWord, cacheWordListJson)
    }

    fun savePrintPlatformId(platformId: Int) {
        // The file is named by PreferenceCache.printPlatformId, but the value sits under "print_platform_id".
        // getPrintPlatformId reads the same pair and defaults to 0.
        context!!.getSharedPreferences(PreferenceCache.printPlatformId, Context.MODE_PRIVATE).edit()
            .putInt("print_platform_id", platformId).apply()
    }

    fun getPrintPlatformId(): Int {
        return context!!.getSharedPreferences(PreferenceCache.printPlatformId, Context.MODE_PRIVATE)
             .getInt("print_platform_id", 0)
    }

}
