/*
 * Small shared view helpers: visibility toggles, strike-through text, dp and sp to pixels, the
 * checkbox picture span, a two-button confirm dialog and debug logging.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Paint
import android.text.style.ImageSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import kotlin.math.roundToInt

object ViewUtils {
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        // GONE frees the view's space in the layout, unlike INVISIBLE.
        view.visibility = View.GONE
    }
}

fun TextView.addStrikeThrough() {
    // OR keeps any paint flags already set and adds the strike-through bit.
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
}

object DensityUtils {
    fun dp2px(dp: Int) = toPx(TypedValue.COMPLEX_UNIT_DIP, dp)

    fun sp2px(sp: Int) = toPx(TypedValue.COMPLEX_UNIT_SP, sp)

    /**
     * Uses the system display metrics, not a context's, and rounds to the nearest pixel; dp2px(8)
     * at density 2.0 gives 16.
     */
    private fun toPx(unit: Int, value: Int) =
        TypedValue.applyDimension(unit, value.toFloat(), Resources.getSystem().displayMetrics).roundToInt()
}

/** Draws a checkbox picture in place of its "#checkN#" marker. */
class BitmapImageSpan(context: Context, bitmap: Bitmap) : ImageSpan(context, bitmap, ALIGN_BOTTOM)

object DialogHelper {
    fun showConfirmDialog(
        context: Context,
        content: String,
        cancelable: Boolean,
        contentTitle: String = "",
        onConfirmClick: () -> Unit
    ) {
        // With the default contentTitle the dialog title is empty. Cancel just dismisses, and only
        // the confirm button runs the callback.
        AlertDialog.Builder(context)
            .setTitle(contentTitle)
            .setMessage(content)
            .setCancelable(cancelable)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> onConfirmClick() }
            .show()
    }
}

object Logger {
    fun log(tag: String, message: String) {
        // Logs at debug level.
        Log.d(tag, message)
    }
}
