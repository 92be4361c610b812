/*
 * Robolectric test of the rewarded-video path through SDKBridge and AdvBridge. An unknown
 * placement fails to preload, and a show before any load reports a play failure. After a
 * successful preload, one show sends start, reward, end and close callbacks in that order.
 */
package com.lanbero.gamesdk;

import static org.junit.Assert.assertEquals;

import com.lanbero.gamesdk.common.action.Action;
import com.selbeza.h5.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvBridgeTest {

    @Test
    public void rewardVideoLoadsThenPlaysThroughToClose() throws Exception {
        Page page = Page.start(null);
        page.agree();
        page.send("{\"action\":\"preload_ad\",\"extra\":{\"placementId\":\"nope\"}}");
        assertEquals(10117, page.last("preload_ad").meta.errCode);
        page.send("{\"action\":\"show_ad\",\"extra\":{\"placementId\":\"reward1\"}}");
        assertEquals("onRewardedVideoAdPlayFailed", page.last("show_ad").extra.get("callbackName"));

        page.send("{\"action\":\"preload_ad\",\"extra\":{\"placementId\":\"reward1\"}}");
        assertEquals("onAdLoaded", page.last("preload_ad").extra.get("callbackName"));
        // Cleared so that only the callbacks from the next show are collected.
        page.received.clear();
        page.send("{\"action\":\"show_ad\",\"extra\":{\"placementId\":\"reward1\"}}");
        List<Object> callbacks = new ArrayList<>();
        for (Action action : page.received) {
            callbacks.add(action.extra.get("callbackName"));
        }
        assertEquals(List.of("onRewardedVideoAdPlayStart", "onReward", "onRewardedVideoAdPlayEnd",
                "onRewardedVideoAdClosed"), callbacks);
        // Ad replies carry tag 2, which receiveMsgFromHSDK sets on every ad request.
        assertEquals(2, page.last("show_ad").tag);
    }
}
