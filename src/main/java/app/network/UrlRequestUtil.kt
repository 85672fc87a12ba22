/*
 * Builds signed requests and runs them synchronously. requestWithSign sorts the parameters by key
 * and passes them to buildSign for an MD5 signature. It then appends every parameter and the
 * signature to the path and hands the address to fetchText, which reads the response body. The
 * hashName parameter is kept out of both the signature and the query; its value only renames the
 * signature parameter. signKey is shared mutable state, so changing it affects every later signed
 * request.
 */
package app.network

import android.text.TextUtils
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import java.util.Locale

/**
 * 网络请求工具类
 */
object UrlRequestUtil {
    val tag = "UrlRequestUtil"

    //分类
    val HASH_NAME_KEY = "hashName"

    /**
     * 签名key
     */
    var signKey = "sign"

    /**
     * @param path       请求地址
     * @param appKey     加密的key
     * @param params      请求参数
     * @return   返回的数据
     */
    fun requestWithSign(path: String, appKey: String, params: HashMap<String, String>): String {
        //排序操作
        val list: MutableList<Map.Entry<String,String>> = ArrayList(params.entries)
        // String.compareTo makes the order case-sensitive, with uppercase keys first (B sorts
        // before a), and the signature depends on this order.
        Collections.sort(list, KeyComparator())
        //值和签名的拼接
        val sign = buildSign(appKey,list)

        //url拼接操作
        val paramsStr = StringBuilder()
        //请求url
        paramsStr.append(path)
        var index = 0
        var requestSignKey = signKey
        // The query follows the HashMap's own iteration order, not the sorted list; only the
        // signature needs sorting. The path is appended as-is, so it must already end with
        // whatever separator precedes the first parameter.
        for ((key, value) in params) {
            if (HASH_NAME_KEY == key) {
                requestSignKey = value
                continue
            }
            if (index == 0) {
                paramsStr.append("$key=$value")
            } else {
                paramsStr.append("&$key=$value")
            }
            index++
        }
        // With an empty appKey no signature parameter is added, though buildSign has still run.
        // Example: params a=1 and b=2 with appKey k give the signed text a1b2k and add &sign=
        // followed by its lowercased MD5.
        if (!TextUtils.isEmpty(appKey)) {
            paramsStr.append("&$requestSignKey=$sign")
        }
        Log.d(tag, "paramsStr.toString()=" + paramsStr.toString())
        //发送出请求
        return fetchText(paramsStr.toString())
    }

    /**
     * @param appKey      加密的key
     * @param list        这是参数组合List集合
     */
    private fun buildSign(appKey: String, list: List<Map.Entry<String, String>>): String {
        //将所有参数和appKey拼接后进行MD5加密，再转小写
        val mD5 = StringBuilder()
        for (entry in list) {
            if (HASH_NAME_KEY == entry.key) {
                continue
            }
            mD5.append(entry.key).append(entry.value)
        }
        mD5.append(appKey)
        var mD5ed = Md5Utils.md5(mD5.toString())
        mD5ed = mD5ed.lowercase(Locale.getDefault())
        Log.e(tag, "TAG__ mD5ed =>$mD5ed")
        return mD5ed
    }

    /**
     * 发送请求
     */
    fun fetchText(path: String): String {
        var builtAddress = path
        // Strips leading and trailing characters at or below space, which includes tabs and
        // newlines.
        builtAddress = builtAddress.trim { it <= ' ' }
        //链接
        var urlConnection: HttpURLConnection? = null
        // Only an HTTP 200 yields a body. Any other status, or an IOException while connecting or
        // reading, ends in an empty string, so callers cannot tell an error from an empty body.
        try {
            urlConnection = URL(builtAddress).openConnection() as HttpURLConnection
            //得到请求回来的流
            if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                val inputStream = urlConnection.inputStream
                //用于存放输出流
                val out = ByteArrayOutputStream()
                //缓冲区大小
                val buffer = ByteArray(1024)
                //用于保存链接读取到的大小
                var len: Int
                while (inputStream.read(buffer).also { len = it } != -1) {
                    out.write(buffer, 0, len)
                    out.flush()
                }
                inputStream.close()

                //请求发送过来的内容，装在这个输出流中
                return out.toString("utf-8")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            urlConnection?.disconnect()
        }
        return ""
    }

    //按key排序
    private class KeyComparator : Comparator<Map.Entry<String, String>> {
        override fun compare(o1: Map.Entry<String, String>, o2: Map.Entry<String, String>): Int {
            return o1.key.compareTo(o2.key)
        }
    }
}
