/*
 * Parses a JSON string into nine purchase and upgrade URL strings using Gson with the serialized
 * key names. Null or empty input, a parse failure, or a null parse result leaves every field null;
 * keys missing from the JSON also stay null.
 */
package com.baidu.netdisA.base.storage.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * 购买Vip/SVip的跳转地址
 *
 */
public class AddressConfig {

    @SerializedName("buy_vip_address_1")
    public String buyVipAddress1;
    @SerializedName("buy_svip_address_1")
    public String buySvipAddress1;
    @SerializedName("upgrade_svip_address_1")
    public String upgradeSvipAddress1;
    @SerializedName("buy_svip_address_2")
    public String buySvipAddress2;
    @SerializedName("upgrade_svip_address_2")
    public String upgradeSvipAddress2;
    @SerializedName("buy_vip_and_svip_address_3")
    public String buyVipAndSvipAddress3;
    @SerializedName("upgrade_svip_address_3")
    public String upgradeSvipAddress3;
    @SerializedName("no_space_buy_svip_address")
    public String noSpaceBuySvipAddress;
    @SerializedName("no_space_upgrade_svip_address")
    public String noSpaceUpgradeSvipAddress;

    public AddressConfig(String configJson) {
        if (!TextUtils.isEmpty(configJson)) {
            init(configJson);
        }
    }

    private void init(String configJson) {
        // JsonSyntaxException and JsonIOException extend JsonParseException, so they must be
        // caught before it; any caught failure leaves fields as they were, and other exceptions
        // propagate from the constructor.
        try {
            Gson gson = new Gson();
            // Gson builds a separate instance of the runtime class, and its fields are copied onto
            // this one, since a constructor cannot replace itself.
            AddressConfig config = gson.fromJson(configJson, getClass());
            // fromJson returns null for input such as the JSON literal null, which keeps all
            // fields null.
            if (config != null) {
                this.buyVipAddress1 = config.buyVipAddress1;
                this.buySvipAddress1 = config.buySvipAddress1;
                this.upgradeSvipAddress1 = config.upgradeSvipAddress1;
                this.buySvipAddress2 = config.buySvipAddress2;
                this.upgradeSvipAddress2 = config.upgradeSvipAddress2;
                this.buyVipAndSvipAddress3 = config.buyVipAndSvipAddress3;
                this.upgradeSvipAddress3 = config.upgradeSvipAddress3;
                this.noSpaceBuySvipAddress = config.noSpaceBuySvipAddress;
                this.noSpaceUpgradeSvipAddress = config.noSpaceUpgradeSvipAddress;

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
