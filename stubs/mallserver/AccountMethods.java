// A part of the mall server stand-in: the account methods that MallServer does not hold (text-message
// codes checked apart from a registration, the store's own mobile and pay password, messages).
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static mallserver.MallServer.error;
import static mallserver.MallServer.fail;
import static mallserver.MallServer.num;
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
        s.on("vast.info.info.list", this::messages);
        s.on("vast.info.info.detail", this::message);
        s.on("vast.info.info.read", this::read);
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

    /** A receiver's messages, those holding the Condition's words, sorted by the SortField and paged. */
    private JsonElement messages(MallServer.Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : s.list("messages")) {
            if (num(m, "ReceiverFlag") == r.i("ReceiverFlag") && num(m, "ReceiverId") == r.i("ReceiverId")
                    && (str(m, "Title") + str(m, "Content")).contains(r.f("Condition"))) {
                found.add(m);
            }
        }
        String field = r.f("SortField").isEmpty() ? "AddTime" : r.f("SortField");
        Comparator<JsonObject> order = Comparator.comparing(m -> str(m, field));
        found.sort("DESC".equalsIgnoreCase(r.f("SortDirect")) ? order.reversed() : order);
        int size = Math.max(1, r.i("PageSize")), index = Math.max(1, r.i("PageIndex"));
        JsonArray rows = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) rows.add(found.get(i).deepCopy());
        JsonObject page = new JsonObject();
        page.addProperty("PageIndex", index);
        page.addProperty("TotalPage", (found.size() + size - 1) / size);
        page.addProperty("TotalCount", found.size());
        page.add("Data", rows);
        return ok(page);
    }

    private JsonElement message(MallServer.Req r) {
        JsonObject m = s.byId("messages", r.i("Id"));
        if (m == null) return fail("消息不存在", false);
        JsonArray content = new JsonArray();
        content.add(m.deepCopy());
        return ok(content);
    }

    private JsonElement read(MallServer.Req r) {
        JsonObject m = s.byId("messages", r.i("Id"));
        if (m == null) return fail("消息不存在", false);
        m.addProperty("IsRead", 1);
        return ok("已读");
    }
}
