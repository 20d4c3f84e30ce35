/*
 * Drives the validator's landing screen. onCreateView injects dependencies, attaches the
 * presenter, binds views, starts the card reader and internet checks, logs in, loads two result
 * sounds and starts a silent repeating play; the presenter then calls back through the LandingView
 * methods. isReading shows the tap prompt, showCardTap swaps in a result panel with icon, texts
 * and sound, and dataLoaded starts the card, key, trip, sync and GPS work and reloads stops and
 * fare rules. Teardown is split: onDestroyView ends the checks and sounds, onStop detaches the
 * presenter and stops the reader, onDestroy stops the connection listener.
 */
package com.quatelin.quaviria_validator.ui.landing;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quatelin.quaviria_validator.QuaviriaApp;
import com.quatelin.quaviria_validator.R;
import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.data.model.CardTap;
import com.quatelin.quaviria_validator.data.model.CardTapResult;
import com.quatelin.quaviria_validator.data.model.FareRule;
import com.quatelin.quaviria_validator.data.model.Stop;
import com.quatelin.quaviria_validator.service.CompactRealmJobService;
import com.quatelin.quaviria_validator.ui.base.BaseFragment;
import com.quatelin.quaviria_validator.util.CommonUtil;
import com.quatelin.quaviria_validator.util.FareUtil;
import com.quatelin.quaviria_validator.util.SmartcardUtil;
import com.quatelin.logger.RmLogger;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class LandingFragment extends BaseFragment implements LandingView {
    /**
     * First page number passed to the passes, smartcards and external cards fetches.
     */
    private static final int PAGE_ONE = 1;
    private View mView;
    @BindView(R.id.PassStatusImage) ImageView passStatusImage;
    @BindView(R.id.PassStatusText) TextView passStatusText;
    @BindView(R.id.PassInformation) TextView passInformationText;
    @BindView(R.id.PassStatusExtra) TextView passStatusExtra;
    @BindView(R.id.PassStatusWarning) TextView passStatusWarning;
    @BindView(R.id.ShowIDButton) Button showIdButton;
    @BindView(R.id.ValidatorIdText) TextView validatorIdText;
    @BindView(R.id.MainText) TextView mainText;
    @BindView(R.id.MainImage) ImageView mainImage;
    @BindView(R.id.TapCardLayout) ConstraintLayout tapCardLayout;
    @BindView(R.id.CardTappedRect) LinearLayout cardTappedLayout;
    @BindView(R.id.InternetIcon) ImageView internetIcon;
    @BindView(R.id.PoweredByText) TextView poweredByText;
    @BindView(R.id.PoweredByImage) ImageView poweredByImage;
    @Inject LandingPresenter mLandingPresenter;
    @Inject DataManager dataManager;
    private SoundPool soundPool;
    private Handler speakerHandler;
    private int soundValid;
    private int soundInvalid;
    /**
     * Display height in pixels, taken in onCreateView; below 500 the branding is hidden in
     * showCardTap.
     */
    int height;
    AudioManager audioManager;
    float volume;
    float actVolume;
    float maxVolume;
    /**
     * Set by any load-complete callback; until then the play methods do nothing.
     */
    boolean loaded = false;
    QuaviriaApp quaviriaApp;
    public JobScheduler jobScheduler;

    public static LandingFragment newInstance() {
        return new LandingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before attachView, since mLandingPresenter stays null until injected.
        activityComponent().inject(this);
        mLandingPresenter.attachView(this);
        mView = inflater.inflate(R.layout.fragment_landing, container, false);
        // Bound right after inflating; every view field used below is null before this.
        ButterKnife.bind(this, mView);
        mLandingPresenter.connectReaderService();
        showIdButton.setBackgroundColor(Color.TRANSPARENT);
        validatorIdText.setVisibility(View.INVISIBLE);
        validatorIdText.setText(CommonUtil.getDeviceId(mView.getContext()));
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Get audio streams
        actVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = actVolume / maxVolume;

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        height = size.y;

        mLandingPresenter.resetStopValues();
        mLandingPresenter.checkInternetConnection();
        mLandingPresenter.login();

        // Up to 10 simultaneous streams, all on the music stream whose volumes were read above.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,100);
        // Registered before the load calls so no completion callback is missed.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });
        jobScheduler = (JobScheduler) getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        soundValid = soundPool.load(mView.getContext(), R.raw.valid, 1);
        soundInvalid = soundPool.load(mView.getContext(), R.raw.invalid, 1);
        // Needs soundPool to exist, since the repeating runnable calls playNoise.
        keepSpeakerOn();
        quaviriaApp = (QuaviriaApp)QuaviriaApp.getAppContext();
        // Paired with stopConnectionListener in onDestroy, not onDestroyView.
        quaviriaApp.startConnectionListener();
        return mView;
    }

    /**
     * Pairs with onCreateView: the repeating checks and the sounds end with the view.
     */
    @Override
    public void onDestroyView() {
        mLandingPresenter.stopInternetConnectionCheck();
        // A null token removes every pending post on this handler, including the self-reposting
        // runnable; without it the runnable would keep playing on a released pool.
        speakerHandler.removeCallbacksAndMessages(null);
        // Released only after the handler is cleared, so nothing plays on it afterwards.
        soundPool.release();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        quaviriaApp.stopConnectionListener();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Runs on every resume; scheduling under the same job id 1 replaces the existing job
        // instead of adding another.
        startJobServices();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter drops its view and the card reader stops whenever the fragment is no
        // longer visible.
        mLandingPresenter.detachView();
        mLandingPresenter.stopCardReaderService();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Switches from the result panel back to the tap prompt and restores the branding that
     * showCardTap may have hidden on short screens.
     */
    @Override
    public void isReading() {
        cardTappedLayout.setVisibility(View.GONE);
        tapCardLayout.setVisibility(View.VISIBLE);
        poweredByText.setVisibility(View.VISIBLE);
        poweredByImage.setVisibility(View.VISIBLE);
    }

    public void startJobServices() {
        ComponentName serviceComponent = new ComponentName(mView.getContext(), CompactRealmJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(1, serviceComponent);
        // Two hours, i.e. 7,200,000 ms between runs.
        builder.setPeriodic(TimeUnit.MILLISECONDS.convert(2, TimeUnit.HOURS));
        jobScheduler.schedule(builder.build());
    }


    @Override
    public void showCardTap(CardTap tap) {
        tapCardLayout.setVisibility(View.GONE);
        cardTappedLayout.setVisibility(View.VISIBLE);
        // Only VALID gets the valid icon and sound; every other result, DEBUG included, gets the
        // invalid ones.
        if(tap.getResult()== CardTapResult.VALID){
            passStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_valid));
            playValidSound();
        } else {
            passStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_invalid));
            playInvalidSound();
        }
        passStatusText.setText(tap.getMainMessage());
        // A null pass info removes the row from the layout instead of leaving an empty line.
        if (tap.getPassInfo() != null) {
            passInformationText.setVisibility(View.VISIBLE);
            passInformationText.setText(tap.getPassInfo());
        } else {
            passInformationText.setVisibility(View.GONE);
        }
        passStatusExtra.setText(tap.getSecondaryMessage());
        passStatusWarning.setText(tap.getWarningMessage());
        // A DEBUG tap overwrites the secondary and warning lines with the device id and an IP
        // address.
        if (tap.getResult() == CardTapResult.DEBUG) {
            passStatusExtra.setText(CommonUtil.getDeviceId(mView.getContext()));
            passStatusWarning.setText(CommonUtil.getIPAddress(true));
        }

        // E.g. a 480-pixel-tall display hides the branding to leave room for the result panel.
        if(height < 500){
            poweredByText.setVisibility(View.INVISIBLE);
            poweredByImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void dataLoaded() {
        mainText.setText(getResources().getString(R.string.tap_card));
        mainImage.setVisibility(View.VISIBLE);
        SmartcardUtil.batchCreateTrips(dataManager, mView.getContext());
        mLandingPresenter.getPasses(PAGE_ONE);
        mLandingPresenter.getSmartcards(PAGE_ONE);
        mLandingPresenter.getExternalCards(PAGE_ONE);
        SmartcardUtil.getKeys(mView.getContext(), dataManager);
        mLandingPresenter.startTripUploadService();
        mLandingPresenter.startDataSyncService();
        mLandingPresenter.startReadingCard();
        // Runs synchronously on this thread, deleting every Stop and FareRule row in one
        // transaction before the fetches below refill them.
        dataManager.getDatabaseHelperRealm().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final RealmResults<Stop> stops = realm.where(Stop.class).findAll();
                final RealmResults<FareRule> fareRules = realm.where(FareRule.class).findAll();
                stops.deleteAllFromRealm();
                fareRules.deleteAllFromRealm();
            }
        });
        RmLogger.getInstance(mView.getContext()).info("Grabbing GTFS data");
        FareUtil.getStops(dataManager, mView.getContext());
        RmLogger.getInstance(mView.getContext()).info("Grabbing Fare Rule data");
        FareUtil.getFareData(dataManager, mView.getContext());
        mLandingPresenter.startGpsDataService();
    }

    @Override
    public String tag() {
        // Matches the LANDING key, so the back-stack entry name equals the transaction tag used by
        // loadLandingFragment.
        return getBaseActivity().LANDING;
    }

    @Override
    public void playValidSound(){
        // Left and right volume both get maxVolume; loop 0 plays the sample once.
        if(loaded) soundPool.play(soundValid, maxVolume, maxVolume, 1, 0, 0f);
    }

    @Override
    public void playInvalidSound(){
        if(loaded) soundPool.play(soundInvalid, maxVolume, maxVolume, 1, 0, 0f);
    }

    public void playNoise(){
        // Plays the invalid sample with zero volume on both channels and lowest priority, so
        // nothing is heard.
        if(loaded) soundPool.play(soundInvalid, 0, 0f, 0, 0, 0f);
    }

    @OnClick(R.id.ShowIDButton) public void onShowIdButtonClick() {
        // Each press flips the device id text between visible and invisible.
        if(validatorIdText.getVisibility() == View.INVISIBLE){
            validatorIdText.setVisibility(View.VISIBLE);
        } else {
            validatorIdText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The runnable reposts itself, so a silent play repeats every 5000 ms on the creating thread's
     * looper until the view is destroyed.
     */
    public void keepSpeakerOn(){
        final Handler handler = new Handler();
        speakerHandler = handler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                playNoise();
                handler.postDelayed(this, 5000);
            }
        });
    }

    @Override
    public void showNoInternetIcon() {
        internetIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoInternetIcon() {
        internetIcon.setVisibility(View.INVISIBLE);
    }
}
