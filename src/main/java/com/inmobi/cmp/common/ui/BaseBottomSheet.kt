/*
 * Hosts subclass content in a shared bottom-sheet layout with a title-less sheet style.
 * onCreateView inflates the base layout and passes its ViewStub to the subclass through
 * setContainerView, and onViewCreated then caches the stub, the container frame and the image
 * view. In onResume the sheet's peek height is set to the full screen height. The public setters
 * act on the cached views or on the dialog, so calls made before the view or dialog exists do
 * nothing.
 */
package com.inmobi.cmp.common.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.inmobi.cmp.R
import com.inmobi.cmp.common.interfaces.DialogCancelListener

abstract class BaseBottomSheet : BottomSheetDialogFragment() {

    private var viewStub: ViewStub? = null
    private var container: FrameLayout? = null
    private var imgView: ImageView? = null
    private var onCancelListener: DialogCancelListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.SheetDialog)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.base_bottom_sheet, container, false)
        view.findViewById<ViewStub>(R.id.container_vs)?.apply {
            setContainerView(this)
        }
        return view
    }

    abstract fun getScreenName() : String

    /**
     * Runs from onViewCreated, so until then the three view fields are null and the helpers that
     * use them do nothing.
     */
    private fun initViews(view: View) {
        viewStub = view.findViewById(R.id.container_vs)
        container = view.findViewById(R.id.container_fl)
        imgView = view.findViewById(R.id.img_view)
    }

    fun removeImageVisibility() {
        imgView?.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /**
     * Dismisses only when the fragment is attached, its activity is not finishing and it is
     * resumed; in any other state the call is silently ignored.
     */
    fun safelyDismissDialog() {
        if (isAdded && activity?.isFinishing?.not() == true && isResumed) {
            dismiss()
        }
    }

    /**
     * Subclasses put their own content in here, usually by inflating the stub; it is called during
     * onCreateView.
     */
    abstract fun setContainerView(viewStub: ViewStub)


    /**
     * The listener is notified before the framework's own cancel handling runs.
     */
    override fun onCancel(dialog: DialogInterface) {
        onCancelListener?.handleDialogCancel()
        super.onCancel(dialog)
    }

    override fun onResume() {
        super.onResume()
        view?.apply {
            // The fragment's root sits inside the sheet container, and the behavior is read from
            // that parent.
            val parent = this.parent as? View
            parent?.let {
                val bottomSheetBehavior = BottomSheetBehavior.from(it)
                this@BaseBottomSheet.context?.resources?.apply {
                    val deviceHeight = this.displayMetrics?.heightPixels ?: return
                    bottomSheetBehavior.setPeekHeight(deviceHeight)
                    // A ViewStub leaves the hierarchy once it is inflated, so this finds it only
                    // if the subclass has not inflated it yet.
                    val inflatedView = parent.findViewById<ViewStub>(R.id.container_vs)?.inflate()
                    // Example: on a 2000 px tall screen the content gets a minimum height of 0.25
                    // × 2000 = 500 px.
                    inflatedView?.minimumHeight = (MIN_HEIGHT_RATIO * deviceHeight).toInt()
                }
            }

        }
    }

    fun setDragging(isDraggable: Boolean) {
        val dialog = dialog
        val sheet = dialog?.findViewById<View>(R.id.design_bottom_sheet) as View
        BottomSheetBehavior.from(sheet).setDraggable(isDraggable)
    }

    fun setElevation(value: Float) {
        // Converts dp to pixels and rounds to the nearest whole pixel, e.g. 3 dp at density 2.5
        // gives 7.5 + 0.5 = 8 px.
        val pixels = (value * (resources.displayMetrics.density) + 0.5f).toInt()
        container?.elevation = pixels.toFloat()
    }

    fun enableTouchOutside(isTouchable: Boolean) {
        dialog?.setCanceledOnTouchOutside(isTouchable)
    }

    fun setOnCancelListener(cancelListener: DialogCancelListener?) {
        this.onCancelListener = cancelListener
    }

    companion object {
        const val TAG = "ACTION_BOTTOM_DIALOG_FRAGMENT"
        private const val MIN_HEIGHT_RATIO = 0.25
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        container?.setPadding(left, top, right, bottom)
    }
}
