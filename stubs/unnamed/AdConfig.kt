// Stand-in for the maker's ad library (not served): the one ad switch (ads show unless hidden) and a
// banner that is a plain placeholder picture.
package unnamed

import android.widget.ImageView
import com.memohkfy.carryon.R

object AdConfig {
    private var adHidden = false

    fun getInstance() = this

    fun isAdEnabled() = !adHidden

    fun setAdHidden(hidden: Boolean) {
        adHidden = hidden
    }
}

object AdLoader {
    fun loadBanner(imageView: ImageView) {
        imageView.setImageResource(R.drawable.ic_ad)
        ViewUtils.show(imageView)
    }
}
