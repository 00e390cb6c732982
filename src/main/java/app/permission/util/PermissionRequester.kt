/*
 * If every permission is already granted, it answers at once with a granted result. Otherwise it
 * adds a PermissionFragment, asks the system through it, and returns the fragment's subject. The
 * subject emits once and completes when the answer arrives, and then the fragment removes itself.
 */
package app.permission.util

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Requests runtime permissions through a headless fragment and emits a single PermissionResult.
 */
class PermissionRequester(private val activity: FragmentActivity) {

    fun request(vararg permissions: String): Observable<PermissionResult> {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            return Observable.just(PermissionResult(true))
        }
        val fragment = PermissionFragment()
        // commitNow attaches the fragment synchronously, so requestPermissions below runs on a
        // fragment that has already been added.
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        @Suppress("DEPRECATION")
        fragment.requestPermissions(arrayOf(*permissions), REQUEST_CODE)
        // A PublishSubject doesn't replay, so the caller must subscribe before the system answers
        // or the result is lost.
        return fragment.subject
    }

    class PermissionFragment : Fragment() {
        val subject: PublishSubject<PermissionResult> = PublishSubject.create()

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // An empty grantResults, as when the request is interrupted, counts as denied.
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            subject.onNext(PermissionResult(granted))
            subject.onComplete()
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    private companion object {
        const val TAG = "PermissionRequester"
        const val REQUEST_CODE = 4201
    }
}
