/*
 * A dialog that inflates a fixed layout and puts one string resource into its tvMessage view. It
 * uses messageRes when that is set and falls back to a fixed resource when it is null.
 */
package com.soltenex.jkhjng

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.welmeno.music.xgctyy.R

class MessageDialogFragment : DialogFragment() {

    /**
     * Read only once, in onViewCreated, so it must be set before the dialog's view is created;
     * later changes are not shown.
     */
    var messageRes: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(2131427434, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvMessage).setText(getString(messageRes ?: 2131689518))

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
