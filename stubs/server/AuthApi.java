/* Part of the server stand-in (see Server): SMS codes and device authorization. */
package server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AuthApi {
    static void register(Server server) {
        Map<String, String> codes = new HashMap<>();
        SecureRandom random = new SecureRandom();
        server.on("Sms/GetCode", p -> {
            String phone = p.getOrDefault("phone", "").trim();
            if (phone.isEmpty()) {
                return Store.failure("请输入手机号");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            // The SMS gateway is outside: the code it would send is printed instead.
            System.out.println("SMS to " + phone + ": 验证码 " + code);
            return Json.obj("IsSuccess", true, "Msg", "验证码已发送");
        });
        server.on("ter/RegisterSQ", p -> {
            String phone = p.getOrDefault("phone", "").trim();
            String code = codes.get(phone);
            if (code == null || !code.equals(p.getOrDefault("code", "").trim())) {
                return Store.failure("验证码错误");
            }
            // A device's SN is its IMEI.
            if (server.store.device(p.getOrDefault("sn", "").trim()) == null) {
                return Store.failure("设备不存在");
            }
            codes.remove(phone); // a code serves once
            return Json.obj("IsSuccess", true, "Msg", "授权成功");
        });
    }
}
