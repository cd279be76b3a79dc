/*
 * Turns the participation reply into an ExerciseWhenPrivilegeChangedResponse. Gson reads the body,
 * and its failures become IOException or JSONException. A null result becomes a JSONException, and
 * a nonzero errno becomes a RemoteException that carries the parsed reply.
 */
package com.baidu.netdisA.account.io.parser;

import com.baidu.netdisA.account.io.model.ExerciseWhenPrivilegeChangedResponse;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Reads the activity the user takes part in (activity_code) from the participation query.
 */
public class ExerciseParticipateParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponseReader response) throws RemoteException, IOException, JSONException {
        ExerciseWhenPrivilegeChangedResponse entity;
        try {
            entity = new Gson().fromJson(response.readBody(), ExerciseWhenPrivilegeChangedResponse.class);
        } catch (JsonIOException e) {
            // A read failure surfaces as IOException and malformed JSON as JSONException, matching
            // the exceptions parse declares.
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // Gson gives null when the body holds no JSON value. That case is rejected here instead of
        // being handed back.
        if (entity == null) {
            throw new JSONException("ExerciseParticipateParser response is null.");
        }
        if (entity.errno != 0) {
            throw ServiceHelper.newRemoteException(entity.errno, entity.errmsg, entity);
        }
        return entity;
    }
}
