/*
 * Calls presenters make on any screen: loading state, errors, messages, retry and offline notice.
 */
package co.valmera.app.ui.base

interface MvpView {
    fun showLoading()
    fun hideLoading()
    fun isLoading(): Boolean
    fun onError(message: String?)
    fun showMessage(message: String)
    fun onRetry()
    fun showNoConnection(message: String)
}
