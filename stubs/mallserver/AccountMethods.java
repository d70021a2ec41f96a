// A part of the mall server stand-in: the account methods that MallServer does not hold (text-message
// codes checked apart from a registration, the store's own mobile and pay password, messages).
package mallserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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
}
