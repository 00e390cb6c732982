/*
 * Collects settings for a timed call event (a delay, a style number, a name, a number and two
 * checkbox flags) and hands them to TimerStore and EventBus. Delay and style are picked in other
 * activities launched with request code 101. Their results update both a field and a label, and
 * the labels are parsed back when those activities open again. The start button posts Start,
 * schedules TimerStore and stores the delay as its id, then sendCallEvent posts a Call or Update
 * built from the current views. The fragment stays registered on the default EventBus from
 * setupViews until onDestroyView.
 */
package com.soltenex.jkhjng.sfxfsfd

import android.content.Intent
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.timer.CallerInputDialog
import app.ui.core.timer.TimerEvent
import app.ui.timer.TimerStore
import com.welmeno.music.xgctyy.R
import com.soltenex.jkhjng.hkbjvv.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import u12a5u12a5u12a5u1218u1275u1295u1218u12a5u1295u1275.u1295u12a5u1218u1295u1275u1218u1275u12a5u1295.u1275u1218u1218u12a5.AdHelper
import app.common.util.StatusBarHelper
import app.common.util.ClickHelper
import common.util.core.PreferenceStore

class CallSettingFragment : BaseFragment() {
    /**
     * Delay in seconds, kept in step with tv_time; starts at 5 and is replaced by the value
     * returned with result code 102.
     */
    var time: Int? = 5
    /**
     * Style number shown at the end of tv_style; starts at 1, is replaced on result code 103, and
     * is passed as the last argument of each Call or Update event.
     */
    var style: Int? = 1
    override fun getLayoutId(): Int {
        return R.layout.fragment_call_setting
    }

    /**
     * The Reset and Start handlers are empty, so these events reach the fragment but change
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerEvent.Reset) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerEvent.Start) {

    }

    /**
     * Both pickers use request code 101, so the result code tells them apart: 102 carries
     * selectTime and 103 carries selectStyle, and a missing extra yields 0. For example,
     * selectTime 30 sets time to 30 and tv_time to "30s后".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            101 -> {
                when (resultCode) {
                    102 -> {
                        time = data?.getIntExtra("selectTime", 0)
                        requireView().findViewById<TextView>(R.id.tv_time).text = "${time}s后"
                    }
                    103 -> {
                        style = data?.getIntExtra("selectStyle", 0)
                        requireView().findViewById<TextView>(R.id.tv_style).text =
                            "来电样式${style}"
                    }
                    else -> {
                    }
                }

            }
            else -> {
            }
        }
    }

    /**
     * Pairs with the register call in setupViews, so the fragment receives events only while its
     * view exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each Message event is answered by posting Refresh on the same bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(state: TimerEvent.Message) {
        EventBus.getDefault().post(TimerEvent.Refresh)
    }

    override fun onReady() {
    }

    /**
     * Sets isFirst4 so the next onResume shows the banner, registers on EventBus, then binds one
     * click handler per setting row and one for the start button.
     */
    override fun setupViews() {
        PreferenceStore.put("isFirst4", true)
        StatusBarHelper.setup(requireActivity(), false)
        EventBus.getDefault().register(this)
        // A timer left running is reset to the Start event with id 0 and marked as not running
        // before any control is bound.
        if (TimerStore.isRunning()) {
            TimerStore.setEvent(TimerEvent.Start)
            TimerStore.setId(0)
            TimerStore.setRunning(false)
        }
        ClickHelper.bind(requireView().findViewById<RelativeLayout>(R.id.rl_select_time))
        {
            AdHelper.showInterstitial(requireActivity()) {
                val intent = Intent(requireContext(), TimeSelectActivity::class.java)
                // tv_time reads "<seconds>s后"; the two-character suffix is dropped
                intent.putExtra("time", requireView().findViewById<TextView>(R.id.tv_time).text.subSequence(0,requireView().findViewById<TextView>(R.id.tv_time).text.length-2).toString().toInt())
                startActivityForResult(intent, 101)
            }
        }
        ClickHelper.bind(requireView().findViewById<RelativeLayout>(R.id.rl_select_style)) {
            AdHelper.showInterstitial(requireActivity()) {
                val intent = Intent(requireContext(), StyleSelectActivity::class.java)
                // the style number is the last character of tv_style
                intent.putExtra("style", requireView().findViewById<TextView>(R.id.tv_style).text.subSequence(requireView().findViewById<TextView>(R.id.tv_style).text.length-1,requireView().findViewById<TextView>(R.id.tv_style).text.length).toString().toInt())
                startActivityForResult(intent, 101)
            }
        }
        ClickHelper.bind(requireView().findViewById<RelativeLayout>(R.id.rl_select_people)) {
            AdHelper.showInterstitial(requireActivity()) {
                // The second argument is 0 for the name dialog and 1 for the number dialog; in
                // both, the confirmed text reaches its label only inside a second interstitial
                // callback.
                val callerInputDialog = CallerInputDialog(requireActivity(), 0)
                callerInputDialog.setOnInputListener(object : CallerInputDialog.InputCallback {
                    override fun onConfirm(content: String) {
                        requireActivity().let {
                            AdHelper.showInterstitial(it) {
                                requireView().findViewById<TextView>(R.id.tv_people).text = content
                            }
                        }

                    }
                })
                callerInputDialog.show()
            }
        }
        ClickHelper.bind(requireView().findViewById<RelativeLayout>(R.id.rl_select_number)) {
            AdHelper.showInterstitial(requireActivity()) {
                val phoneInputDialog = CallerInputDialog(requireActivity(), 1)
                phoneInputDialog.setOnInputListener(object : CallerInputDialog.InputCallback {
                    override fun onConfirm(content: String) {
                        requireActivity().let {
                            AdHelper.showInterstitial(it) {
                                requireView().findViewById<TextView>(R.id.tv_number).text = content
                            }
                        }
                    }
                })
                phoneInputDialog.show()
            }
        }
        // Inside the rewarded callback, the order matters: postStartRequest runs first, then the
        // delay is stored as the TimerStore id, and only then does sendCallEvent run, which may
        // read that id back through currentId.
        ClickHelper.bind(requireView().findViewById<TextView>(R.id.tv_ml_click)) {
            AdHelper.showRewarded(requireActivity()) {
                this.postStartRequest()
                TimerStore.setId(time!!)
                sendCallEvent()
            }
        }
    }

    /**
     * Posts Start on the bus and schedules TimerStore with 9999.
     */
    private fun postStartRequest() {
        EventBus.getDefault().post(TimerEvent.Start)
        TimerStore.schedule(9999)
    }

    /**
     * Picks the event by the type of currentEvent(). Start and Refresh post a Call with
     * currentId(), Stop posts a Call with its own id, Reset posts an Update with its own id, and
     * any other type posts nothing. Each branch reads name, number, ring and vibrate from the
     * views at the moment of the call.
     */
    private fun sendCallEvent() {
        if (TimerStore.currentEvent() is TimerEvent.Start) {
            EventBus.getDefault().post(
                TimerEvent.Call(
                    TimerStore.currentId(),
                    requireView().findViewById<TextView>(R.id.tv_people).text.toString(),
                    requireView().findViewById<TextView>(R.id.tv_number).text.toString(),
                    requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                    requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,
                    style!!
                )
            )
        } else if (TimerStore.currentEvent() is TimerEvent.Stop) {
            EventBus.getDefault().post(
                TimerEvent.Call(
                    (TimerStore.currentEvent() as TimerEvent.Stop).id,
                    requireView().findViewById<TextView>(R.id.tv_people).text.toString(),
                    requireView().findViewById<TextView>(R.id.tv_number).text.toString(),
                    requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                    requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,
                    style!!
                )
            )
        } else if (TimerStore.currentEvent() is TimerEvent.Reset) {
            EventBus.getDefault().post(
                TimerEvent.Update(
                    (TimerStore.currentEvent() as TimerEvent.Reset).id,
                    requireView().findViewById<TextView>(R.id.tv_people).text.toString(),
                    requireView().findViewById<TextView>(R.id.tv_number).text.toString(),
                    requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                    requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,
                    style!!
                )
            )
        } else if (TimerStore.currentEvent() is TimerEvent.Refresh) {
            EventBus.getDefault().post(
                TimerEvent.Call(
                    TimerStore.currentId(),
                    requireView().findViewById<TextView>(R.id.tv_people).text.toString(),
                    requireView().findViewById<TextView>(R.id.tv_number).text.toString(),
                    requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                    requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,
                    style!!
                )
            )
        }
    }

    /**
     * setupViews sets isFirst4 to true and this clears it after adding the banner to fl_n_a, so
     * the banner is added once each time the flag is set, not on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (PreferenceStore.getBoolean("isFirst4")) {
            PreferenceStore.put("isFirst4", false)
            AdHelper.showBanner(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_n_a))
        }
    }
}
