package co.valmera.app.ui.base

/** The state of a load: in progress, failed with [error], or done with [data]. */
class Resource<T>(val status: ResourceStatus, val data: T?, val error: Throwable?) {
    companion object {
        /**
         * Only error carries an error. Success may carry null data, and loading carries neither.
         */
        fun <T> loading(): Resource<T> = Resource(ResourceStatus.LOADING, null, null)
        fun <T> success(data: T?): Resource<T> = Resource(ResourceStatus.SUCCESS, data, null)
        fun <T> error(error: Throwable): Resource<T> = Resource(ResourceStatus.ERROR, null, error)
    }
}

enum class ResourceStatus {
    LOADING, ERROR, SUCCESS
}
