// Stand-in for the maker's ad library (not served): the callbacks of one feed ad.
package com.cssq.ad.listener

import android.view.View

interface FeedAdListener {
    fun onRenderSuccess(view: View, width: Float, height: Float) {}
    fun onAdLoadedFail() {}
    fun onRenderFail(errorMsg: View?) {}
}
