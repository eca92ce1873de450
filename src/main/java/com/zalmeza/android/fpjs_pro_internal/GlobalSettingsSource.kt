package com.zalmeza.android.fpjs_pro_internal

import android.content.ContentResolver

/**
 * The resolver that SettingReader reads Settings.Global through; null when there is none.
 */
class GlobalSettingsSource(val contentResolver: ContentResolver?)
