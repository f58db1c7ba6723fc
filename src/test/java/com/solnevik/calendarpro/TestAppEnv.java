package com.solnevik.calendarpro;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.HandlerPoster;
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
            field(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled").set(null, true);
            // EventBus's main-thread poster posts once and waits for its message; a test that ends
            // before it runs would leave every later MAIN subscriber unserved, so it is emptied too.
            Object poster = field(EventBus.class, "mainThreadPoster").get(EventBus.getDefault());
            Object queue = field(HandlerPoster.class, "queue").get(poster);
            Method poll = queue.getClass().getDeclaredMethod("poll");
            poll.setAccessible(true);
            while (poll.invoke(queue) != null) {
            }
            field(HandlerPoster.class, "handlerActive").set(poster, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
