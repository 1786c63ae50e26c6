/* Part of the server stand-in (see Server): the member tab's calls. */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemberApi {
    static void register(Server server) {
        Store store = server.store;
        // Seed: the model follows the positioning the device has; unused devices have no login yet.
        for (Store.Device d : store.devices) {
            d.terTypeCode = d.gpsRate > 0 ? "EVT-GPS" : "EVT-LBS";
            d.isOpenLogin = d.runStatus == 9 ? 0 : 1;
        }
        // What ter/SendOrder stored on the device, one {OrderCode, OrderValue} per code.
        server.on("ter/GetOrderList", p -> {
            Store.Device d = store.owned(p);
            if (d == null) {
                return Store.failure("设备不存在或无权操作");
            }
            List<Json.Raw> items = new ArrayList<>();
            for (Map.Entry<String, String> e : d.orders.entrySet()) {
                items.add(new Json.Raw(Json.obj("OrderCode", e.getKey(), "OrderValue", e.getValue())));
            }
            return Json.arr(items);
        });
        server.on("ter/GetDetail", p -> {
            Store.Device d = store.owned(p);
            if (d == null) {
                return Store.failure("设备不存在或无权操作");
            }
            return Json.obj("TerId", d.terId, "IMEI", d.imei, "TerName", d.terName,
                    "TerTypeCode", d.terTypeCode, "MainMobile", d.mainMobile, "Mobile", d.mobile,
                    "IsOpenLogin", d.isOpenLogin, "InNetTime", d.inNetTime, "ExpireTime", d.expireTime);
        });
        server.on("User/GetDetail", p -> {
            Store.Account a = store.check(p);
            if (a == null) {
                return Store.failure("密码错误");
            }
            return Json.obj("Account", a.account, "UserName", a.userName, "UserPhone", a.phone);
        });
        server.on("User/ChangeDetail", p -> {
            Store.Account a = store.check(p);
            if (a == null) {
                return Store.failure("密码错误");
            }
            a.userName = p.getOrDefault("username", "");
            a.phone = p.getOrDefault("userphone", "");
            return ok(a, "修改成功");
        });
        // The password param is the old password's MD5, checked as a login; the new one comes as typed.
        server.on("User/ChangePwd", p -> {
            Store.Account a = store.check(p);
            if (a == null) {
                return Store.failure("原密码错误");
            }
            a.password = p.getOrDefault("newpassword", "");
            return ok(a, "密码修改成功");
        });
        server.on("User/UpPush", p -> {
            Store.Account a = store.check(p);
            if (a == null) {
                return Store.failure("密码错误");
            }
            a.push = p.getOrDefault("state", "");
            return ok(a, a.push.equals("close") ? "推送已关闭" : "推送已开启");
        });
    }

    /** The device named by imei when the account's password checks and the device is its own. */

    static String ok(Store.Account a, String msg) {
        return Json.obj("IsSuccess", true, "Msg", msg,
                "ExtraData", new Json.Raw(Json.obj("UserId", a.userId, "AgentID", a.agentId, "Account", a.account)));
    }
}
