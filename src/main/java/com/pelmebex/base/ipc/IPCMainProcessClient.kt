/*
 * Keeps one client per process that binds to IPCPrintProcessServer and sends it Messages through a
 * Messenger. connect binds with BIND_AUTO_CREATE using the application context, which is read on
 * first use. Once the system reports the connection, the server Messenger is stored and the
 * current device, user and local device data go out in a message with what=2. sendMessage silently
 * drops messages while messenger is null, which is before binding completes or after a disconnect.
 * disconnect unbinds the same serviceConnection object, so it must not be replaced between connect
 * and disconnect.
 */
package com.pelmebex.base.ipc

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import lib.app.base.common.PrintDeviceState
import lib.app.utils.config.Configurator
import com.pelmebex.common.log.Logger2

/**
 * 主进程客户端
 */
class IPCMainProcessClient private constructor() {

    companion object {
        @JvmStatic
        fun get() = SingletonHolder.holder
    }

    private object SingletonHolder {
        val holder = IPCMainProcessClient()
    }

    //打印进程服务端对应的Messenger
    var messenger : Messenger? = null

    private val context : Context by lazy {
        Configurator.getConfig().applicationContext
    }

    inner class PrintServiceConnection : ServiceConnection{
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            //当我们把服务绑定成功之后，系统会回调此方法
            messenger = Messenger(binder)
            Logger2.log("IPCMainProcessClient onServiceConnected name=$name")
            // Without device data, nothing is pushed on connect, but the messenger stays stored
            // for later sends.
            PrintDeviceState.deviceData ?: return
            val message = Message.obtain()
            message.what = 2
            val bundle = Bundle()
            bundle.putSerializable("key_device_data", PrintDeviceState.deviceData)
            bundle.putSerializable("key_user_data", PrintDeviceState.userData)
            // The local device entry is added only when one exists, so the receiver may find that
            // key absent.
            if (PrintDeviceState.deviceManager.getMCurrentLocalDevice() != null) {
                bundle.putSerializable("key_local_device_data", PrintDeviceState.deviceManager.getMCurrentLocalDevice())
            }
            message.data = bundle
            get().sendMessage(message)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger2.log("IPCMainProcessClient onServiceDisconnected name=$name")
            // Clearing the messenger makes sendMessage a no-op until the service is bound again.
            messenger = null
        }
    }

    var serviceConnection = PrintServiceConnection()

    fun connect() {
        try {
            val intent = Intent(context, IPCPrintProcessServer::class.java)
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            Logger2.log("IPCMainProcessClient connectPrintServer Exception=$e")
        }
    }

    fun disconnect() {
        try {
            context.unbindService(serviceConnection)
        } catch (e: Exception) {
            Logger2.log("IPCMainProcessClient disConnectPrintServer Exception=$e")
        }
    }



    fun sendMessage(msg: Message) {
        try {
            messenger?.send(msg)
        } catch (e: Exception) {
            Logger2.log("IPCMainProcessClient send RemoteException=$e")
        }
    }



}
