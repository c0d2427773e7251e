package apiserver;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app in Robolectric against one API server replacement per JVM; the server stays outside the sandboxes.
 */
public class AppTestRunner extends RobolectricTestRunner {
    /**
     * These phone numbers are passed to the server as "--credit" entries of 100000 each and one
     * "--restrict" entry, so tests can sign in as accounts with known balances or restrictions.
     */
    public static final String RICH = "13900000001";
    public static final String RICH2 = "13900000002";
    public static final String RESTRICTED = "13900000009";
    /**
     * Kept as a constant so tests can use the same value sent to the server as "--red-expiry".
     */
    public static final int RED_EXPIRY = 5;
    /**
     * Port "0" lets the server choose a free port. prefix() reports the actual address, so tests
     * never hardcode one.
     */
    public static final ApiServer SERVER = ApiServer.start("--port", "0", "--credit", RICH + "=100000",
            "--credit", RICH2 + "=100000", "--restrict", RESTRICTED, "--red-expiry", "" + RED_EXPIRY, "--app-version", "1.0.1");

    static {
        // Static initialisers run in textual order, so SERVER is already started when its prefix
        // is published as "haimi.server" for the app code to read.
        System.setProperty("haimi.server", SERVER.prefix());
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Excluding "apiserver" from Robolectric's instrumenting class loader loads those classes
        // once through the parent loader. Every test class therefore sees the same SERVER, and
        // this static block runs only once per JVM.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("apiserver").build();
    }
}
