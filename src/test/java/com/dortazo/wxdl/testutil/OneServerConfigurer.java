package com.dortazo.wxdl.testutil;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric loads the test's classes anew in each sandbox (one per test configuration), so each
 * had its own Backend and stand-in server while the proxy setting is one for the JVM: a number
 * registered on one server was unknown to the next. This leaves the stand-in server, the Gson its
 * data is made of and Backend's holder of the server to the class path's loader: one server for the
 * JVM, reached from every sandbox. Robolectric takes this class in place of its AndroidConfigurer
 * (src/test/resources/META-INF/services/org.robolectric.config.AndroidConfigurer).
 */
public class OneServerConfigurer extends AndroidConfigurer {
    public OneServerConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        builder.doNotAcquirePackage("stub.server.").doNotAcquirePackage("com.google.gson.")
                .doNotAcquireClass(Backend.Running.class.getName());
    }
}
