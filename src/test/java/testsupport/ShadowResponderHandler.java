package testsupport;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * The host's part, not the app's: a Robolectric shadow of android-async-http 1.4.4's
 * ResponderHandler, which holds its response handler only weakly. Under Robolectric's paused
 * looper its posted answers wait for the next idle, and a garbage collection meanwhile would drop
 * them; a phone's main thread takes them at once. This keeps the responder as long as its handler
 * (and the messages that carry it) lives, then runs the real constructor.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler")
public class ShadowResponderHandler {
    /**
     * The ResponderHandler instance that this shadow belongs to.
     */
    @RealObject private Object realObject;
    private AsyncHttpResponseHandler responder;

    @Implementation
    @SuppressWarnings("unchecked")
    protected void __constructor__(AsyncHttpResponseHandler responder) {
        // A strong reference that lasts as long as the shadow, and so as long as the handler,
        // keeping the responder alive until its answers run.
        this.responder = responder;
        // A shadow constructor replaces the real one, so the real one is called to set the
        // handler's weak reference as usual.
        Shadow.invokeConstructor((Class<Object>) realObject.getClass(), realObject,
                from(AsyncHttpResponseHandler.class, responder));
    }
}
