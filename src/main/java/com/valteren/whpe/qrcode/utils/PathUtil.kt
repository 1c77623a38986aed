/*
 * Joins a directory and a file name, adding the platform separator only when missing; with /, "a"
 * or "a/" plus "b" give "a/b".
 */
package com.valteren.whpe.qrcode.utils

import java.io.File

object PathUtil {

    /**
     * dir and name joined by exactly one separator
     */
    fun concatFilePath(dir: String, name: String): String =
            if (dir.endsWith(File.separator)) dir + name else dir + File.separator + name
}
