/*
 * Shows a grid of apps driven by AppListViewModel: an optional full-width highlighted app, then a
 * header and the user's apps, then a header and recommended apps. Data flows one way. prepareData
 * is called once the view exists, and each myApps emission asks the view model for
 * recommendations. Each recommendApps emission clears the adapter and rebuilds it from the current
 * specifyApp and myApps values plus the emitted list. Tapping an app calls loadDetail, and when
 * startApp emits an app, startWeb opens it and resets startApp to null.
 */
package com.google.video.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.imageLoader
import coil.request.ImageRequest
import com.drake.brv.layoutmanager.HoverGridLayoutManager
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.mutable
import com.drake.brv.utils.setup
import com.google.video.R
import com.google.video.Sdk
import com.google.video.base.BaseFragment
import com.google.video.pojo.App
import com.google.video.pojo.Header
import com.google.video.pojo.Specify
import com.google.video.vm.AppListViewModel
import com.google.video.vm.NewWebArg
import kotlinx.coroutines.launch

class AppListFragment : BaseFragment() {
    val viewModel : AppListViewModel by viewModels()
    /**
     * Columns per row. Full-row items get this value as their span, so changing it changes both
     * the row width and how many App cells fit in a row.
     */
    private var spanCount = 4
    /**
     * Stays null until onViewCreated finds the list view, which is why every use below goes
     * through a safe call.
     */
    protected var recyclerView: RecyclerView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recyclerview)
        val layoutManager = HoverGridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
        layoutManager.setScrollEnabled(true)
        // With spanCount 4, each App takes one column, so four App cells share a row. Specify,
        // Header, and any other or missing model take all 4 columns and sit on a row of their own.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (recyclerView?.bindingAdapter?.getModel<Any>(position)) {
                    is App -> 1
                    is Specify -> spanCount
                    is Header -> spanCount
                    else -> spanCount
                }
            }
        }
        recyclerView?.layoutManager = layoutManager
        // Each model class is mapped to a layout, and onBind and onClick switch on itemViewType,
        // which is that layout id. A new type therefore needs an addType entry and matching
        // branches.
        recyclerView?.setup {
            addType<App>(R.layout.item_app)
            addType<Specify>(R.layout.item_multi_type_specify)
            addType<Header>(R.layout.item_multi_type_header)

            onBind {
                when(itemViewType) {
                    R.layout.item_app -> {
                        val model = getModel<App>()
                        findView<TextView>(R.id.tv_name).text = model.title

                        val iv = findView<ImageView>(R.id.iv_icon)
                        // The icon value goes through Sdk.configImage before Coil loads it into
                        // the ImageView asynchronously.
                        val icon = Sdk.configImage(model.icon)
                        iv.context.imageLoader.enqueue(ImageRequest.Builder(iv.context).data(icon).target(iv).build())
                    }
                    R.layout.item_multi_type_header -> {
                        val model = getModel<Header>()
                        findView<TextView>(R.id.tv_title).text = model.content
                    }
                    R.layout.item_multi_type_specify -> {
                        val model = getModel<Specify>()
                        findView<TextView>(R.id.tv_name).text = model.app.title

                        val iv = findView<ImageView>(R.id.iv_icon)
                        val icon = Sdk.configImage(model.app.icon)
                        iv.context.imageLoader.enqueue(ImageRequest
                            .Builder(iv.context)
                            .data(icon)
                            .target(iv)
                            .build())
                    }
                }
            }

            // A click on the view with id item resolves to an App for both plain and highlighted
            // rows. Headers resolve to null and are ignored.
            onClick(R.id.item) {
                when (itemViewType) {
                    R.layout.item_app -> getModel<App>()
                    R.layout.item_multi_type_specify -> getModel<Specify>().app
                    else -> null
                }?.let {
                    viewModel.loadDetail(it)
                }
            }
        }

        // This call runs on every view creation, so it repeats if the view is recreated.
        viewModel.prepareData()

        // Null values of startApp are skipped, and startWeb sets startApp back to null after
        // launching.
        viewLifecycleOwner.lifecycleScope.launch {
           viewModel.startApp.collect {
               it?.let { startWeb(it) }
           }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The emitted list is unused here. Any myApps change triggers a recommendation
            // request, and the grid is redrawn only when recommendApps emits.
            viewModel.myApps.collect {
                viewModel.getRecommendApps()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.recommendApps.collect {
                // Any exception thrown while clearing is swallowed, so the rebuild below still
                // runs.
                runCatching {
                    recyclerView?.mutable?.clear()
                }

                // A section with an empty list is left out together with its header. For example,
                // no specifyApp, 3 myApps and 5 recommendations give 10 items: header, 3 apps,
                // header, 5 apps.
                val specifyApp = viewModel.specifyApp.value
                val myApps = viewModel.myApps.value
                if (specifyApp != null) {
                    recyclerView?.bindingAdapter?.addModels(listOf(Specify(specifyApp)))
                }
                if (myApps.isNotEmpty()) {
                    recyclerView?.bindingAdapter?.addModels(listOf(Header("我的应用")))
                    recyclerView?.bindingAdapter?.addModels(myApps)
                }
                if (it.isNotEmpty()) {
                    recyclerView?.bindingAdapter?.addModels(listOf(Header("推荐应用")))
                    recyclerView?.bindingAdapter?.addModels(it)
                }
            }
        }
    }

    /**
     * The app is saved before the web screen opens. Resetting startApp to null afterwards means
     * the collector next sees null, which it skips, instead of the app just opened.
     */
    fun startWeb(app: App) {
        viewModel.saveApp(app)
        VideoWebActivity.startActivity(requireContext(), NewWebArg(app))
        viewModel.setStartApp(null)
    }

}
