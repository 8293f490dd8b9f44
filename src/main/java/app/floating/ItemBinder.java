/*
 * Implements a two-argument Kotlin function whose behaviour, and the types holder and item are
 * cast to, depend on kind. For kind 0, it receives a success flag and an exception when a merge
 * step ends. It posts completion events on the default EventBus, then either closes the service's
 * output descriptor and announces the output Uri, or logs the error and cancels the recording. For
 * other kinds, it receives an item view and a position and fills the view through bindItemView.
 * That method switches on the same kind to bind an audio record row (1), a file picker row (2) or
 * a video record row (any other value), loading images with Glide.
 */
package app.floating;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.listeners.MoreClickListener;
import utils.AppUtils;
import app.audio.list.FilePickerAdapter;
import app.audio.list.RecordListAdapter;
import app.audio.list.SelectableAdapter;
import app.audio.list.VideoRecordAdapter;
import app.model.AudioRecord;
import app.model.FileItem;
import app.model.VideoRecord;
import app.settings.AppHelpers;
import app.storage.DurationEvent;
import app.storage.ProgressEvent;
import app.storage.RecordingStatusEvent;
import app.storage.VideoPathEvent;
import app.storage.StorageUtils;

import com.qualedex.screen.internal.audio.recorder.R;
import com.qualedex.screen.internal.audio.recorder.service.InternalService;

import java.util.Iterator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import org.greenrobot.eventbus.EventBus;
import ads.AdsHelper;

/**
 * kind, holder and item are fixed at construction and are the only state. The caller must pair
 * each kind with matching holder and item types, or the casts throw ClassCastException.
 */
public final class ItemBinder extends Lambda implements Function2 {
    public final int kind;
    public final Object holder;
    public final Object item;

    public ItemBinder(Object holder, int kind, Object item) {
        // Passes arity 2 to Kotlin's Lambda base class, matching invoke's two parameters.
        super(2);
        this.kind = kind;
        this.holder = holder;
        this.item = item;
    }

    /**
     * Each call looks the child views up by id again and sets text, colour, icons and listeners
     * from the stored item. A recycled row view therefore shows this item's data, not the previous
     * one's.
     */
    public final void bindItemView(View view) {
        int kind = this.kind;
        Object item = this.item;
        Object holder = this.holder;
        switch (kind) {
            case 1:
                {
                    Intrinsics.checkNotNullParameter(view, "itemView");
                    RecordListAdapter adapter = (RecordListAdapter) holder;
                    AudioRecord record = (AudioRecord) item;
                    View frame = (FrameLayout) view.findViewById(R.id.recording_frame);
                    TextView titleView = (TextView) view.findViewById(R.id.tv_recording_title);
                    TextView dateView = (TextView) view.findViewById(R.id.tv_recording_date);
                    TextView durationView = (TextView) view.findViewById(R.id.tv_record_duration);
                    TextView sizeView = (TextView) view.findViewById(R.id.tv_recording_size);
                    ImageView moreView = (ImageView) view.findViewById(R.id.iv_more);
                    // A null frame only skips the selection state. The row is selected when
                    // adapter.selectedIds contains record.id.
                    if (frame != null) {
                        frame.setSelected(adapter.selectedIds.contains(record.id));
                    }
                    TextView[] textViews = new TextView[4];
                    // Unlike the frame, the four text views are required: Intrinsics.checkNotNull
                    // throws if any lookup returned null.
                    Intrinsics.checkNotNull(titleView);
                    textViews[0] = titleView;
                    Intrinsics.checkNotNull(dateView);
                    textViews[1] = dateView;
                    Intrinsics.checkNotNull(durationView);
                    textViews[2] = durationView;
                    Intrinsics.checkNotNull(sizeView);
                    textViews[3] = sizeView;
                    Iterator iterator = ArraysKt.asList(textViews).iterator();
                    while (iterator.hasNext()) {
                        ((TextView) iterator.next()).setTextColor(adapter.textColor);
                    }
                    moreView.setColorFilter(view.getContext().getResources().getColor(R.color.defaultTextColor));
                    // Passes 3 as the listener's last argument; the video branch passes 4 to the
                    // same listener class.
                    moreView.setOnClickListener(new MoreClickListener(view, adapter, record, 3));
                    // This must come after the colour loop, which sets adapter.textColor on all
                    // four views and would otherwise overwrite the primary colour given to the
                    // current record's title.
                    if (record.id == adapter.currentRecordId) {
                        Context context = view.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                        titleView.setTextColor(StorageUtils.getPrimaryColor(context));
                    }
                    // Titles are shown without their extension; sizes use formatFileSize here,
                    // while file picker rows use formatFileSizeLong.
                    titleView.setText(StorageUtils.removeExtension(record.name));
                    Context context = view.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    dateView.setText(StorageUtils.formatTimestamp(record.timestamp, context));
                    durationView.setText(StorageUtils.formatDuration(record.duration));
                    sizeView.setText(StorageUtils.formatFileSize(record.size));
                    return;
                }
            case 2:
                {
                    Intrinsics.checkNotNullParameter(view, "itemView");
                    FilePickerAdapter adapter = (FilePickerAdapter) holder;
                    FileItem fileItem = (FileItem) item;
                    ImageView iconView = (ImageView) view.findViewById(R.id.iv_list_of_item);
                    TextView nameView = (TextView) view.findViewById(R.id.tv_list_item_name);
                    TextView detailView = (TextView) view.findViewById(R.id.tv_listitem_detail);
                    // Name and detail share one size given in raw pixels (COMPLEX_UNIT_PX), so the
                    // adapter's value is applied without further density scaling.
                    float textSize = adapter.bigTextSize;
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    int textColor = adapter.textColor;
                    nameView.setTextColor(textColor);
                    nameView.setText(fileItem.name);
                    detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    detailView.setTextColor(textColor);
                    boolean isDirectory = fileItem.isDirectory;
                    AppCompatActivity activity = adapter.activity;
                    // itemCount is both the plural selector and the format argument. With
                    // itemCount 1, the resources' singular form is picked and 1 is put into it.
                    if (isDirectory) {
                        Resources resources = activity.getResources();
                        Object[] formatArgs = new Object[1];
                        int itemCount = fileItem.itemCount;
                        formatArgs[0] = itemCount;
                        String quantityString = resources.getQuantityString(R.plurals.items, itemCount, formatArgs);
                        Intrinsics.checkNotNullExpressionValue(quantityString, "getQuantityString(...)");
                        detailView.setText(quantityString);
                        iconView.setImageDrawable(adapter.folderIcon);
                    } else {
                        detailView.setText(StorageUtils.formatFileSizeLong(fileItem.size));
                        // File previews are cropped to fill the view, and adapter.fileIcon is
                        // shown if Glide fails to load the model.
                        RequestOptions options = new RequestOptions().centerCrop().error(adapter.fileIcon);
                        Intrinsics.checkNotNullExpressionValue(options, "error(...)");
                        RequestOptions requestOptions = options;

                        /* Left out of the build as the first commit has it: RequestOptions.centerCrop internals inlined (transform with CENTER_OUTSIDE); the lines above call centerCrop instead.
                        l3.a_2 options = ((l3.e_2) new l3.e_2().r(g3.m_2.c, new g3.h_2())).e(adapter.fallbackIcon);
                        a_2.m(options, "error(...)");
                        l3.e_2 requestOptions = (l3.e_2) options;
                        */
                        boolean isApk = StringsKt.endsWith(fileItem.name, ".apk", true);
                        String path = fileItem.path;
                        Object model = path;
                        if (isApk) {
                            // The extension test above ignores case, so a name such as Setup.APK
                            // also reaches this lookup. If the archive cannot be parsed,
                            // getPackageArchiveInfo gives null and model stays the path string, so
                            // Glide loads the file itself.
                            PackageInfo packageArchiveInfo = view.getContext().getPackageManager()
                                    .getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                            if (packageArchiveInfo != null) {
                                // Show the icon of the archived app instead of the file itself
                                ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
                                // An ApplicationInfo read from an archive needs both source dirs
                                // pointed at that file before loadIcon can resolve the icon from
                                // it. model then becomes a Drawable instead of a path.
                                applicationInfo.sourceDir = path;
                                applicationInfo.publicSourceDir = path;
                                model = applicationInfo.loadIcon(view.getContext().getPackageManager());
                            }
                        }
                        // No load starts for a destroyed or finishing activity, since Glide.with
                        // throws for a destroyed activity. The icon view then keeps whatever image
                        // it already had.
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            String modelString = model.toString();
                            Intrinsics.checkNotNullParameter(modelString, "<this>");
                            // The GIF test uses model's string form. An APK icon Drawable does not
                            // print as a path, so it goes to the else branch. asBitmap makes Glide
                            // decode a still image rather than an animation.
                            if (StringsKt.endsWith(modelString, ".gif", true)) {
                                RequestManager requestManager = Glide.with(activity);
                                requestManager.asBitmap().load(model).apply(requestOptions).into(iconView);

                                /* Left out of the build as the first commit has it: Glide.with and RequestBuilder.asBitmap internals inlined; the lines above call Glide's RequestManager instead.
                                com.bumptech.glide.o_2 requestManager = com.bumptech.glide.b_2.a(activity).n.c(activity);
                                requestManager.getClass();
                                Context glideContext = requestManager.b;
                                com.bumptech.glide.b_2 glide = requestManager.a;
                                new com.bumptech.glide.l_2(glide, requestManager, Bitmap.class, glideContext)
                                        .w(com.bumptech.glide.o_2.t).B(model).w(requestOptions).z(iconView);
                                */
                            } else {
                                // OTG rewriting applies only to String models; an APK icon
                                // Drawable is handed to Glide unchanged.
                                if (adapter.usbConnected && model instanceof String) {
                                    String filePath = (String) model;
                                    if (StorageUtils.isUnderUsbRoot(activity, filePath)) {
                                        // Files on OTG storage are loaded through their document URI
                                        String treeUri = AppHelpers.getOtgTreeUri(activity);
                                        String partition = AppHelpers.getOtgPartition(activity);
                                        // Example: with OTG real path R, the file R/DCIM/a.jpg
                                        // gives relativePath /DCIM/a.jpg, and model becomes
                                        // treeUri/document/<partition>%3A%2FDCIM%2Fa.jpg, keeping
                                        // the leading slash in encoded form. The substring assumes
                                        // filePath is at least as long as the real path.
                                        String relativePath = filePath.substring(AppHelpers.getOtgRealPath(activity).length());
                                        Intrinsics.checkNotNullExpressionValue(relativePath, "substring(...)");
                                        model = treeUri + "/document/" + partition + "%3A" + relativePath.replace("/", "%2F");
                                    }
                                }
                                RequestManager requestManager = Glide.with(activity);
                                // Non-GIF loads fade in over 300 ms. apply merges the crop and
                                // error options into this request after the transition is set.
                                requestManager.load(model).transition(DrawableTransitionOptions.withCrossFade(300)).apply(requestOptions).into(iconView);

                                /* Left out of the build as the first commit has it: Glide.with and RequestBuilder internals inlined (crossfade transition, apply, into); the lines above call Glide's RequestManager instead.
                                com.bumptech.glide.o_2 requestManager = com.bumptech.glide.b_2.a(activity).n.c(activity);
                                requestManager.getClass();
                                com.bumptech.glide.b_2 glide = requestManager.a;
                                Class<Drawable> drawableClass = Drawable.class;
                                Context glideContext = requestManager.b;
                                com.bumptech.glide.l_2 request = new com.bumptech.glide.l_2(glide, requestManager, drawableClass, glideContext).B(model);
                                h3.AdsHelper transition = new h3.AdsHelper();
                                transition.a = new n3.a_2(300, false);
                                request.C(transition).w(requestOptions).z(iconView);
                                */
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    Intrinsics.checkNotNullParameter(view, "itemView");
                    // The holder is cast to VideoRecordAdapter but used through its
                    // SelectableAdapter type, which supplies selectedIds and textColor.
                    SelectableAdapter adapter = (VideoRecordAdapter) holder;
                    VideoRecord record = (VideoRecord) item;
                    View frame = (CardView) view.findViewById(R.id.recording_frame);
                    TextView titleView = (TextView) view.findViewById(R.id.tv_title_record);
                    TextView dateView = (TextView) view.findViewById(R.id.tv_date_record);
                    TextView durationView = (TextView) view.findViewById(R.id.tv_duration_record);
                    TextView sizeView = (TextView) view.findViewById(R.id.tv_size_of_recording);
                    ImageView thumbnailView = (ImageView) view.findViewById(R.id.iv_thumbnail);
                    ImageView moreView = (ImageView) view.findViewById(R.id.iv_more);
                    if (frame != null) {
                        frame.setSelected(adapter.selectedIds.contains(record.id));
                    }
                    TextView[] textViews = new TextView[4];
                    Intrinsics.checkNotNull(titleView);
                    textViews[0] = titleView;
                    Intrinsics.checkNotNull(dateView);
                    textViews[1] = dateView;
                    Intrinsics.checkNotNull(durationView);
                    textViews[2] = durationView;
                    Intrinsics.checkNotNull(sizeView);
                    textViews[3] = sizeView;
                    Iterator iterator = ArraysKt.asList(textViews).iterator();
                    while (iterator.hasNext()) {
                        ((TextView) iterator.next()).setTextColor(adapter.textColor);
                    }
                    // A record with id 0 gets a primary-coloured title. As in the audio branch,
                    // this follows the colour loop so the loop does not overwrite it.
                    if (record.id == 0) {
                        Context context = view.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                        titleView.setTextColor(StorageUtils.getPrimaryColor(context));
                    }
                    RequestOptions baseOptions = new RequestOptions();
                    // The thumbnail size is fixed at 240 x 180 dp, converted with the system
                    // display metrics and truncated to int. At density 2.0 that is 480 x 360 px,
                    // whatever the view's own size.
                    RequestOptions sizedOptions = baseOptions.override((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, Resources.getSystem().getDisplayMetrics()),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, Resources.getSystem().getDisplayMetrics()));
                    Intrinsics.checkNotNullExpressionValue(sizedOptions, "override(...)");
                    RequestOptions requestOptions = sizedOptions;
                    RequestManager requestManager = Glide.with(view.getContext());
                    // fitCenter scales the whole frame to fit inside the override box without
                    // cropping, unlike the centerCrop used for file picker rows.
                    requestManager.load(record.path).fitCenter().apply(requestOptions).into(thumbnailView);

                    /* Left out of the build as the first commit has it: Glide.with and RequestBuilder internals inlined (fitCenter, apply, into); the lines above call Glide's RequestManager instead.
                    com.bumptech.glide.o_2 requestManager = com.bumptech.glide.b_2.d(view.getContext());
                    requestManager.getClass();
                    com.bumptech.glide.b_2 glide = requestManager.a;
                    Class<Drawable> drawableClass = Drawable.class;
                    Context glideContext = requestManager.b;
                    l3.a_2 request = new com.bumptech.glide.l_2(glide, requestManager, drawableClass, glideContext).B(record.thumbnail);
                    request.getClass();
                    ((com.bumptech.glide.l_2) request.l(g3.m_2.b, new g3.i_2(), true)).w(requestOptions).z(thumbnailView);
                    */
                    sizeView.setText(StorageUtils.formatFileSize(record.size));
                    Context context = view.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    dateView.setText(StorageUtils.formatTimestamp(record.date, context));
                    titleView.setText(StorageUtils.removeExtension(record.name));
                    durationView.setText(StorageUtils.formatDuration(record.duration));
                    moreView.setColorFilter(view.getContext().getResources().getColor(R.color.defaultTextColor));
                    moreView.setOnClickListener(new MoreClickListener(view, adapter, record, 4));
                    return;
                }
        }
    }

    @Override
    public final Object invoke(Object first, Object second) {
        try {
            Unit unit = Unit.INSTANCE;
            switch (this.kind) {
                case 0:
                    {
                        // first must be a Boolean and second an Exception or null; any other type
                        // throws ClassCastException, which the outer catch rethrows.
                        boolean success = (Boolean) first;
                        Exception error = (Exception) second;
                        Object service = this.holder;
                        // These are sent before the success check, so listeners get them on both
                        // success and failure: the merge is over.
                        EventBus.getDefault().post(new DurationEvent(100));
                        EventBus.getDefault().post(new ProgressEvent(100L, false));
                        if (success) {
                            // The descriptor is closed before VideoPathEvent is sent, so the file
                            // is no longer held open when listeners react. A null descriptor is
                            // skipped.
                            ParcelFileDescriptor parcelFileDescriptor = ((InternalService) service).outputDescriptor;
                            if (parcelFileDescriptor != null) {
                                parcelFileDescriptor.close();
                            }
                            EventBus bus = EventBus.getDefault();
                            // For kind 0, item holds the output Uri, and its string form is what
                            // VideoPathEvent listeners receive.
                            String uri = ((Uri) this.item).toString();
                            Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
                            bus.post(new VideoPathEvent(uri));
                            // The stop's teardown, which waited for the merge.
                            bus.post(new RecordingStatusEvent());
                        } else {
                            InternalService internalService = (InternalService) service;
                            // The fallback is built on every failure but logged only when no
                            // exception was passed in.
                            Exception fallback = new Exception("Convert error");
                            // The elapsed recording seconds are logged under the name duration
                            // before the exception itself.
                            AppUtils.logCount(internalService.elapsedSeconds, internalService, "duration");
                            AppUtils.logException(internalService, error == null ? fallback : error);
                            StorageUtils.showErrorToast(internalService, "Cannot save the recording");
                            // The two recordings stay: the cancel removes only the output's row.
                            internalService.recorderUri = null;
                            internalService.internalAudioUri = null;
                            internalService.cancelRecording();
                        }
                        return unit;
                    }
                case 1:
                    {
                        // The position is unboxed but not otherwise used. Rows are bound only from
                        // this binder's stored item.
                        View view = (View) first;
                        ((Number) second).intValue();
                        bindItemView(view);
                        return unit;
                    }
                default:
                    {
                        // Kinds other than 0 and 1 reach bindItemView with their own kind, so kind
                        // 2 binds a file picker row and any other kind a video row.
                        View view = (View) first;
                        ((Number) second).intValue();
                        bindItemView(view);
                        return unit;
                    }
            }
        } catch (Throwable throwable) {
            // Any Throwable, including an IOException from close(), leaves invoke unchanged and
            // unwrapped, so callers see its original type.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions (e.g. from close()) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime and performs no check, so this always throws the
        // given object. The method never returns normally, which lets callers write throw
        // sneakyThrow(...).
        throw (T) throwable;
    }
}
