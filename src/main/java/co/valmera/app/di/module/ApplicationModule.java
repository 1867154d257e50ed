/*
 * Supplies the network API and disposable holders to the graph. The API is an OkHttp client whose
 * interceptor puts the stored access token on each request, wrapped by Retrofit with Gson
 * conversion and RxJava 2 call adaptation.
 */
package co.valmera.app.di.module;

import android.content.Context;

import javax.inject.Singleton;

import co.valmera.app.data.network.ApiService;
import dagger.Module;
import dagger.Provides;
import io.reactivex.disposables.CompositeDisposable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class ApplicationModule {

    /** The API base URL: the system property "valmera.api.url", or this default. */
    public static final String DEFAULT_API_URL = "https://api.valmera.example/";

    @Provides
    @Singleton
    static ApiService provideApiService(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // The signed-in user's token, as the prefs hold it.
                    String token = context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
                            .getString("PREF_KEY_ACCESS_TOKEN", "");
                    // The prefs are read inside the interceptor, on every request, so a token
                    // saved after the API is built is still sent.
                    Request request = chain.request().newBuilder().header("Authorization", token).build();
                    return chain.proceed(request);
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("valmera.api.url", DEFAULT_API_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Unscoped, so each presenter that takes it gets its own CompositeDisposable, and clearing one
     * in onDetach leaves other presenters' calls running.
     */
    @Provides
    static CompositeDisposable provideCompositeDisposable() {
        return new CompositeDisposable();
    }
}
