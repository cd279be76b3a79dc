/*
 * Builds heartbeat packets, but the builder holds no field values, only a presence word that
 * nothing here sets. build checks the result with isInitialized. buildPartial passes the builder
 * itself to the message constructor. The stream mergeFrom parses a message with the class's PARSER
 * and feeds it to mergeFrom(message), which copies nothing, so every packet built here has the
 * same content as the default instance.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.UnmodifiableLazyStringList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder of HeartbeatTCPPacket: each set field marks the same presence bit the message uses, and
 * buildPartial hands the values and bits over to a new message.
 */
public final class P2PShareCommand$HeartbeatTCPPacket$Builder extends GeneratedMessageLite.Builder<P2PShareCommand$HeartbeatTCPPacket, P2PShareCommand$HeartbeatTCPPacket$Builder> {
    /**
     * Presence word with no setter in this builder; only clear touches it, putting it back to 0.
     */
    private int bitField0_;

    private P2PShareCommand$HeartbeatTCPPacket$Builder() {
    }

    static P2PShareCommand$HeartbeatTCPPacket$Builder create() {
        return new P2PShareCommand$HeartbeatTCPPacket$Builder();
    }

    public P2PShareCommand$HeartbeatTCPPacket$Builder clear() {
        super.clear();
        bitField0_ = 0;
        return this;
    }

    public P2PShareCommand$HeartbeatTCPPacket$Builder clone() {
        // Copies by building a partial packet and merging it into a fresh builder; as
        // mergeFrom(message) takes nothing over, the clone starts out just like a new builder.
        return create().mergeFrom(buildPartial());
    }

    public P2PShareCommand$HeartbeatTCPPacket getDefaultInstanceForType() {
        return P2PShareCommand$HeartbeatTCPPacket.getDefaultInstance();
    }

    public P2PShareCommand$HeartbeatTCPPacket build() {
        P2PShareCommand$HeartbeatTCPPacket result = buildPartial();
        // Throws the library's uninitialized-message exception rather than return a packet that
        // fails its own completeness check.
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    public P2PShareCommand$HeartbeatTCPPacket buildPartial() {
        P2PShareCommand$HeartbeatTCPPacket result = new P2PShareCommand$HeartbeatTCPPacket(this);
        return result;
    }

    public P2PShareCommand$HeartbeatTCPPacket$Builder mergeFrom(P2PShareCommand$HeartbeatTCPPacket other) {
        // The default instance returns at once; any other packet leaves the builder unchanged as
        // well, since there is no field to copy.
        if (other == P2PShareCommand$HeartbeatTCPPacket.getDefaultInstance()) return this;
        return this;
    }

    public final boolean isInitialized() {
        // With no required field to test, a heartbeat builder is complete in every state.
        return true;
    }

    public P2PShareCommand$HeartbeatTCPPacket$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        P2PShareCommand$HeartbeatTCPPacket parsedMessage = null;
        try {
            parsedMessage = P2PShareCommand$HeartbeatTCPPacket.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // On a parse error the partly read packet is kept, so the finally block still merges
            // it before the exception reaches the caller; a null unfinished message is skipped
            // there.
            parsedMessage = (P2PShareCommand$HeartbeatTCPPacket) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

}
