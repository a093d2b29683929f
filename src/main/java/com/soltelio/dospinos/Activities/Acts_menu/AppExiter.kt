package com.soltelio.dospinos.Activities.Acts_menu

import android.os.Process

/**
 * Leaves the app from a screen opened as a way out (first-run tutorial, prizes after a scan). It
 * gets no activity, so it ends the process.
 */
object AppExiter {
    fun exitApp() {
        // Ends the whole process, not one activity, so every open screen goes with it.
        Process.killProcess(Process.myPid())
    }
}
