/*
 * Reads one integer, buyVipViaTransferType, from a JSON string with Gson, defaulting to 0.
 */
package com.baidu.netdisA.base.storage.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class VipTransferConfig {

    public VipTransferConfig() {
    }

    /**
     * The field initializer runs before this body, so the value set by init is not reset to 0
     * afterwards.
     */
    public VipTransferConfig(String configJson) {
        if (!TextUtils.isEmpty(configJson)) {
            init(configJson);
        }
    }

    @SerializedName("buy_vip_via_transfer_type")
    public int buyVipViaTransferType = 0;

    private void init(String configJson) {
        // Narrower Gson exceptions precede JsonParseException as Java requires.
        try {
            Gson gson = new Gson();
            // The no-argument constructor lets Gson keep the 0 default for an absent key; a
            // non-integer value such as "abc" raises JsonSyntaxException, caught below, leaving 0.
            VipTransferConfig config = gson.fromJson(configJson, getClass());
            if (config != null) {
                this.buyVipViaTransferType = config.buyVipViaTransferType;
            }
        } catch (JsonSyntaxException e) {
            new StringBuilder("init.JsonSyntaxException.e:").append(e.getMessage());
        } catch (JsonIOException e) {
            new StringBuilder("init.IOException.e:").append(e.getMessage());
        } catch (NullPointerException e) {
            new StringBuilder("init.NullPointerException.e:").append(e.getMessage());
        } catch (JsonParseException e) {
            new StringBuilder("init.JsonParseException.e:").append(e.getMessage());
        } catch (IllegalArgumentException e) {
            new StringBuilder("init.IllegalArgumentException.e:").append(e.getMessage());
        }

    }

}
