/*
 * Opens the Matisse image picker with one shared configuration, from either an activity or a
 * fragment. It also builds the FileProvider authority that captured photos use from the app's
 * package name. Both overloads run the builder chain inside the caller's lifecycleScope, so the
 * launch is tied to that owner's lifecycle. Each chain ends with forResult, so the chosen images
 * come back to the caller's onActivityResult under the given request code. The activity version
 * never shows the camera entry. The fragment version takes a cap flag for it and shows a toast if
 * building or launching throws.
 */
package com.google.video.utils

import android.content.pm.ActivityInfo
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.Utils
import com.google.video.R
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.coroutines.launch

object ZhihuUtils {

     /**
      * Appends a fixed suffix to the package name, so package com.example.app gives
      * "com.example.app.zhihu.fileprovider". CaptureStrategy receives this string as its
      * FileProvider authority, so it has to match a registered provider before captured files can
      * get a URI.
      */
     fun getProviderAuthority():String{
         return Utils.getApp().applicationContext.applicationInfo.packageName+".zhihu.fileprovider"
     }

     /**
      * The request code defaults to PhotoUtils.REQUEST_IMG. The caller matches that value in
      * onActivityResult to recognise this picker's result.
      */
     fun supportZhihu(
         mContext: AppCompatActivity,
         requestCode: Int = PhotoUtils.REQUEST_IMG,
     ) {
         mContext.lifecycleScope.launch {
             // Allows images only, with numbered selection of up to 9 and the original-size toggle
             // off. Capture is forced off here, so the capture strategy only matters to the
             // fragment overload.
             Matisse.from(mContext)
                 .choose(MimeType.ofImage(), false)
                 .countable(true)
                 .capture(false)
                 .captureStrategy(
                     CaptureStrategy(
                         true,
                         getProviderAuthority(),
                         "img"
                     )
                 )
                 .maxSelectable(9)
                 .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                 .gridExpectedSize(mContext.resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                 .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                 .thumbnailScale(0.85f)
                 .imageEngine(GlideEngine())
                 .showSingleMediaType(true)
                 .originalEnable(false)
                 .maxOriginalSize(10)
                 .autoHideToolbarOnSingleTap(true)
                 .forResult(requestCode) // 设置作为标记的请求码
         }
     }

       /**
        * Unlike the activity overload, requestCode has no default here. The cap flag decides
        * whether the grid offers a camera item.
        */
       fun supportZhihu(
         mFragment: Fragment,
         requestCode: Int,
         cap:Boolean
     ) {
         mFragment.lifecycleScope.launch {
             // Only the builder calls and forResult are guarded. Any exception they throw becomes
             // a toast instead of crashing the coroutine.
             try {
                 Matisse.from(mFragment)
                     .choose(MimeType.ofImage(), false)
                     .countable(true)
                     .capture(cap)
                     .captureStrategy(
                         CaptureStrategy(
                             true,
                             getProviderAuthority(),
                             "img"
                         )
                     )
                     .maxSelectable(9)
                     .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                     .gridExpectedSize(mFragment.resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                     .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                     .thumbnailScale(0.85f)
                     .imageEngine(GlideEngine())
                     .showSingleMediaType(true)
                     .originalEnable(false)
                     .maxOriginalSize(10)
                     .autoHideToolbarOnSingleTap(true)
                     .forResult(requestCode) // 设置作为标记的请求码
             }catch (e:Exception){
                 // The toast text says the needed permissions were not obtained, whatever
                 // exception was actually caught.
                 Toast.makeText(mFragment.requireContext(), "没有获取到相应的权限....", Toast.LENGTH_LONG).show()
             }
         }

     }
}
