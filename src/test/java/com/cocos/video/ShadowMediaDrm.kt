package com.cocos.video

import android.media.MediaDrm
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The device's part of MediaDrm, which Robolectric leaves empty: a fixed unique id for this host.
 */
@Implements(MediaDrm::class)
class ShadowMediaDrm {
    @Implementation
    fun getPropertyByteArray(propertyName: String): ByteArray = "robolectric-host-$propertyName".toByteArray()
}
