package com.callatro.prospector.contact;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service with no binding; any work it does has to run through started-service calls.
 */
public class ContactSyncService extends Service {
    public ContactSyncService() {
    }

    /**
     * Binding is not supported, so any bind attempt throws.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
