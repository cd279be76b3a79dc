package com.baidu.netdisA.kernel.net.parser;

import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Turns the reply of one request into its result; RequestExecutor hands the reply over.
 */
public interface IApiResultParseable {

    Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException;
}
