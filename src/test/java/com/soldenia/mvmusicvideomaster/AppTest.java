package com.soldenia.mvmusicvideomaster;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.FileProvider;

import androidx.test.platform.app.InstrumentationRegistry;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests share: the host step of the start, and waiting for the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void hostSteps() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // FileProvider keeps the roots it resolved in a static cache; each test has new storage folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The activity that this one started last, checked to be of this class. */
    static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Leaving a screen pauses it: it holds its wake lock only while it is resumed. */
    static void assertWakeLockOnlyWhileResumed(Activity screen, PowerManager.WakeLock lock) {
        assertTrue(lock.isHeld());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        assertFalse(lock.isHeld());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        assertTrue(lock.isHeld());
    }

    /** Runs the main looper and its clock until the condition holds; AsyncTasks work on real threads meanwhile. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** <external storage>/<app_name>/<sub>. */
    static File appDir(String sub) {
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/" + sub);
    }

    static File myVideoDir() {
        return appDir(RuntimeEnvironment.getApplication().getString(R.string.my_video));
    }

    /** A photo with a pattern (stripes), as a PNG file. */
    static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(800, 900, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 900; y++) {
            for (int x = 0; x < 800; x++) {
                bitmap.setPixel(x, y, (x / 40 + y / 60) % 2 == 0 ? Color.rgb(x % 256, 40, y % 256) : Color.WHITE);
            }
        }
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A bundled asset copied to a file. */
    static File asset(String name, File to) throws Exception {
        to.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return to;
    }
}
