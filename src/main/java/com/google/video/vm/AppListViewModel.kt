/*
 * Holds the app lists a screen shows, as state flows. myApps is built from the keys saved in
 * preferences plus the start key. recommendApps is every app minus myApps. startApp is set once an
 * app's detail has loaded. saveApp stores a key and, after 500 ms, rebuilds myApps through
 * prepareData. getRecommendApps reads myApps.value, so it should run after getMyApps has emitted;
 * otherwise nothing is taken out of the recommended list.
 */
package com.google.video.vm

import android.text.TextUtils
import com.drake.net.utils.scopeLife
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.SPUtils
import com.drake.net.Post
import com.google.video.Sdk
import com.google.video.SdkVideo
import com.google.video.base.BaseViewModel
import com.google.video.http.Api
import com.google.video.pojo.App
import com.google.video.pojo.AppDetail
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppListViewModel : BaseViewModel() {
    /**
     * Preferences key for the string set of app keys that saveApp writes and getMyApps reads.
     */
    val LOCAL_APP_KEYS: String = "history_open_app_keys"
    val startApp = MutableStateFlow<App?>(null)
    val recommendApps = MutableStateFlow<List<App>>(emptyList())
    val myApps = MutableStateFlow<List<App>>(emptyList())
    val specifyApp = MutableStateFlow<App?>(null)

    fun setStartApp(app: App?) {
        viewModelScope.launch {
            // A StateFlow skips a value equal to its current one, so setting an equal app again
            // does not notify collectors.
            startApp.tryEmit(app)
        }
    }

    fun loadDetail(model: App) {
        scopeLife {
            //异步 加载 app 详情
            val detail = Post<AppDetail>(Api.appDetail) {
                param("key", model.key)
            }.await()
            // The detail is stored on the passed App object itself before that object becomes
            // startApp.
            model.setDetail(detail)
            //设置为当前播放应用
            setStartApp(model)
        }
    }

    /**
     * 推荐的app
     *
     */
    fun getRecommendApps() {
        viewModelScope.launch {

            // Recommendations appear only when the config value is exactly "1"; a null or any
            // other value emits an empty list.
            val isRecommend: Boolean = Sdk.getConf("recommend_app") == "1"
            if (isRecommend) {
                val allApps = Sdk.apps?.apps ?: listOf()
                //应用去掉我的应用,剩下推荐的应用
                val currentMyApps = myApps.value
                // subtract matches by equals, keeps allApps order and drops duplicates, e.g. all
                // [A,B,C] minus my [B] gives [A,C].
                val recommendAppSet = allApps.subtract(currentMyApps)
                recommendApps.emit(recommendAppSet.toList())
            } else {
                recommendApps.emit(listOf())
            }
        }
    }

    /**
     *
     * 我的应用
     */
    fun getMyApps() {
        viewModelScope.launch {
            var startKey: String = SdkVideo.getStartKey()
            val allApps: List<App> = Sdk.apps?.apps ?: listOf()
            // The first app whose key equals the start key, or null when none matches.
            val defaultApp = allApps.firstOrNull { TextUtils.equals(it.key, startKey) }
            var localProgKeys: Set<String> =
                SPUtils.getInstance().getStringSet(LOCAL_APP_KEYS)
            val myAppList: MutableList<App> = ArrayList()
            allApps.forEach {
                // Stored keys with no matching app are ignored, and the list follows allApps order
                // rather than the order in which apps were saved.
                if (localProgKeys.contains(it.key)) {
                    if (it.key != startKey) {//新添加的非默认的应用
                        myAppList.add(it)
                    }
                }
            }
            if (defaultApp != null) {
                // The default app is skipped in the loop, so it appears once, at the front: with
                // all [A,B,C], stored {C,A} and start key B, the list is [B,A,C].
                myAppList.add(0, defaultApp)
            }
            // specifyApp is emitted before myApps.
            specifyApp.emit(defaultApp)
            myApps.emit(myAppList)
        }
    }

    fun prepareData() {
        getMyApps()
    }

    /**
     * 保存app
     */
    fun saveApp(app: App) {
        viewModelScope.launch {
            var localProgKeys: Set<String> =
                SPUtils.getInstance().getStringSet(LOCAL_APP_KEYS)
            val appKeys: MutableSet<String> = mutableSetOf(app.key)
            // Because this is a set, saving a key that is already stored leaves the stored set
            // unchanged.
            appKeys.addAll(localProgKeys)
            // The true flag asks SPUtils to commit the write synchronously.
            SPUtils.getInstance().put(LOCAL_APP_KEYS, appKeys, true)
            //延时500毫秒 刷新一次应用列表
            delay(500)
            prepareData()
        }
    }
}
