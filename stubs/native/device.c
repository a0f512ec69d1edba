/*
 * Stand-in for libnative, the P2P link library of the door phone (com.application.Native).
 *
 * No door phone or P2P service can be had here, so this small library simulates ONE device in
 * memory and answers every call from its input and from the device's state. It is built by
 * android.sh into <build>/native/libnative.so; surefire's java.library.path points there.
 *
 * The simulated device
 *  - P2P: InitP2P(init) -> 0, -2 when already up, -1 for an empty init string. Connect(did) -> a
 *    new session id > 0 when P2P is up and did is the device's DID; -1 when P2P is down, -3 when
 *    the DID is unknown or the device is offline. Check(session) -> 0 while the session is open,
 *    -1 otherwise. Disconnect closes one session, DeInitP2P all of them.
 *  - Command(code, payload, len, session) -> reply string ("TIME_OUT" for a closed session or an
 *    unknown code):
 *      '0' "0"/"1" start video -> "0"           '1' any      device audio on -> "0"
 *      '4' any  upgrade -> "0" ok, "1" nothing to install, "2" battery below 20 %
 *               (upgrade_to / mcu_upgrade_to below; an MCU upgrade reboots: all sessions close)
 *      '9' "1"  result of the last MCU upgrade -> "0" ok, "1" none
 *      '6' any  battery percent                 '7' "0"/"1"/"3" infrared -> "0" ("1" bad value)
 *      '8' "0"  configuration XML (below)        ':' "1"/"0" tamper alarm -> "0"
 *      'C'/'D'  pair / unpair -> "0"             'Q' "1" format SD -> "0", "1" without a card
 *      'P' yyyyMMdd  that day's recordings XML ("1" without a card)
 *      'P' "1"  lock users XML                   'R' name  delete that lock user -> "0", "1" unknown
 *      'S' <NAME>n</NAME><KEY>k</KEY><BPUSH>b</BPUSH>  add a lock user -> "0", "1" empty or
 *               taken name, "2" list full (10)
 *      'p' random  -> 8-character keyword, kept with the random for the next 'q' of the session
 *      'q' password  unlock -> "0" or "1". Accepted: HMAC-SHA256(key = lock password, message =
 *               random + keyword), lowercase hex, first 16 characters (after a 'p'); the plain
 *               password unless the device has LOCKENCRYPT; through CommandByBytes the bytes of
 *               Encrypt(password).
 *      0xA0 "1" LCD rotate by 90 degrees -> "1"   0xA1 "1" picture rotate by 180 degrees -> "1"
 *               ("0" when the device lacks the rotation feature)
 *      0xA2 "0" talk configuration: "1" when the device has neither rotation nor features, else
 *               <CONFIG><ROTATE>..</ROTATE><FEATURES>..</FEATURES></CONFIG>
 *      0xA3 v   speaker volume -20.0..6.0 -> "1" ("0" out of range)
 *      0xA4 "0" hang up: the session's live stream ends -> "1"
 *      0xA5 "1"/"0" push-to-talk press / release -> "1", "-1" while another session talks
 *    Configuration XML: <CONFIG><INFRARED/><THEFT/><VERSION/>[<MCU_VERSION/>]<SPK_VOLUME/>
 *    <SDCARD_FREE/><SDCARD_TOTAL/> ("1"/"1" without a card) <ROTATE/> (picture rotation feature
 *    1/0) <LCDROTATE/> (0..3) <LEDROTATE/> (picture turned 0/1) <PAIR/> <SSID/> <BATTERY/></CONFIG>
 *    Recordings XML: <RECORDS><RECORD><NAME>HHmmss.avi</NAME><TIME>HHmmss</TIME><TYPE>t</TYPE>
 *    </RECORD>..</RECORDS>, type 1 infrared, 2 tamper, 4 low power, 0 door.
 *    Lock users XML: <USERS><USER><NAME/><KEY/><BPUSH/></USER>..</USERS>.
 *  - Live video: InitCodec -> handle; GetVideoFrame(direct buffer, codec, session) waits for the
 *    next frame (about 15 a second) and writes RGB_565 colour bars with a moving square (turned
 *    when the picture is rotated); returns the size code 0 (320x240), 1 (640x480, default) or
 *    2 (1280x720), 3 before '0' started the stream, -1 once the session closed or hung up.
 *  - Audio: AoutBufRecv(direct buffer, 320, session) waits 20 ms and gives 160 samples, 8 kHz 16-bit
 *    mono: a 440 Hz tone once '1' turned the device audio on, silence before; -1 when closed.
 *    AoutBufSend(bytes, n, session) takes n bytes in real time (n / 16 ms) -> 0.
 *  - Recording: StartAviRecord(path, _) writes the frames GetVideoFrame hands out into an
 *    uncompressed AVI (16-bit RGB) until StopAviRecord.
 *  - SD playback: SetSessionId(playId, session); GetBytesForFD("yyyyMMdd/name", len, session) ->
 *    clip length in 20 ms chunks (-1 unknown clip); StartVeoRecv / StopVeoRecv; AoutBufRecvSD gives
 *    one chunk (660 Hz) each 20 ms and moves the clip on by one chunk; GetVideoFrameSD (about 15 a
 *    second) shows the clip (colour of its type, a bar for its position); both return -20 while
 *    nothing plays, after PauseSD, for a stale playId and at the clip's end; SeekToPos(chunk,
 *    session) moves and resumes.
 *  - Wi-Fi: GetDeviceSN -> serial; WifiSetupNew(ssid, len, password, len, server, len) -> 0 and the
 *    device keeps and reports that SSID (-1 for an empty SSID or a password of 1..7 characters).
 *  - Encrypt(text) -> the bytes the device reads back in 'q' (a keyed XOR; reversible).
 *
 * Test knobs (device state no Native call sets): a small "key=value" file (one a line, '#' starts
 * a comment) named by the system property device.standin.config (or the environment variable
 * DEVICE_STANDIN_CONFIG). It is read at InitP2P, Connect, GetDeviceSN and WifiSetupNew whenever
 * it changed (name, time or size), and the keys it holds are applied over the device's state (keys
 * not in it keep their state), in file order.
 * "reset=1" first puts the whole device back to the defaults below (settings, users, recordings,
 * Wi-Fi), so a test starts from a known device whatever ran before it. Keys and defaults:
 *   did=STANDIN-000001-DEV   sn=LMSD0000000001   online=1   battery=85
 *   version=LMS_V2.1.05       mcu_version=MCU_V1.03 (empty: no MCU)
 *   upgrade_to=  mcu_upgrade_to=   (what an upgrade installs; empty: nothing to install)
 *   features=  (any of LOCKENCRYPT,P2P_RECONNECT,APPAUDIOCMD)   rotate=1   video_size=1
 *   lock_password=123456   lock_users=name:key:bpush;...   (default: Alice:1:1;Bob:2:0)
 *   sdcard=1   sd_total=7.40   (GB; free space follows the recordings)
 *   records=yyyyMMdd/HHmmss/type/seconds;...   (default: three clips of the day of loading or reset)
 * The settings that Native calls change start as: infrared 1 (low), tamper off, volume 0.0, LCD and
 * picture unturned, unpaired, no Wi-Fi.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <sys/stat.h>
#include <unistd.h>

#define MAX_SESSIONS 16
#define MAX_USERS 10
#define MAX_RECORDS 64

typedef struct {
    int id, open, streaming, hung_up, audio_on;
    long frame_no;
    double phase;
    struct timespec next_frame;
    char random[64], keyword[16];
    int has_keyword;
    /* SD playback */
    int play_id, clip, pos, paused;
    double sd_phase;
    struct timespec next_sd_frame;
} session_t;

typedef struct { char name[64], key[64], bpush[8]; } lock_user_t;
typedef struct { char date[9], time[7]; int type, seconds; } record_t;

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static int initialized;
static int p2p_up;
static int next_session = 1;
static long next_codec = 1;
static int receiving;
static int talk_owner;
static session_t sessions[MAX_SESSIONS];

static char did[128], sn[64], version[64], mcu_version[64], upgrade_to[64], mcu_upgrade_to[64];
static char features[128], lock_password[64], spk_volume[16] = "0.0";
static char wifi_ssid[128], wifi_password[128], wifi_server[256];
static int online = 1, battery = 85, rotate_feature = 1, video_size = 1;
static int infrared = 1, theft, lcd_rotate, pic_rotate, paired, mcu_upgraded;
static int sdcard = 1;
static double sd_total = 7.40;
static lock_user_t users[MAX_USERS];
static int user_count;
static record_t records[MAX_RECORDS];
static int record_count;

static char config_path[1024];
static struct timespec config_mtime;
static off_t config_size = -1;

/* ---------------------------------------------------------------- AVI recorder */
static FILE *avi;
static int avi_w, avi_h, avi_frames;
static uint32_t *avi_index;
static int avi_index_cap;

/* ---------------------------------------------------------------- helpers */
static void copy(char *dst, size_t cap, const char *src) {
    snprintf(dst, cap, "%s", src ? src : "");
}

static void sleep_ms(long ms) {
    struct timespec ts = { ms / 1000, (ms % 1000) * 1000000L };
    nanosleep(&ts, NULL);
}

static long ms_until(const struct timespec *t) {
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    return (t->tv_sec - now.tv_sec) * 1000L + (t->tv_nsec - now.tv_nsec) / 1000000L;
}

static void add_ms(struct timespec *t, long ms) {
    t->tv_nsec += (ms % 1000) * 1000000L;
    t->tv_sec += ms / 1000 + t->tv_nsec / 1000000000L;
    t->tv_nsec %= 1000000000L;
}

static session_t *find_session(int id) {
    int i;
    if (id <= 0) return NULL;
    for (i = 0; i < MAX_SESSIONS; i++)
        if (sessions[i].open && sessions[i].id == id) return &sessions[i];
    return NULL;
}

static void close_session(session_t *s) {
    if (talk_owner == s->id) talk_owner = 0;
    s->open = 0;
}

static void close_all_sessions(void) {
    int i;
    for (i = 0; i < MAX_SESSIONS; i++)
        if (sessions[i].open) close_session(&sessions[i]);
}

static int has_feature(const char *f) {
    return strstr(features, f) != NULL;
}

/* ---------------------------------------------------------------- SHA-256 / HMAC */
typedef struct { uint32_t h[8]; uint64_t len; uint8_t buf[64]; size_t n; } sha256_t;

static const uint32_t K256[64] = {
    0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
    0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
    0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
    0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
    0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
    0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
    0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
    0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
};

#define ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void sha256_block(sha256_t *c, const uint8_t *p) {
    uint32_t w[64], a, b, d, e, f, g, h, cc, t1, t2;
    int i;
    for (i = 0; i < 16; i++)
        w[i] = (uint32_t) p[i * 4] << 24 | (uint32_t) p[i * 4 + 1] << 16 | (uint32_t) p[i * 4 + 2] << 8 | p[i * 4 + 3];
    for (i = 16; i < 64; i++) {
        uint32_t s0 = ROR(w[i - 15], 7) ^ ROR(w[i - 15], 18) ^ (w[i - 15] >> 3);
        uint32_t s1 = ROR(w[i - 2], 17) ^ ROR(w[i - 2], 19) ^ (w[i - 2] >> 10);
        w[i] = w[i - 16] + s0 + w[i - 7] + s1;
    }
    a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3]; e = c->h[4]; f = c->h[5]; g = c->h[6]; h = c->h[7];
    for (i = 0; i < 64; i++) {
        t1 = h + (ROR(e, 6) ^ ROR(e, 11) ^ ROR(e, 25)) + ((e & f) ^ (~e & g)) + K256[i] + w[i];
        t2 = (ROR(a, 2) ^ ROR(a, 13) ^ ROR(a, 22)) + ((a & b) ^ (a & cc) ^ (b & cc));
        h = g; g = f; f = e; e = d + t1; d = cc; cc = b; b = a; a = t1 + t2;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d;
    c->h[4] += e; c->h[5] += f; c->h[6] += g; c->h[7] += h;
}

static void sha256_init(sha256_t *c) {
    static const uint32_t iv[8] = { 0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a,
                                    0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19 };
    memcpy(c->h, iv, sizeof iv);
    c->len = 0;
    c->n = 0;
}

static void sha256_update(sha256_t *c, const uint8_t *p, size_t n) {
    c->len += n;
    while (n--) {
        c->buf[c->n++] = *p++;
        if (c->n == 64) { sha256_block(c, c->buf); c->n = 0; }
    }
}

static void sha256_final(sha256_t *c, uint8_t out[32]) {
    uint64_t bits = c->len * 8;
    uint8_t pad = 0x80, zero = 0, lenb[8];
    int i;
    sha256_update(c, &pad, 1);
    while (c->n != 56) sha256_update(c, &zero, 1);
    for (i = 0; i < 8; i++) lenb[i] = (uint8_t) (bits >> (56 - 8 * i));
    sha256_update(c, lenb, 8);
    for (i = 0; i < 32; i++) out[i] = (uint8_t) (c->h[i / 4] >> (24 - 8 * (i % 4)));
}

static void hmac_sha256_hex(const char *key, const char *msg, char hex[65]) {
    uint8_t k[64], ipad[64], opad[64], inner[32], out[32];
    size_t klen = strlen(key);
    sha256_t c;
    int i;
    memset(k, 0, sizeof k);
    if (klen > 64) {
        sha256_init(&c);
        sha256_update(&c, (const uint8_t *) key, klen);
        sha256_final(&c, k);
    } else {
        memcpy(k, key, klen);
    }
    for (i = 0; i < 64; i++) { ipad[i] = k[i] ^ 0x36; opad[i] = k[i] ^ 0x5c; }
    sha256_init(&c);
    sha256_update(&c, ipad, 64);
    sha256_update(&c, (const uint8_t *) msg, strlen(msg));
    sha256_final(&c, inner);
    sha256_init(&c);
    sha256_update(&c, opad, 64);
    sha256_update(&c, inner, 32);
    sha256_final(&c, out);
    for (i = 0; i < 32; i++) sprintf(hex + i * 2, "%02x", out[i]);
}

/* The reversible form of Encrypt: a keyed XOR that the device undoes. */
static const char *CRYPT_KEY = "standin-lock-key";

static void crypt_bytes(const uint8_t *in, uint8_t *out, size_t n) {
    size_t i, kl = strlen(CRYPT_KEY);
    for (i = 0; i < n; i++) out[i] = in[i] ^ (uint8_t) CRYPT_KEY[i % kl] ^ (uint8_t) (i * 29 + 7);
}

/* Sine without libm (Bhaskara's approximation); x in [0, 2 pi). */
#define TWO_PI 6.283185307179586
static double tone(double x) {
    const double pi = TWO_PI / 2;
    double sign = 1;
    if (x >= pi) { x -= pi; sign = -1; }
    return sign * 16 * x * (pi - x) / (5 * pi * pi - 4 * x * (pi - x));
}

static double advance(double phase, int hz) {
    phase += TWO_PI * hz / 8000;
    return phase >= TWO_PI ? phase - TWO_PI : phase;
}

/* ---------------------------------------------------------------- state and config */
static void seed_defaults(void) {
    time_t now = time(NULL);
    struct tm tm;
    char day[9];
    localtime_r(&now, &tm);
    strftime(day, sizeof day, "%Y%m%d", &tm);

    online = 1; battery = 85; rotate_feature = 1; video_size = 1; sdcard = 1; sd_total = 7.40;
    infrared = 1; theft = 0; lcd_rotate = 0; pic_rotate = 0; paired = 0; mcu_upgraded = 0;
    copy(spk_volume, sizeof spk_volume, "0.0");
    features[0] = upgrade_to[0] = mcu_upgrade_to[0] = 0;
    wifi_ssid[0] = wifi_password[0] = wifi_server[0] = 0;
    copy(did, sizeof did, "STANDIN-000001-DEV");
    copy(sn, sizeof sn, "LMSD0000000001");
    copy(version, sizeof version, "LMS_V2.1.05");
    copy(mcu_version, sizeof mcu_version, "MCU_V1.03");
    copy(lock_password, sizeof lock_password, "123456");

    user_count = 2;
    copy(users[0].name, 64, "Alice"); copy(users[0].key, 64, "1"); copy(users[0].bpush, 8, "1");
    copy(users[1].name, 64, "Bob"); copy(users[1].key, 64, "2"); copy(users[1].bpush, 8, "0");

    record_count = 3;
    copy(records[0].date, 9, day); copy(records[0].time, 7, "081530"); records[0].type = 0; records[0].seconds = 12;
    copy(records[1].date, 9, day); copy(records[1].time, 7, "101204"); records[1].type = 1; records[1].seconds = 8;
    copy(records[2].date, 9, day); copy(records[2].time, 7, "143011"); records[2].type = 2; records[2].seconds = 20;
}

static void ensure_init(void) {
    if (!initialized) {
        initialized = 1;
        srand((unsigned) time(NULL));
        seed_defaults();
    }
}

static void apply_key(const char *k, const char *v) {
    if (!strcmp(k, "reset")) { if (atoi(v)) seed_defaults(); }
    else if (!strcmp(k, "did")) copy(did, sizeof did, v);
    else if (!strcmp(k, "sn")) copy(sn, sizeof sn, v);
    else if (!strcmp(k, "online")) online = atoi(v);
    else if (!strcmp(k, "battery")) battery = atoi(v);
    else if (!strcmp(k, "version")) copy(version, sizeof version, v);
    else if (!strcmp(k, "mcu_version")) copy(mcu_version, sizeof mcu_version, v);
    else if (!strcmp(k, "upgrade_to")) copy(upgrade_to, sizeof upgrade_to, v);
    else if (!strcmp(k, "mcu_upgrade_to")) copy(mcu_upgrade_to, sizeof mcu_upgrade_to, v);
    else if (!strcmp(k, "features")) copy(features, sizeof features, v);
    else if (!strcmp(k, "rotate")) rotate_feature = atoi(v);
    else if (!strcmp(k, "video_size")) video_size = atoi(v) < 0 || atoi(v) > 2 ? 1 : atoi(v);
    else if (!strcmp(k, "lock_password")) copy(lock_password, sizeof lock_password, v);
    else if (!strcmp(k, "sdcard")) sdcard = atoi(v);
    else if (!strcmp(k, "sd_total")) sd_total = atof(v);
    else if (!strcmp(k, "lock_users")) {
        char buf[1024], *save = NULL, *item;
        copy(buf, sizeof buf, v);
        user_count = 0;
        for (item = strtok_r(buf, ";", &save); item && user_count < MAX_USERS; item = strtok_r(NULL, ";", &save)) {
            char *p1 = strchr(item, ':'), *p2;
            if (!p1) continue;
            *p1++ = 0;
            p2 = strchr(p1, ':');
            if (p2) *p2++ = 0;
            copy(users[user_count].name, 64, item);
            copy(users[user_count].key, 64, p1);
            copy(users[user_count].bpush, 8, p2 ? p2 : "0");
            user_count++;
        }
    } else if (!strcmp(k, "records")) {
        char buf[4096], *save = NULL, *item;
        copy(buf, sizeof buf, v);
        record_count = 0;
        for (item = strtok_r(buf, ";", &save); item && record_count < MAX_RECORDS; item = strtok_r(NULL, ";", &save)) {
            char d[16] = "", t[16] = "";
            int type = 0, secs = 10;
            if (sscanf(item, "%15[^/]/%15[^/]/%d/%d", d, t, &type, &secs) < 2) continue;
            copy(records[record_count].date, 9, d);
            copy(records[record_count].time, 7, t);
            records[record_count].type = type;
            records[record_count].seconds = secs > 0 ? secs : 1;
            record_count++;
        }
    }
}

/* Reads the knob file when its name, time or size changed. Caller holds mu. */
static void load_config(JNIEnv *env) {
    char path[1024] = "";
    struct stat st;
    FILE *f;
    char line[4096];
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    if (sys) {
        jmethodID gp = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
        jstring key = (*env)->NewStringUTF(env, "device.standin.config");
        jstring val = gp ? (jstring) (*env)->CallStaticObjectMethod(env, sys, gp, key) : NULL;
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        if (val) {
            const char *c = (*env)->GetStringUTFChars(env, val, NULL);
            copy(path, sizeof path, c);
            (*env)->ReleaseStringUTFChars(env, val, c);
        }
    }
    if (!path[0] && getenv("DEVICE_STANDIN_CONFIG")) copy(path, sizeof path, getenv("DEVICE_STANDIN_CONFIG"));
    if (!path[0] || stat(path, &st) != 0) return;
    if (!strcmp(path, config_path) && st.st_size == config_size
        && st.st_mtim.tv_sec == config_mtime.tv_sec && st.st_mtim.tv_nsec == config_mtime.tv_nsec) return;
    copy(config_path, sizeof config_path, path);
    config_size = st.st_size;
    config_mtime = st.st_mtim;
    f = fopen(path, "r");
    if (!f) return;
    while (fgets(line, sizeof line, f)) {
        char *eq, *end;
        line[strcspn(line, "\r\n")] = 0;
        if (line[0] == '#' || !(eq = strchr(line, '='))) continue;
        *eq = 0;
        end = eq - 1;
        while (end >= line && (*end == ' ' || *end == '\t')) *end-- = 0;
        eq++;
        while (*eq == ' ' || *eq == '\t') eq++;
        apply_key(line, eq);
    }
    fclose(f);
}

static double sd_used_gb(void) {
    int i;
    double used = 0;
    for (i = 0; i < record_count; i++) used += records[i].seconds * 0.0005; /* about 0.5 MB a second */
    return used;
}

/* ---------------------------------------------------------------- replies */
static void reply_config(char *out, size_t cap) {
    char mcu[160] = "", sdf[32], sdt[32];
    if (mcu_version[0]) snprintf(mcu, sizeof mcu, "<MCU_VERSION>%s</MCU_VERSION>", mcu_version);
    if (sdcard) {
        double free_gb = sd_total - sd_used_gb();
        snprintf(sdf, sizeof sdf, "%.2fG", free_gb < 0 ? 0 : free_gb);
        snprintf(sdt, sizeof sdt, "%.2fG", sd_total);
    } else {
        copy(sdf, sizeof sdf, "1");
        copy(sdt, sizeof sdt, "1");
    }
    snprintf(out, cap,
             "<CONFIG><INFRARED>%d</INFRARED><THEFT>%d</THEFT><VERSION>%s</VERSION>%s"
             "<SPK_VOLUME>%s</SPK_VOLUME><SDCARD_FREE>%s</SDCARD_FREE><SDCARD_TOTAL>%s</SDCARD_TOTAL>"
             "<ROTATE>%d</ROTATE><LCDROTATE>%d</LCDROTATE><LEDROTATE>%d</LEDROTATE><PAIR>%d</PAIR>"
             "<SSID>%s</SSID><BATTERY>%d</BATTERY></CONFIG>",
             infrared, theft, version, mcu, spk_volume, sdf, sdt, rotate_feature, lcd_rotate, pic_rotate,
             paired, wifi_ssid, battery);
}

static void reply_records(const char *day, char *out, size_t cap) {
    size_t n;
    int i;
    n = (size_t) snprintf(out, cap, "<RECORDS>");
    for (i = 0; i < record_count && n < cap; i++) {
        if (strcmp(records[i].date, day)) continue;
        n += (size_t) snprintf(out + n, cap - n,
                               "<RECORD><NAME>%s.avi</NAME><TIME>%s</TIME><TYPE>%d</TYPE></RECORD>",
                               records[i].time, records[i].time, records[i].type);
    }
    if (n < cap) snprintf(out + n, cap - n, "</RECORDS>");
}

static void reply_users(char *out, size_t cap) {
    size_t n;
    int i;
    n = (size_t) snprintf(out, cap, "<USERS>");
    for (i = 0; i < user_count && n < cap; i++)
        n += (size_t) snprintf(out + n, cap - n, "<USER><NAME>%s</NAME><KEY>%s</KEY><BPUSH>%s</BPUSH></USER>",
                               users[i].name, users[i].key, users[i].bpush);
    if (n < cap) snprintf(out + n, cap - n, "</USERS>");
}

/* Text between <tag> and </tag>, or "" */
static void xml_value(const char *xml, const char *tag, char *out, size_t cap) {
    char open[40], close[40];
    const char *a, *b;
    snprintf(open, sizeof open, "<%s>", tag);
    snprintf(close, sizeof close, "</%s>", tag);
    out[0] = 0;
    if (!(a = strstr(xml, open))) return;
    a += strlen(open);
    if (!(b = strstr(a, close))) return;
    snprintf(out, cap, "%.*s", (int) (b - a), a);
}

static int is_day(const char *p) {
    int i;
    if (strlen(p) != 8) return 0;
    for (i = 0; i < 8; i++) if (p[i] < '0' || p[i] > '9') return 0;
    return 1;
}

static int do_upgrade(void) {
    if (battery < 20) return 2;
    if (mcu_upgrade_to[0]) {
        if (upgrade_to[0]) { copy(version, sizeof version, upgrade_to); upgrade_to[0] = 0; }
        copy(mcu_version, sizeof mcu_version, mcu_upgrade_to);
        mcu_upgrade_to[0] = 0;
        mcu_upgraded = 1;
        close_all_sessions(); /* the device restarts after an MCU upgrade */
        return 0;
    }
    if (upgrade_to[0]) {
        copy(version, sizeof version, upgrade_to);
        upgrade_to[0] = 0;
        return 0;
    }
    return 1;
}

/* One command; caller holds mu. raw/rawlen: the payload bytes (CommandByBytes) or NULL. */
static void command(jchar code, const char *payload, const uint8_t *raw, size_t rawlen, int session,
                    char *out, size_t cap) {
    session_t *s = find_session(session);
    if (!p2p_up || !s) { copy(out, cap, "TIME_OUT"); return; }
    switch (code) {
    case '0':
        s->streaming = 1;
        s->hung_up = 0;
        copy(out, cap, "0");
        break;
    case '1':
        s->audio_on = 1;
        copy(out, cap, "0");
        break;
    case '4':
        snprintf(out, cap, "%d", do_upgrade());
        break;
    case '9':
        copy(out, cap, mcu_upgraded ? "0" : "1");
        mcu_upgraded = 0;
        break;
    case '6':
        snprintf(out, cap, "%d", battery);
        break;
    case '7':
        if (!strcmp(payload, "0") || !strcmp(payload, "1") || !strcmp(payload, "3")) {
            infrared = atoi(payload);
            copy(out, cap, "0");
        } else copy(out, cap, "1");
        break;
    case '8':
        reply_config(out, cap);
        break;
    case ':':
        theft = !strcmp(payload, "1");
        copy(out, cap, "0");
        break;
    case 'C':
        paired = 1;
        copy(out, cap, "0");
        break;
    case 'D':
        paired = 0;
        copy(out, cap, "0");
        break;
    case 'Q':
        if (!sdcard) { copy(out, cap, "1"); break; }
        record_count = 0;
        copy(out, cap, "0");
        break;
    case 'P':
        if (is_day(payload)) {
            if (!sdcard) copy(out, cap, "1");
            else reply_records(payload, out, cap);
        } else reply_users(out, cap);
        break;
    case 'R': {
        int i, found = -1;
        for (i = 0; i < user_count; i++) if (!strcmp(users[i].name, payload)) { found = i; break; }
        if (found < 0) { copy(out, cap, "1"); break; }
        memmove(&users[found], &users[found + 1], sizeof(lock_user_t) * (size_t) (user_count - found - 1));
        user_count--;
        copy(out, cap, "0");
        break;
    }
    case 'S': {
        char name[64], key[64], bpush[8];
        int i;
        xml_value(payload, "NAME", name, sizeof name);
        xml_value(payload, "KEY", key, sizeof key);
        xml_value(payload, "BPUSH", bpush, sizeof bpush);
        if (!name[0]) { copy(out, cap, "1"); break; }
        for (i = 0; i < user_count; i++) if (!strcmp(users[i].name, name)) break;
        if (i < user_count) { copy(out, cap, "1"); break; }
        if (user_count >= MAX_USERS) { copy(out, cap, "2"); break; }
        copy(users[user_count].name, 64, name);
        copy(users[user_count].key, 64, key);
        copy(users[user_count].bpush, 8, bpush[0] ? bpush : "0");
        user_count++;
        copy(out, cap, "0");
        break;
    }
    case 'p': {
        static const char alphabet[] = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        int i;
        for (i = 0; i < 8; i++) s->keyword[i] = alphabet[rand() % (int) (sizeof alphabet - 1)];
        s->keyword[8] = 0;
        copy(s->random, sizeof s->random, payload);
        s->has_keyword = 1;
        copy(out, cap, s->keyword);
        break;
    }
    case 'q': {
        int ok = 0;
        if (raw) {
            uint8_t plain[128];
            if (rawlen < sizeof plain) {
                crypt_bytes(raw, plain, rawlen);
                plain[rawlen] = 0;
                ok = strlen((char *) plain) == rawlen && !strcmp((char *) plain, lock_password);
            }
        } else {
            if (s->has_keyword) {
                char msg[128], hex[65];
                snprintf(msg, sizeof msg, "%s%s", s->random, s->keyword);
                hmac_sha256_hex(lock_password, msg, hex);
                hex[16] = 0;
                ok = !strcmp(payload, hex);
            }
            if (!ok && !has_feature("LOCKENCRYPT")) ok = !strcmp(payload, lock_password);
        }
        s->has_keyword = 0;
        copy(out, cap, ok ? "0" : "1");
        break;
    }
    case 0xA0:
        lcd_rotate = (lcd_rotate + 1) % 4;
        copy(out, cap, "1");
        break;
    case 0xA1:
        if (!rotate_feature) { copy(out, cap, "0"); break; }
        pic_rotate = !pic_rotate;
        copy(out, cap, "1");
        break;
    case 0xA2:
        if (!rotate_feature && !features[0]) copy(out, cap, "1");
        else snprintf(out, cap, "<CONFIG><ROTATE>%d</ROTATE><FEATURES>%s</FEATURES></CONFIG>", rotate_feature, features);
        break;
    case 0xA3: {
        char *end;
        double v = strtod(payload, &end);
        if (end == payload || *end || v < -20.0 || v > 6.0) { copy(out, cap, "0"); break; }
        snprintf(spk_volume, sizeof spk_volume, "%.1f", v);
        copy(out, cap, "1");
        break;
    }
    case 0xA4:
        s->hung_up = 1;
        s->streaming = 0;
        if (talk_owner == s->id) talk_owner = 0;
        copy(out, cap, "1");
        break;
    case 0xA5:
        if (!strcmp(payload, "1")) {
            if (talk_owner && talk_owner != s->id) { copy(out, cap, "-1"); break; }
            talk_owner = s->id;
        } else if (talk_owner == s->id) talk_owner = 0;
        copy(out, cap, "1");
        break;
    default:
        copy(out, cap, "TIME_OUT");
    }
}

/* ---------------------------------------------------------------- pictures */
static const int SIZES[3][2] = { { 320, 240 }, { 640, 480 }, { 1280, 720 } };

static uint16_t rgb565(int r, int g, int b) {
    return (uint16_t) (((r & 0xf8) << 8) | ((g & 0xfc) << 3) | (b >> 3));
}

static void draw_live(uint16_t *px, int w, int h, long frame, int turned) {
    static const int bars[8][3] = { { 255, 255, 255 }, { 255, 255, 0 }, { 0, 255, 255 }, { 0, 255, 0 },
                                    { 255, 0, 255 }, { 255, 0, 0 }, { 0, 0, 255 }, { 16, 16, 16 } };
    int x, y, sq = h / 6, sx = (int) ((frame * 8) % (w - sq)), sy = h / 2 - sq / 2;
    for (y = 0; y < h; y++)
        for (x = 0; x < w; x++) {
            int c = x * 8 / w;
            uint16_t v = rgb565(bars[c][0], bars[c][1], bars[c][2]);
            if (y < h / 10) v = rgb565(30, 30, 30); /* dark band on top shows which way is up */
            if (x >= sx && x < sx + sq && y >= sy && y < sy + sq) v = rgb565(0, 0, 0);
            if (turned) px[(h - 1 - y) * w + (w - 1 - x)] = v; else px[y * w + x] = v;
        }
}

static void draw_clip(uint16_t *px, int w, int h, const record_t *r, int pos, int len) {
    int x, y, bar = len > 0 ? (int) ((long) w * pos / len) : 0;
    uint16_t bg = r->type == 1 ? rgb565(200, 40, 40) : r->type == 2 ? rgb565(220, 180, 20)
                : r->type == 4 ? rgb565(120, 40, 160) : rgb565(40, 160, 70);
    for (y = 0; y < h; y++)
        for (x = 0; x < w; x++)
            px[y * w + x] = y >= h - h / 12 ? (x < bar ? rgb565(255, 255, 255) : rgb565(60, 60, 60)) : bg;
}

/* ---------------------------------------------------------------- AVI */
static void put32(FILE *f, uint32_t v) { uint8_t b[4] = { v, v >> 8, v >> 16, v >> 24 }; fwrite(b, 1, 4, f); }
static void put16(FILE *f, uint16_t v) { uint8_t b[2] = { v, v >> 8 }; fwrite(b, 1, 2, f); }
static void put4(FILE *f, const char *s) { fwrite(s, 1, 4, f); }

#define AVI_HEADER 236 /* bytes before the first frame chunk */

static void avi_write_header(void) {
    uint32_t frame_bytes = (uint32_t) (avi_w * avi_h * 2);
    uint32_t movi = 4 + (uint32_t) avi_frames * (8 + frame_bytes);
    uint32_t idx = 8 + 16 * (uint32_t) avi_frames;
    fseek(avi, 0, SEEK_SET);
    put4(avi, "RIFF"); put32(avi, AVI_HEADER - 8 + movi - 4 + idx); put4(avi, "AVI ");
    put4(avi, "LIST"); put32(avi, 4 + 64 + 12 + 64 + 60); put4(avi, "hdrl");
    put4(avi, "avih"); put32(avi, 56);
    put32(avi, 66666); put32(avi, frame_bytes * 15); put32(avi, 0); put32(avi, 0x10);
    put32(avi, (uint32_t) avi_frames); put32(avi, 0); put32(avi, 1); put32(avi, frame_bytes);
    put32(avi, (uint32_t) avi_w); put32(avi, (uint32_t) avi_h); put32(avi, 0); put32(avi, 0); put32(avi, 0); put32(avi, 0);
    put4(avi, "LIST"); put32(avi, 4 + 64 + 60); put4(avi, "strl");
    put4(avi, "strh"); put32(avi, 56);
    put4(avi, "vids"); put4(avi, "DIB "); put32(avi, 0); put32(avi, 0); put32(avi, 0);
    put32(avi, 1); put32(avi, 15); put32(avi, 0); put32(avi, (uint32_t) avi_frames); put32(avi, frame_bytes);
    put32(avi, 0xffffffff); put32(avi, 0); put16(avi, 0); put16(avi, 0); put16(avi, (uint16_t) avi_w); put16(avi, (uint16_t) avi_h);
    put4(avi, "strf"); put32(avi, 52);
    put32(avi, 40); put32(avi, (uint32_t) avi_w); put32(avi, (uint32_t) avi_h); put16(avi, 1); put16(avi, 16);
    put32(avi, 3 /* BI_BITFIELDS */); put32(avi, frame_bytes); put32(avi, 0); put32(avi, 0); put32(avi, 0); put32(avi, 0);
    put32(avi, 0xf800); put32(avi, 0x07e0); put32(avi, 0x001f);
    put4(avi, "LIST"); put32(avi, movi); put4(avi, "movi");
}

static void avi_add_frame(const uint16_t *px, int w, int h) {
    int y;
    if (!avi) return;
    if (avi_frames == 0) { avi_w = w; avi_h = h; }
    if (w != avi_w || h != avi_h) return;
    if (avi_frames == avi_index_cap) {
        avi_index_cap = avi_index_cap ? avi_index_cap * 2 : 64;
        avi_index = realloc(avi_index, sizeof(uint32_t) * (size_t) avi_index_cap);
    }
    avi_index[avi_frames] = (uint32_t) (ftell(avi) - (AVI_HEADER - 4));
    put4(avi, "00db"); put32(avi, (uint32_t) (w * h * 2));
    for (y = h - 1; y >= 0; y--) fwrite(px + (size_t) y * w, 2, (size_t) w, avi); /* DIB rows go bottom-up */
    avi_frames++;
}

static int avi_stop(void) {
    int i;
    if (!avi) return -1;
    put4(avi, "idx1"); put32(avi, 16 * (uint32_t) avi_frames);
    for (i = 0; i < avi_frames; i++) {
        put4(avi, "00db"); put32(avi, 0x10); put32(avi, avi_index[i]); put32(avi, (uint32_t) (avi_w * avi_h * 2));
    }
    avi_write_header();
    fclose(avi);
    avi = NULL;
    return 0;
}

/* ---------------------------------------------------------------- JNI */
static char *jstr(JNIEnv *env, jstring s) {
    const char *c;
    char *r;
    if (!s) return NULL;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_application_Native_##name

FN(jint, InitP2P)(JNIEnv *env, jclass cls, jstring init) {
    char *s = jstr(env, init);
    int r;
    pthread_mutex_lock(&mu);
    ensure_init();
    load_config(env);
    if (p2p_up) r = -2;
    else if (!s || !s[0]) r = -1;
    else { p2p_up = 1; r = 0; }
    pthread_mutex_unlock(&mu);
    free(s);
    return r;
}

FN(jint, Connect)(JNIEnv *env, jclass cls, jstring jdid) {
    char *d = jstr(env, jdid);
    int r = -3, i;
    pthread_mutex_lock(&mu);
    ensure_init();
    load_config(env);
    if (!p2p_up) r = -1;
    else if (d && online && !strcmp(d, did)) {
        for (i = 0; i < MAX_SESSIONS; i++) if (!sessions[i].open) break;
        if (i == MAX_SESSIONS) r = -5;
        else {
            memset(&sessions[i], 0, sizeof(session_t));
            sessions[i].id = next_session++;
            sessions[i].open = 1;
            clock_gettime(CLOCK_MONOTONIC, &sessions[i].next_frame);
            sessions[i].next_sd_frame = sessions[i].next_frame;
            r = sessions[i].id;
        }
    }
    pthread_mutex_unlock(&mu);
    free(d);
    return r;
}

FN(jint, Check)(JNIEnv *env, jclass cls, jint session) {
    int r;
    pthread_mutex_lock(&mu);
    r = p2p_up && find_session(session) ? 0 : -1;
    pthread_mutex_unlock(&mu);
    return r;
}

FN(jint, Disconnect)(JNIEnv *env, jclass cls, jint session) {
    session_t *s;
    int r = -1;
    pthread_mutex_lock(&mu);
    if ((s = find_session(session))) { close_session(s); r = 0; }
    pthread_mutex_unlock(&mu);
    return r;
}

FN(jint, DeInitP2P)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&mu);
    close_all_sessions();
    p2p_up = 0;
    pthread_mutex_unlock(&mu);
    return 0;
}

FN(jstring, Command)(JNIEnv *env, jclass cls, jchar code, jstring payload, jint len, jint session) {
    char *p = jstr(env, payload), out[8192];
    pthread_mutex_lock(&mu);
    ensure_init();
    command(code, p ? p : "", NULL, 0, session, out, sizeof out);
    pthread_mutex_unlock(&mu);
    free(p);
    return (*env)->NewStringUTF(env, out);
}

FN(jstring, CommandByBytes)(JNIEnv *env, jclass cls, jchar code, jbyteArray data, jint len, jint session) {
    char out[8192];
    jsize n = data ? (*env)->GetArrayLength(env, data) : 0;
    uint8_t *raw;
    if (len < n) n = len < 0 ? 0 : len;
    raw = malloc((size_t) n + 1);
    if (n) (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) raw);
    raw[n] = 0;
    pthread_mutex_lock(&mu);
    ensure_init();
    command(code, (char *) raw, code == 'q' ? raw : NULL, (size_t) n, session, out, sizeof out);
    pthread_mutex_unlock(&mu);
    free(raw);
    return (*env)->NewStringUTF(env, out);
}

FN(jbyteArray, Encrypt)(JNIEnv *env, jclass cls, jstring src) {
    char *s = jstr(env, src);
    size_t n = s ? strlen(s) : 0;
    uint8_t *buf = malloc(n + 1);
    jbyteArray r;
    crypt_bytes((uint8_t *) (s ? s : ""), buf, n);
    r = (*env)->NewByteArray(env, (jsize) n);
    (*env)->SetByteArrayRegion(env, r, 0, (jsize) n, (jbyte *) buf);
    free(buf);
    free(s);
    return r;
}

FN(jlong, InitCodec)(JNIEnv *env, jclass cls) {
    jlong h;
    pthread_mutex_lock(&mu);
    h = next_codec++;
    pthread_mutex_unlock(&mu);
    return h;
}

FN(jint, FreeCodec)(JNIEnv *env, jclass cls, jlong codec) {
    return codec > 0 ? 0 : -1;
}

FN(jint, GetVideoFrame)(JNIEnv *env, jclass cls, jobject buffer, jlong codec, jint session) {
    uint16_t *px = (*env)->GetDirectBufferAddress(env, buffer);
    jlong capacity = (*env)->GetDirectBufferCapacity(env, buffer);
    struct timespec due;
    session_t *s;
    int code, w, h;
    pthread_mutex_lock(&mu);
    s = find_session(session);
    if (!p2p_up || !s || s->hung_up || !px || codec <= 0) { pthread_mutex_unlock(&mu); return -1; }
    due = s->next_frame;
    add_ms(&s->next_frame, 66);
    pthread_mutex_unlock(&mu);

    if (ms_until(&due) > 0) sleep_ms(ms_until(&due));

    pthread_mutex_lock(&mu);
    s = find_session(session);
    if (!p2p_up || !s || s->hung_up) { pthread_mutex_unlock(&mu); return -1; }
    if (ms_until(&s->next_frame) < -66) { clock_gettime(CLOCK_MONOTONIC, &s->next_frame); add_ms(&s->next_frame, 66); }
    if (!s->streaming) { pthread_mutex_unlock(&mu); return 3; }
    code = video_size;
    w = SIZES[code][0];
    h = SIZES[code][1];
    if (capacity < (jlong) w * h * 2) { pthread_mutex_unlock(&mu); return -2; }
    draw_live(px, w, h, s->frame_no++, pic_rotate);
    avi_add_frame(px, w, h);
    pthread_mutex_unlock(&mu);
    return code;
}

FN(jint, AoutBufRecv)(JNIEnv *env, jclass cls, jobject buffer, jint len, jint session) {
    int16_t *pcm = (*env)->GetDirectBufferAddress(env, buffer);
    jlong capacity = (*env)->GetDirectBufferCapacity(env, buffer);
    session_t *s;
    int i, n = (int) ((len < capacity ? len : capacity) / 2);
    sleep_ms(20);
    pthread_mutex_lock(&mu);
    s = find_session(session);
    if (!p2p_up || !s || !pcm) { pthread_mutex_unlock(&mu); return -1; }
    for (i = 0; i < n; i++) {
        pcm[i] = s->audio_on && !s->hung_up ? (int16_t) (3000 * tone(s->phase)) : 0;
        s->phase = advance(s->phase, 440);
    }
    pthread_mutex_unlock(&mu);
    return 0;
}

FN(jint, AoutBufSend)(JNIEnv *env, jclass cls, jbyteArray data, jint len, jint session) {
    int ok;
    pthread_mutex_lock(&mu);
    ok = p2p_up && find_session(session) != NULL;
    pthread_mutex_unlock(&mu);
    if (!ok) return -1;
    sleep_ms(len > 0 ? len / 16 : 0); /* 8 kHz, 16-bit: 16 bytes a millisecond */
    return 0;
}

FN(jint, StartAviRecord)(JNIEnv *env, jclass cls, jstring path, jint recorder) {
    char *p = jstr(env, path);
    int r = -1;
    pthread_mutex_lock(&mu);
    if (avi) avi_stop();
    if (p && (avi = fopen(p, "w+b"))) {
        uint8_t zero[AVI_HEADER] = { 0 };
        avi_frames = 0;
        avi_w = avi_h = 0;
        fwrite(zero, 1, AVI_HEADER, avi);
        r = 0;
    }
    pthread_mutex_unlock(&mu);
    free(p);
    return r;
}

FN(jint, StopAviRecord)(JNIEnv *env, jclass cls) {
    int r;
    pthread_mutex_lock(&mu);
    r = avi_stop();
    pthread_mutex_unlock(&mu);
    return r;
}

FN(jint, SetSessionId)(JNIEnv *env, jclass cls, jint play_id, jint session) {
    session_t *s;
    int r = -1;
    pthread_mutex_lock(&mu);
    if ((s = find_session(session))) { s->play_id = play_id; r = 0; }
    pthread_mutex_unlock(&mu);
    return r;
}

static int clip_chunks(const record_t *r) { return r->seconds * 50; }

FN(jint, GetBytesForFD)(JNIEnv *env, jclass cls, jstring name, jint len, jint session) {
    char *p = jstr(env, name), day[16] = "", file[64] = "";
    session_t *s;
    int r = -1, i;
    if (p) sscanf(p, "%15[^/]/%63s", day, file);
    pthread_mutex_lock(&mu);
    s = find_session(session);
    if (p2p_up && s && sdcard) {
        for (i = 0; i < record_count; i++) {
            char n[32];
            snprintf(n, sizeof n, "%s.avi", records[i].time);
            if (!strcmp(records[i].date, day) && !strcmp(n, file)) {
                s->clip = i + 1;
                s->pos = 0;
                s->paused = 0;
                r = clip_chunks(&records[i]);
                break;
            }
        }
    }
    pthread_mutex_unlock(&mu);
    free(p);
    return r;
}

FN(jint, StartVeoRecv)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&mu);
    receiving = 1;
    pthread_mutex_unlock(&mu);
    return 0;
}

FN(jint, StopVeoRecv)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&mu);
    receiving = 0;
    pthread_mutex_unlock(&mu);
    return 0;
}

FN(jint, PauseSD)(JNIEnv *env, jclass cls, jint session) {
    session_t *s;
    int r = -1;
    pthread_mutex_lock(&mu);
    if ((s = find_session(session))) { s->paused = 1; r = 0; }
    pthread_mutex_unlock(&mu);
    return r;
}

FN(jint, SeekToPos)(JNIEnv *env, jclass cls, jint chunk, jint session) {
    session_t *s;
    int r = -1;
    pthread_mutex_lock(&mu);
    if ((s = find_session(session)) && s->clip > 0 && s->clip <= record_count) {
        int len = clip_chunks(&records[s->clip - 1]);
        s->pos = chunk < 0 ? 0 : chunk > len ? len : chunk;
        s->paused = 0;
        r = 0;
    }
    pthread_mutex_unlock(&mu);
    return r;
}

/* The clip playing on the session for this playId, or NULL (caller holds mu). */
static const record_t *playing(session_t *s, int play_id) {
    if (!p2p_up || !s || !receiving || s->paused || s->clip <= 0 || s->clip > record_count) return NULL;
    if (s->play_id != play_id) return NULL;
    if (s->pos >= clip_chunks(&records[s->clip - 1])) return NULL;
    return &records[s->clip - 1];
}

FN(jint, GetVideoFrameSD)(JNIEnv *env, jclass cls, jobject buffer, jlong codec, jint session, jint play_id) {
    uint16_t *px = (*env)->GetDirectBufferAddress(env, buffer);
    jlong capacity = (*env)->GetDirectBufferCapacity(env, buffer);
    session_t *s;
    const record_t *r;
    struct timespec due;
    int code = video_size, w = SIZES[code][0], h = SIZES[code][1];
    pthread_mutex_lock(&mu);
    s = find_session(session);
    if (!s || codec <= 0 || !px) { pthread_mutex_unlock(&mu); return -1; }
    due = s->next_sd_frame;
    add_ms(&s->next_sd_frame, 66);
    pthread_mutex_unlock(&mu);

    if (ms_until(&due) > 0) sleep_ms(ms_until(&due));

    pthread_mutex_lock(&mu);
    s = find_session(session);
    if (!s) { pthread_mutex_unlock(&mu); return -1; }
    if (ms_until(&s->next_sd_frame) < -66) { clock_gettime(CLOCK_MONOTONIC, &s->next_sd_frame); add_ms(&s->next_sd_frame, 66); }
    r = playing(s, play_id);
    if (!r) { pthread_mutex_unlock(&mu); sleep_ms(20); return -20; }
    if (capacity < (jlong) w * h * 2) { pthread_mutex_unlock(&mu); return -2; }
    draw_clip(px, w, h, r, s->pos, clip_chunks(r));
    pthread_mutex_unlock(&mu);
    return code;
}

FN(jint, AoutBufRecvSD)(JNIEnv *env, jclass cls, jobject buffer, jint len, jint session, jint play_id) {
    int16_t *pcm = (*env)->GetDirectBufferAddress(env, buffer);
    jlong capacity = (*env)->GetDirectBufferCapacity(env, buffer);
    session_t *s;
    int i, n = (int) ((len < capacity ? len : capacity) / 2);
    sleep_ms(20);
    pthread_mutex_lock(&mu);
    s = find_session(session);
    if (!s || !pcm) { pthread_mutex_unlock(&mu); return -1; }
    if (!playing(s, play_id)) { pthread_mutex_unlock(&mu); return -20; }
    for (i = 0; i < n; i++) {
        pcm[i] = (int16_t) (2500 * tone(s->sd_phase));
        s->sd_phase = advance(s->sd_phase, 660);
    }
    s->pos++;
    pthread_mutex_unlock(&mu);
    return 0;
}

FN(jstring, GetDeviceSN)(JNIEnv *env, jclass cls) {
    char out[64];
    pthread_mutex_lock(&mu);
    ensure_init();
    load_config(env);
    copy(out, sizeof out, sn);
    pthread_mutex_unlock(&mu);
    return (*env)->NewStringUTF(env, out);
}

FN(jint, WifiSetupNew)(JNIEnv *env, jclass cls, jbyteArray ssid, jint ssid_len, jstring pass, jint pass_len,
                       jstring server, jint server_len) {
    char name[128] = "", *pw = jstr(env, pass), *srv = jstr(env, server);
    jsize n = ssid ? (*env)->GetArrayLength(env, ssid) : 0;
    int r = -1;
    size_t pl;
    if (ssid_len < n) n = ssid_len < 0 ? 0 : ssid_len;
    if (n >= (jsize) sizeof name) n = sizeof name - 1;
    if (n) (*env)->GetByteArrayRegion(env, ssid, 0, n, (jbyte *) name);
    name[n] = 0;
    pl = pw ? strlen(pw) : 0;
    pthread_mutex_lock(&mu);
    ensure_init();
    load_config(env);
    if (name[0] && (pl == 0 || pl >= 8)) {
        copy(wifi_ssid, sizeof wifi_ssid, name);
        copy(wifi_password, sizeof wifi_password, pw);
        copy(wifi_server, sizeof wifi_server, srv);
        r = 0;
    }
    pthread_mutex_unlock(&mu);
    free(pw);
    free(srv);
    return r;
}

FN(jint, DeInitMess)(JNIEnv *env, jclass cls) {
    return 0;
}
