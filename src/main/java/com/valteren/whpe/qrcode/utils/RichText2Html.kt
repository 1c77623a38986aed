package com.valteren.whpe.qrcode.utils

object RichText2Html {


    @Throws(java.io.IOException::class)
    fun creatHtml(dir: String, filename: String, content: String): String {

        var dir = dir
        var path: String
        var file: java.io.File? = null
        // An empty dir writes "filename.html" relative to the working directory. Otherwise the
        // file goes into an "html" subdirectory, which is created if it is missing.
        if (dir.length > 0) {
            dir = PathUtil.concatFilePath(dir, "html")
            file = java.io.File(dir)
            if (!file!!.exists()) {
                file!!.mkdirs()
            }
        }
        var file1: java.io.File?
        if (file != null) file1 = java.io.File(
            file,
            filename + ".html"
        ) else file1 = java.io.File(filename + ".html")
        // An existing file with the same name is truncated and overwritten.
        val fos: java.io.FileOutputStream = java.io.FileOutputStream(file1)
        // The page is a fixed header with a 750-wide viewport at 0.5 scale, then the content
        // as-is, then the closing tags, all in UTF-8.
        fos.use {
            fos.write(
                """<!DOCTYPE html>

<html>
<head lang="en"><meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<meta name="viewport" content="width=750,user-scalable=yes,initial-scale=0.5,minimum-scale=0.5"></head>
<body>""".toByteArray(java.nio.charset.Charset.forName("utf-8"))
            )
            fos.write(content.toByteArray(java.nio.charset.Charset.forName("utf-8")))
            fos.write(
                """</body>
</html>""".toByteArray(java.nio.charset.Charset.forName("utf-8"))
            )
        }
        file1.absolutePath.also { path = it }
        return path
    }

    fun transContent(content: String): String {
        var content: String = content
        // Any exception returns an empty string instead of the input.
        try {
            content = content.replace(Regex("\\\\u([0-9a-f]{3,4})", RegexOption.IGNORE_CASE), "&#x\$1;")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            content = ""
        }
        return content
    }

    /**
     * Writes "filename.html" relative to the working directory. Unlike the other overload, this
     * page has no viewport meta tag.
     */
    @Throws(java.io.IOException::class)
    fun creatHtml(filename: String, content: String): String {
        val file: java.io.File = java.io.File("$filename.html")
        val fos: java.io.FileOutputStream = java.io.FileOutputStream(file)
        fos.use {
            fos.write(
                """<!DOCTYPE html>

<html>
<head lang="en"><meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
</head>
<body>""".toByteArray(java.nio.charset.Charset.forName("utf-8"))
            )
            fos.write(content.toByteArray(java.nio.charset.Charset.forName("utf-8")))
            fos.write(
                """</body>
</html>""".toByteArray(java.nio.charset.Charset.forName("utf-8"))
            )
        }
        return file.getAbsolutePath()
    }
}
