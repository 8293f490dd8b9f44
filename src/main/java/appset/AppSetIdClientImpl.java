/*
 * A client for the App Set API. The static ApiHolder is built once per class load. getAppSetIdInfo
 * first checks service availability, then builds a call carrying the required feature and an
 * AppEventHandler whose c method sends the binder request, and submits it. When the check fails,
 * it returns an already-failed task instead.
 */
package appset;

import android.content.Context;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.zze;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.k_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import api.ApiClientBase;
import api.ApiSettings;
import api.NoApiOptions;
import availability.AvailabilityChecker;
import clients.ClientFactory;
import services.ServiceFactory;
import shared.ApiHolder;

public final class AppSetIdClientImpl extends ApiClientBase implements AppSetIdClient {
    public static final ApiHolder API;
    public final Context context;
    public final AvailabilityChecker availability;

    static {
        ServiceFactory serviceFactory = new ServiceFactory();
        ClientFactory client = new ClientFactory(1);
        API = new ApiHolder("AppSet.API", client, serviceFactory);
    }

    public AppSetIdClientImpl(Context context, AvailabilityChecker availability) {
        super(context, API, NoApiOptions.instance, ApiSettings.defaults);
        this.context = context;
        this.availability = availability;
    }

    @Override
    public final Task getAppSetIdInfo() {
        // Any non-zero availability result skips the call and returns a task failed with an
        // ApiException of status 17.
        if (availability.checkAvailability(212800000, context) == 0) {
            k_2 builder = new k_2();
            builder.b = new Feature[]{zze.zza};
            // In mode 0 the handler wraps this client; its c method writes and transacts the
            // request parcel.
            builder.e = new AppEventHandler(this, 0);
            builder.c = false;
            builder.d = 27601;
            return submitCall(0, new k_2(builder, (Feature[]) builder.b, builder.c, builder.d));
        }
        return Tasks.forException(new ApiException(new Status(17, null)));
    }
}
