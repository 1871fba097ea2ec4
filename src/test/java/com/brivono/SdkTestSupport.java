package com.brivono;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivono.pay.PayManager;
import com.brivono.qcloud.api.QServiceApi;
import com.brivono.qcloud.manager.DialogManager;
import com.tencent.cos.xml.CosXmlService;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * Test helper for the SDK (com.brivono). The SDK keeps its state in singletons, as a process
 * would; tests run in one JVM, so each test begins as a new process with reset(storeDir) and ends
 * with reset(null).
 */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /**
     * Drops the SDK's singletons and points the object store at storeDir (null: its default).
     */
    public static void reset(File storeDir) {
        clear(DialogManager.class, "mInstance");
        clear(QServiceApi.class, "instance");
        clear(DialogService.class, "mInstance");
        PayManager.payManager = null;
        if (storeDir == null) {
            System.clearProperty(CosXmlService.ROOT_PROPERTY);
        } else {
            System.setProperty(CosXmlService.ROOT_PROPERTY, storeDir.getPath());
        }
    }

    private static void clear(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main thread's due tasks until the condition holds (the store answers in the background). */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 2000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in 20 s");
    }

    /** The showing dialog of the class, or null. */
    public static <T extends Dialog> T showing(Class<T> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (cls.isInstance(dialog) && dialog.isShowing()) return cls.cast(dialog);
        }
        return null;
    }

    private static TextView find(View root, Predicate<String> match) {
        if (root instanceof TextView && match.test(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first text view of the dialog whose text starts with the prefix, or null. */
    public static TextView text(Dialog dialog, String prefix) {
        return find(dialog.getWindow().getDecorView(), text -> text.startsWith(prefix));
    }

    /** Clicks the text view of the dialog whose text is the label. */
    public static void click(Dialog dialog, String label) {
        TextView view = find(dialog.getWindow().getDecorView(), text -> text.equals(label));
        if (view == null) fail("no \"" + label + "\" in " + dialog);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ClickableSpan[] links(TextView view) {
        Spanned text = (Spanned) view.getText();
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }
}
