/*
 * Runs an audio trimming screen: a scrollable waveform with two draggable selection markers,
 * playback, zoom and seek buttons, and a banner ad. onCreate binds the layout, wires the click
 * listeners, shows a progress dialog that cannot be dismissed by the user, and starts a background
 * thread that loads the waveform for the intent's Uri. Touches on the waveform and on the markers
 * update shared pixel-space state: scroll offset, scroll target, fling velocity, selection bounds
 * and the drag anchor. updateViews turns that state into waveform properties and marker and label
 * margins. Each redraw calls waveformDraw, which calls updateViews again while the view is easing,
 * flinging or playing, so motion advances one step per frame.
 */
package com.qualedex.screen.internal.audio.recorder;

import ads.AdManager;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import audio.trim.AudioPlayer;
import audio.trim.MarkerListener;
import audio.trim.WaveformHelper;
import audio.trim.WaveformListener;

import databinding.ActivityTrimBinding;

import ads.AdsHelper;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.qualedex.screen.internal.audio.recorder.audioview.MyMarkerView;
import com.qualedex.screen.internal.audio.recorder.audioview.MyWaveformView;

import util.MarkerTimeUpdater;


import app.settings.AppHelpers;
import app.storage.StorageUtils;
import app.ui.actions.AudioWaveformThread;
import app.ui.actions.TrimClickListener;
import app.ui.actions.TrimProgressListener;
import app.ui.actions.TrimUpdateRunnable;

/**
 * Implements both touch-listener interfaces, so the waveform and each marker report gestures
 * straight to this activity. The view state is kept in public fields, which the helper objects
 * handed this activity in onCreate can reach.
 */
public final class TrimActivity extends AppCompatActivity implements WaveformListener, MarkerListener {
  /**
   * Built before super.onCreate and used by every lifecycle override, so it must exist before any
   * of them run.
   */
  public AdManager bannerAdManager;
  public ActivityTrimBinding binding;
  /**
   * Taken from the launching intent's data. Intent.getData returns null when no data was set, and
   * that value is passed on to the loading thread as is.
   */
  public Uri audioUri;
  public WaveformHelper waveformHelper;
  public AudioPlayer audioPlayer;
  public float pixelScale;
  public float density;
  public int startTextMargin;
  public int endTextMargin;
  public int textTopMargin;
  public int durationBottomOffset;
  /**
   * Waveform pixel at the left edge of the view, copied into the waveform's offset on each
   * updateViews. Drags keep it within [0, maxScrollPosition]; flings keep it within [0,
   * maxScrollPosition - visibleWidth / 2].
   */
  public int scrollPosition;
  /**
   * Destination that updateViews eases scrollPosition toward. When it equals scrollPosition, no
   * easing is pending.
   */
  public int targetScrollPosition;
  /**
   * Pixels per step times 30. It is applied in updateViews as velocity / 30 and shrinks by 80
   * toward zero on each call. A positive value increases the offset.
   */
  public int flingVelocity;
  /**
   * Playback position in milliseconds at which updateViews stops playback.
   */
  public int playEndMs;
  /**
   * Measured waveform width, refreshed on each waveformDraw. It stays 0 before the first draw,
   * which makes the half-width terms in the clamps 0.
   */
  public int visibleWidth;
  public int maxScrollPosition;
  /**
   * Selection bounds in waveform pixels (through endPosition). Marker drags keep startPosition <=
   * endPosition.
   */
  public int startPosition;
  public int endPosition;
  /**
   * Records whether the marker was hidden by alpha 0 (likewise for the end marker). Hiding then
   * happens once, and showing is posted only when the state changes.
   */
  public boolean isStartMarkerShown;
  public boolean isEndMarkerShown;
  public int pendingTicks;
  /**
   * Pixel offsets derived from screen density in onCreate. updateViews subtracts or adds them when
   * placing the markers and their labels.
   */
  public int markerStartPadding;
  public int markerEndPadding;
  public int startMarkerTop;
  public int endMarkerTop;
  /**
   * Touch x and the scroll or marker position when the touch began (through dragStartOffset).
   * Waveform drags and marker drags share them, and each gesture's move is measured from this
   * anchor.
   */
  public int dragStartX;
  public int dragStartOffset;
  public int pendingSeekPosition;
  /**
   * While true, clampStartOffset does nothing and updateViews skips both fling and easing, so the
   * finger alone moves the view.
   */
  public boolean isDragging;
  public boolean isPlaying;
  public int touchSlop;
  public boolean isReady;
  /**
   * Milliseconds taken from System.nanoTime, a monotonic clock, so the value is only useful for
   * measuring elapsed time, not as a date.
   */
  public long loadStartMs;
  /**
   * Set when loading starts and cleared in onDestroy.
   */
  public boolean isLoading;
  /**
   * Orientation request that was in effect before onCreate locked it.
   */
  public int savedOrientation;
  /**
   * Created in onCreate on the calling thread's looper and set to null in onDestroy.
   */
  public Handler handler;
  /**
   * Posted 100 ms after onCreate and removed from the handler in onDestroy.
   */
  public final MarkerTimeUpdater updateTask = new MarkerTimeUpdater(
    this, 8
  );

  // Formats a waveform pixel position as HH:mm:ss.SSS
  public static final String formatTime(TrimActivity activity, int pixels) {
    // Returns "" until the waveform is initialized. Example: 3723045 ms gives 45 ms padded to
    // "045", 3 s, 2 min and 1 h, so the result is "01:02:03.045". Hours wrap modulo 24.
    String formatted;
    String millis;
    MyWaveformView waveform = (MyWaveformView) activity.binding.audioWaveForm;
    if (waveform.initialized) {
      int millisecs = waveform.pixelsToMillisecs(pixels);
      millis = String.valueOf(millisecs % 1000);
      String seconds = String.valueOf(millisecs / 1000 % 60);
      String minutes = String.valueOf(millisecs / 60000 % 60);
      String hours = String.valueOf(millisecs / 3600000 % 24);
      String formattedHours = Integer.parseInt(hours) < 10 ? "0" + hours : hours;
      String formattedMinutes = Integer.parseInt(minutes) < 10 ? "0" + minutes : minutes;
      String formattedSeconds = Integer.parseInt(seconds) < 10 ? "0" + seconds : seconds;
      millis = Integer.parseInt(millis) < 10 ? "00" + millis : Integer.parseInt(millis) < 100 ? "0" + millis : millis;
      formatted = new StringBuilder().append(formattedHours).append(":")
              .append(formattedMinutes).append(":").append(formattedSeconds).append(".").append(millis).toString();
    } else {
      formatted = "";
    }

    return formatted;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Banner eligibility is read from a stored click timestamp. The default 0 applies when no
    // click was ever recorded.
    boolean bannerEnabled = AdsHelper.isOlderThanTenMinutes(
            AdsHelper.getAdsPreferences(this).getLong("LAST_BANNER_4_CLICK", 0));
    bannerAdManager = new AdManager(this, "YOUR_ADMOB_BANNER_AD_UNIT_ID", "YOUR_BANNER_AD_UNIT_KEY", bannerEnabled, 4, 0, 0);
    super.onCreate(savedInstanceState);
    View rootView = this.getLayoutInflater().inflate(R.layout.activity_trim, null, false);
    // missingId always holds the ID of the view about to be looked up. At the first null result
    // the nested chain falls through, and the exception names exactly that view.
    int missingId = R.id.ad_view;
    RelativeLayout adView = rootView.findViewById(R.id.ad_view);
    if (adView != null) {
      missingId = R.id.audio_wave_form;
      MyWaveformView audioWaveForm = rootView.findViewById(R.id.audio_wave_form);
      if (audioWaveForm != null) {
        missingId = R.id.bt_cancel;
        TextView btCancel = rootView.findViewById(R.id.bt_cancel);
        if (btCancel != null) {
          missingId = R.id.bt_close;
          TextView btClose = rootView.findViewById(R.id.bt_close);
          if (btClose != null) {
            missingId = R.id.bt_done;
            TextView btDone = rootView.findViewById(R.id.bt_done);
            if (btDone != null) {
              missingId = R.id.bt_edit;
              TextView btEdit = rootView.findViewById(R.id.bt_edit);
              if (btEdit != null) {
                missingId = R.id.bt_fast_forward;
                TextView btFastForward = rootView.findViewById(R.id.bt_fast_forward);
                if (btFastForward != null) {
                  missingId = R.id.bt_play;
                  TextView btPlay = rootView.findViewById(R.id.bt_play);
                  if (btPlay != null) {
                    missingId = R.id.bt_rewind;
                    TextView btRewind = rootView.findViewById(R.id.bt_rewind);
                    if (btRewind != null) {
                      missingId = R.id.bt_zoom_in;
                      TextView btZoomIn = rootView.findViewById(R.id.bt_zoom_in);
                      if (btZoomIn != null) {
                        missingId = R.id.bt_zoom_out;
                        TextView btZoomOut = rootView.findViewById(R.id.bt_zoom_out);
                        if (btZoomOut != null) {
                          missingId = R.id.cl_control;
                          ConstraintLayout clControl = rootView.findViewById(R.id.cl_control);
                          if (clControl != null) {
                            missingId = R.id.cl_duration;
                            ConstraintLayout clDuration = rootView.findViewById(R.id.cl_duration);
                            if (clDuration != null) {
                              missingId = R.id.clp_loading;
                              ContentLoadingProgressBar clpLoading = rootView.findViewById(R.id.clp_loading);
                              if (clpLoading != null) {
                                missingId = R.id.marker_end;
                                MyMarkerView markerEnd = rootView.findViewById(R.id.marker_end);
                                if (markerEnd != null) {
                                  missingId = R.id.marker_start;
                                  MyMarkerView markerStart = rootView.findViewById(R.id.marker_start);
                                  if (markerStart != null) {
                                    missingId = R.id.progress_bar;
                                    ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
                                    if (progressBar != null) {
                                      missingId = R.id.rl_rl;
                                      RelativeLayout rlRl = rootView.findViewById(R.id.rl_rl);
                                      if (rlRl != null) {
                                        missingId = R.id.tv_drag;
                                        TextView tvDrag = rootView.findViewById(R.id.tv_drag);
                                        if (tvDrag != null) {
                                          missingId = R.id.tv_duration;
                                          TextView tvDuration = rootView.findViewById(R.id.tv_duration);
                                          if (tvDuration != null) {
                                            missingId = R.id.tv_name;
                                            TextView tvName = rootView.findViewById(R.id.tv_name);
                                            if (tvName != null) {
                                              missingId = R.id.txt_end_position;
                                              TextView txtEndPosition = rootView.findViewById(R.id.txt_end_position);
                                              if (txtEndPosition != null) {
                                                missingId = R.id.txt_start_position;
                                                TextView txtStartPosition = rootView.findViewById(R.id.txt_start_position);
                                                if (txtStartPosition != null) {
                                                  // The layout root must be a ConstraintLayout; any
                                                  // other root type throws ClassCastException here.
                                                  ConstraintLayout root = (ConstraintLayout) rootView;
                                                  this.binding = new ActivityTrimBinding(
                                                          root, adView, audioWaveForm, btCancel, btClose, btDone, btEdit, btFastForward, btPlay, btRewind, btZoomIn, btZoomOut, clControl, clDuration, clpLoading, markerEnd, markerStart, rlRl, tvDrag, tvDuration, tvName, txtEndPosition, txtStartPosition);
                                                  this.setContentView(root);
                                                  this.audioUri = this.getIntent().getData();
                                                  ActivityTrimBinding viewBinding = this.binding;
                                                  // Banner height: the ad's own size when the
                                                  // store-install check passes and the ad view already
                                                  // has a size, otherwise 50 dp.
                                                  int heightPx = 0;
                                                  if (AppHelpers.isInstalledFromStore(this)) {
                                                    AdManager adManager = bannerAdManager;
                                                    AdSize size = adManager.adView.getAdSize();
                                                    if (size != null) {
                                                      heightPx = size.getHeightInPixels(this);
                                                    } else {
                                                      heightPx = StorageUtils.dpToPx(this, 50);
                                                    }
                                                  } else {
                                                    heightPx = StorageUtils.dpToPx(this, 50);
                                                  }
                                                  AdManager adManager = bannerAdManager;
                                                  RelativeLayout adViewBanner = viewBinding.adView;
                                                  ConstraintLayout adControlToHide = (ConstraintLayout) viewBinding.clControl;
                                                  // Hands the banner container, the control layout and
                                                  // the computed height to the ad manager.
                                                  adManager.attachBanner(adViewBanner, adControlToHide, 0, 0, heightPx);
                                                  viewBinding.audioWaveForm.setWaveFormListener(this);
                                                  // Each TrimClickListener receives this activity and
                                                  // an int that selects its action. The done and play
                                                  // listeners also receive the binding, and edit uses
                                                  // a different constructor.
                                                  TrimClickListener doneListener = new TrimClickListener(this, viewBinding, 6);
                                                  viewBinding.btDone.setOnClickListener(doneListener);
                                                  TrimClickListener fastForwardListener = new TrimClickListener(this, 0);
                                                  viewBinding.btFastForward.setOnClickListener(fastForwardListener);
                                                  TrimClickListener rewindListener = new TrimClickListener(this, 1);
                                                  viewBinding.btRewind.setOnClickListener(rewindListener);
                                                  TrimClickListener playListener = new TrimClickListener(this, viewBinding, 7);
                                                  viewBinding.btPlay.setOnClickListener(playListener);
                                                  TrimClickListener zoomInListener = new TrimClickListener(this, 2);
                                                  viewBinding.btZoomIn.setOnClickListener(zoomInListener);
                                                  TrimClickListener zoomOutListener = new TrimClickListener(this, 3);
                                                  viewBinding.btZoomOut.setOnClickListener(zoomOutListener);
                                                  TrimClickListener editListener = new TrimClickListener(viewBinding, this);
                                                  viewBinding.btEdit.setOnClickListener(editListener);
                                                  TrimClickListener cancelListener = new TrimClickListener(this, 4);
                                                  viewBinding.btCancel.setOnClickListener(cancelListener);
                                                  TrimClickListener closeListener = new TrimClickListener(this, 5);
                                                  viewBinding.btClose.setOnClickListener(closeListener);
                                                  // Handler() binds to the looper of the thread
                                                  // running onCreate. The marker show runnables and
                                                  // updateTask are posted to it.
                                                  this.handler = new Handler();
                                                  this.isReady = false;
                                                  viewBinding = this.binding;
                                                  viewBinding.audioWaveForm.setWaveFormListener(this);
                                                  viewBinding = this.binding;
                                                  viewBinding.markerStart.setListener(this);
                                                  viewBinding = this.binding;
                                                  viewBinding.markerStart.setAlpha(1.0F);
                                                  viewBinding = this.binding;
                                                  viewBinding.markerStart.setFocusable(true);
                                                  viewBinding = this.binding;
                                                  viewBinding.markerStart.setFocusableInTouchMode(true);
                                                  // These flags must match the alpha just set.
                                                  // updateViews compares against them to decide
                                                  // whether to hide or re-show a marker.
                                                  this.isStartMarkerShown = true;
                                                  viewBinding = this.binding;
                                                  viewBinding.markerEnd.setListener(this);
                                                  viewBinding = this.binding;
                                                  viewBinding.markerEnd.setAlpha(1.0F);
                                                  viewBinding = this.binding;
                                                  viewBinding.markerEnd.setFocusable(true);
                                                  viewBinding = this.binding;
                                                  viewBinding.markerEnd.setFocusableInTouchMode(true);
                                                  this.isEndMarkerShown = true;
                                                  // Dimension conversions: at density 2.0,
                                                  // markerStartPadding is 35, markerEndPadding 39,
                                                  // startTextMargin 40, textTopMargin -2 and
                                                  // durationBottomOffset -80. At density 1.5, 17.5 *
                                                  // 1.5 = 26.25 is truncated to 26.
                                                  DisplayMetrics metrics = new DisplayMetrics();
                                                  WindowManager windowManager = this.getWindowManager();
                                                  Display defaultDisplay = windowManager.getDefaultDisplay();
                                                  defaultDisplay.getMetrics(metrics);
                                                  this.density = metrics.density;
                                                  this.markerStartPadding = (int) (17.5 * (double) density);
                                                  this.markerEndPadding = (int) (19.5 * (double) density);
                                                  this.startMarkerTop = (int) (6 * density);
                                                  this.endMarkerTop = (int) (6 * density);
                                                  this.startTextMargin = (int) (20 * density);
                                                  this.textTopMargin = (int) (-1 * density);
                                                  this.endTextMargin = (int) (19 * density);
                                                  this.durationBottomOffset = (int) (-40 * density);
                                                  Handler handler = this.handler;
                                                  // Starts updateTask 100 ms from now. onDestroy
                                                  // removes it.
                                                  handler.postDelayed(this.updateTask, 100L);
                                                  // Every control and marker is hidden and the
                                                  // duration label reset before loading begins.
                                                  viewBinding.btCancel.setVisibility(View.INVISIBLE);
                                                  viewBinding.btDone.setVisibility(View.INVISIBLE);
                                                  viewBinding.btZoomIn.setVisibility(View.INVISIBLE);
                                                  viewBinding.btZoomOut.setVisibility(View.INVISIBLE);
                                                  viewBinding.btFastForward.setVisibility(View.INVISIBLE);
                                                  viewBinding.btRewind.setVisibility(View.INVISIBLE);
                                                  viewBinding.btEdit.setVisibility(View.INVISIBLE);
                                                  viewBinding.btClose.setVisibility(View.INVISIBLE);
                                                  viewBinding.btPlay.setVisibility(TextView.INVISIBLE);
                                                  viewBinding.txtStartPosition.setVisibility(View.INVISIBLE);
                                                  viewBinding.txtEndPosition.setVisibility(View.INVISIBLE);
                                                  viewBinding.markerStart.setVisibility(View.INVISIBLE);
                                                  viewBinding.markerEnd.setVisibility(View.INVISIBLE);
                                                  viewBinding.tvDuration.setText("Duration: 00:00:00.000");
                                                  System.runFinalization();
                                                  Runtime.getRuntime().gc();
                                                  System.gc();
                                                  viewBinding = this.binding;
                                                  Uri audioUri = this.audioUri;
                                                  // Converts nanoseconds to milliseconds by integer
                                                  // division.
                                                  long nowMs = System.nanoTime() / 1000000L;
                                                  this.loadStartMs = nowMs;
                                                  this.isLoading = true;
                                                  View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
                                                  LinearProgressIndicator progressIndicator = dialogView.findViewById(R.id.progress_indicator);
                                                  TextView progressPercentage = dialogView.findViewById(R.id.tv_progress_percentage);
                                                  AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                                  builder.setView(dialogView);
                                                  AlertDialog progressDialog = builder.create();
                                                  // Neither the back key nor an outside touch can
                                                  // dismiss the dialog, so only code holding the
                                                  // dialog can close it. The loading thread receives
                                                  // it below.
                                                  progressDialog.setCancelable(false);
                                                  progressDialog.setCanceledOnTouchOutside(false);
                                                  progressDialog.show();
                                                  AdManager loadingAdManager = this.bannerAdManager;
                                                  // Banner ads are paused for the duration of the
                                                  // load.
                                                  loadingAdManager.pauseAds();
                                                  TrimProgressListener progressListener = new TrimProgressListener(this, progressIndicator, progressPercentage, 0);
                                                  // The thread gets this activity, the Uri, a progress
                                                  // listener bound to the dialog's indicator and
                                                  // percentage text, and the dialog itself.
                                                  AudioWaveformThread loadingThread = new AudioWaveformThread(this, audioUri, progressListener, progressDialog);
                                                  loadingThread.start();
                                                  // Edit and close stay hidden, while the trimming
                                                  // controls and markers are shown. The
                                                  // non-dismissible dialog sits in front of them while
                                                  // it is showing.
                                                  viewBinding.btEdit.setVisibility(View.INVISIBLE);
                                                  viewBinding.btClose.setVisibility(View.INVISIBLE);
                                                  StorageUtils.showView(viewBinding.btZoomOut);
                                                  StorageUtils.showView(viewBinding.btZoomIn);
                                                  StorageUtils.showView(viewBinding.btPlay);
                                                  StorageUtils.showView(viewBinding.btFastForward);
                                                  StorageUtils.showView(viewBinding.btRewind);
                                                  StorageUtils.showView(viewBinding.btDone);
                                                  StorageUtils.showView(viewBinding.btCancel);
                                                  StorageUtils.showView(viewBinding.markerStart);
                                                  StorageUtils.showView(viewBinding.markerEnd);
                                                  StorageUtils.showView(viewBinding.txtStartPosition);
                                                  StorageUtils.showView(viewBinding.txtEndPosition);
                                                  // The previous request is saved before the
                                                  // orientation is locked to the current one.
                                                  this.savedOrientation = this.getRequestedOrientation();
                                                  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                                                  return;
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    // Reached only when a lookup above returned null. getResourceName turns the ID into its
    // "package:type/name" form.
    String message = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId));
    throw new NullPointerException(message);
  }

  @Override
  public final void onDestroy() {
    // The ads are destroyed first, then updateTask is removed while the handler reference still
    // exists, then the reference is dropped.
    AdManager adManager = bannerAdManager;
    adManager.destroyAds(true);
    if (handler != null) {
      Handler handler = this.handler;
      handler.removeCallbacks(this.updateTask);
    }

    handler = null;
    // A load still running stops at its next progress report, and the player's track is freed.
    isLoading = false;
    // audioPlayer stays null until one is assigned, hence the check before release.
    AudioPlayer player = this.audioPlayer;
    if (player != null) {
      player.release();
    }
    super.onDestroy();
  }

  @Override
  public final void onPause() {
    AdManager adManager = bannerAdManager;
    adManager.pauseAds();
    super.onPause();
  }

  @Override
  public final void onResume() {
    AdManager adManager = bannerAdManager;
    // Eligibility is recomputed from the stored timestamp on each resume rather than reused from
    // onCreate.
    adManager.resumeAds(AdsHelper.isOlderThanTenMinutes(AdsHelper.getAdsPreferences(this).getLong("LAST_BANNER_4_CLICK", 0)));
    super.onResume();
  }

  // Formats a waveform pixel position as seconds with two decimals
  public final String formatSeconds(int pixels) {
    String formatted;
    // Returns "" until the waveform is initialized; otherwise the result has a two-digit seconds
    // part and two decimals.
    MyWaveformView waveform = (MyWaveformView) this.binding.audioWaveForm;
    if (waveform.initialized) {
      double secs = waveform.pixelsToSeconds(pixels);
      int wholeSeconds = (int)secs;
      // Rounds to hundredths. Example: 3.456 s gives (int)(0.5 + 45.6) = 46, so "03.46".
      int hundredths = (int)(0.5 + 100 * (secs - wholeSeconds));
      // Only 100 can reach this branch, for example 9.998 s gives 100, which carries to 10 s with
      // 0 hundredths, producing "10.00".
      if (hundredths >= 100) {
        ++wholeSeconds;
        hundredths -= 100;
        if (hundredths < 10) {
          hundredths *= 10;
        }
      }

      // Pads seconds below 10 with a leading 0 and hundredths below 10 with ".0". Example: 5.07 s
      // becomes "05.07".
      if (hundredths < 10) {
        if (wholeSeconds < 10) {
          formatted = "0" + wholeSeconds + ".0" + hundredths;
        } else {
          formatted = wholeSeconds + ".0" + hundredths;
        }
      } else if (wholeSeconds < 10) {
        formatted = "0" + wholeSeconds + "." + hundredths;
      } else {
        formatted = wholeSeconds + "." + hundredths;
      }
    } else {
      formatted = "";
    }

    return formatted;
  }

  public final void pausePlayback() {
    // Locks the same monitor as updateViews, so a stop never interleaves with a frame update.
    synchronized (this) {
      ActivityTrimBinding viewBinding = this.binding;
      // The button is switched back to the play icon and label whether or not anything was
      // playing.
      viewBinding.btPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_play_arrow, 0, 0);
      viewBinding = this.binding;
      viewBinding.btPlay.setText(this.getString(R.string.play));
      AudioPlayer player = this.audioPlayer;
      if (player != null) {
        if (player.isPlaying()) {
          AudioPlayer currentPlayer = this.audioPlayer;
          if (currentPlayer.isPlaying()) {
            currentPlayer.stop();
          }
        }
      }

      viewBinding = this.binding;
      // Passes -1 as the playback pixel, then marks playback as stopped.
      viewBinding.audioWaveForm.setPlayback(-1);
      this.isPlaying = false;
    }
  }

  /**
   * Sets the scroll target so that startOffset ends up on screen with room for half a view width.
   * Example: visibleWidth 1000, max 5000, startOffset 4800 gives 4500; startOffset -200 gives 0.
   * While dragging, the call is ignored.
   */
  public final void clampStartOffset(int startOffset) {
    if (this.isDragging) {
      return;
    }

    this.targetScrollPosition = startOffset;
    if (startOffset + this.visibleWidth / 2 > this.maxScrollPosition) {
      this.targetScrollPosition = this.maxScrollPosition - this.visibleWidth / 2;
    }

    // Also catches the case where maxScrollPosition is below half the width and the upper clamp
    // above went negative.
    if (this.targetScrollPosition < 0) {
      this.targetScrollPosition = 0;
    }

  }

  /**
   * Clamps pos into [0, maxScrollPosition]. Example: with max 5000, -30 gives 0 and 6000 gives
   * 5000.
   */
  public final int clampPosition(int pos) {
    if (pos < 0) {
      return 0;
    } else {
      return pos > this.maxScrollPosition ? this.maxScrollPosition : pos;
    }
  }

  /**
   * Runs once per frame: it advances playback, fling or easing, pushes selection and offset into
   * the waveform, then repositions both markers and both labels with layout margins.
   */
  public final synchronized void updateViews() {
    ActivityTrimBinding viewBinding;
    int playbackPos;
    int dx;
    if (this.isPlaying) {
      AudioPlayer player = this.audioPlayer;
      playbackPos = player.getPositionMs();
      viewBinding = this.binding;
      MyWaveformView waveform = (MyWaveformView) viewBinding.audioWaveForm;
      // zoomFactorByZoomLevel is indexed by the current zoom level, so the same millisecond
      // position maps to more pixels at higher zoom.
      double zoomFactor = waveform.zoomFactorByZoomLevel[waveform.zoomLevel];
      // Playback position in milliseconds converted to waveform pixels
      int pixels = (int)(playbackPos * 1.0 * waveform.sampleRate * zoomFactor / (waveform.samplesPerFrame * 1000.0) + 0.5);
      // Example: 2000 ms at 44100 Hz, zoom 1.0 and 1024 samples per frame gives 2000 * 44100 /
      // 1024000 = 86.13, rounded to 86 px.
      waveform.setPlayback(pixels);
      // Asks the scroll to center on the playhead. clampStartOffset clamps that at the edges.
      this.clampStartOffset(pixels - this.visibleWidth / 2);
      // Playback stops on the first frame at or past playEndMs.
      if (playbackPos >= this.playEndMs) {
        this.pausePlayback();
      }
    }

    if (!this.isDragging) {
      if (this.flingVelocity != 0) {
        // Fling: move by the velocity and slow it down each frame
        dx = this.flingVelocity / 30;
        // Example: velocity 400 moves 13, 10, 8, 5 and then 2 px as it drops by 80 per step, 38 px
        // in all, before reaching 0.
        if (this.flingVelocity > 80) {
          this.flingVelocity -= 80;
        } else if (this.flingVelocity < -80) {
          this.flingVelocity += 80;
        } else {
          this.flingVelocity = 0;
        }

        int max = this.maxScrollPosition;
        this.scrollPosition += dx;
        // Hitting either edge ends the fling at once instead of letting it push against the clamp.
        if (this.scrollPosition + this.visibleWidth / 2 > max) {
          this.scrollPosition = max - this.visibleWidth / 2;
          this.flingVelocity = 0;
        }

        if (this.scrollPosition < 0) {
          this.scrollPosition = 0;
          this.flingVelocity = 0;
        }

        // The target follows the fling, so no easing pulls back once the fling stops.
        this.targetScrollPosition = this.scrollPosition;
      } else {
        // Ease the scroll position towards the target
        int step;
        // Each step covers a tenth of the remaining distance, but at least 1 px. Example: target
        // 500 from 200 moves 30 px; a gap of 5 moves 1 px.
        dx = this.targetScrollPosition - this.scrollPosition;
        if (dx > 10) {
          step = dx / 10;
        } else if (dx < -10) {
          step = dx / 10;
        } else if (dx > 0) {
          step = 1;
        } else if (dx < 0) {
          step = -1;
        } else {
          step = 0;
        }

        this.scrollPosition += step;
      }
    }

    viewBinding = this.binding;
    MyWaveformView waveformView = (MyWaveformView) viewBinding.audioWaveForm;
    waveformView.selectionStart = this.startPosition;
    waveformView.selectionEnd = this.endPosition;
    waveformView.offset = this.scrollPosition;
    // invalidate causes a redraw, whose waveformDraw callback runs this method again while motion
    // remains.
    waveformView.invalidate();

    viewBinding = this.binding;
    // Accessibility descriptions carry each marker's time in seconds.
    viewBinding.markerStart.setContentDescription(" Start Marker" + this.formatSeconds(this.startPosition));

    viewBinding = this.binding;
    viewBinding.markerEnd.setContentDescription(" End Marker" + this.formatSeconds(this.endPosition));

    // playbackPos is reused from here on as a layout scratch value. Here it is the start marker's
    // x in view pixels.
    playbackPos = this.startPosition - this.scrollPosition - this.markerStartPadding;
    viewBinding = this.binding;

    int startMarkerRightMargin = viewBinding.markerStart.getWidth();
    Runnable showMarker;
    // Once the marker is entirely left of the view, it is hidden by alpha and pinned to x 0.
    // Hiding happens only once per transition.
    if (playbackPos + startMarkerRightMargin < 0) {
      if (this.isStartMarkerShown) {
        viewBinding = this.binding;
        viewBinding.markerStart.setAlpha(0.0F);
        viewBinding = this.binding;
        viewBinding.txtStartPosition.setAlpha(0.0F);
        this.isStartMarkerShown = false;
      }
      playbackPos = 0;
    } else if (!this.isStartMarkerShown) {
      // Re-showing is posted to the handler as a TrimUpdateRunnable instead of being done inside
      // this frame.
      showMarker = new TrimUpdateRunnable(this, 1);
      handler.postDelayed(showMarker, 0L);
    }

    // Start label x is pinned to 0 once the label would be fully off the left edge.
    dx = this.startPosition - this.scrollPosition - this.startTextMargin;
    viewBinding = this.binding;

    if (viewBinding.markerStart.getWidth() + dx < 0) {
      dx = 0;
    }

    // End marker x keeps its right edge markerEndPadding past endPosition, and it is hidden and
    // pinned at 0 like the start marker.
    int endMarkerContentWidth = this.endPosition - this.scrollPosition;
    viewBinding = this.binding;

    endMarkerContentWidth -= viewBinding.markerEnd.getWidth();
    endMarkerContentWidth += this.markerEndPadding;
    viewBinding = this.binding;

    if (viewBinding.markerEnd.getWidth() + endMarkerContentWidth < 0) {
      if (this.isEndMarkerShown) {
        viewBinding = this.binding;
        viewBinding.markerEnd.setAlpha(0.0F);
        this.isEndMarkerShown = false;
      }
      endMarkerContentWidth = 0;
    } else if (!this.isEndMarkerShown) {
      showMarker = new TrimUpdateRunnable(this, 2);
      handler.postDelayed(showMarker, 0L);
    }

    // End label x is right-aligned to endPosition plus endTextMargin, and pinned to 0 when off
    // screen.
    int endTextLeft = this.endPosition - this.scrollPosition;
    viewBinding = this.binding;

    endTextLeft -= viewBinding.txtEndPosition.getWidth();
    int endTextLeftMargin = endTextLeft + this.endTextMargin;
    viewBinding = this.binding;

    if (viewBinding.markerEnd.getWidth() + endTextLeftMargin < 0) {
      endTextLeft = 0;
    } else {
      endTextLeft = endTextLeftMargin;
    }

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Every horizontal margin gets an extra 16 dp.
    endTextLeftMargin = playbackPos + StorageUtils.dpToPx(this, 16);
    viewBinding = this.binding;

    // Markers are placed vertically at the waveform's mid-height plus a density-scaled offset.
    playbackPos = viewBinding.audioWaveForm.getMeasuredHeight() / 2 + this.startMarkerTop;
    viewBinding = this.binding;

    int margin = -viewBinding.markerStart.getWidth();
    viewBinding = this.binding;

    // Negative right and bottom margins equal to the view's size keep the wrap_content view from
    // being shrunk when its left or top margin pushes it past the parent.
    params.setMargins(endTextLeftMargin, playbackPos, margin, -viewBinding.markerStart.getHeight());
    viewBinding = this.binding;

    viewBinding.markerStart.setLayoutParams(params);
    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    playbackPos = dx + StorageUtils.dpToPx(this, 16);
    viewBinding = this.binding;

    textParams.setMargins(playbackPos, this.textTopMargin, -viewBinding.txtStartPosition.getWidth(), -viewBinding.txtStartPosition.getHeight());
    viewBinding = this.binding;

    viewBinding.txtStartPosition.setLayoutParams(textParams);
    RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    playbackPos = endMarkerContentWidth + StorageUtils.dpToPx(this, 16);
    viewBinding = this.binding;

    endMarkerContentWidth = viewBinding.audioWaveForm.getMeasuredHeight() / 2 + this.endMarkerTop;
    viewBinding = this.binding;

    margin = -viewBinding.markerEnd.getWidth();
    viewBinding = this.binding;

    endParams.setMargins(playbackPos, endMarkerContentWidth, margin, -viewBinding.markerEnd.getHeight());
    viewBinding = this.binding;

    viewBinding.markerEnd.setLayoutParams(endParams);
    RelativeLayout.LayoutParams endTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    playbackPos = endTextLeft + StorageUtils.dpToPx(this, 16);
    viewBinding = this.binding;

    endMarkerContentWidth = viewBinding.audioWaveForm.getMeasuredHeight();
    viewBinding = this.binding;

    // The end label sits near the waveform's bottom. durationBottomOffset is negative, so it adds:
    // height 600, text 40, offset -80 gives 640.
    margin = endMarkerContentWidth - viewBinding.txtEndPosition.getHeight() - this.durationBottomOffset;
    viewBinding = this.binding;

    int endTextRightMargin = -viewBinding.txtEndPosition.getWidth();
    viewBinding = this.binding;

    endTextParams.setMargins(playbackPos, margin, endTextRightMargin, -viewBinding.txtEndPosition.getHeight());
    viewBinding = this.binding;

    viewBinding.txtEndPosition.setLayoutParams(endTextParams);
  }

  // Dragging the waveform scrolls it; the offset moves opposite to the finger.
  @Override
  public final void waveformTouchStart(float x) {
    // Starting a drag also stops any fling in progress.
    this.isDragging = true;
    this.dragStartX = (int) x;
    this.dragStartOffset = this.scrollPosition;
    this.flingVelocity = 0;
  }

  @Override
  public final void waveformTouchMove(float x) {
    // The offset moves opposite to the finger. Example: anchor offset 300 and touch-down at x 500
    // moved to 450 gives 350, clamped into range.
    this.scrollPosition = this.clampPosition((int) (this.dragStartOffset + (this.dragStartX - x)));
    this.updateViews();
  }

  @Override
  public final void waveformTouchEnd() {
    this.isDragging = false;
    // The target is synced to where the drag left off, so easing does not pull the view back.
    this.targetScrollPosition = this.scrollPosition;
    this.updateViews();
  }

  @Override
  public final void waveformFling(float velocityX) {
    this.isDragging = false;
    this.targetScrollPosition = this.scrollPosition;
    // The velocity is negated so that it follows the same opposite-to-finger rule as dragging.
    this.flingVelocity = (int) -velocityX;
    this.updateViews();
  }

  // Called after each waveform draw: keeps the views moving while scrolling, flinging or playing.
  @Override
  public final void waveformDraw() {
    // Refreshed before the check so that the clamps in updateViews use the current width.
    this.visibleWidth = this.binding.audioWaveForm.getMeasuredWidth();
    // updateViews runs only while easing is pending outside a drag, while playing, or while
    // flinging; otherwise the redraw loop stops.
    if ((this.targetScrollPosition != this.scrollPosition && !this.isDragging) || this.isPlaying || this.flingVelocity != 0) {
      this.updateViews();
    }
  }

  // Dragging a marker moves that end of the selection; start stays at or before end.
  @Override
  public final void markerTouchStart(MyMarkerView marker, float x) {
    this.isDragging = true;
    this.dragStartX = (int) x;
    // The anchor is the dragged marker's own selection bound, not the scroll offset.
    this.dragStartOffset = marker == this.binding.markerStart ? this.startPosition : this.endPosition;
  }

  @Override
  public final void markerTouchMove(MyMarkerView marker, float x) {
    // Marker drags move with the finger. Example: anchor 1200, down at x 300 moved to 340 gives
    // 1240.
    int pos = this.clampPosition((int) (this.dragStartOffset + (x - this.dragStartX)));
    if (marker == this.binding.markerStart) {
      // Each bound is clamped against the other, so start cannot pass end and end cannot pass
      // start.
      this.startPosition = Math.min(pos, this.endPosition);
    } else {
      this.endPosition = Math.max(pos, this.startPosition);
    }
    this.updateViews();
  }

  @Override
  public final void markerTouchEnd(MyMarkerView marker) {
    // Clearing isDragging lets easing and clampStartOffset act again.
    this.isDragging = false;
    this.updateViews();
  }
}
