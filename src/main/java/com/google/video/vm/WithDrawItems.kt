/*
 * Bundles user info, withdrawal options and supported bank names together.
 */
package com.google.video.vm

class WithDrawItems(
    val userInfo: UserInfo,
    val items: List<WithDrawItem>,
    val supportedBanks:List<String>,
) {
}
