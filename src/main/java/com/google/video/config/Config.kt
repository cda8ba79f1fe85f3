/*
 * Empty singleton object with no members.
 */
package com.google.video.config

object Config {
}
