/*
 * A Gson deserializer that maps a JSON element to a Long, reading non-primitive input as 0.
 * deserialize ignores the type and context and delegates to parseLong.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reads a JSON primitive as long; any other element becomes 0.
 */
class LongDeserializer implements JsonDeserializer<Long> {
    public Long parseLong(JsonElement json) {
        // A number is truncated (12.7 gives 12) and a numeric string is parsed ("42" gives 42). A
        // non-numeric string or a boolean throws NumberFormatException.
        if (json.isJsonPrimitive()) {
            long result = json.getAsJsonPrimitive().getAsLong();
            return result;
        }
        return 0L;
    }

	public Long deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) {
		return parseLong(json);
	}
}
