/*
 * Base for fragments: it hands out the application's Dagger component for subclasses to inject
 * themselves, and it tracks whether the view exists and whether content was loaded so pages can
 * put off their first load. Errors become a short toast. Permission results arrive through one
 * callback with an all-granted flag, and ButterKnife bindings are released when the view is
 * destroyed.
 */
package co.valmera.app.ui.base

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import butterknife.Unbinder
import co.valmera.app.ValmeraApplication
import co.valmera.app.di.component.FragmentComponent
import javax.inject.Inject

abstract class BaseFragment : Fragment(), MvpView {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    var unbinder: Unbinder? = null

    /** Set by the host or by visibility: the page may load its content on its own. */
    var toPerformApiWork: Boolean = false

    /**
     * Set in onViewCreated and never reset by this class, even after onDestroyView;
     * DynamicCardsFragment's reloadContent checks it to decide between loading now and putting the
     * load off.
     */
    var isCreated: Boolean = false
        private set

    private var dataLoaded = false
    private var rootView: ViewGroup? = null

    fun getFragmentComponent(): FragmentComponent =
        (requireActivity().application as ValmeraApplication).getFragmentComponent()

    /** Called on the inflated root right after injection. */
    fun setupBaseViews(root: ViewGroup) {
        rootView = root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before setupViews, so a subclass that loads from setupViews sees the page as
        // created; DynamicCardsFragment's reloadContent would otherwise only set the flag and
        // return.
        isCreated = true
        setupViews(view)
    }

    open fun setupViews(view: View) {}

    fun isDataLoaded(): Boolean = dataLoaded

    fun setDataLoaded(loaded: Boolean) {
        dataLoaded = loaded
    }

    open fun reloadContent() {}

    open fun showProgress(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    override fun showMessage(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun onError(message: String?) {
        hideLoading()
        showMessage(message ?: "Something went wrong")
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun isLoading(): Boolean = false

    override fun onRetry() {}

    override fun showNoConnection(message: String) {}

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    fun requestPermissionsWithCode(requestCode: Int, vararg permissions: String) {
        requestPermissions(arrayOf(*permissions), requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A single denial among several requested permissions makes isAllGranted false.
        onPermissionResult(requestCode, grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    open fun onPermissionResult(requestCode: Int, isAllGranted: Boolean) {}

    fun hideKeyboard() {
        // Falls back to the root given to setupBaseViews when the activity has no focused view;
        // with neither, nothing is hidden.
        val view = activity?.currentFocus ?: rootView ?: return
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onDestroyView() {
        // Nulling the binding keeps a later onDestroyView from unbinding the same ButterKnife
        // binding twice, which ButterKnife rejects.
        unbinder?.unbind()
        unbinder = null
        super.onDestroyView()
    }
}
