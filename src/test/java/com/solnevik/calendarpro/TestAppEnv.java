package com.solnevik.calendarpro;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The app under test (robolectric.properties names it): AppEnv itself, plus one reset before each
 * test. butterknife's click listeners take one click and re-arm with a post to the main looper;
 * a test that ends before that post runs would leave every later click in the JVM ignored.
 */
public class TestAppEnv extends AppEnv implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        try {
            Field armed = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            armed.setAccessible(true);
            armed.set(null, true);
            Field poster = org.greenrobot.eventbus.EventBus.class.getDeclaredField("mainThreadPoster");
            poster.setAccessible(true);
            Field active = org.greenrobot.eventbus.HandlerPoster.class.getDeclaredField("handlerActive");
            active.setAccessible(true);
            System.out.println("TVDIAG " + method.getName() + " handlerActive=" + active.get(poster.get(org.greenrobot.eventbus.EventBus.getDefault())));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
