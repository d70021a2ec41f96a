// A part of the mall server stand-in: the account methods that MallServer does not hold (text-message
// codes checked apart from a registration, the store's own mobile and pay password, messages).
package mallserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static mallserver.MallServer.error;
import static mallserver.MallServer.fail;
import static mallserver.MallServer.ok;
import static mallserver.MallServer.str;

class AccountMethods {
    private final MallServer s;
    /** Mobiles whose last sent code was checked, until a pay password reset uses the check. */
    private final Set<String> verified = new HashSet<>();

    AccountMethods(MallServer s) {
        this.s = s;
        s.on("vast.join.validatecode.validate", this::validate);
        s.on("vast.store.shop.getmobile", this::storeMobile);
        s.on("vast.join.paypassword.update", this::resetPayPassword);
    }

    /** Checks a code that vast.join.validatecode.get sent, whatever the role; the code stays for the registration. */
    private JsonElement validate(MallServer.Req r) {
        String mobile = r.f("Mobile");
        for (Map.Entry<String, String> e : s.codes.entrySet()) {
            if (e.getKey().endsWith(":" + mobile) && !mobile.isEmpty() && e.getValue().equals(r.f("ValidateCode"))) {
                verified.add(mobile);
                return ok("验证成功");
            }
        }
        return fail("验证码错误", true);
    }

    /** The mobile a store keeps for its pay password. */
    private JsonElement storeMobile(MallServer.Req r) {
        JsonObject store = s.byId("stores", r.i("storeId"));
        if (store == null) return error("门店不存在");
        JsonObject mobile = new JsonObject();
        mobile.addProperty("Mobile", str(store, "Mobile"));
        return mobile;
    }

    /** Sets a store's pay password once a code sent to its mobile was checked; the check is used up. */
    private JsonElement resetPayPassword(MallServer.Req r) {
        JsonObject store = r.i("FKFlag") == 1 ? s.byId("stores", r.i("FKId")) : null;
        if (store == null) return fail("门店不存在", true);
        if (!verified.remove(str(store, "Mobile"))) return fail("请先验证手机号码", true);
        String password = str(JsonParser.parseString(r.f("ContextString")).getAsJsonObject(), "PayPassword");
        if (password.isEmpty()) return fail("请输入新支付密码", true);
        store.addProperty("PayPassword", password);
        return ok("支付密码已重置");
    }
}
