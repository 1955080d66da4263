/*
 * Supplies shadow classes that put the framework's own tab and activity-group code back in charge,
 * plus one static override that lets an embedded activity launch proceed. ALL gathers them for a
 * single shadows entry in a test's config.
 */
package com.prinoro.recharge;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric 4.18.1 still registers fake shadows for TabActivity/ActivityGroup/TabHost/TabSpec:
 * ShadowTabActivity.getTabHost() returns a new, detached TabHost, addTab() only records the spec
 * and setContent(Intent) never starts the activity. These empty shadows replace them (via
 * {@code @Config(shadows = ...)}) so the real framework TabHost + LocalActivityManager run.
 */
public final class RealTabShadows {
    private RealTabShadows() {}

    /**
     * Tests hosting screens in MainActivity's tabs need every entry, since any class left out gets
     * Robolectric's default shadow again.
     */
    public static final Class<?>[] ALL = {
        RealTabHost.class, RealTabSpec.class, RealTabActivity.class, RealActivityGroup.class, NoSdkSandbox.class
    };

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {}

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {}

    /** API 35 ActivityThread.performLaunchActivity (reached via LocalActivityManager.startActivity)
     *  calls this with ActivityThread.mSystemContext, which is null under Robolectric -> NPE. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false)
    public static class NoSdkSandbox {
        /**
         * Answering false sends every intent down the normal launch path, so the null system
         * context is never used.
         */
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
