package co.valmera.app;

import android.app.Application;

import androidx.databinding.DataBindingUtil;

import co.valmera.app.batchlist.BindingMapper;

import com.facebook.FacebookSdk;

public class ValmeraApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The app id and client token come from the manifest's meta-data.
        FacebookSdk.sdkInitialize(this);
        DataBindingUtil.setDefaultMapper(new BindingMapper());
    }
}
