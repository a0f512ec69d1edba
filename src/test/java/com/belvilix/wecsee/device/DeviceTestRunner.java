package com.belvilix.wecsee.device;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner with com.application.Native left to the JVM's own class loader: libnative
 * (the device stand-in) loads once per JVM and stays bound to that loader, so every sandbox (any
 * @Config, any graphics mode) can call it. Every test that calls Native, directly or through the
 * app, runs with this runner; one that ran under the plain runner would load the library into its
 * sandbox and keep it from the others.
 */
public class DeviceTestRunner extends RobolectricTestRunner {

    public DeviceTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.application.Native")
                .build();
    }
}
