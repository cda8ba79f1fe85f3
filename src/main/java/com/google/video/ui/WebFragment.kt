/*
 * Shows a web page whose URL is built from the url, code and tag arguments, keeping a loading
 * spinner up until the page finishes or 30 seconds pass. Page start, progress and finish events
 * reach the fragment through one SimplePageListener shared by both custom clients, and are passed
 * on to the host activity when it implements PageLoadStatus. File uploads from the page run as a
 * chain: onShowFileChooser stores the WebView's callback, a camera permission request opens an
 * image picker, onActivityResult receives the chosen path, and Luban compresses it before its URI
 * goes back to the page. The WebView is paused, resumed, stopped and destroyed along with the
 * fragment.
 */
package com.google.video.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.UriUtils
import com.google.video.R
import com.google.video.js.XXOperationManager
import com.google.video.utils.PhotoUtils
import com.google.video.utils.ZhihuUtils
import com.google.video.view.MyWebView
import com.google.video.web.MyWebChromeClient
import com.google.video.web.MyWebViewClient
import com.google.video.web.SimplePageListener
import com.zhihu.matisse.Matisse

import java.io.File
import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class WebFragment : Fragment() {

    private var mWebView: MyWebView? = null
    private var mProgressBar: ContentLoadingProgressBar? = null
    /**
     * Pending callback from the page's file chooser. Each handler that answers it, with a URI or
     * with null, clears it afterwards so the same request is not answered twice.
     */
    private var uploadCallbackAboveL: ValueCallback<Array<Uri>>? = null

    /**
     * Bridge object that onViewCreated exposes to page scripts under the name androidJsObject.
     */
    private var mOper: XXOperationManager? = null

    companion object {
        val PARAM_URL = "PARAM_URL"
        val PARAM_CODE = "PARAM_CODE"
        val PARAM_TAG = "PARAM_TAG"

        /**
         * A null code or tag is stored as an empty string, so onViewCreated and spliceUrl can
         * treat absent and empty the same way.
         */
        fun newInstance(url: String, code: String?, tag: String?): WebFragment {
            val fragment = WebFragment()
            fragment.arguments = bundleOf(
                PARAM_URL to (url),
                PARAM_CODE to (code ?: ""),
                PARAM_TAG to (tag ?: "")
            )
            return fragment
        }
    }

    /**
     * Registered in a property initializer because the Activity Result API needs registration
     * before the fragment is started. Only the camera permission is asked for. If it is denied,
     * the picker still opens, with cameraPermission false. The picker uses PhotoUtils.REQUEST_IMG,
     * the request code onActivityResult checks.
     */
    val permission: ActivityResultLauncher<Array<String>> = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        val cameraPermission = it[Manifest.permission.CAMERA] == true
        ZhihuUtils.supportZhihu(this, PhotoUtils.REQUEST_IMG, cameraPermission)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.web_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mWebView = view.findViewById(R.id.webview)
        mProgressBar = view.findViewById(R.id.progress_bar)
        val url = arguments?.getString(PARAM_URL, "") ?: ""
        val code = arguments?.getString(PARAM_CODE, "") ?: ""
        val tag = arguments?.getString(PARAM_TAG, "") ?: ""

        val finalUrl = spliceUrl(url, code, tag)

        // An empty URL closes the host activity instead of showing a blank WebView.
        if (TextUtils.isEmpty(finalUrl)) {
            requireActivity().finish()
            return
        }
        showloading(true)
        // The non-null assertion relies on the layout containing R.id.webview.
        mOper = XXOperationManager(mWebView!!, requireActivity(), this)

        initView()
        // The interface is added before loadUrl, so scripts can already use it on the first page
        // load.
        mWebView?.addJavascriptInterface(mOper!!, "androidJsObject")
        mWebView?.loadUrl(finalUrl)

        // Fallback: reveal the page after 30 seconds even if loading never finishes
        mLoadingJob = lifecycleScope.launch {
            // Fallback timer. onPageFinished cancels it, and lifecycleScope cancels it if the
            // fragment is destroyed first.
            delay(30 * 1000L)
            showloading(false)
        }
    }

    private fun spliceUrl(mUrl: String, code: String, tag: String): String {
        var url = mUrl.replace("xxxxx", code)
        // Checked after the placeholder has been replaced, so a "?" inside code also counts as an
        // existing query.
        val hasQuestion = url.contains("?")
        if (!TextUtils.isEmpty(code)) {
            url = url.replace("xxxxx", code)
            url += if (hasQuestion) "&code=$code" else "?code=$code"
        }

        // Checked again because adding the code may have just put in the first "?".
        val hasQuestion2 = url.contains("?")
        if (!TextUtils.isEmpty(tag)) {
            url += if (hasQuestion2) "&tag=$tag" else "?tag=$tag"
        }
        return url
    }

    private fun showloading(show: Boolean) {
        mLoadingStatus = show
        if (show) {
            // GONE rather than INVISIBLE, so a half-rendered page takes no space while the spinner
            // shows.
            mWebView?.visibility  = View.GONE
            mProgressBar?.show()
        } else {
            mWebView?.visibility  = View.VISIBLE
            mProgressBar?.hide()
        }

    }

    private var mLoadingStatus = false
    private var mLoadingJob: Job? = null


    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        // Turns on DevTools inspection for every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(true)

        // One listener is passed to both clients. The view client's start and finish events and
        // the chrome client's progress and file-chooser events all go through it.
        val pageListener = object : SimplePageListener() {
            override fun onPageFinish(view: WebView, url: String) {
                super.onPageFinish(view, url)
                onPageFinished(view, url)
            }

            override fun onPageStart(view: WebView?, url: String?) {
                super.onPageStart(view, url)
                onPageStarting(view, url)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                onNewProgressChanged(view, newProgress)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                callback: ValueCallback<Array<Uri>>?,
                params: WebChromeClient.FileChooserParams?
            ): Boolean {
                // Returning true tells the WebView that the app will answer the callback later.
                // The answer comes from onActivityResult or from the compression listener.
                uploadCallbackAboveL = callback
                startToGallery()
                return true
            }
        }

        mWebView?.webViewClient = MyWebViewClient(requireActivity(), this, mWebView!!, pageListener)
        mWebView?.webChromeClient = MyWebChromeClient(requireActivity(), this, mWebView!!, pageListener)

        mWebView?.settings?.apply {
            javaScriptEnabled = true
            // An https page will not load http subresources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            setSupportZoom(true)
            blockNetworkImage = false
            loadsImagesAutomatically = true

            defaultTextEncodingName = "utf-8"
            setSupportMultipleWindows(true) // 新建窗口
            setGeolocationEnabled(true) // GPS
            pluginState = WebSettings.PluginState.ON_DEMAND //插件
            useWideViewPort = true
            loadWithOverviewMode = true // 缩放至屏幕大小
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

            domStorageEnabled = true // 开启DOM缓存
            // 10 MB minus 2 MB, which is 8,388,608 bytes.
            setAppCacheMaxSize((10 * 1024 * 1024 - 2 * 1024 * 1024).toLong())
            databaseEnabled = true
            setAppCacheEnabled(true)

            userAgentString = getUserAgent(requireActivity()) //自定义UA

            //自动播放
            mediaPlaybackRequiresUserGesture = false
        }

    }

    private fun onNewProgressChanged(view: WebView?, newProgress: Int) {
        // Events are dropped once the fragment is detached or when the host does not implement
        // PageLoadStatus.
        val activity = activity ?: return
        if (activity is PageLoadStatus) {
            activity.onNewProgressChanged(newProgress)
        }
    }

    private fun onPageFinished(webView: WebView, url: String) {
        showloading(false)
        // The page is already shown, so the 30-second fallback is no longer needed.
        mLoadingJob?.cancel()
        val activity = activity ?: return
        if (activity is PageLoadStatus) {
            activity.onPageFinish(url)
        }
    }

    private fun onPageStarting(webView: WebView?, url: String?) {
        val activity = activity ?: return
        if (activity is PageLoadStatus) {
            activity.onPageStart(url)
        }
    }

    private fun startToGallery() {
        permission.launch(arrayOf(Manifest.permission.CAMERA))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful picker result goes on to compression. A cancel, or any other request
        // code, sends null, which ends the page's chooser request with no file.
        if (requestCode == PhotoUtils.REQUEST_IMG &&
            resultCode == Activity.RESULT_OK
        ) {
            val imgList = Matisse.obtainPathResult(data)
            // Only the first selected path is used.
            val imgPath = imgList.first()
            compressImg(imgPath)
        } else {
            uploadCallbackAboveL?.onReceiveValue(null)
            uploadCallbackAboveL = null
        }
    }

    private fun compressImg(filePath: String) {
        val activity = activity ?: return
        Luban.with(activity)
            .load(filePath)
            .filter { path: String? ->
                if (TextUtils.isEmpty(path)) {
                    return@filter false
                }
                // Empty paths and paths ending in .gif (checked case-insensitively with
                // Locale.ROOT) return false, which tells Luban not to compress that file.
                val lowerCase = path!!.lowercase(Locale.ROOT)
                !lowerCase.endsWith(".gif")
            }
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(file: File) {
                    // The compressed file is turned into a URI and given to the page as a
                    // one-element array.
                    uploadCallbackAboveL?.onReceiveValue(arrayOf(UriUtils.file2Uri(file)))
                    uploadCallbackAboveL = null
                }

                override fun onError(e: Throwable) {
                    uploadCallbackAboveL?.onReceiveValue(null)
                    uploadCallbackAboveL = null
                }

            }).launch()
    }

    override fun onResume() {
        super.onResume()
        mWebView?.onResume()
        // pauseTimers and resumeTimers act on all WebViews in the process, so the two must stay
        // paired with onPause and onResume.
        mWebView?.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        mWebView?.onPause()
        mWebView?.pauseTimers()
    }

    override fun onStop() {
        super.onStop()
        mWebView?.stopLoading()
        mWebView?.stopNestedScroll()
    }

    override fun onDestroy() {
        super.onDestroy()
        (mWebView?.parent as? ViewGroup)?.removeAllViews()
        mWebView?.destroy()
    }

    /**
     * Returns true when WebView history took the back press, and false when the caller should
     * handle it.
     */
    fun goBack() : Boolean {
        if (mWebView?.canGoBack() == true) {
            mWebView?.goBack()
            return true
        }
        return false
    }

    private fun getUserAgent(activity: Activity): String {
        return ""
    }
}
