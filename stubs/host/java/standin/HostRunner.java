/*
 * Runs each test in Robolectric's sandbox like its parent, except that two packages come from the
 * host class path.
 */
package standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.server.StandInServer;

/**
 * Host part of the Robolectric runner. It starts the stand-in server once for the JVM (outside the
 * sandbox, so every test sees the same one) before the app's classes read its address. android-all
 * carries a few legacy org.apache.http classes that clash with HttpClient 4.5, so that package is
 * loaded from the class path (where HttpClient comes first) instead of from android-all.
 */
public class HostRunner extends RobolectricTestRunner {

	static {
		StandInServer.start();
	}

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http").doNotAcquirePackage("standin.server").build();
	}

}
