package co.valmera.app.data.network

/** The app's REST API (Retrofit, RxJava2 return types, Gson). */
interface ApiService
