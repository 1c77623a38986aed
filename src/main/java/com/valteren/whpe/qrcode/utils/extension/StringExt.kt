package com.valteren.whpe.qrcode.utils.extension

import com.valteren.whpe.qrcode.utils.numberFormat

/**
 * hex string --> UTF-8 text, empty for odd length
 */
fun String.ascii2Str():String{
    if(this.length%2!=0) return ""
    val bytes=numberFormat.HexToByteArr(this)
    return String(bytes)
}

/**
 * split into pieces of len chars, padding the string with "0" via toWantLengthR first
 */
fun String.splitByLen(len:Int):ArrayList<String>{

    val arr= arrayListOf<String>()
    var source = this
    // Pads only when the length is not a multiple of len; e.g. length 5 with len 2 gives target
    // 2-1+5=6, so three pieces.
    if(source.length%len!=0) source=numberFormat.toWantLengthR(source,len-source.length%len+source.length,"0")
    for(x in 0 until (source.length/len)){
        val startIndex=x*len
        val endIndex=(x+1)*len
        val item=source.substring(startIndex,endIndex)
        arr.add(item)
    }

    return arr
}

/**
 * only support hex string (even length)
 */
fun String.subByte(startByte:Int,endByte:Int):String{
    if(this.length%2!=0) throw IllegalArgumentException("only support even length")
    if (startByte>this.toByteArray().size) throw IllegalArgumentException("startByte out of range")
    return if(endByte<this.toByteArray().size/2){
        this.substring(startByte*2,endByte*2)
    }else{
        this.substring(startByte*2)
    }
}

/**
 * string --> unicode
 */
fun String.toUnicode():String{
    val buffer = StringBuffer()
    for (i in this.indices) {
        buffer.append("\\u" + Integer.toHexString(this[i].toInt()))
    }
    return buffer.toString()
}

/**
 * Unicode --> string
 */
fun String.unicodeToString():String{
    val buffer = StringBuffer()
    val charArr = this.split("\\u")
    for(i in 1 until charArr.size)
        buffer.append(Integer.parseInt(charArr[i], 16).toChar())
    return buffer.toString()
}
