/*
 * Builds each test's sandbox from Robolectric's default loader configuration, changed only so that
 * org.apache.http is left to the test class path.
 */
package com.zenderel.android.cameratranslate.activities;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all still holds a few old org.apache.http classes (AllowAllHostnameVerifier without
 * INSTANCE, among others) that break httpclient 4.5: the tests load org.apache.http from
 * httpclient's own jars instead, as the app ships them. Every test class runs with it, since
 * Robolectric may hand one class's sandbox on to the next.
 */
public class HttpClientTestRunner extends RobolectricTestRunner {

	public HttpClientTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// doNotAcquirePackage keeps the sandbox loader from loading and instrumenting classes
		// under that prefix, so they come from the parent loader, which holds httpclient's jars;
		// the trailing dot limits the match to that package and its subpackages.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.").build();
	}
}
