/*
 * Shows a swipeable intro with one page per drawable in introImages. For page i, GuideBanner shows
 * the image plus entry i of the titleArr and contentArr string arrays. It shows the enter button
 * only on the last page. Tapping that button calls onEnterClick, which opens MainActivity and
 * finishes this screen.
 */
package com.iflytek.pl.module.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.iflytek.gandroid.lib.view.banner.BaseBanner
import com.iflytek.gandroid.lib.view.indicator.LinePageIndicator

/**
 *备注：引导页面
 */
class IntroActivity : AppCompatActivity() {
    /**
     * The list order sets the page order. Its index also picks entries from titleArr and
     * contentArr, so both arrays need at least four items in the same order.
     */
    private val introImages = listOf(R.drawable.intro_open_door,
            R.drawable.intro_property,
            R.drawable.intro_neighbour,
            R.drawable.intro_community)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        val banner = window.decorView.findViewById<GuideBanner>(R.id.guide_banner)
        // finish removes the intro from the back stack, so Back from MainActivity does not return
        // here.
        banner.onEnterClick = {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        // Auto-scroll is off, so pages change only when the user swipes.
        banner.setSource(introImages).setAutoScrollEnable(false)
    }


    /**
     * Builds each page from an image resource id and the page index.
     */
    class GuideBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BaseBanner<Int>(context, attrs, defStyle) {
        var onEnterClick: (() -> Unit)? = null
        override fun onCreateItemView(integer: Int?, i: Int): View {
            val guide = View.inflate(context, R.layout.adapter_guide_banner, null)
            val ivBanner = guide.findViewById<ImageView>(R.id.imageView2)
            val bannerTitle = guide.findViewById<TextView>(R.id.tv_intro_title)
            val bannerContent = guide.findViewById<TextView>(R.id.tv_intro_content)
            val bannerEnter = guide.findViewById<TextView>(R.id.tv_enter)
            // The item must not be null, or `!!` throws.
            ivBanner.setImageResource(integer!!)
            bannerTitle.text = resources.getStringArray(R.array.titleArr)[i]
            bannerContent.text = resources.getStringArray(R.array.contentArr)[i]
            when (i) {
                // With four images, count - 1 is 3, so only the fourth page shows the enter
                // button.
                count - 1 -> bannerEnter.visibility = View.VISIBLE
                else -> bannerEnter.visibility = View.GONE
            }
            bannerEnter.setOnClickListener {
                onEnterClick?.invoke()
            }
            return guide
        }

        override fun onCreateIndicator(): View {
            return LinePageIndicator(context)
        }

        /**
         * Item clicks are passed to onGuidePageClick, which does nothing here.
         */
        override fun onItemClick(item: Int?, i: Int) {
            onGuidePageClick()
        }

        open fun onGuidePageClick(){

        }
    }
}
