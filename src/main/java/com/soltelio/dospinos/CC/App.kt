package com.soltelio.dospinos.CC

import android.app.Application
import app.data.UserProfile
import cms.CmsClient
import com.soltelio.dospinos.R
import unnamed.AuthConfig

/**
 * The application: keeps the signed-in user in memory (AppHelper.saveUser/getUser/restoreUser) and
 * starts the settings the API client and the content SDK read.
 */
class App : Application() {

    /**
     * Null until saveUser sets it, and held only in memory, so it is gone when the process ends.
     */
    var user: UserProfile? = null

    override fun onCreate() {
        super.onCreate()
        // Must run first: AuthConfig.baseUrl and the token helpers read this lateinit context and
        // throw until it is set.
        AuthConfig.context = this
        // The content SDK's push calls require its key to be set.
        CmsClient.apiKey = getString(R.string.cms_api_key)
    }

    fun saveUser(user: UserProfile) {
        this.user = user
    }
}
