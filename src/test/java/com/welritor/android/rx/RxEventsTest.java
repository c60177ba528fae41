/*
 * Checks click throttling in RxViewAction and event routing by class in RxBus, with subscriptions
 * tracked by RxBusCenter under a generated guid.
 */
package com.welritor.android.rx;

import android.view.View;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.android.rx.xrxbus.RxBusCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class RxEventsTest {

    private final List<Object> events = new ArrayList<>();
    /**
     * Records every event as text, so both Strings and Integers could appear in the list.
     */
    private final Action1<Object> collect = new Action1<Object>() {
        @Override
        public void call(Object o) {
            events.add(String.valueOf(o));
        }
    };

    @Test
    public void doubleClickIsDeliveredOnceAndUnsubscribingFreesTheView() {
        View view = new View(RuntimeEnvironment.getApplication());
        // Two clicks in immediate succession must be reported once.
        Subscription subscription = RxViewAction.clickNoDouble(view).subscribe(collect);
        view.performClick();
        view.performClick();
        assertEquals(1, events.size());

        subscription.unsubscribe();
        // Unsubscribing must remove the click listener it installed on the view.
        assertFalse(view.hasOnClickListeners());
    }

    @Test
    public void busDeliversByEventClassUntilTheGuidIsRemoved() {
        int guid = RxBusCenter.generateClassGuid();
        // Registering the subscription under the guid lets RxBusCenter.remove unsubscribe it
        // later.
        RxBusCenter.add(guid, RxBus.getDefault().toObservable(String.class).subscribe(collect));
        RxBus.getDefault().post("a");
        // An Integer does not match the String subscription, so it is not delivered.
        RxBus.getDefault().post(1);
        RxBusCenter.remove(guid);
        // Posted after the guid's subscription was removed, so it must not arrive.
        RxBus.getDefault().post("b");
        assertEquals("[a]", events.toString());
    }
}
