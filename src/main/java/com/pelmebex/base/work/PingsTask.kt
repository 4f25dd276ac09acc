/*
 * Runs the system ping and ip route commands through Runtime.exec and parses their text output
 * line by line. getGatewayIp takes the third whitespace-separated field of the first route line.
 * pingCMD feeds each output line to getCheckResult and reports reachability once reading stops.
 * pingCMDDelay collects up to two round-trip times from getDelay and averages them, while a task
 * posted on the main handler can kill the process if a read blocks too long.
 */
package com.pelmebex.base.work

import android.text.TextUtils
import lib.app.utils.handler.MainHandler
import com.pelmebex.common.log.Logger2
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.InterruptedIOException

class PingsTask {

    /**
     * ping返回结果：64 bytes from ...: icmp_seq=2 ttl=52 time=33.5 ms
     * 同时包含 ttl= (或 TTL=) 和 time= 的行计为一次连通
     */
    private fun getCheckResult(line: String?): Int {
        if (line != null) {
            if ((line.contains("ttl=") || line.contains("TTL=")) && line.contains("time=")) {
                return 1
            }
        }
        return 0
    }

    // 匹配形如 time=28.1 ms 的数值
    private fun getDelay(line: String?): Float {
        if (line != null) {
            if (line.contains("time=")) {
                try {
                    // For "time=33.5 ms", the text after "time=" is "33.5 ms", which becomes "33.5
                    // " after removing "ms" and 33.5 after trim; any other trailing text makes
                    // toFloat throw, and the method falls through to -1.
                    return line.substring(line.indexOf("time=") + "time=".length).replace("ms", "").trim().toFloat()
                } catch (e: Exception) {
                }
            }
        }
        return -1F
    }

    fun getGatewayIp(): String {
        var ip = ""
        try {
            /**
             * ip route list table 0 表示查看路由表
             * 一般为第一条记录
             * default via 10.0.123.123 dev eth0  table 0
             * 第三段为网关ip
             **/
            val p = Runtime.getRuntime().exec("ip route list table 0") //获取全部
            val ir = BufferedReader(InputStreamReader(p.inputStream))
            val line = ir.readLine()
            if (line != null) {
                // A first line with fewer than three fields throws on the index, and the catch
                // leaves ip as the empty string.
                ip = line.trim().split("\\s+".toRegex()).toTypedArray()[2]
            }

            ir.close()
            p.waitFor()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Empty when the command printed nothing or failed.
        return ip
    }

    fun pingCMD(ipAddress: String?, timeOut: Int): Boolean {
        // The command has no count argument, so output ends only through the empty-line or timeout
        // checks below, and the finally block destroys the process.
        val pingCommand = "ping $ipAddress"
        Logger2.log("Pings pingCMD pingCommand=$pingCommand ")
        var inputStream: BufferedReader? = null
        var process: Process? = null
        try {
            System.out.println(pingCommand);
            process = Runtime.getRuntime().exec(pingCommand)
            if (process == null) {
                return false
            }

            process.apply {
                inputStream = BufferedReader(InputStreamReader(this.inputStream))
                var line: String? = inputStream!!.readLine()
                var connectedCount = 0;
                val startTimes = System.currentTimeMillis();
                // TextUtils.isEmpty treats null and "" alike, so end of stream or a blank line
                // ends the loop. The timeout is checked only after readLine returns, so a read
                // that blocks is not cut short.
                while (!TextUtils.isEmpty(line)) {
                    connectedCount += getCheckResult(line)
                    Logger2.log("Pings pingCMD line=$line, connectedCount=$connectedCount")

                    line = inputStream!!.readLine()
                    if (System.currentTimeMillis() - startTimes >= timeOut) {
                        line = null
                    }
                }

                // True once a single reply line has been seen.
                return connectedCount > 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            process?.destroy()
        }
        return false
    }

    // -1 - 无结果, -2 - 读取被中断, -3 - 其他异常
    fun pingCMDDelay(ipAddress: String?, timeOut: Int): Float {
        val pingCommand = "ping $ipAddress "
        var inputStream: BufferedReader? = null
        var delay = -1F
        try {
            val process = Runtime.getRuntime().exec(pingCommand)
            if (process == null) {
                return delay
            }

            process.apply {
                inputStream = BufferedReader(InputStreamReader(this.inputStream))
                val successList = ArrayList<Float>()
                // The seed "1" starts the loop; getDelay returns -1 for it, so nothing is
                // recorded.
                var line: String? = "1"
                // 仅在阻塞读取时允许超时杀进程
                var needDestroy = true
                // The flag is cleared after each read returns, so the delayed task kills the
                // process only while a read is blocked.
                val destroy = { if (needDestroy) process.destroy() }
                val maxNum = 2
                // 超时杀进程
                val destroyTask = Runnable { destroy.invoke() }
                // With timeOut 3000 the task fires after 4000 ms. Killing the process ends the
                // stream, so the pending readLine returns or throws.
                MainHandler.getHandler().postDelayed(destroyTask, 1000L + timeOut)
                val startTimes = System.currentTimeMillis();
                while (!TextUtils.isEmpty(line)) {
                    val c = getDelay(line)
                    if (c != -1F) {
                        successList.add(c)
                    }
                    // After two samples the loop stops; 28.1 and 33.5 average to 30.8.
                    if (successList.size < maxNum) {
                        needDestroy = true
                        line = inputStream!!.readLine()
                        needDestroy = false
                        if (System.currentTimeMillis() - startTimes < timeOut) {
                            continue
                        }
                    }
                    line = null
                }

                // Removing the task keeps it from killing the process after this method has
                // returned.
                MainHandler.getHandler().removeCallbacks(destroyTask)
                process.destroy()
                if (successList.isNotEmpty()) {
                    delay = successList.average().toFloat()
                }
            }
        } catch (e: Exception) {
            // An InterruptedIOException gives -2, any other exception gives -3.
            delay = if (e is InterruptedIOException) {
                -2F    // 读取被中断
            } else {
                -3F
            }
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return delay
    }
}
