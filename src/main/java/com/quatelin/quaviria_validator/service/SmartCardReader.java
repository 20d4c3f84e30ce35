/*
 * Runs a bound Android service that talks to an NFC reader over a serial port and turns each card
 * tap into one CardTap result. onCreate injects the DataManager, starts a dedicated reader thread
 * and opens the serial device, whose single descriptor backs both the input and output streams. A
 * client binds, gets the service through LocalBinder and calls pollForSmartCard. Each subscription
 * posts a PollIteration to the reader thread, which re-posts itself until a card is read, then
 * looks the card up, records trips and backoff through SmartcardUtil and emits the result on the
 * main thread. A newer poll cancels an older one through the shared mPolling token.
 */
package com.quatelin.quaviria_validator.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.quaviria.twoshowinonescreen.QuaviRiaDevCtrl;
import com.quatelin.quaviria_validator.QuaviriaApp;
import com.quatelin.quaviria_validator.R;
import com.quatelin.quaviria_validator.data.DataManager;
import com.quatelin.quaviria_validator.data.model.CardTap;
import com.quatelin.quaviria_validator.data.model.CardTapResult;
import com.quatelin.quaviria_validator.data.model.ExternalSmartcard;
import com.quatelin.quaviria_validator.data.model.Pass;
import com.quatelin.quaviria_validator.data.model.Smartcard;
import com.quatelin.quaviria_validator.data.model.TappedCardDetails;
import com.quatelin.quaviria_validator.tmp.MifareDataIO;
import com.quatelin.quaviria_validator.tmp.SectorWithNonces;
import com.quatelin.quaviria_validator.tmp.SmartCard;
import com.quatelin.quaviria_validator.tmp.SmartCardType;
import com.quatelin.quaviria_validator.tmp.SmartCardUidReader;
import com.quatelin.quaviria_validator.util.PassUtil;
import com.quatelin.quaviria_validator.util.SmartcardUtil;
import com.quatelin.debugger.RmDebugger;
import com.quatelin.logger.RmLogger;
import com.quatelin.utils.time.RmDateTimeUtils;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;

import rx.Completable;
import rx.CompletableSubscriber;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.schedulers.HandlerScheduler;
import rx.functions.Action0;

import timber.log.Timber;

public class SmartCardReader extends Service {

  /**
   * Created in onCreate, where callInitDev runs before callSerialOpen is asked for the NFC
   * descriptor.
   */
  QuaviRiaDevCtrl quaviRiaDevCtrl;

  /**
   * Set by the injector at the start of onCreate; every preference read and card lookup goes
   * through it, so nothing may use it before inject runs.
   */
  @Inject DataManager mDataManager;
  /**
   * Bound to mHandlerThread's looper, so every Runnable posted here, including each poll
   * iteration, runs one at a time on the reader thread.
   */
  private Handler mHandler;
  private HandlerScheduler mHandlerScheduler;
  private HandlerThread mHandlerThread;
  private static final String TAG = "ReadCardService";
  /**
   * Token of the most recent poll; pollForSmartCard replaces it and cancels the old one, and
   * doAfterTerminate clears it only while it still holds that poll's token.
   */
  private Polling mPolling;
  /**
   * Both streams wrap the same serial descriptor, one for reading card frames and one for sending
   * commands to the card.
   */
  private FileInputStream mNfcFileInputStream;
  private FileOutputStream mNfcFileOutputStream;

  @Override public void onCreate() {
    QuaviriaApp.getInstance().getComponent().inject(this);

    // All serial reads and writes for polling happen on this thread, which keeps that work off the
    // main thread.
    mHandlerThread = new HandlerThread("SmartCardReader");
    mHandlerThread.start();
    mHandler = new Handler(mHandlerThread.getLooper());
    mHandlerScheduler = HandlerScheduler.from(mHandler);

    quaviRiaDevCtrl = new QuaviRiaDevCtrl();
    quaviRiaDevCtrl.callInitDev();

    FileDescriptor nfcFd;
    // Opens the serial device at 115200 baud and returns one descriptor that both streams below
    // share.
    nfcFd = quaviRiaDevCtrl.callSerialOpen("/dev/ttyAMA3", 115200, 0);
    mNfcFileInputStream = new FileInputStream(nfcFd);
    mNfcFileOutputStream = new FileOutputStream(nfcFd);

    RmLogger.getInstance(getApplicationContext()).info("ReadCardService is running");

    super.onCreate();
  }

  /**
   * quitSafely still delivers messages that are already due and drops later ones. The serial port
   * is closed, and onCreate opens it again when the service is created anew.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    mHandlerThread.quitSafely();
    try {
      mNfcFileInputStream.close();
      mNfcFileOutputStream.close();
    } catch (IOException e) {
      RmDebugger.e(e.getMessage());
    }
  }

  /**
   * Each bind gets a new LocalBinder, but every one of them hands back this same service instance.
   */
  @Override public IBinder onBind(Intent intent) {
    Log.d(TAG, "Service binding.");
    return new LocalBinder();
  }


  /**
   * Completes as soon as it is subscribed, on the subscribing thread, with no other effect.
   */
  public Completable setDisplayToReady() {
    return Completable.create(new Completable.OnSubscribe() {
      @Override public void call(CompletableSubscriber completableSubscriber) {
        completableSubscriber.onCompleted();
      }
    });
  }

  public class LocalBinder extends Binder {
    public SmartCardReader getService() {
      // Return this instance so clients can call public methods
      return SmartCardReader.this;
    }
  }

  /**
   * subscribeOn makes the OnSubscribe, and so the first PollIteration post, run on the reader
   * thread; observeOn delivers the result on the main thread.
   */
  private <T> Single.Transformer<T, T> applySchedulersToSingle() {
    return new Single.Transformer<T, T>() {
      @Override public Single<T> call(Single<T> observable) {
        return observable.subscribeOn(mHandlerScheduler).observeOn(AndroidSchedulers.mainThread());
      }
    };
  }

  /**
   * With START_NOT_STICKY the system does not recreate the service after killing it unless new
   * start intents are pending; clients reach it by binding.
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    return Service.START_NOT_STICKY;
  }

  /**
   * One-way cancellation flag shared between the thread that calls pollForSmartCard and the reader
   * thread; both methods synchronize on the instance so a cancel made on one thread is seen on the
   * other.
   */
  private static class Polling {
    private boolean mIsCancelled;

    public boolean isCancelled() {
      synchronized (this) {
        return mIsCancelled;
      }
    }

    public void cancel() {
      synchronized (this) {
        mIsCancelled = true;
      }
    }
  }

  /**
   * Cancels any earlier poll when called, not when subscribed. Example: calling this twice makes
   * the first poll's next queued iteration see isCancelled and stop, while the second poll keeps
   * reading.
   */
  public Single<CardTap> pollForSmartCard() {
    if (mPolling != null) {
      mPolling.cancel();
    }
    final Polling polling = new Polling();
    mPolling = polling;
    return Single.create(new Single.OnSubscribe<CardTap>() {
      @Override public void call(SingleSubscriber<? super CardTap> singleSubscriber) {
        Timber.tag(TAG).i("Polling for a card");
        mHandler.post(new PollIteration(polling, singleSubscriber));
      }
    }).compose(this.applySchedulersToSingle()).doAfterTerminate(new Action0() {
      @Override public void call() {
        if (mPolling != null) {
          if (mPolling == polling) {
            mPolling = null;
          }
        }
      }
    });
  }

  /**
   * One attempt at reading a card for one poll; it either emits a CardTap and stops, or posts a
   * fresh iteration with mOccurrence raised by one.
   */
  private class PollIteration implements Runnable {
    private final Polling mPolling;
    /**
     * Attempt count, 0 for the first iteration; it is only carried forward to the next iteration.
     */
    private final int mOccurrence;
    private final SingleSubscriber<CardTap> mSubscriber;

    /**
     * The raw SingleSubscriber parameter accepts the SingleSubscriber<? super CardTap> handed to
     * the OnSubscribe; the chained constructor starts the count at 0.
     */
    public PollIteration(Polling polling, SingleSubscriber singleSubscriber) {
      this(0, polling, singleSubscriber);
    }

    private PollIteration(int occurrence, Polling polling, SingleSubscriber<CardTap> singleSubscriber) {
      mPolling = polling;
      mOccurrence = occurrence;
      mSubscriber = singleSubscriber;
    }

    @Override
    public void run() {
      // A poll that a newer one has cancelled stops here and leaves the thread to the newer one.
      if (!mPolling.isCancelled()) {
        tryToDetectAndValidateCard();
      }
    }

    /**
     * Skips emission once the subscriber has unsubscribed, so the result of an abandoned poll is
     * dropped, while any trip or backoff already stored stays stored.
     */
    private CardTap notifyCardTap(CardTap cardTap) {
      if (!mSubscriber.isUnsubscribed()) {
        mSubscriber.onSuccess(cardTap);
      }

      return cardTap;
    }

    /**
     * Chooses a result by card type and, for a known card, by its stored data and database state,
     * then emits at most one CardTap; only the no-card case reposts.
     */
    private void tryToDetectAndValidateCard () {
      // We need to get some values from preferences
      final int blockId = mDataManager.getPreferencesHelper().getSharedPreferenceInt(getResources().getString(R.string.pref_key_card_data_setor), 1);
      final int nonceId = mDataManager.getPreferencesHelper().getSharedPreferenceInt(getResources().getString(R.string.pref_key_card_nonce_setor), 2);

      // read fills this buffer; SmartCard is built from it and supplies the card type and UID.
      final byte[] uidFrame = new byte[12];

      // Both readers are rebuilt on each attempt over the same shared streams.
      SmartCardUidReader smartCardUidReader = new SmartCardUidReader(mNfcFileInputStream);
      MifareDataIO mifareDataIO = new MifareDataIO(mNfcFileInputStream, mNfcFileOutputStream);

      // With no card read, the else branch posts the next iteration of this poll to the reader
      // thread, so the poll goes on until a card has been handled or it is cancelled.
      if (smartCardUidReader.read(uidFrame)) {
        SmartCard smartCard = new SmartCard(uidFrame);
        if (smartCard.getSmartCardType() == SmartCardType.MifareOne) {
          // Key A text from preferences, or key_default, is turned into key bytes by SmartcardUtil
          // and passed with the block and nonce positions; the result supplies the block data and
          // the write and read nonces.
          SectorWithNonces sectorWithNonces = mifareDataIO.readBlockWithNonces(
                  SmartcardUtil.getSectorKeyByteArray(
                          mDataManager.getPreferencesHelper().getSharedPreferenceString(getResources().getString(R.string.pref_key_a),
                                  getResources().getString(R.string.key_default))),
                  (byte) 0x0A, blockId, 0x00, nonceId);
          RmLogger.getInstance(getApplicationContext()).info(">> " + sectorWithNonces);
          smartCard.setData(sectorWithNonces.getData());
          // Trip record for this tap: card data as ASCII, both nonces, and the current time in the
          // default zone formatted as year, month, day, a literal T, then hours, minutes and
          // seconds with no separators.
          TappedCardDetails card = new TappedCardDetails(smartCard.getDataAsAsciiString(),
                  sectorWithNonces.getWriteNonce(),
                  sectorWithNonces.getReadNonce(),
                  RmDateTimeUtils.formatDate(RmDateTimeUtils.getCurrentDateTimeWithTimeZone(
                          DateTimeZone.getDefault().toString()), "yyyyMMdd'T'HHmmss"),
                  "ORIGIN",
                  "SmartCard",
                  smartCard.getSmartCardType()
          );

          // Check if there is an issue with the key or card data and actually tap
          if (smartCard.getDataAsAsciiString().length() < 16 && smartCard.getDataAsAsciiString().length() > 0) {
            // Data of 1 to 15 characters counts as a failed read, for example 10 characters gives
            // INVALID with a retry message; empty data is handled below as an unrecognized card,
            // and 16 or more goes on to lookup.
            notifyCardTap(new CardTap()
              .setMainMsg("Failed to Read")
              .setSecondaryMessage("Please Try Again")
              .setResult(CardTapResult.INVALID)
            );
          }

          else {
            if (smartCard.getDataAsAsciiString().length() == 0) {
              notifyCardTap(new CardTap()
                      .setMainMsg("Card Not Recognized")
                      .setSecondaryMessage("Not a Valid Smartcard")
                      .setWarning("Please use alternate payment")
                      .setResult(CardTapResult.WRONG)
              );
            }

            // Find smartcard
            else {
              // Looks up the account by the card's ASCII data; null means no match and leads to
              // the not-recognized result.
              Smartcard smartcard = SmartcardUtil.getSmartcard(smartCard.getDataAsAsciiString(), mDataManager);

              if (smartcard != null) {
                // Find pass with smartcard user id

                boolean useRoutePass = mDataManager.getPreferencesHelper().getSharedPreferenceBoolean(
                        getResources().getString(R.string.pref_key_zone_check), false);
                // Finds a pass for the card's user with the zone-check preference passed on; the
                // same flag also picks which no-pass message is shown below.
                Pass pass = PassUtil.checkRealmPass(mDataManager, smartcard.getUserId(), getApplicationContext(), useRoutePass);

                // Both branches handle a found pass the same way; they differ only in the no-pass
                // messages, where the route check shows a fixed route text and moves the no-pass
                // string into the warning.
                if (useRoutePass) {
                  if (pass != null) {
                    RmDebugger.i(pass.toString());
                    // A card inside its backoff window gets BACKOFF, with no trip stored and the
                    // backoff not renewed.
                    if (SmartcardUtil.isCardBackoff(smartCard.getDataAsAsciiString(), mDataManager)) {
                      // Is in backoff window
                      notifyCardTap(new CardTap()
                              .setMainMsg(getResources().getString(R.string.main_backoff))
                              .setSecondaryMessage(getResources().getString(R.string.secondary_backoff))
                              .setResult(CardTapResult.BACKOFF));
                    } else {
                      // Tap is successful- passes were found
                      SmartcardUtil.addOrUpdateBackoff(smartCard.getDataAsAsciiString(), mDataManager, getApplicationContext());
                      CardTap cardTap = new CardTap()
                              .setMainMsg(getResources().getString(R.string.main_valid_pass))
                              .setPassInfo(pass.getName())
                              .setSecondaryMessage(getResources().getString(R.string.secondary_valid))
                              .setResult(CardTapResult.VALID);
                      // Store trip data
                      SmartcardUtil.storeTrip(mDataManager, getApplicationContext(), card, smartcard.getUserId(),
                              pass.getPassId(), pass.getName(), pass.getSku(), pass.getFareTypeAlias(), "APPROVED");
                      // Sent only after the backoff update and the APPROVED trip storage calls
                      // have returned.
                      notifyCardTap(cardTap);
                    }
                  } else {
                    // No passes were found
                    CardTap cardTap = new CardTap()
                            .setMainMsg(getResources().getString(R.string.main_no_pass))
                            .setSecondaryMessage("No passes for this route")
                            .setWarning(getResources().getString(R.string.secondary_no_pass))
                            .setResult(CardTapResult.INVALID);
                    // Store trip data
                    SmartcardUtil.storeTrip(mDataManager, getApplicationContext(), card, smartcard.getUserId(), 0,
                            "Invalid Pass", "", "", "DECLINED");
                    // The declined trip is stored with pass id 0 and placeholder pass fields, and
                    // no backoff is set here.
                    notifyCardTap(cardTap);
                  }
                }
                else {
                  if (pass != null) {
                    RmDebugger.i(pass.toString());
                    if (SmartcardUtil.isCardBackoff(smartCard.getDataAsAsciiString(), mDataManager)) {
                      // Is in backoff window
                      notifyCardTap(new CardTap()
                              .setMainMsg(getResources().getString(R.string.main_backoff))
                              .setSecondaryMessage(getResources().getString(R.string.secondary_backoff))
                              .setResult(CardTapResult.BACKOFF));
                    } else {
                      // Tap is successful- passes were found
                      SmartcardUtil.addOrUpdateBackoff(smartCard.getDataAsAsciiString(), mDataManager, getApplicationContext());
                      CardTap cardTap = new CardTap()
                              .setMainMsg(getResources().getString(R.string.main_valid_pass))
                              .setPassInfo(pass.getName())
                              .setSecondaryMessage(getResources().getString(R.string.secondary_valid))
                              .setResult(CardTapResult.VALID);
                      // Store trip data
                      SmartcardUtil.storeTrip(mDataManager, getApplicationContext(), card, smartcard.getUserId(),
                              pass.getPassId(), pass.getName(), pass.getSku(), pass.getFareTypeAlias(), "APPROVED");
                      notifyCardTap(cardTap);
                    }
                  } else {
                    // No passes were found
                    CardTap cardTap = new CardTap()
                            .setMainMsg(getResources().getString(R.string.main_no_pass))
                            .setSecondaryMessage(getResources().getString(R.string.secondary_no_pass))
                            .setResult(CardTapResult.INVALID);
                    // Store trip data
                    SmartcardUtil.storeTrip(mDataManager, getApplicationContext(), card, smartcard.getUserId(), 0,
                            "Invalid Pass", "", "", "DECLINED");
                    notifyCardTap(cardTap);
                  }
                }
              }

              // Card is not recognized
              else {
                // An unrecognized card stores neither a trip nor a backoff.
                notifyCardTap(new CardTap()
                        .setMainMsg(getResources().getString(R.string.main_not_recognized))
                        .setSecondaryMessage(getResources().getString(R.string.secondary_not_recognized))
                        .setResult(CardTapResult.INVALID));
              }
            }
          }
        }

        else if (smartCard.getSmartCardType() == SmartCardType.ISO15693) {
          // ISO15693 cards are identified by their UID as a decimal string and no data block is
          // read, so both nonces are null.
          TappedCardDetails card = new TappedCardDetails(smartCard.getUidDecimalString(),
                  null,
                  null,
                  RmDateTimeUtils.formatDate(RmDateTimeUtils.getCurrentDateTimeWithTimeZone(
                          DateTimeZone.getDefault().toString()), "yyyyMMdd'T'HHmmss"),
                  "ORIGIN",
                  "SmartCard",
                  smartCard.getSmartCardType()
          );

          // Find external smartcard
          ExternalSmartcard externalSmartcard = SmartcardUtil.getExternalSmartcard(smartCard.getUidDecimalString(), mDataManager);

          // Check to see if smartcard exists in the database
          if (externalSmartcard != null) {

            // If yes, then check to see if it's in backoff
            if (SmartcardUtil.isCardBackoffExternal(smartCard.getUidDecimalString(), mDataManager)) {
              // An external card in backoff gets BACKOFF with no trip stored.
              notifyCardTap(new CardTap()
                      .setMainMsg(getResources().getString(R.string.main_backoff))
                      .setSecondaryMessage(getResources().getString(R.string.secondary_backoff))
                      .setResult(CardTapResult.BACKOFF));
            }

            // If not in backoff, check to see if smartcard is active
            else if (externalSmartcard.getStatus().equalsIgnoreCase("active")) {
              // Status is compared ignoring case. Any status other than active is declined below.
              SmartcardUtil.addOrUpdateBackoffExternal(smartCard.getUidDecimalString(), mDataManager, getApplicationContext());
              // For an active external card, backoff is renewed and an APPROVED trip is stored
              // with user and pass ids 0, and the card's type is shown as pass info.
              CardTap cardTap = new CardTap()
                      .setMainMsg(getResources().getString(R.string.main_valid_external))
                      .setPassInfo(externalSmartcard.getType())
                      .setSecondaryMessage(getResources().getString(R.string.secondary_valid_external))
                      .setResult(CardTapResult.VALID);
              // Store trip data
              SmartcardUtil.storeTrip(mDataManager, getApplicationContext(), card, 0, 0,
                      "partnerskipass", "", "", "APPROVED");
              notifyCardTap(cardTap);
            }

            // If inactive (or any other status) and not in backoff, smartcard is invalid
            else {
              // A known but not active external card is still recorded as a DECLINED trip, unlike
              // the unknown card below, which stores nothing.
              CardTap cardTap = new CardTap()
                      .setMainMsg(getResources().getString(R.string.secondary_invalid_external))
                      .setSecondaryMessage(getResources().getString(R.string.secondary_not_recognized_external))
                      .setWarning(getResources().getString(R.string.warning_not_recognized_external))
                      .setResult(CardTapResult.INVALID);
              // Store trip data
              SmartcardUtil.storeTrip(mDataManager, getApplicationContext(), card, 0, 0,
                      "partnerskipass", "", "", "DECLINED");
              notifyCardTap(cardTap);
            }
          }

          // If no, then card is not recognized
          else {
            notifyCardTap(new CardTap()
                    .setMainMsg(getResources().getString(R.string.main_not_recognized_external))
                    .setSecondaryMessage(getResources().getString(R.string.secondary_not_recognized_external))
                    .setWarning(getResources().getString(R.string.warning_not_recognized_external))
                    .setResult(CardTapResult.INVALID));
          }
        }

        else if (smartCard.getSmartCardType() == SmartCardType.INVALID) {
          // An INVALID type gives an error result and ends the poll without retrying.
          notifyCardTap(new CardTap()
                  .setMainMsg(getResources().getString(R.string.main_not_read_invalid))
                  .setSecondaryMessage(getResources().getString(R.string.secondary_not_read_invalid))
                  .setResult(CardTapResult.INVALID));
        }
      } else {
        // No card detected, try again
        mHandler.post(new PollIteration(mOccurrence + 1, mPolling, mSubscriber));
      }
    }


  }
}
