package co.valmera.app;

import android.app.Application;

import androidx.databinding.DataBindingUtil;

import co.valmera.app.batchlist.BindingMapper;
import co.valmera.app.data.analytics.uxcam.UxcamTracker;

import com.facebook.FacebookSdk;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;

import co.valmera.app.di.component.DaggerFragmentComponent;
import co.valmera.app.di.component.FragmentComponent;
import co.valmera.app.ui.common.offline.manager.OfflineManager;
import co.valmera.app.utils.rx.RxBus;

/**
 * Holds the objects shared app-wide: one RxBus for the whole process, the fragment component, and
 * an OfflineManager made on first use.
 */
public class ValmeraApplication extends Application {

    private FragmentComponent fragmentComponent;
    private final RxBus rxBus = new RxBus();

    @Override
    public void onCreate() {
        super.onCreate();
        // The app id and client token come from the manifest's meta-data.
        FacebookSdk.sdkInitialize(this);
        // This is set before any data-binding layout inflates, so every such layout resolves
        // through BindingMapper.
        DataBindingUtil.setDefaultMapper(new BindingMapper());
        // This is built once per process; getFragmentComponent returns null until onCreate has
        // run.
        fragmentComponent = DaggerFragmentComponent.factory().create(this);
    }

    public FragmentComponent getFragmentComponent() {
        return fragmentComponent;
    }

    public RxBus getRxBus() {
        return rxBus;
    }

    private OfflineManager offlineManager;

    /** The videos kept on the device for offline play. */
    public OfflineManager getOfflineManager() {
        // The manager is made on the first call and reused after that, and it is given the same
        // bus that getRxBus returns.
        if (offlineManager == null) offlineManager = new OfflineManager(rxBus);
        return offlineManager;
    }

    /** How a downloaded stream is rendered when played offline. */
    public OfflineManager.Factory buildRenderersFactory(boolean preferExtensionRenderer) {
        // Each call builds a new Factory.
        return new OfflineManager.Factory(preferExtensionRenderer);
    }

    /** How a stream is fetched for an offline download. */
    public OfflineManager.Factory getDownloadFactory(boolean preferExtensionRenderer) {
        return new OfflineManager.Factory(preferExtensionRenderer);
    }

    private boolean uxcamStarted;

    /** UXCam gets its key and the signed-in user once, from the first screen (sign-in has written the user). */
    public void startUxcam() {
        // The flag is set before start, so a later call returns at once even if start or
        // identifyUser throws.
        if (uxcamStarted) return;
        uxcamStarted = true;
        UxcamTracker tracker = new UxcamTracker();
        tracker.start();
        tracker.identifyUser(this);
    }

    /** The survey page the store loaded last, for the survey screen to show (null: none). */
    public static SMFeedbackFragment surveyFeedbackFragment;
}
