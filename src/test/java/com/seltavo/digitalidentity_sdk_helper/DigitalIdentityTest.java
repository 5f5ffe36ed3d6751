/*
 * Drives EidUtil.goApply from a ProtocolActivity under Robolectric, and the test itself plays the
 * eID app's side. Each test lets goApply start SDKRunActivity and builds that activity from the
 * captured intent. It then catches the request the activity sends for a result to the
 * com.seltavo.ipassport package and answers it with a data_json extra or a cancel. Finally it
 * checks the request's extras and what reached the callback. The got list collects callback
 * arguments in call order.
 */
package com.seltavo.digitalidentity_sdk_helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melvetor.nangongapp.activities.ProtocolActivity;
import com.melvetor.nangongapp.utils.EidUtil;
import com.seltavo.digitalidentity_sdk_helper.view.SDKRunActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DigitalIdentityTest {
    static {
        stubserver.StubServers.startAll();
    }

    private Activity host;
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() {
        // The host is built with a TITLE extra and taken through setup, and goApply's launches are
        // read from its queue of started activities.
        host = Robolectric.buildActivity(ProtocolActivity.class,
                new Intent().putExtra(ProtocolActivity.TITLE, "隐私政策")).setup().get();
    }

    /**
     * Returns the request sent to the eID app so callers can check its extras. A null answer means
     * the user backed out and is delivered as RESULT_CANCELED with no data; any other answer comes
     * back as RESULT_OK with the JSON under data_json.
     */
    private Intent eidAppRequest(String answer) {
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SDKRunActivity.class.getName(), next.getComponent().getClassName());
        SDKRunActivity run = Robolectric.buildActivity(SDKRunActivity.class, next).setup().get();
        Intent request = shadowOf(run).getNextStartedActivityForResult().intent;
        assertEquals("com.seltavo.ipassport", request.getComponent().getPackageName());
        shadowOf(run).receiveResult(request, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                answer == null ? null : new Intent().putExtra("data_json", answer));
        // SDKRunActivity must finish after passing on whichever result it got.
        assertTrue(run.isFinishing());
        return request;
    }

    @Test
    public void goApplyPassesTheSubCertificateToTheCallback() throws Exception {
        EidUtil.goApply(host, (code, json) -> { got.add(code); got.add(json); });
        Intent request = eidAppRequest("{\"code\":\"0000\",\"message\":\"成功\",\"appEIDcode\":\"E-77\",\"id\":\"15\",\"subCertLevel\":\"2\"}");
        assertEquals("signSubCert", request.getStringExtra("method"));
        assertEquals("YOUR_APP_ID", request.getStringExtra("appId"));
        assertEquals("南宫通", request.getStringExtra("appName"));
        assertTrue(request.getStringExtra("sourceData").startsWith("本人愿意开通数字身份业务"));
        assertEquals("0000", got.get(0));
        JSONObject json = new JSONObject(got.get(1));
        assertEquals("E-77", json.getString("appEIDcode"));
        assertEquals("15", json.getString("id"));
        assertEquals("2", json.getString("subCertLevel"));
    }

    @Test
    public void goApplyRefusedGivesTheEidAppsMessage() {
        EidUtil.goApply(host, (code, json) -> { got.add(code); got.add(json); });
        eidAppRequest("{\"code\":\"2001\",\"message\":\"用户未开通eID\"}");
        assertEquals("2001", got.get(0));
        assertEquals("用户未开通eID", got.get(1));

        // This callback adds one entry per call, and the first call left two entries. A size of
        // three therefore proves a cancel calls back exactly once.
        EidUtil.goApply(host, (code, json) -> got.add(code));
        eidAppRequest(null);
        assertEquals(3, got.size());
    }
}
