package com.valteren.whpe.qrcode.utils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object RichText2Html {


    @Throws(IOException::class)
    fun creatHtml(dir: String, filename: String, content: String): String {

        var htmlDir: File? = null
        // An empty dir skips folder creation, so the file resolves as the relative path
        // filename.html.
        if (dir.length > 0) {
            htmlDir = File(PathUtil.concatFilePath(dir, "html"))
            if (!htmlDir.exists()) {
                htmlDir.mkdirs()
            }
        }
        val htmlFile = if (htmlDir != null) File(htmlDir, filename + ".html") else File(filename + ".html")
        // Opening the stream creates the file or truncates an existing one of the same name.
        val fos = FileOutputStream(htmlFile)
        fos.use {
            fos.write(
                """<!DOCTYPE html>

<html>
<head lang="en"><meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<meta name="viewport" content="width=750,user-scalable=yes,initial-scale=0.5,minimum-scale=0.5"></head>
<body>""".toByteArray(Charsets.UTF_8)
            )
            fos.write(content.toByteArray(Charsets.UTF_8))
            fos.write(
                """</body>
</html>""".toByteArray(Charsets.UTF_8)
            )
        }
        return htmlFile.absolutePath
    }

    fun transContent(content: String): String {
        var content: String = content
        try {
            content = content.replace(Regex("\\\\u([0-9a-f]{3,4})", RegexOption.IGNORE_CASE), "&#x\$1;")
        } catch (e: Exception) {
            e.printStackTrace()
            // On any exception the whole content becomes an empty string.
            content = ""
        }
        return content
    }

    @Throws(IOException::class)
    fun creatHtml(filename: String, content: String): String {
        // No directory is created here, so a missing parent folder makes FileOutputStream throw.
        val file = File("$filename.html")
        val fos = FileOutputStream(file)
        fos.use {
            fos.write(
                """<!DOCTYPE html>

<html>
<head lang="en"><meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
</head>
<body>""".toByteArray(Charsets.UTF_8)
            )
            fos.write(content.toByteArray(Charsets.UTF_8))
            fos.write(
                """</body>
</html>""".toByteArray(Charsets.UTF_8)
            )
        }
        return file.absolutePath
    }
}
