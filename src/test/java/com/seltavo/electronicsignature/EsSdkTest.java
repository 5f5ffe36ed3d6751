/*
 * Exercises the electronic-signature flow under Robolectric. es_sdk_helper.showESView opens
 * ContractH5Activity on the contract page, and the page's eidApi bridge either moves on to
 * WritActivity or closes. WritActivity takes a drawn stroke, then asks the eID app to sign through
 * SDKRunActivity and reports outcomes as toasts. Activity_ConInfo downloads two PDFs into the
 * cache and switches between two fragments. The servers come from StubServers, their base address
 * from the contract.page.server property, and asynchronous steps are waited for with
 * TestHelper.await.
 */
package com.seltavo.electronicsignature;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.seltavo.digitalidentity_sdk_helper.view.SDKRunActivity;
import com.seltavo.electronicsignature.view.Activity_ConInfo;
import com.seltavo.electronicsignature.view.ContractH5Activity;
import com.seltavo.electronicsignature.view.PdfReaderFragment;
import com.seltavo.electronicsignature.view.PdfViewFragment;
import com.seltavo.electronicsignature.view.WritActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.ContractServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import static com.melvetor.nangongapp.TestHelper.await;
import static com.melvetor.nangongapp.TestHelper.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EsSdkTest {
    static {
        stubserver.StubServers.startAll();
    }

    /**
     * Starts the flow from a bare Activity with a fixed app id, nonce, signature and signer name;
     * callers read what it launched from the returned activity.
     */
    private static Activity showESView(String contractNo) {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        es_sdk_helper.getInstance().showESView(app, contractNo, "ng_app_01", "n0nce", "s1gn", "张三");
        return app;
    }

    /**
     * The started intent must name ContractH5Activity, and the page is built from that same intent
     * so it sees the extras showESView put there.
     */
    private static ContractH5Activity openPage(String contractNo) {
        Intent intent = shadowOf(showESView(contractNo)).getNextStartedActivity();
        assertEquals(ContractH5Activity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ContractH5Activity.class, intent).setup().get();
    }

    /**
     * Fetches the object the page registered on its WebView under the name eidApi, the entry point
     * its JavaScript calls.
     */
    private static ContractH5Activity.EidJsBridge bridge(ContractH5Activity page) {
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.stores_webview));
        return (ContractH5Activity.EidJsBridge) web.getJavascriptInterface("eidApi");
    }

    @Test
    public void showESViewOpensContractPageAndItsCallsWork() {
        ContractH5Activity page = openPage("HT20240001");
        String url = shadowOf((WebView) page.findViewById(R.id.stores_webview)).getLastLoadedUrl();
        // The loaded URL is the server base plus the HTML view path, followed by contractNo,
        // appId, noncestr and sign in that order.
        assertEquals(System.getProperty("contract.page.server") + "/bkcontractsvr/con/seal/view/file/html"
                + "?contractNo=HT20240001&appId=ng_app_01&noncestr=n0nce&sign=s1gn", url);

        // A filepath call must close the page and open WritActivity for the same contract number.
        bridge(page).callEidFunction("{\"method\":\"filepath\",\"data\":{\"contractNo\":\"HT20240001\"}}", "");
        assertTrue(page.isFinishing());
        Intent writ = shadowOf(page).getNextStartedActivity();
        assertEquals(WritActivity.class.getName(), writ.getComponent().getClassName());
        assertEquals("HT20240001", writ.getStringExtra("contractNo"));

        // A fresh page is needed for the finish call, because the first one is already finishing.
        ContractH5Activity page2 = openPage("HT20240001");
        bridge(page2).callEidFunction("{\"method\":\"finish\"}", "");
        assertTrue(page2.isFinishing());
        // The finish call closes the page without starting anything.
        assertNull(shadowOf(page2).getNextStartedActivity());
    }

    /**
     * Runs showESView first and drops the page it launches, then builds WritActivity directly for
     * the contract, draws one stroke and presses confirm.
     */
    private static WritActivity writAndConfirm(String contractNo) {
        shadowOf(showESView(contractNo)).getNextStartedActivity();
        WritActivity writ = Robolectric.buildActivity(WritActivity.class,
                new Intent().putExtra("contractNo", contractNo)).setup().get();
        View pad = writ.findViewById(R.id.writ_pad);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        writ.findViewById(R.id.writ_confirm).performClick();
        return writ;
    }

    /** Answers the eID app's signEidCode request that the signing started (null: the user backs out); returns the data it was asked to sign. */
    private static String answerEid(WritActivity writ, String dataJson) throws InterruptedException {
        // The eID launch comes only after asynchronous work, so this waits until WritActivity has
        // started something.
        await(() -> shadowOf(writ).peekNextStartedActivity() != null);
        SDKRunActivity run = Robolectric.buildActivity(SDKRunActivity.class, next(writ, SDKRunActivity.class)).setup().get();
        Intent eid = shadowOf(run).getNextStartedActivityForResult().intent;
        // Also clears the plain started-activity queue, so this launch is not seen by later reads.
        shadowOf(run).getNextStartedActivity();
        assertEquals("signEidCode", eid.getStringExtra("method"));
        shadowOf(run).receiveResult(eid, dataJson == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                dataJson == null ? null : new Intent().putExtra("data_json", dataJson));
        assertTrue(run.isFinishing());
        // sourceData is what the eID app was asked to sign, and the signing test only checks that
        // it is longer than 20 characters.
        return eid.getStringExtra("sourceData");
    }

    private static void waitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signingGoesThroughServerAndEidThenIsRefusedAsSigned() throws InterruptedException {
        // A success answer from the eID app carrying a p7 field.
        String p7 = "{\"code\":\"0000\",\"message\":\"ok\",\"appEIDcode\":\"E01\",\"p7\":\"MIIBp7signature\"}";
        WritActivity writ = writAndConfirm("HT20240002");
        assertTrue(answerEid(writ, p7).length() > 20);
        waitToast("合同签署成功");
        assertTrue(writ.isFinishing());

        // The same contract a second time: the flow reaches the eID answer again, but the outcome
        // must now be the already-signed toast.
        WritActivity again = writAndConfirm("HT20240002");
        answerEid(again, p7);
        waitToast("合同已签署，无需重复签署");
    }

    @Test
    public void signingStopsAtEachRefusal() throws InterruptedException {
        WritActivity writ = Robolectric.buildActivity(WritActivity.class,
                new Intent().putExtra("contractNo", "HT20240001")).setup().get();
        // Confirm with nothing drawn is refused at once, so the toast is read without waiting.
        writ.findViewById(R.id.writ_confirm).performClick();
        assertEquals("请先手写签名", ShadowToast.getTextOfLatestToast());

        // An unknown contract number ends in its toast without any eID answer being given.
        writAndConfirm("HT29990000");
        waitToast("合同不存在");

        WritActivity refused = writAndConfirm("HT20240001");
        // A refusal code from the eID app ends with its message as a toast, and WritActivity stays
        // open.
        answerEid(refused, "{\"code\":\"1002\",\"message\":\"用户取消签名\"}");
        waitToast("用户取消签名");
        assertTrue(!refused.isFinishing());

        // A cancel only has to pass answerEid's own checks.
        answerEid(writAndConfirm("HT20240001"), null);
    }

    /**
     * Both URLs share one prefix and end in cert and contract, so with PDF below they become
     * type=cert and type=contract.
     */
    private static ActivityController<Activity_ConInfo> conInfo(String urlBefore) {
        return Robolectric.buildActivity(Activity_ConInfo.class, new Intent()
                .putExtra("url_one", urlBefore + "cert").putExtra("url_two", urlBefore + "contract")).setup();
    }

    private static final String PDF = System.getProperty("contract.page.server") + "/bkcontractsvr/con/seal/view/file/pdf?contractNo=HT20240001&type=";

    @Test
    public void conInfoDownloadsBothFilesAndTabsSwitch() throws InterruptedException {
        Activity_ConInfo info = conInfo(PDF).get();
        // The fragment only shows up after the downloads, so waiting for it also waits for both
        // cache files.
        await(() -> info.getSupportFragmentManager().findFragmentById(R.id.line_coninfo_fragment) != null);
        File cache = info.getCacheDir();
        assertTrue(new File(cache, "seltavo_file_aa.pdf").length() > 0);
        assertTrue(new File(cache, "seltavo_file_bb.pdf").length() > 0);
        Fragment shown = info.getSupportFragmentManager().findFragmentById(R.id.line_coninfo_fragment);
        assertEquals(PdfViewFragment.class, shown.getClass());
        // The first tab shows aa in a PdfViewFragment, which gets the file path under the URL
        // argument.
        assertEquals(new File(cache, "seltavo_file_aa.pdf").getPath(), shown.getArguments().getString("URL"));

        TextView title = info.findViewById(R.id.tv_title_load);
        info.findViewById(R.id.line_info_but_right).performClick();
        // Runs pending main-looper work so the fragment swap has happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("合同原文", title.getText().toString());
        shown = info.getSupportFragmentManager().findFragmentById(R.id.line_coninfo_fragment);
        assertTrue(shown instanceof PdfReaderFragment);
        assertEquals(new File(cache, "seltavo_file_bb.pdf").getPath(), shown.getArguments().getString("URL"));

        info.findViewById(R.id.line_info_but_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("存证证书", title.getText().toString());
        assertEquals(PdfViewFragment.class, info.getSupportFragmentManager().findFragmentById(R.id.line_coninfo_fragment).getClass());
    }

    @Test
    public void conInfoLeftOrTurnedWhileDownloadingShowsTheFileOnReturn() throws InterruptedException {
        ActivityController<Activity_ConInfo> info;
        synchronized (ContractServer.class) { // the stand-in answers under this lock: the downloads wait
            // While the lock is held, the activity is created, recreated and sent to the
            // background. The downloads can finish only after it is stopped, and their result must
            // reach the new instance.
            info = conInfo(PDF);
            info.recreate();
            info.pause().stop();
        }
        await(() -> info.get().getSupportFragmentManager().findFragmentById(R.id.line_coninfo_fragment) != null);
        info.start().resume();
        assertEquals(PdfViewFragment.class, info.get().getSupportFragmentManager().findFragmentById(R.id.line_coninfo_fragment).getClass());
    }

    @Test
    public void conInfoFetchesEachFileOnceAndTellsOfOneNotFound() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, and every request counts one hit and gets a 404
        // with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        try {
            Activity_ConInfo info = conInfo("http://127.0.0.1:" + server.getAddress().getPort() + "/pdf?type=").get();
            waitToast("文件下载失败");
            // Two URLs were given, yet only one request reached the server by the time of the
            // toast, and no fragment is shown.
            assertEquals(1, hits.get());
            assertNull(info.getSupportFragmentManager().findFragmentById(R.id.line_coninfo_fragment));
        } finally {
            // stop(0) closes the server at once, and it runs even when an assertion fails.
            server.stop(0);
        }
    }
}
