/*
 * Robolectric tests of the policy prompt from PayThread.showPolicyDialog and of the agreement and
 * privacy texts, which DialogService and the prompt's links open in one TextDialog. They also test
 * the linked text that DialogManager.findViewTG puts into a caller's view. Each test starts from
 * reset SDK singletons over its own temporary store folder. start resets them again as a new
 * launch would, and the assertions after it show that an acceptance outlasts that reset while
 * leaving with Back does not count as one.
 */
package com.brivono;

import static com.brivono.SdkTestSupport.click;
import static com.brivono.SdkTestSupport.links;
import static com.brivono.SdkTestSupport.showing;
import static com.brivono.SdkTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.brivono.dialog.PolicyDialog;
import com.brivono.dialog.TextDialog;
import com.brivono.qcloud.manager.DialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The policy prompt and its texts, and findViewTG. */
@RunWith(RobolectricTestRunner.class)
public class PolicyDialogTest {
    /**
     * A new folder per test, so no test sees what an earlier one stored.
     */
    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    @Before
    public void setUp() {
        SdkTestSupport.reset(store.getRoot());
    }

    @After
    public void tearDown() {
        // Clears the store property so that later code does not use this test's folder, which is
        // removed after the test.
        SdkTestSupport.reset(null);
    }

    private Activity start() {
        SdkTestSupport.reset(store.getRoot());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayThread.showPolicyDialog(activity);
        return activity;
    }

    @Test
    public void policyLinksOpenTheTextsAndOnlyConfirmingEndsIt() {
        start();
        PolicyDialog policy = showing(PolicyDialog.class);
        assertNotNull("first start shows the policy", policy);

        // Found by the start of its text, as the message goes on past this prefix.
        TextView message = text(policy, "在你使用APP服务前");
        ClickableSpan[] spans = links(message);
        // The message holds two links: the first covers the service agreement title and the second
        // opens the privacy text.
        assertEquals(2, spans.length);
        Spanned spanned = (Spanned) message.getText();
        assertEquals("《用户服务协议》", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());

        // onClick is run directly with the message view, as a tap on the link would.
        spans[0].onClick(message);
        TextDialog texts = showing(TextDialog.class);
        assertNotNull(text(texts, "用户服务协议"));
        assertNotNull(text(texts, "这是本应用的用户服务协议"));
        click(texts, "关闭");
        // Closing the texts leaves no TextDialog showing.
        assertNull(showing(TextDialog.class));
        spans[1].onClick(message);
        assertNotNull(text(showing(TextDialog.class), "这是本应用的隐私政策"));
        assertTrue("the policy stays under its texts", policy.isShowing());

        // Leaving with Back is no acceptance: the next start asks again.
        policy.onBackPressed();
        assertFalse(policy.isShowing());
        start();
        policy = showing(PolicyDialog.class);
        assertNotNull(policy);

        // Confirming is what records acceptance.
        click(policy, "确定");
        assertFalse(policy.isShowing());
        start();
        assertNull("accepted once, never shown again", showing(PolicyDialog.class));
    }

    @Test
    public void dialogServiceShowsBothTextsInOneDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogService.showUserServiceDialog(activity);
        TextDialog texts = showing(TextDialog.class);
        assertNotNull(text(texts, "这是本应用的用户服务协议"));
        DialogService.showUserPrivateDialog(activity);
        // The second text reuses the showing dialog rather than opening another one.
        assertEquals(texts, showing(TextDialog.class));
        assertNotNull(text(texts, "这是本应用的隐私政策"));
        // No view still starts with the agreement title, so the privacy text replaced it rather
        // than being added to it.
        assertNull(text(texts, "用户服务协议"));
    }

    @Test
    public void aNewActivityGetsItsOwnDialogsNotTheDestroyedOnes() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        PayThread.showPolicyDialog(first.get());
        DialogService.showUserServiceDialog(first.get());
        // the screen goes away with its dialogs (a rotation, say) and a new one asks again
        showing(TextDialog.class).dismiss();
        showing(PolicyDialog.class).dismiss();
        first.destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();

        PayThread.showPolicyDialog(second);
        // The dialog's context wraps an activity, and its base must be the second one, not the
        // destroyed first.
        assertSame(second, ((ContextWrapper) showing(PolicyDialog.class).getContext()).getBaseContext());
        DialogService.showUserPrivateDialog(second);
        assertSame(second, ((ContextWrapper) showing(TextDialog.class).getContext()).getBaseContext());
    }

    @Test
    public void findViewTGLinksTheCallersServiceText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView service = new TextView(activity);
        // The view carries the id that findViewTG looks for in the activity's layout.
        service.setId(com.brivono.pay.R.id.zc_service);
        activity.setContentView(service);

        DialogManager.getInstance(activity).findViewTG();

        assertEquals("《用户服务协议》，《隐私政策》", service.getText().toString());
        // LinkMovementMethod is what lets taps reach the spans.
        assertTrue(service.getMovementMethod() instanceof LinkMovementMethod);
        ClickableSpan[] spans = links(service);
        assertEquals(2, spans.length);
        Spanned spanned = (Spanned) service.getText();
        // The second link covers the privacy policy title and opens its text.
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(spans[1]), spanned.getSpanEnd(spans[1])).toString());
        spans[1].onClick(service);
        assertNotNull(text(showing(TextDialog.class), "这是本应用的隐私政策"));
    }
}
