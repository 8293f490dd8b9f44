/*
 * Opens the video named by the launching intent's uri in a trimmer view beneath a banner ad, wires
 * the cancel, share, open-with and convert buttons, then probes the file before the user works
 * with it. setExtractorSource loads a MediaExtractor by trying a plain path, then a
 * content-resolver descriptor, then the MediaStore _data path. onCreate uses it to confirm there
 * is a video track, repeats the same fallbacks for a MediaMetadataRetriever, and stores the
 * rotation in fields. A failed probe or a missing video track hides the controls and finishes the
 * activity. The banner manager is created in onCreate and then paused, resumed and destroyed with
 * the activity lifecycle.
 */
package com.qualedex.screen.internal.audio.recorder;

import ads.AdManager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.documentfile.provider.DocumentFile;

import app.settings.AppHelpers;
import app.storage.StorageUtils;
import app.ui.actions.VideoTrimmerClickListener;

import ads.AdsHelper;
import com.google.android.gms.ads.AdSize;
import com.qualedex.screen.internal.audio.recorder.ui.view.videotrimmer.VideoTrimmerView;

import base.BaseActivity;

import java.io.IOException;

import databinding.VideoTrimmerBinding;

import listeners.TrimmerCancelListener;

import org.greenrobot.eventbus.EventBus;

import utils.AppUtils;

public final class VideoTrimmerActivity extends BaseActivity {
    public TextView shareButton;
    public TextView cancelButton;
    public TextView convertButton;
    public TextView openWithButton;
    public TextView titleView;

    public RelativeLayout contentLayout;
    public VideoView videoLoader;

    public String outputPath;
    /**
     * Taken from the launching intent's data in onCreate and used for both the extractor and the
     * retriever probes.
     */
    public Uri videoUri;
    /**
     * Frame width in pixels, written only when rotation is derived from the track's width and
     * height.
     */
    public int videoWidth;
    /**
     * Rotation in degrees, read from container metadata or the track format, or else derived from
     * the frame shape.
     */
    public int rotation;
    /**
     * Created in onCreate before super.onCreate runs, then used by onPause, onResume and
     * onDestroy.
     */
    public AdManager bannerManager;
    /**
     * Serves as the zero rotation and as the two zero offsets passed to attachBanner.
     */
    public static final int DEFAULT_INT = 0;
    public VideoTrimmerBinding binding;


    /**
     * Returns true as soon as one strategy gives the extractor a source. Returns false when
     * storage permission is missing, no _data path is found, or the path cannot be opened. The
     * declared IOException comes from closing the descriptor.
     */
    public static boolean setExtractorSource(MediaExtractor extractor, Context context, Uri uri) throws IOException {
        // 1. Handle file:// scheme directly
        String scheme = uri.getScheme();
        try {
            // A uri with no scheme is treated as a bare path. Any failure here is swallowed so the
            // content-resolver step still gets a chance.
            if (scheme == null || scheme.equals("file")) {
                String path = uri.getPath();
                extractor.setDataSource(path);
                return true;
            }
        } catch (Exception ignored) {
        }

        AssetFileDescriptor afd = null;
        try {
            // 2. Try ContentResolver descriptor, resolving SD card paths through the document tree on older APIs
            Uri sourceUri;
            // Below API 29, a uri under the SD card root is swapped for its document-tree uri
            // before it is opened.
            // Without a matching entry, the uri itself is opened.
            if (!StorageUtils.isApi29OrLater() && StorageUtils.isUnderSdCardRoot(context, uri.toString())) {
                DocumentFile provider = StorageUtils.getSafDocumentFile(context, uri.toString());
                sourceUri = provider != null ? provider.getUri() : uri;
            } else {
                sourceUri = uri;
            }

            // A missing target throws FileNotFoundException, an IOException, which the catch below
            // turns into the _data fallback.
            afd = context.getContentResolver().openAssetFileDescriptor(sourceUri, "r");
            if (afd != null) {
                // If declared length is UNKNOWN (-1), fall back to full-stream path
                if (afd.getDeclaredLength() < 0) {
                    extractor.setDataSource(afd.getFileDescriptor());
                } else {
                    // Start offset and declared length restrict reading to the descriptor's slice,
                    // since an asset descriptor can cover part of a larger file.
                    extractor.setDataSource(
                            afd.getFileDescriptor(),
                            afd.getStartOffset(),
                            afd.getDeclaredLength()
                    );
                }
                // Returning from inside the try still runs the finally block, so the descriptor is
                // closed on success as well.
                return true;
            }
        } catch (SecurityException se) {
            // descriptor probing denied for some provider/URIs; fall through to next approach
        } catch (IOException ioe) {
            // Provider could be a non-file stream; fall through to next approach
        } finally {
            // Closing happens on success and on fall-through alike. An IOException from close
            // leaves the method, because it is declared.
            if (afd != null) {
                afd.close();
            }
        }

        // 3. Fall back to the file path stored in the _data column
        String[] projection = {MediaStore.Video.Media.DATA};
        String dataPath = "";
        // The query uses the original uri, not the document-tree uri chosen above. A null cursor
        // leaves dataPath empty.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    cursor.moveToFirst();
                    // getColumnIndex gives -1 when the provider has no such column. getString then
                    // throws, the catch swallows it, and dataPath stays empty.
                    dataPath = cursor.getString(cursor.getColumnIndex(projection[0]));
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        // The permission check runs after the query, so a path that was found is still refused,
        // with a toast, when permission is missing.
        if (!StorageUtils.isPermissionGranted(1, context)) {
            StorageUtils.showToast(Toast.LENGTH_SHORT, context, "Please allow storage permission to continue");
            return false;
        }
        // An empty path means no row, no column or a failed read, and nothing is left to try.
        if ("".equals(dataPath)) {
            return false;
        }
        try {
            extractor.setDataSource(dataPath);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Binds the inflated layout, failing with the name of the first missing view
    private static VideoTrimmerBinding bindViews(View root) {
        // missingId always holds the id of the view being looked up. When a lookup returns null,
        // the exception names that view. For example, a layout without ad_view_2 reports
        // ad_view_2's resource name.
        int missingId = R.id.ad_view;
        RelativeLayout adView = root.findViewById(R.id.ad_view);
        if (adView != null) {
            missingId = R.id.ad_view_2;
            RelativeLayout adView2 = root.findViewById(R.id.ad_view_2);
            if (adView2 != null) {
                missingId = R.id.clp_loading_videos;
                ContentLoadingProgressBar loadingBar = root.findViewById(R.id.clp_loading_videos);
                if (loadingBar != null) {
                    missingId = R.id.cv_processing_videos;
                    CardView processingCard = root.findViewById(R.id.cv_processing_videos);
                    if (processingCard != null) {
                        missingId = R.id.layout_video_trimmer;
                        VideoTrimmerView trimmerView = root.findViewById(R.id.layout_video_trimmer);
                        if (trimmerView != null) {
                            missingId = R.id.rl_loading;
                            RelativeLayout loadingLayout = root.findViewById(R.id.rl_loading);
                            if (loadingLayout != null) {
                                missingId = R.id.tv_loading;
                                TextView loadingText = root.findViewById(R.id.tv_loading);
                                if (loadingText != null) {
                                    // The root is cast to RelativeLayout, so a layout with any
                                    // other root type fails here with a ClassCastException.
                                    return new VideoTrimmerBinding((RelativeLayout) root, adView, adView2, loadingBar,
                                            processingCard, trimmerView, loadingLayout, loadingText);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Only IOException is caught. It comes from setExtractorSource or from closing a
        // descriptor, and sneakyThrow rethrows it unchanged.
        try {
            // When no click time has been stored, the default of 0 is what gets checked.
            boolean bannerEnabled = AdsHelper.isOlderThanTenMinutes(
                    AdsHelper.getAdsPreferences(this)
                            .getLong("LAST_BANNER_5_CLICK", 0L)
            );

            // Built before super.onCreate, so the manager exists before any base-class setup runs.
            bannerManager = new AdManager(
                    this,
                    "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    "XXXXXXXXXXXXXXXX",
                    bannerEnabled,
                    5,
                    0,
                    0
            );

            super.onCreate(savedInstanceState);

            // Inflated without a parent so the views can be checked by bindViews before the root
            // becomes the content view.
            View root = getLayoutInflater().inflate(R.layout.activity_video_trimmer, null, false);
            binding = bindViews(root);

            setContentView(root);

            int bannerHeightPx;
            // Store installs use the banner's own ad size height. Other installs, and a null ad
            // size, fall back to 50dp converted to pixels.
            if (AppHelpers.isInstalledFromStore(this)) {
                AdSize size = bannerManager.adView.getAdSize();
                bannerHeightPx = (size != null)
                        ? size.getHeightInPixels(this)
                        : StorageUtils.dpToPx(this, 50);
            } else {
                bannerHeightPx = StorageUtils.dpToPx(this, 50);
            }

            // The banner is attached with the pixel height computed above, together with the
            // trimmer view.
            bannerManager.attachBanner(
                    (RelativeLayout) binding.adView,
                    (VideoTrimmerView) binding.videoTrimmer,
                    DEFAULT_INT,
                    DEFAULT_INT,
                    bannerHeightPx
            );

            videoUri = getIntent().getData();

            VideoTrimmerView trimmerView = (VideoTrimmerView) binding.videoTrimmer;
            // Applies the same SD-card rewrite as setExtractorSource, so on older APIs the player
            // is given the document-tree uri.
            if (!StorageUtils.isApi29OrLater() && StorageUtils.isUnderSdCardRoot(this, String.valueOf(videoUri))) {
                DocumentFile provider = StorageUtils.getSafDocumentFile(this, String.valueOf(videoUri));
                trimmerView.setVideoURI(provider != null ? provider.getUri() : null);
            } else {
                trimmerView.setVideoURI(videoUri);
            }

            trimmerView.setVideoInformationVisibility(true);

            // The buttons live inside the trimmer view and any lookup may return null, which is
            // why every later use is null-checked.
            convertButton = trimmerView.findViewById(R.id.bt_convert);
            cancelButton = trimmerView.findViewById(R.id.bt_cancel);
            openWithButton = trimmerView.findViewById(R.id.bt_open_with);
            shareButton = trimmerView.findViewById(R.id.bt_share);
            videoLoader = trimmerView.findViewById(R.id.video_loader);
            contentLayout = trimmerView.findViewById(R.id.layout);
            titleView = trimmerView.findViewById(R.id.tv_title);

            if (cancelButton != null) {
                // Each button gets its own listener instance carrying a distinct integer.
                cancelButton.setOnClickListener(new TrimmerCancelListener(this, 2, trimmerView));
            }
            if (shareButton != null) {
                shareButton.setOnClickListener(new VideoTrimmerClickListener(this, 0));
            }
            if (openWithButton != null) {
                openWithButton.setOnClickListener(new VideoTrimmerClickListener(this, 1));
            }
            // After this block and the one below, cancel, convert and the content layout are
            // visible, while share and open-with stay invisible.
            if (shareButton != null)
                shareButton.setVisibility(View.INVISIBLE);
            if (openWithButton != null)
                openWithButton.setVisibility(View.INVISIBLE);
            if (convertButton != null)
                convertButton.setVisibility(View.INVISIBLE);
            if (contentLayout != null)
                contentLayout.setVisibility(View.INVISIBLE);

            if (convertButton != null) {
                convertButton.setOnClickListener(new VideoTrimmerClickListener(this, 2));
            }
            if (shareButton != null) shareButton.setVisibility(View.INVISIBLE);
            if (openWithButton != null) openWithButton.setVisibility(View.INVISIBLE);
            if (cancelButton != null) StorageUtils.showView(cancelButton);
            if (convertButton != null) StorageUtils.showView(convertButton);
            if (contentLayout != null) StorageUtils.showView(contentLayout);

            Uri newUri = videoUri;
            MediaExtractor extractor = new MediaExtractor();

            // The extractor probe must succeed before the track loop below can read any formats.
            if (!setExtractorSource(extractor, this, newUri)) {
                try {
                    // Throwing and catching at once gives AppUtils.logException a real throwable,
                    // with a stack trace, to report.
                    throw new Exception();
                } catch (Exception e) {
                    // Leave a breadcrumb with the uri in the crash log before reporting
                    Log.i("VideoTrimmerActivity", "uri = " + newUri);

                    /* Left out of the build as the first commit has it: Crashlytics' log() internals inlined (a session breadcrumb); the line above logs the breadcrumb with Log.i instead.
                    AnalyticsSession session = AnalyticsManager.getInstance().session;
                    // Milliseconds since the analytics session started, logged with the failing
                    // uri.
                    long elapsed = System.currentTimeMillis() - session.startTime;
                    SessionSettings controller = session.controller;
                    controller.worker.submit(new BreadcrumbEvent(controller, elapsed, "uri = " + newUri));
                    */
                    AppUtils.logException(this, e);
                    // The teardown hides the controls, stops playback and clears the title before
                    // finishing.
                    StorageUtils.showToast(Toast.LENGTH_SHORT, this, "An error occurred, cannot get video path");
                    if (shareButton != null) shareButton.setVisibility(View.INVISIBLE);
                    if (openWithButton != null) openWithButton.setVisibility(View.INVISIBLE);
                    if (convertButton != null) convertButton.setVisibility(View.INVISIBLE);
                    if (contentLayout != null) contentLayout.setVisibility(View.INVISIBLE);
                    if (videoLoader != null) videoLoader.stopPlayback();
                    binding.videoTrimmer.setVideoInformationVisibility(false);

                    if (titleView != null) titleView.setText("");
                    if (titleView != null) titleView.setVisibility(View.INVISIBLE);

                    // finish does not stop this method, so the extractor is released afterwards
                    // and the return ends onCreate.
                    finish();
                    extractor.release();
                    return;
                }
            }

            // Picks the first track whose mime starts with "video/" and selects it. For example,
            // tracks audio/mp4a-latm at 0 and video/avc at 1 give index 1.
            int numTracks = extractor.getTrackCount();

            int videoTrackIndex = -1;
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);

                String mime = format.getString(MediaFormat.KEY_MIME);
                if (!mime.startsWith("video/")) continue;
                extractor.selectTrack(i);
                videoTrackIndex = i;
                break;
            }

            // A file with no video track, such as audio only, gets the same teardown as a failed
            // probe, with a different toast.
            if (videoTrackIndex == -1) {
                StorageUtils.showToast(Toast.LENGTH_LONG, this, "Please choose a valid video file");
                if (shareButton != null) { shareButton.setVisibility(View.INVISIBLE); }
                if (openWithButton != null) { openWithButton.setVisibility(View.INVISIBLE); }
                if (convertButton != null) { convertButton.setVisibility(View.INVISIBLE); }
                if (contentLayout != null) { contentLayout.setVisibility(View.INVISIBLE); }
                if (videoLoader != null) { videoLoader.stopPlayback(); }
                binding.videoTrimmer.setVideoInformationVisibility(false);

                if (titleView != null) {
                    titleView.setText("");
                }
                if (titleView != null) {
                    titleView.setVisibility(View.INVISIBLE);
                }

                finish();
                extractor.release();
                return;
            }

            // The retriever goes through the same fallbacks as setExtractorSource, minus the
            // SD-card rewrite. Each successful step breaks out of the labelled block to skip the
            // rest.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            Uri retrieverUri = videoUri;

            String retrieverScheme = retrieverUri.getScheme();
            AssetFileDescriptor afd = null;
            retrieverSource:
            {
                try {
                    // A failure on the plain path is swallowed and the descriptor step is tried
                    // next.
                    if (retrieverScheme == null || retrieverScheme.equals("file")) {
                        String path = retrieverUri.getPath();
                        retriever.setDataSource(path);
                        break retrieverSource;
                    }
                } catch (Exception ignored) {
                }
                try {
                    // A null descriptor exits the block, leaving the retriever without a source.
                    afd = getContentResolver().openAssetFileDescriptor(retrieverUri, "r");
                    if (afd == null) {
                        break retrieverSource;
                    }
                    if (afd.getDeclaredLength() < 0) {
                        retriever.setDataSource(afd.getFileDescriptor());
                    } else {
                        retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
                    }
                } catch (Exception e) {
                    if (afd != null) {
                        afd.close();
                    }
                    String[] projection = {MediaStore.Video.Media.DATA};
                    String dataPath = "";
                    Cursor cursor = getContentResolver().query(retrieverUri, projection, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(projection[0]);
                                String data = cursor.getString(columnIndex);
                                dataPath = data;
                            }
                        } catch (Exception ignored) {
                        } finally {
                            try {
                                cursor.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // This check passes 3 where setExtractorSource passes 1. Without permission
                    // only a toast appears and onCreate carries on.
                    if (!StorageUtils.isPermissionGranted(3, this)) {
                        StorageUtils.showToast(Toast.LENGTH_SHORT, this, "Please allow storage permission to continue");
                    } else if (!"".equals(dataPath)) {
                        try {
                            // A failure to open the path is ignored, so the retriever may end up
                            // without a source.
                            retriever.setDataSource(dataPath);
                        } catch (Exception ignored) {
                        }
                    }
                    break retrieverSource;
                } catch (Throwable t) {
                    if (afd != null) {
                        afd.close();
                    }
                    throw t;
                }
                // Reached only when the descriptor step succeeded, so afd is non-null here.
                afd.close();
            }

            // Prefer the container's rotation metadata, else derive it from the video track format
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // The metadata string is parsed as an integer, so "90" gives 90. A non-numeric value
            // would throw NumberFormatException.
            if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) != null) {
                String metaRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                Integer rotationValue = Integer.valueOf(metaRotation);
                rotation = rotationValue.intValue();
            } else if (!StorageUtils.isApi23OrLater()) {
                rotation = DEFAULT_INT;
            } else {
                MediaFormat videoFormat = extractor.getTrackFormat(videoTrackIndex);
                // A rotation-degrees key in the track format is taken as the rotation directly.
                if (videoFormat.containsKey("rotation-degrees")) {
                    int trackRotation = extractor.getTrackFormat(videoTrackIndex).getInteger("rotation-degrees");
                    rotation = trackRotation;
                } else if (!videoFormat.containsKey("width")) {
                    rotation = DEFAULT_INT;
                } else {
                    int width = videoFormat.getInteger("width");
                    int height = videoFormat.getInteger("height");

                    videoWidth = width;
                    // With no rotation key, a landscape frame counts as rotated. 1920x1080 gives
                    // 90 and 1080x1920 gives 0. videoWidth is set only in this branch and
                    // otherwise stays 0.
                    rotation = width > height ? 90 : DEFAULT_INT;
                }
            }
            // Both the retriever and the extractor are released once rotation has been settled.
            retriever.release();

            extractor.release();
        } catch (IOException e) {
            // sneakyThrow never returns. Its RuntimeException return type only lets this throw
            // statement compile.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void onDestroy() {
        // The ads are torn down and the activity is unregistered from the default EventBus before
        // the base class finishes destroying it.
        bannerManager.destroyAds(true);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Ads are paused before the base class pauses the activity.
        bannerManager.pauseAds();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The same check as onCreate is recomputed on each resume, so a change to the stored click
        // time since creation takes effect.
        boolean bannerEnabled = AdsHelper.isOlderThanTenMinutes(
                AdsHelper.getAdsPreferences(this)
                        .getLong("LAST_BANNER_5_CLICK", 0L)
        );

        bannerManager.resumeAds(
                bannerEnabled
        );

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException and the cast is erased at runtime, so
        // the checked exception escapes undeclared.
        throw (T) thrown;
    }
}
