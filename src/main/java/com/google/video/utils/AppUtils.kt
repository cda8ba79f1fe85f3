/*
 * Builds a map of app and device details whose "device" entry is a persistent identifier. The
 * identifier is looked up first in SPUtils preferences, then in a file. It is generated only when
 * both are empty, and then written to both places. The file sits in external storage when it is
 * mounted, so the identifier can be found again even after the preferences are empty.
 */
package com.google.video.utils

import android.content.Context
import android.media.MediaDrm
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.SPUtils
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.UUID
import kotlin.text.Charsets

object AppUtils {
    private const val CACHE_IMAGE_DIR = "cache_img_dir"

    private const val DEVICE_ID="device_id"
    private const val DEVICE_FILE_NAME = "device_id"

    /**
     * A failure to read package info leaves out the "version" or "buildVersion" key instead of
     * failing the whole map.
     */
    fun getAppInfo(context: Context) = mutableMapOf<String, String>().apply {
        try {
            put("version", context.packageManager.getPackageInfo(context.packageName, 0).versionName)
        } catch (e: Throwable) {

        }

        try {
            put(
                "buildVersion",
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
            )

        } catch (e: Throwable) {

        }

        put("osVersion", Build.VERSION.RELEASE)
        put("deviceModel", Build.MODEL)
        put("deviceBrand", Build.BRAND)
        put("device", getDeviceId(context))
        put("barHeight", BarUtils.getStatusBarHeight().toString())
    }

    /**
     * Generation and saving happen only when neither the preferences nor the file holds a value.
     * createDeviceId always returns 32 characters, so the save normally runs.
     */
    private fun getDeviceId(context: Context): String {
        var deviceId = readDeviceId(context)
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = createDeviceId(context)
            if (!TextUtils.isEmpty(deviceId)) {
                saveDeviceId(context, deviceId)
            }
        }

        return deviceId ?: ""
    }

    /**
     * When the preferences hold an id, a missing file is recreated from it. A value found only in
     * the file is returned without being copied back into the preferences.
     */
    private fun readDeviceId(context: Context): String? {
        var deviceId: String? = readSharedDeviceId(context)
        val deviceFile = getDeviceFile(context)
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = readFileDeviceId(context, deviceFile)
        } else {
            if (!deviceFile.exists()) {
                writeFileDeviceID(context, deviceFile, deviceId!!)
            }
        }

        return deviceId
    }

    /**
     * MediaDrm built from the UUID in wideVineUuid provides a device property when construction
     * succeeds. Otherwise ANDROID_ID is used.
     */
    private fun createDeviceId(context: Context): String {
        val wideVineUuid = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)

        var wvDrm: MediaDrm? = null
        try {
            wvDrm = MediaDrm(wideVineUuid)
        } catch (e: Exception) {

        }
        var uniqueDeviceId: String? = ""
        if (wvDrm != null) {
            uniqueDeviceId = String(
                wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID),
                Charsets.UTF_8
            )
            wvDrm.release()
        } else {
            uniqueDeviceId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        }

        var idStr: String? = null
        try {
            // A null ANDROID_ID makes the !! throw, which the catch turns into a random UUID with
            // its 4 dashes removed, giving 32 hex characters.
            idStr = toMd5(uniqueDeviceId!!)
        } catch (ex: Exception) {
            idStr = UUID.randomUUID().toString()
            idStr = idStr.trim().replace("-", "")
        }
        // An MD5 hex string and a dashless UUID are both 32 characters, so this cut keeps the
        // whole value.
        return idStr!!.substring(0, 32)
    }

    private fun toMd5(target: String): String {
        return EncryptUtils.encryptMD5ToString(target)
    }

    private fun saveDeviceId(context: Context, id: String) {
        writeSharedDeviceId(context, id)
        val deviceFile = getDeviceFile(context)
        writeFileDeviceID(context, deviceFile, id)
    }

    /**
     * The directory is created on first use, so the later file write does not fail because the
     * folder is missing.
     */
    private fun getDeviceFile(context: Context): File {
        var cacheDir: File? = null
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheDir = File(Environment.getExternalStorageDirectory().path, CACHE_IMAGE_DIR)
        } else {
            cacheDir = File(context.filesDir, CACHE_IMAGE_DIR)
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        return File(cacheDir, DEVICE_FILE_NAME)
    }

    private fun readSharedDeviceId(context: Context): String{
        return SPUtils.getInstance().getString(DEVICE_ID, "")
    }

    private fun writeSharedDeviceId(context: Context,value: String) {
        SPUtils.getInstance().put(DEVICE_ID,value)
    }

    /**
     * Only the first line is read. A missing or unreadable file yields "", which callers treat as
     * no stored id.
     */
    private fun readFileDeviceId(context: Context,file: File) : String {
        try {
            val fin = FileInputStream(file)
            var line: String?
            val bfr = BufferedReader(InputStreamReader(fin, Charsets.UTF_8), 8 * 1024)
            val buffer = StringBuffer()
            bfr.use {
                line = it.readLine()
                buffer.append(line ?: "")
            }
            return buffer.toString()
        }catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Overwrites any existing file. Write errors are printed and ignored, so the preferences copy
     * may exist without the file copy.
     */
    private fun writeFileDeviceID(context: Context,file: File,deviceId: String) {
        try {
            val outputStreamWriter = OutputStreamWriter(FileOutputStream(file), Charsets.UTF_8)
            val bfWri = BufferedWriter(outputStreamWriter, 8 * 1024)
            bfWri.use {
                it.write(deviceId)
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
