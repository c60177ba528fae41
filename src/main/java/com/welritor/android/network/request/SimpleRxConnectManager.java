/*
 * Static helpers that wrap a protocol, a parser and a delegate into an RMRxConnect and submit it
 * to the RxConnectManager singleton. The cancel helpers forward to cancelConnect, either by
 * initiator class or by class name plus connect id. IConnectClient supplies the context and the
 * initiator class.
 */
package com.welritor.android.network.request;

import android.content.Context;

import com.welritor.android.network.parser.IParser;
import com.welritor.android.network.parser.JSONNodeParser;
import com.welritor.android.network.protocol.FacadeProtocol;

public class SimpleRxConnectManager {

    /**
     * Unlike the other overloads, this one drops the returned connect id.
     */
    public static void request(IConnectClient connectClient, FacadeProtocol protocol, RxAckDelegate resultListener) {
        request(connectClient.getClientContext(), connectClient.getClientInitiator(), protocol, resultListener);
    }

    public static String request(IConnectClient connectClient, FacadeProtocol protocol, IParser parser, RxAckDelegate resultListener) {
        return request(connectClient.getClientContext(), connectClient.getClientInitiator(), protocol, parser, resultListener);
    }

    public static String request(Context context, Class<?> requestClass, FacadeProtocol protocol, RxAckDelegate resultListener) {
        // JSONNodeParser is the default parser when none is given.
        return request(context, requestClass, protocol, new JSONNodeParser(), resultListener);
    }

    public static String request(Context context, Class<?> requestClass, FacadeProtocol protocol, IParser parser, RxAckDelegate resultListener) {
        // requestClass becomes the connect's initiator, and the cancel helpers below identify
        // connects by that same class.
        RMRxConnect connect = new RMRxConnect.Builder(requestClass).withProtocol(protocol).withParser(parser).withDelegate(resultListener).build();
        return RxConnectManager.getInstance().request(context, connect);
    }

    public static void onConnectClientDestroy(IConnectClient connectInterfaceClient, String connectId) {
        // Uses the initiator's class name, matching the class given to request.
        onConnectClientDestroy(connectInterfaceClient.getClientInitiator().getName(), connectId);
    }

    public static void onConnectClientDestroy(String className, String connectId) {
        RxConnectManager.getInstance().cancelConnect(className, connectId);
    }

    /**
     * Cancels by initiator class alone, with no connect id.
     */
    public static void onConnectClientDestroy(Class<?> initClass) {
        RxConnectManager.getInstance().cancelConnect(initClass);
    }

    public static void onConnectClientDestroy(IConnectClient connectInterfaceClient) {
        onConnectClientDestroy(connectInterfaceClient.getClientInitiator());
    }

    public interface IConnectClient {
        Context getClientContext();

        Class<?> getClientInitiator();
    }
}
