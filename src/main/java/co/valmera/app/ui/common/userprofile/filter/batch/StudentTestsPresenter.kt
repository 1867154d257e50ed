package co.valmera.app.ui.common.userprofile.filter.batch

import co.valmera.app.ui.base.MvpPresenter

interface StudentTestsPresenter<V : StudentTestsView> : MvpPresenter<V> {
    /** The owner's tests in [batchIds], or in all the owner's batches when it is empty. */
    fun loadTests(userId: Int?, tabCategory: Int?, batchIds: Set<Int>)
}
