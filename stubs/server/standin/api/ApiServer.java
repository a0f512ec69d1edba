/*
 * Stand-in for the app's API server (the HTTP JSON API that com.ralrilor.netlib's RequestManager calls).
 *
 * A small working replacement on this machine, JDK com.sun.net.httpserver, its state in memory: users
 * (passwords kept as MD5, the form register and reset send; signin and updatePassword send them as typed),
 * verification codes (one made per request and printed with its account on the output, the stand-in's outbox;
 * readable by tests through pendingCode), login tokens (a password change or reset ends the account's other
 * ones), devices per user with their owner and partners, open share requests, lock user aliases, alarm
 * contacts, push tokens and alarm uploads. It serves every path that the app calls from that state:
 *   POST <base><path> with a JSON body -> HTTP 200 {"code":..,"msg":..,"data":..}; code 200 = done, any other
 *   code is a refusal (its numbers are com.ralrilor.netlib.constant.HttpCode's, whose texts the app shows).
 * Every path outside user/signin, signupCode, register, postCode and verifyAndResetPassword needs
 * the login's token in the header appToken (NetConfig.HEADER_APP_TOKEN); without a known one the answer is
 * HTTP 401, which the app reads as an expired login. An unknown path is HTTP 404.
 * Device did and initString, firmware versions, the cloud settings and the reset code travel encrypted with the
 * app's cipher (EncryptionUtils: AES/ECB/PKCS5Padding with EncryptionUtils.KEY, Base64): see Cipher below.
 * A new serial's record is made from it: did "DID-<sn>", initString "INIT-<sn>" (both sent encrypted),
 * devType "4" (lock) for a serial starting with L, else "1" (door phone), or the body's devType when sent.
 *
 * Tests: start(0), baseUrl() for AccountConfig.setUserSelectAddress, stop(); addUser, userId, pendingCode,
 * setProductModel, setDeviceVersion, setCloud, bindFromDevice (what a device does after reading the Wi-Fi QR
 * code) and the readers deviceRecord, partnersOf, alias, pushToken, alarmUploaded.
 * Run alone: java -cp <test classes>:<class path> standin.api.ApiServer [port [account password]...]
 * (port 8080 when not given; each account/password pair is made a user). Prints its base address.
 */
package standin.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrilor.netlib.bean.account.DeviceInfo;
import com.ralrilor.netlib.constant.HttpCode;
import com.ralrilor.netlib.config.NetConfig;
import com.ralrilor.netlib.utils.EncryptionUtils;
import com.ralrilor.netlib.utils.Md5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.spec.SecretKeySpec;

public class ApiServer {

    /** The app's cipher (EncryptionUtils), on the JDK's Base64 so that it runs outside Android too. */
    public static final class Cipher {
        private Cipher() {
        }

        public static String encrypt(String text) {
            if (text == null) {
                return null;
            }
            try {
                javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(EncryptionUtils.TRANSFORMATION);
                c.init(javax.crypto.Cipher.ENCRYPT_MODE, key());
                return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** Null when the text is not a cipher text of the key. */
        public static String decrypt(String text) {
            if (text == null) {
                return null;
            }
            try {
                javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(EncryptionUtils.TRANSFORMATION);
                c.init(javax.crypto.Cipher.DECRYPT_MODE, key());
                return StandardCharsets.UTF_8.newDecoder()
                        .decode(java.nio.ByteBuffer.wrap(c.doFinal(Base64.getDecoder().decode(text)))).toString();
            } catch (Exception e) {
                return null;
            }
        }

        private static SecretKeySpec key() {
            return new SecretKeySpec(EncryptionUtils.KEY.getBytes(StandardCharsets.UTF_8), "AES");
        }
    }

    private static final class User {
        int id;
        String account;
        String password;       // md5
        String userName = "";
        String productModel = "";
    }

    private static final class Device {
        String sn;
        String devType;
        Integer ownerId;
        final Set<Integer> partners = new LinkedHashSet<>();
        final Map<Integer, String> bindingIds = new HashMap<>();
        boolean shareOpen;
        long createTime;
        String language;
        String utc;
        int battery;
        String address;
        String contacts;
        String phone;
        int flag;
        String appUnlockKey;
        String version;
        String mcuVersion;
        final Map<String, String> aliases = new LinkedHashMap<>();   // lock user -> alias
        long boundAt;          // when the device bound itself, in the app's QR time (WiFiShowCodeActivity.qrcode)
    }

    /** A refusal: its code and message go back as the reply. */
    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The caller has no valid login: HTTP 401. */
    private static final class Unauthorized extends Exception {
        Unauthorized(String msg) {
            super(msg);
        }
    }

    private static final Set<String> OPEN_PATHS = new HashSet<>(java.util.Arrays.asList(
            "user/signin", "user/signupCode", "user/register", "user/postCode", "user/verifyAndResetPassword"));

    private static final Set<String> PATHS = new HashSet<>(java.util.Arrays.asList(
            "user/signin", "user/signupCode", "user/register", "user/postCode", "user/verifyAndResetPassword",
            "user/updatePassword", "equipment/check", "equipment-user/admin/add", "equipment-user/partner/add",
            "equipment-user/equipments", "equipment-user/bindValidate", "equipment-user/admin/del",
            "equipment-user/partner/delEquipment", "equipment/version", "equipment/battery",
            "equipment/equipmentUserAlias", "equipment/modifyEquipmentUserAlias",
            "equipment-user/partner/requestShared", "equipment-user/admin/queryPartner",
            "equipment-user/admin/addPartner", "equipment-user/admin/delPartner", "equipment-user/admin/language",
            "biosec/device", "biosec/alarm",
            "unlock/updateOpenPwd", "token/android/post"));

    private final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Integer, User> usersById = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, String> bindings = new HashMap<>();           // bindingId -> sn
    private final Map<Integer, Map<String, String>> pushTokens = new HashMap<>();
    private final Set<String> alarmUploads = new HashSet<>();
    private int nextUserId = 1001;
    private int nextBindingId = 1;
    private String defaultVersion = "V1.0.0";
    private String defaultMcuVersion = "MCU_V1.03.bin"; // SettingActivity compares the device's value plus ".bin"
    private String[] cloud = {"alarm-pictures", "standin-access-key", "standin-secret-key", "127.0.0.1", "us-east-1"};

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-standin");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    /** Starts on the port (0 = any free port) of 127.0.0.1. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("API stand-in cannot listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app's setting takes (AccountConfig.setUserSelectAddress). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- helpers for tests and the start command

    /** Makes a user with this password (as typed); returns its user id. */
    public synchronized int addUser(String account, String password) {
        User user = new User();
        user.id = nextUserId++;
        user.account = account;
        user.password = Md5.md5(password);
        users.put(account, user);
        usersById.put(user.id, user);
        return user.id;
    }

    /** The user id of an account, or 0. */
    public synchronized int userId(String account) {
        User user = users.get(account);
        return user == null ? 0 : user.id;
    }

    /** The last verification code made for the account and not yet used, or null. */
    public synchronized String pendingCode(String account) {
        return codes.get(account);
    }

    /** The login's accountInfo.appleIRSound ("product": devices bind at once when scanned). */
    public synchronized void setProductModel(String account, String model) {
        users.get(account).productModel = model;
    }

    /** Latest firmware and MCU version that equipment/version answers for the serial (null sn: every serial). */
    public synchronized void setDeviceVersion(String sn, String version, String mcuVersion) {
        if (sn == null) {
            defaultVersion = version;
            defaultMcuVersion = mcuVersion;
        } else {
            Device device = device(sn, null);
            device.version = version;
            device.mcuVersion = mcuVersion;
        }
    }

    /** Cloud settings that the login hands out (sent encrypted); domainName points at the bucket's server. */
    public synchronized void setCloud(String bucket, String accessKeyId, String secretKey, String domainName, String region) {
        cloud = new String[]{bucket, accessKeyId, secretKey, domainName, region};
    }

    /**
     * What a device does after reading the app's Wi-Fi QR code: it binds itself to the QR's account, and
     * equipment-user/bindValidate confirms it to every qrTime up to now. Returns the user's view of the device.
     */
    public synchronized DeviceInfo bindFromDevice(String sn, int userId) {
        Device device = device(sn, null);
        device.ownerId = userId;
        device.partners.remove(userId);
        Calendar now = Calendar.getInstance();
        device.boundAt = now.getTimeInMillis() - now.get(Calendar.ZONE_OFFSET);
        bindingId(device, userId);
        return view(device, userId);
    }

    /** The owner's view of a device (alarm contact, battery, unlock key...), or null when unknown. */
    public synchronized DeviceInfo deviceRecord(String sn) {
        Device device = devices.get(sn);
        return device == null ? null : view(device, device.ownerId == null ? 0 : device.ownerId);
    }

    /** Accounts of the device's owner-added or share partners. */
    public synchronized List<String> partnersOf(String sn) {
        List<String> list = new ArrayList<>();
        Device device = devices.get(sn);
        if (device != null) {
            for (int id : device.partners) {
                list.add(usersById.get(id).account);
            }
        }
        return list;
    }

    /** The alias that a lock user of the device was given, or null. */
    public synchronized String alias(String sn, String lockName) {
        Device device = devices.get(sn);
        return device == null ? null : device.aliases.get(lockName);
    }

    /** The push token of this type (XM, HW, JPUSH, FCM, XY) that the user posted, or null. */
    public synchronized String pushToken(int userId, String type) {
        Map<String, String> map = pushTokens.get(userId);
        return map == null ? null : map.get(type);
    }

    /** Whether the alarm picture of this device and time was uploaded. */
    public synchronized boolean alarmUploaded(String did, String date) {
        return alarmUploads.contains(did + "|" + date);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        int status = 200;
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            if (!PATHS.contains(path)) {
                throw new NoSuchPath();
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                reply.put("code", 405);
                reply.put("msg", "POST only");
            } else {
                JsonObject body = readBody(exchange.getRequestBody());
                Object data;
                String token = exchange.getRequestHeaders().getFirst(NetConfig.HEADER_APP_TOKEN);
                synchronized (this) {
                    User caller = null;
                    if (!OPEN_PATHS.contains(path)) {
                        caller = caller(token);
                    }
                    data = answer(path, body, caller, token);
                }
                reply.put("code", HttpCode.SUCCESS);
                reply.put("msg", "success");
                if (data != null) {
                    reply.put("data", data);
                }
            }
        } catch (Refusal r) {
            reply.put("code", r.code);
            reply.put("msg", r.getMessage());
        } catch (Unauthorized u) {
            status = 401;
            reply.put("code", HttpCode.UNAUTHORIZED);
            reply.put("msg", u.getMessage());
        } catch (NoSuchPath e) {
            status = 404;
            reply.put("code", HttpCode.NOT_FOUND);
            reply.put("msg", "no such path: " + path);
        } catch (RuntimeException e) {
            reply.put("code", HttpCode.BAD_REQUEST);
            reply.put("msg", "bad request: " + e.getMessage());
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static final class NoSuchPath extends Exception {
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = new JsonParser().parse(text);
        if (!element.isJsonObject()) {
            throw new IllegalArgumentException("body is not a JSON object");
        }
        return element.getAsJsonObject();
    }

    private User caller(String token) throws Unauthorized {
        Integer id = token == null ? null : tokens.get(token);
        if (id == null || !usersById.containsKey(id)) {
            throw new Unauthorized("login expired");
        }
        return usersById.get(id);
    }

    private Object answer(String path, JsonObject body, User caller, String token) throws Refusal, Unauthorized, NoSuchPath {
        switch (path) {
            case "user/signin":
                return signIn(body);
            case "user/signupCode":
                return signUpCode(body);
            case "user/postCode":
                return postCode(body);
            case "user/register":
                return register(body);
            case "user/verifyAndResetPassword":
                return resetPassword(body);
            case "user/updatePassword":
                return updatePassword(body, caller, token);
            case "equipment/check":
                return check(body, caller);
            case "equipment-user/admin/add":
                return adminAdd(body, caller);
            case "equipment-user/partner/add":
                return partnerAdd(body, caller);
            case "equipment-user/equipments":
                return equipments(body, caller);
            case "equipment-user/bindValidate":
                return bindValidate(body, caller);
            case "equipment-user/admin/del":
                return adminDel(body, caller);
            case "equipment-user/partner/delEquipment":
                return partnerDel(body, caller);
            case "equipment/version":
                return version(body);
            case "equipment/battery":
                known(str(body, "equipment_sn")).battery = body.get("battery").getAsInt();
                return null;
            case "equipment/equipmentUserAlias":
                return aliases(body);
            case "equipment/modifyEquipmentUserAlias":
                known(str(body, "equipment_sn")).aliases.put(required(body, "lockName"), str(body, "alias"));
                return 1;
            case "equipment-user/partner/requestShared":
                return requestShared(body, caller);
            case "equipment-user/admin/queryPartner":
                return queryPartners(body, caller);
            case "equipment-user/admin/addPartner":
                return addPartner(body, caller);
            case "equipment-user/admin/delPartner":
                return delPartner(body, caller);
            case "equipment-user/admin/language":
                return editLanguage(body, caller);
            case "biosec/device":
                return alarmContact(body, caller);
            case "biosec/alarm":
                return alarmUpload(body);
            case "unlock/updateOpenPwd":
                return updateOpenPwd(body, caller);
            case "token/android/post":
                return postToken(body, caller);
            default:
                throw new NoSuchPath();
        }
    }

    // ---------------------------------------------------------------- account

    private Object signIn(JsonObject body) throws Refusal {
        User user = user(required(body, "account"));
        if (!Md5.md5(required(body, "password")).equals(user.password)) {
            throw new Refusal(HttpCode.PASSWORD_WRONG, "wrong password");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.id);
        Map<String, Object> accountInfo = new LinkedHashMap<>();
        accountInfo.put("userID", user.id);
        accountInfo.put("userName", user.userName);
        if (user.account.contains("@")) {
            accountInfo.put("mail", user.account);
        } else {
            accountInfo.put("phone", user.account);
        }
        accountInfo.put("appleIRSound", user.productModel);
        accountInfo.put("details", user.userName);
        Map<String, Object> cloudInfo = new LinkedHashMap<>();
        cloudInfo.put("awsBucketName", Cipher.encrypt(cloud[0]));
        cloudInfo.put("awsAccessKeyId", Cipher.encrypt(cloud[1]));
        cloudInfo.put("awsSecretAccessKey", Cipher.encrypt(cloud[2]));
        cloudInfo.put("domainName", Cipher.encrypt(cloud[3]));
        cloudInfo.put("region", Cipher.encrypt(cloud[4]));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("account", user.account);
        data.put("accountInfo", accountInfo);
        data.put("deviceInfos", devicesOf(user.id));
        data.put("cloud", cloudInfo);
        return data;
    }

    private Object signUpCode(JsonObject body) throws Refusal {
        String account = required(body, "account");
        if (users.containsKey(account)) {
            throw new Refusal(HttpCode.ACCOUNT_EXISTS, "account already registered");
        }
        newCode(account);
        return new JsonObject();
    }

    private Object postCode(JsonObject body) throws Refusal {
        newCode(user(required(body, "account")).account);
        return new JsonObject();
    }

    private Object register(JsonObject body) throws Refusal {
        String account = required(body, "account");
        if (users.containsKey(account)) {
            throw new Refusal(HttpCode.ACCOUNT_EXISTS, "account already registered");
        }
        useCode(account, str(body, "check"));
        int id = addUser(account, "");
        User user = usersById.get(id);
        user.password = required(body, "password");
        user.userName = str(body, "userName") == null ? "" : str(body, "userName");
        return new JsonObject();
    }

    private Object resetPassword(JsonObject body) throws Refusal {
        User user = user(required(body, "account"));
        useCode(user.account, Cipher.decrypt(str(body, "rankNumber")));
        user.password = required(body, "newPassword");
        endSessions(user, null);
        return new JsonObject();
    }

    private Object updatePassword(JsonObject body, User caller, String token) throws Refusal, Unauthorized {
        User user = user(required(body, "account"));
        if (user != caller) {
            throw new Unauthorized("not this account's login");
        }
        if (!Md5.md5(required(body, "oldPassword")).equals(user.password)) {
            throw new Refusal(HttpCode.PASSWORD_WRONG, "wrong password");
        }
        user.password = Md5.md5(required(body, "newPassword"));
        endSessions(user, token);
        return new JsonObject();
    }

    /** Ends the user's logins but the one of the token kept. */
    private void endSessions(User user, String kept) {
        tokens.entrySet().removeIf(e -> e.getValue() == user.id && !e.getKey().equals(kept));
    }

    private void newCode(String account) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        System.out.println("API stand-in outbox: code " + code + " for " + account);
    }

    private void useCode(String account, String code) throws Refusal {
        String pending = codes.get(account);
        if (pending == null || !pending.equals(code)) {
            throw new Refusal(HttpCode.VERIFY_CODE_WRONG, "wrong verification code");
        }
        codes.remove(account);
    }

    private User user(String account) throws Refusal {
        User user = users.get(account);
        if (user == null) {
            throw new Refusal(HttpCode.ACCOUNT_NOT_EXIST, "account does not exist");
        }
        return user;
    }

    // ---------------------------------------------------------------- devices

    private Object check(JsonObject body, User caller) throws Refusal {
        Device device = device(required(body, "equipment_sn"), str(body, "devType"));
        if (device.ownerId != null && device.ownerId != caller.id) {
            throw new Refusal(HttpCode.DEVICE_BOUND_BY_OTHER, "device bound to another account");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", device.devType);
        return data;
    }

    private Object adminAdd(JsonObject body, User caller) throws Refusal {
        Device device = device(required(body, "equipment_sn"), str(body, "devType"));
        if (device.ownerId != null && device.ownerId != caller.id) {
            throw new Refusal(HttpCode.DEVICE_BOUND_BY_OTHER, "device bound to another account");
        }
        device.ownerId = caller.id;
        device.partners.remove(caller.id);
        device.language = str(body, "language");
        device.utc = str(body, "utc");
        bindingId(device, caller.id);
        return list(view(device, caller.id));
    }

    private Object partnerAdd(JsonObject body, User caller) throws Refusal {
        Device device = known(required(body, "equipment_sn"));
        if (device.ownerId == null || !device.shareOpen) {
            throw new Refusal(HttpCode.NOT_SHARED, "device is not shared");
        }
        if (device.ownerId == caller.id || device.partners.contains(caller.id)) {
            throw new Refusal(HttpCode.ALREADY_PARTNER, "account already uses the device");
        }
        device.partners.add(caller.id);
        bindingId(device, caller.id);
        return list(view(device, caller.id));
    }

    private Object equipments(JsonObject body, User caller) throws Unauthorized {
        int userId = body.has("userID") ? body.get("userID").getAsInt() : caller.id;
        if (userId != caller.id) {
            throw new Unauthorized("not this user's login");
        }
        return devicesOf(userId);
    }

    private Object bindValidate(JsonObject body, User caller) throws Unauthorized {
        int userId = body.get("userID").getAsInt();
        if (userId != caller.id) {
            throw new Unauthorized("not this user's login");
        }
        long qrTime = body.get("qrTime").getAsLong();
        boolean validate = false;
        for (Device device : devices.values()) {
            if (device.ownerId != null && device.ownerId == userId && device.boundAt >= qrTime) {
                validate = true;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("validate", validate);
        return data;
    }

    private Object adminDel(JsonObject body, User caller) throws Refusal {
        Device device = owned(required(body, "equipment_sn"), caller);
        for (String bindingId : device.bindingIds.values()) {
            bindings.remove(bindingId);
        }
        devices.remove(device.sn);
        return new JsonObject();
    }

    private Object partnerDel(JsonObject body, User caller) throws Refusal {
        Device device = known(required(body, "equipment_sn"));
        if (!device.partners.remove(caller.id)) {
            throw new Refusal(HttpCode.NOT_SHARED, "device is not shared with this account");
        }
        bindings.remove(device.bindingIds.remove(caller.id));
        return new JsonObject();
    }

    private Object version(JsonObject body) throws Refusal {
        Device device = known(required(body, "equipment_sn"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("version", Cipher.encrypt(device.version != null ? device.version : defaultVersion));
        data.put("mcuVersion", Cipher.encrypt(device.mcuVersion != null ? device.mcuVersion : defaultMcuVersion));
        return data;
    }

    private Object aliases(JsonObject body) {
        List<Map<String, Object>> data = new ArrayList<>();
        JsonArray sns = body.has("sns") ? body.getAsJsonArray("sns") : new JsonArray();
        for (JsonElement sn : sns) {
            Device device = devices.get(sn.getAsString());
            if (device == null) {
                continue;
            }
            for (Map.Entry<String, String> alias : device.aliases.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("sn", device.sn);
                item.put("userId", alias.getKey());
                item.put("alias", alias.getValue());
                data.add(item);
            }
        }
        return data;
    }

    private Object requestShared(JsonObject body, User caller) throws Refusal {
        owned(required(body, "devId"), caller).shareOpen = true;
        return new JsonObject();
    }

    private Object queryPartners(JsonObject body, User caller) throws Refusal {
        Device device = owned(required(body, "equipment_sn"), caller);
        List<Map<String, Object>> data = new ArrayList<>();
        for (int id : device.partners) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("account", usersById.get(id).account);
            item.put("equipment_sn", device.sn);
            data.add(item);
        }
        return data;
    }

    private Object addPartner(JsonObject body, User caller) throws Refusal {
        Device device = owned(required(body, "equipment_sn"), caller);
        User partner = user(required(body, "account"));
        if (partner.id == caller.id || device.partners.contains(partner.id)) {
            throw new Refusal(HttpCode.ALREADY_PARTNER, "account already uses the device");
        }
        device.partners.add(partner.id);
        bindingId(device, partner.id);
        return new JsonObject();
    }

    private Object delPartner(JsonObject body, User caller) throws Refusal {
        Device device = owned(required(body, "equipment_sn"), caller);
        User partner = user(required(body, "account"));
        if (!device.partners.remove(partner.id)) {
            throw new Refusal(HttpCode.NOT_SHARED, "device is not shared with this account");
        }
        bindings.remove(device.bindingIds.remove(partner.id));
        return new JsonObject();
    }

    /** The language of the device's voice prompts, set by its owner. */
    private Object editLanguage(JsonObject body, User caller) throws Refusal {
        Device device = owned(required(body, "equipment_sn"), caller);
        device.language = required(body, "language");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("equipment_sn", device.sn);
        data.put("language", device.language);
        return data;
    }

    private Object alarmContact(JsonObject body, User caller) throws Refusal {
        Device device = known(required(body, "devId"));
        if (device.ownerId == null || (device.ownerId != caller.id && !device.partners.contains(caller.id))) {
            throw new Refusal(HttpCode.NOT_SHARED, "device is not this account's");
        }
        device.address = str(body, "address");
        device.contacts = str(body, "name");
        device.phone = str(body, "mobile");
        device.flag = Integer.parseInt(required(body, "flag"));
        return null;
    }

    private Object alarmUpload(JsonObject body) throws Refusal {
        Device device = known(required(body, "did"));
        if (!alarmUploads.add(device.sn + "|" + required(body, "date"))) {
            throw new Refusal(HttpCode.ALARM_ALREADY_SENT, "alarm already uploaded");
        }
        return null;
    }

    private Object updateOpenPwd(JsonObject body, User caller) throws Refusal {
        String sn = bindings.get(required(body, "bindingId"));
        Device device = sn == null ? null : devices.get(sn);
        if (device == null || !body.get("bindingId").getAsString().equals(device.bindingIds.get(caller.id))) {
            throw new Refusal(HttpCode.BINDING_NOT_EXIST, "no such binding");
        }
        device.appUnlockKey = required(body, "newPwd");
        return new JsonObject();
    }

    private Object postToken(JsonObject body, User caller) {
        int userId = body.has("userId") && body.get("userId").getAsInt() != 0 ? body.get("userId").getAsInt() : caller.id;
        Map<String, String> map = pushTokens.get(userId);
        if (map == null) {
            map = new HashMap<>();
            pushTokens.put(userId, map);
        }
        map.put(required(body, "type"), required(body, "token"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", str(body, "type"));
        data.put("token", str(body, "token"));
        data.put("userId", userId);
        return data;
    }

    /** The device of a serial, made on first sight. */
    private Device device(String sn, String devType) {
        Device device = devices.get(sn);
        if (device == null) {
            device = new Device();
            device.sn = sn;
            device.devType = devType != null ? devType : (sn.toUpperCase().startsWith("L") ? "4" : "1");
            device.createTime = System.currentTimeMillis();
            devices.put(sn, device);
        }
        return device;
    }

    private Device known(String sn) throws Refusal {
        Device device = sn == null ? null : devices.get(sn);
        if (device == null) {
            throw new Refusal(HttpCode.DEVICE_NOT_EXIST, "unknown device");
        }
        return device;
    }

    private Device owned(String sn, User caller) throws Refusal {
        Device device = known(sn);
        if (device.ownerId == null || device.ownerId != caller.id) {
            throw new Refusal(HttpCode.NOT_DEVICE_OWNER, "not the device's owner");
        }
        return device;
    }

    private String bindingId(Device device, int userId) {
        String id = device.bindingIds.get(userId);
        if (id == null) {
            id = String.valueOf(nextBindingId++);
            device.bindingIds.put(userId, id);
            bindings.put(id, device.sn);
        }
        return id;
    }

    private List<DeviceInfo> devicesOf(int userId) {
        List<DeviceInfo> list = new ArrayList<>();
        for (Device device : devices.values()) {
            if ((device.ownerId != null && device.ownerId == userId) || device.partners.contains(userId)) {
                list.add(view(device, userId));
            }
        }
        return list;
    }

    /** The device as one user sees it: named by its serial (the API renames nothing), own 1 for the owner, its binding id. */
    private DeviceInfo view(Device device, int userId) {
        DeviceInfo info = new DeviceInfo(device.sn);
        info.setEquipment_name(device.sn);
        info.setDevType(device.devType);
        info.setDid(Cipher.encrypt("DID-" + device.sn));
        info.setInitString(Cipher.encrypt("INIT-" + device.sn));
        info.setOwn(device.ownerId != null && device.ownerId == userId ? 1 : 0);
        info.setOwnerId(device.ownerId == null ? 0 : device.ownerId);
        info.setBindingId(device.bindingIds.get(userId));
        info.setCreateTime(device.createTime);
        info.setLanguage(device.language);
        info.setUtc(device.utc);
        info.setBattery(device.battery);
        info.setAddress(device.address);
        info.setContacts(device.contacts);
        info.setPhone(device.phone);
        info.setFlag(device.flag);
        info.setAppUnlockKey(device.appUnlockKey);
        return info;
    }

    private static List<DeviceInfo> list(DeviceInfo info) {
        List<DeviceInfo> list = new ArrayList<>();
        list.add(info);
        return list;
    }

    private static String str(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String required(JsonObject body, String key) {
        String value = str(body, key);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(key + " missing");
        }
        return value;
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        for (int i = 1; i + 1 < args.length; i += 2) {
            server.addUser(args[i], args[i + 1]);
        }
        System.out.println("API stand-in listening on " + server.baseUrl());
        Thread.currentThread().join();
    }
}
