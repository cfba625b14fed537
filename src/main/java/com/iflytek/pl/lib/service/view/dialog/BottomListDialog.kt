/*
 * Shows a full-width dialog anchored to the bottom of the screen, listing ValueBean entries under
 * a title. The entry whose dicValue equals the current selected value is drawn in the primary
 * colour. Tapping a row reports that row's key, its value and the stored type string to the
 * listener, then closes the dialog. Callers chain newInstance, setData and setOnSelectedListener,
 * and setData must run before the view is created because onCreateView reads the lateinit title,
 * data, type and selectedValue fields.
 */
package com.iflytek.pl.lib.service.view.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.iflytek.gandroid.lib.base.adapter.BaseRVAdapter
import com.iflytek.gandroid.lib.base.adapter.ViewHolder
import com.iflytek.pl.lib.service.R
import com.iflytek.pl.lib.service.bean.ValueBean
import com.iflytek.pl.lib.service.view.dialog.base.BaseDialog

class BottomListDialog : BaseDialog<BottomListDialog>() {
    private lateinit var title: String
    private lateinit var data: List<ValueBean>
    private lateinit var type: String
    private lateinit var selectedValue: String
    /**
     * Receives (dicKey, dicValue, type) of the tapped row; while it is null a tap only dismisses
     * the dialog.
     */
    private var mOnSelectedListener: ((String, String, String) -> Unit)? = null

    private lateinit var mTitleTv: TextView
    private lateinit var mList: RecyclerView

    companion object {
        fun newInstance(): BottomListDialog {
            return BottomListDialog()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Window width, gravity and style are set here so they are in place before the view is
        // built; DialogFragment.setStyle only takes effect if it is called before the dialog is
        // created.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setGravity(Gravity.BOTTOM).setStyle(DialogFragment.STYLE_NO_TITLE, R.style.EasyDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.layout_bottom_pop, container, false)
        mTitleTv = view.findViewById<TextView>(R.id.tv_bottom_title)!!
        // An empty title leaves whatever text the layout already gives the title view.
        if (!TextUtils.isEmpty(this.title)) {
            mTitleTv.text = this.title
        }
        mList = view.findViewById<RecyclerView>(R.id.rl_bottom_pop)!!
        view.findViewById<ImageView>(R.id.layout_bottom_pop_close_iv)!!.setOnClickListener { dismiss() }
        val adapter = object : BaseRVAdapter<ValueBean>(context, data, R.layout.layout_item_bottom_pop) {
            override fun convert(holder: ViewHolder, position: Int, item: ValueBean?) {
                val textView: TextView = holder.getView(R.id.tv_item_value) as TextView
                // Selection is matched by dicValue, not by key or position. If two entries share
                // the selected value, both are highlighted.
                textView.setTextColor(context.resources.getColor(if (item?.dicValue == selectedValue) R.color.colorPrimary else R.color.common_text_color))
                textView.text = item?.dicValue
                // Gives press feedback. While a finger is down or moving the row takes the pressed
                // background and primary text colour. Any other action, such as up or cancel,
                // restores the plain background and normal text colour.
                textView.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                        var textColor: Int
                        when (event!!.action) {
                            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                                view!!.setBackgroundColor(Color.parseColor("#E4F1FC"))
                                textColor = context.resources.getColor(R.color.colorPrimary)
                            }
                            else -> {
                                view!!.setBackgroundColor(Color.parseColor("#FFFFFF"))
                                textColor = context.resources.getColor(R.color.common_text_color)
                            }
                        }
                        val touchedView = view as TextView
                        // the selected entry keeps its highlight colour
                        if (item?.dicValue == selectedValue) {
                            // Overrides the colour chosen above so that pressing or releasing the
                            // selected row never drops its highlight.
                            textColor = context.resources.getColor(R.color.colorPrimary)
                        }
                        touchedView.setTextColor(textColor)
                        // Returning false leaves the event unconsumed, so the click listener below
                        // still receives the tap.
                        return false
                    }
                })
                textView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Reads the row through the position captured at bind time, so data must
                        // not change while the dialog is shown.
                        mOnSelectedListener?.invoke(data[position].dicKey, data[position].dicValue, type)
                        dismiss()
                    }
                })
            }
        }
        mList.adapter = adapter
        return view
    }

    /**
     * Stores everything onCreateView needs and returns the dialog so the calls can be chained.
     */
    fun setData(title: String, data: List<ValueBean>, showType: String, selectedValue: String): BottomListDialog {
        this.title = title
        this.data = data
        this.type = showType
        this.selectedValue = selectedValue
        return self()
    }

    fun setOnSelectedListener(listener: (String, String, String) -> Unit): BottomListDialog {
        this.mOnSelectedListener = listener
        return self()
    }
}
