/*
 * Shows a confirmation dialog that pins or updates a home-screen shortcut for the web app held in
 * the view model's guideApp. onViewCreated fills the title and icon from that app and reads the
 * update flag from the arguments. The OK button calls addShortcut, which loads the icon bitmap in
 * a coroutine, builds an intent into HomeActivity, and then either updates the existing shortcut
 * or requests a new pin. onStart sizes the window and blocks cancelling, so only the buttons close
 * it.
 */
package com.google.video.ui

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import coil.ImageLoader
import coil.load
import coil.request.ImageRequest
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.video.AppConstant
import com.google.video.R
import com.google.video.Sdk
import com.google.video.databinding.DialogGudieBinding
import com.google.video.vm.GenerateIntentFromApp
import com.google.video.vm.WebArg
import com.google.video.vm.WebViewModel
import kotlinx.coroutines.launch

class GuideDialog : DialogFragment() {

    companion object {
        val ARGS_UPDATE = "args.update"
    }

    lateinit var binding: DialogGudieBinding

    var updateCut: Boolean = false

    /**
     * Scoped to the activity, so the dialog reads the same guideApp the host set before showing
     * it.
     */
    val viewModel by viewModels<WebViewModel>(ownerProducer = { requireActivity() })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogGudieBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no guideApp, the view stays unfilled and neither button gets a listener.
        val app = viewModel.guideApp.value ?: return
        binding.edTitle.setText(app.title)
        // Missing arguments default to pin mode rather than update mode.
        updateCut = arguments?.getBoolean(ARGS_UPDATE, false) ?: false
        app.iconPath?.let {
            binding.ivIcon.load(Sdk.configImage(it))
        }
        if (updateCut) binding.tvTitle.text = "更新到主屏幕"
        binding.tvCancel.setOnClickListener { dismiss() }
        binding.tvOk.setOnClickListener {
            addShortcut(app)
        }
    }

    fun addShortcut(app: WebArg) {
        val context = context ?: return
        val title = app.title ?: return
        val from = app.iconPath ?: return
        // Pinning needs API 26; on older devices nothing happens and the dialog stays open.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val shortcutManager = context.getSystemService(ShortcutManager::class.java)
        if (!shortcutManager.isRequestPinShortcutSupported) return
        lifecycleScope.launch {
            val request = ImageRequest.Builder(context)
                .data(Sdk.configImage(from))
                .build()
            val loader = ImageLoader(context)
            val result = loader.execute(request)
            // A failed icon request leaves the dialog open with nothing pinned.
            val icon = Icon.createWithBitmap(ImageUtils.drawable2Bitmap(result.drawable ?: return@launch))
            val intent = Intent(requireActivity(), HomeActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.putExtra(AppConstant.WEB_FROM, AppConstant.FROM_CUT)
            GenerateIntentFromApp(intent, app)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            // The id comes from app.key, so a key "abc" gives "abc_shortcut", and update mode only
            // replaces a shortcut with that same id.
            val info = ShortcutInfo.Builder(context, "${app.key}_shortcut")
                .setShortLabel(title)
                .setLongLabel(title)
                .setIcon(icon)
                .setIntent(intent).build()
            val resultIntent = shortcutManager.createShortcutResultIntent(info)
            // This broadcast is the pin callback; with request code 0 and FLAG_UPDATE_CURRENT,
            // each call reuses one PendingIntent and replaces its extras.
            val pin = PendingIntent.getBroadcast(
                context, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            if (updateCut) shortcutManager.updateShortcuts(listOf(info))
            else shortcutManager.requestPinShortcut(info, pin.intentSender)
            // Runs after either branch, once the request has been handed to the system.
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val _dialog = dialog ?: return
        _dialog.window?.setBackgroundDrawableResource(R.drawable.bg_guide_radio)
        val params: WindowManager.LayoutParams? = _dialog.window?.attributes
        params?.gravity = Gravity.CENTER
        // Uses 95% of the screen width; for example, 1080 px gives 1026.
        params?.width = (ScreenUtils.getScreenWidth() * .95).toInt()
        params?.dimAmount = 0.614f
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        _dialog.window?.attributes = params
        _dialog.setCanceledOnTouchOutside(false)
        // Blocks both the back press and outside taps.
        _dialog.setCancelable(false)
    }
}
