/*
 * Stand-in for the Parsec streaming client (libparsec.so) and the PC at the other end of the stream.
 * It is a plain stand-in, not the SDK: it renders and plays nothing. It keeps the link state the app
 * reads (ParsecStatus), records the input it is sent, and runs a small PC on its own thread that
 * answers the app's message protocol. The PC's hosts come from the file named by the Java system
 * property pgl.pc.hosts (default stubs/pc/hosts.tsv) and its games from games.tsv beside it; both
 * files document their columns in their '#' header lines.
 * NativeRecord.parsecLog() (stubs/host, tests only) returns and clears what was recorded.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>

#define OK 0
#define ERR_EMPTY 1            /* SERVERID_OR_SESSIONID_EMPTY */
#define ERR_NOT_RUNNING (-3)   /* PARSEC_NOT_RUNNING */
#define ERR_RUNNING (-4)       /* PARSEC_ALREADY_RUNNING */
#define ERR_AUTH (-3008)       /* WS_ERR_AUTH: the session may not reach this host */
#define WRN_PEER_GONE 99       /* CONNECT_WRN_PEER_GONE: no such host, or it is offline */

typedef struct Client {
    jobject self;                  /* global ref to the parsec.bindings.Parsec object */
    int connected, paired, sort;   /* paired: 1 PIN taken, 2 PIN taken but the PC is held by another */
    double latency;
    char peer[128], hosts[1024], device[256];
} Client;

typedef struct Item {              /* a message on the link: to the PC (toPc) or to the app */
    Client *c;
    int toPc, len;
    double sent;
    char *data;
    struct Item *next;
} Item;

/* Who streams from a PC: a device named in hosts.tsv (cl NULL) or a client here; known once read. */
typedef struct { char peer[128]; char holder[256]; Client *cl; int known; } Hold;

enum { H_ID, H_PEER, H_NAME, H_STATUS, H_USER, H_SESSION, H_WIDTH, H_HEIGHT, H_PIN, H_IMEI, H_HOLDER, H_COLS };
enum { G_PEER, G_ID, G_NAME, G_GENRE, G_FAV, G_ADDED, G_PLAYED, G_THUMB, G_COLS };

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv = PTHREAD_COND_INITIALIZER;
static JavaVM *vm;
static int pcStarted;
static Item *qHead, *qTail;
static Hold holds[64];
static int nHolds;
static char *logBuf;
static size_t logLen;

static double now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000.0 + t.tv_nsec / 1e6;
}

/* Appends one line to the record; call with mu held. */
static void record(const char *fmt, ...) __attribute__((format(printf, 1, 2)));
static void record(const char *fmt, ...) {
    char line[4096];
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(line, sizeof line - 1, fmt, ap);
    va_end(ap);
    if (n < 0) return;
    if (n > (int) sizeof line - 2) n = sizeof line - 2;
    line[n++] = '\n';
    logBuf = realloc(logBuf, logLen + n + 1);
    memcpy(logBuf + logLen, line, n);
    logLen += n;
    logBuf[logLen] = 0;
}

static void push(Client *c, int toPc, const char *data, int len) {
    Item *it = calloc(1, sizeof *it);
    it->c = c;
    it->toPc = toPc;
    it->len = len;
    it->sent = now_ms();
    it->data = malloc(len + 1);
    memcpy(it->data, data, len);
    it->data[len] = 0;
    if (qTail) qTail->next = it; else qHead = it;
    qTail = it;
    pthread_cond_signal(&cv);
}

/* Drops every queued message of a client that goes away; call with mu held. */
static void purge(Client *c) {
    Item **p = &qHead;
    qTail = NULL;
    while (*p) {
        if ((*p)->c == c) {
            Item *d = *p;
            *p = d->next;
            free(d->data);
            free(d);
        } else {
            qTail = *p;
            p = &(*p)->next;
        }
    }
}

/* ---- the data files: '#' lines are comments, fields are separated by tabs ---- */

/* Splits a line in place into at most max fields; empty fields are kept. */
static int split(char *line, char **f, int max) {
    int n = 0;
    line[strcspn(line, "\r\n")] = 0;
    for (char *s = line; n < max; ) {
        f[n++] = s;
        char *t = strchr(s, '\t');
        if (!t) break;
        *t = 0;
        s = t + 1;
    }
    for (int i = n; i < max; i++) f[i] = "";
    return n;
}

/* Finds the first host row of a peer (and of a session, if one is given); fills f (pointing into
 * line). Returns 0 if there is none. */
static int find_host(const char *path, const char *peer, const char *session, char *line, size_t size, char **f) {
    FILE *in = fopen(path, "r");
    if (!in) return 0;
    int found = 0;
    while (!found && fgets(line, size, in)) {
        if (line[0] == '#' || line[0] == '\n') continue;
        split(line, f, H_COLS);
        found = strcmp(f[H_PEER], peer) == 0 && (!session || strcmp(f[H_SESSION], session) == 0);
    }
    fclose(in);
    return found;
}

/* ---- minimal JSON: read one key of the app's flat messages, write escaped strings ---- */

static const char *json_key(const char *js, const char *key) {
    char pat[64];
    snprintf(pat, sizeof pat, "\"%s\"", key);
    const char *p = strstr(js, pat);
    if (!p) return NULL;
    p += strlen(pat);
    while (*p == ' ' || *p == ':') p++;
    return p;
}

static void json_get_str(const char *js, const char *key, char *out, size_t size) {
    const char *p = json_key(js, key);
    size_t n = 0;
    if (p && *p == '"') {
        for (p++; *p && *p != '"' && n + 4 < size; p++) {
            if (*p != '\\') { out[n++] = *p; continue; }
            p++;
            if (*p == 'n') out[n++] = '\n';
            else if (*p == 't') out[n++] = '\t';
            else if (*p == 'u' && p[1] && p[2] && p[3] && p[4]) {
                unsigned v;
                sscanf(p + 1, "%4x", &v);
                p += 4;
                if (v < 0x80) out[n++] = v;
                else if (v < 0x800) { out[n++] = 0xC0 | v >> 6; out[n++] = 0x80 | (v & 0x3F); }
                else { out[n++] = 0xE0 | v >> 12; out[n++] = 0x80 | (v >> 6 & 0x3F); out[n++] = 0x80 | (v & 0x3F); }
            } else if (*p) out[n++] = *p;
            else break;
        }
    } else if (p) {
        while (*p && *p != ',' && *p != '}' && *p != ']' && n + 1 < size) out[n++] = *p++;
    }
    out[n] = 0;
}

static long json_get_long(const char *js, const char *key, long def) {
    char v[64];
    json_get_str(js, key, v, sizeof v);
    return v[0] ? atol(v) : def;
}

static char *json_str(const char *s, char *out, size_t size) {
    size_t n = 0;
    out[n++] = '"';
    for (; *s && n + 8 < size; s++) {
        unsigned char ch = *s;
        if (ch == '"' || ch == '\\') { out[n++] = '\\'; out[n++] = ch; }
        else if (ch < 0x20) n += snprintf(out + n, size - n, "\\u%04x", ch);
        else out[n++] = ch;
    }
    out[n++] = '"';
    out[n] = 0;
    return out;
}

/* Queues a PC -> app packet: first byte the type, then the JSON text. */
static void reply(Client *c, int type, const char *json) {
    int len = strlen(json);
    char *b = malloc(len + 1);
    b[0] = (char) type;
    memcpy(b + 1, json, len);
    push(c, 0, b, len + 1);
    free(b);
}

/* ---- the PC ---- */

static Hold *hold_of(const char *peer) {
    for (int i = 0; i < nHolds; i++) if (strcmp(holds[i].peer, peer) == 0) return &holds[i];
    if (nHolds == 64) return NULL;
    Hold *h = &holds[nHolds++];
    snprintf(h->peer, sizeof h->peer, "%s", peer);
    return h;
}

typedef struct { char *f[G_COLS]; char line[2048]; } Game;
static int sortType;

static int cmp_games(const void *a, const void *b) {
    char **x = (*(Game *const *) a)->f, **y = (*(Game *const *) b)->f;
    long long d;
    switch (sortType) {
        case 0:
            d = atoll(y[G_ADDED]) - atoll(x[G_ADDED]);
            if (!d) d = atoll(y[G_PLAYED]) - atoll(x[G_PLAYED]);
            return d > 0 ? 1 : d < 0 ? -1 : 0;
        case 1:
            d = atoll(y[G_PLAYED]) - atoll(x[G_PLAYED]);
            return d > 0 ? 1 : d < 0 ? -1 : 0;
        case 2:
            return strcasecmp(x[G_NAME], y[G_NAME]);
    }
    return 0;
}

/* Loads the games of the client's host from games.tsv beside the hosts file. */
static int load_games(Client *c, Game **g) {
    char path[1100];
    const char *slash = strrchr(c->hosts, '/');
    snprintf(path, sizeof path, "%.*sgames.tsv", slash ? (int) (slash - c->hosts + 1) : 0, c->hosts);
    int n = 0;
    FILE *in = fopen(path, "r");
    if (!in) return 0;
    g[0] = malloc(sizeof **g);
    while (n < 256 && fgets(g[n]->line, sizeof g[n]->line, in)) {
        if (g[n]->line[0] == '#' || g[n]->line[0] == '\n') continue;
        split(g[n]->line, g[n]->f, G_COLS);
        if (strcmp(g[n]->f[G_PEER], c->peer) == 0 && ++n < 256) g[n] = malloc(sizeof **g);
    }
    fclose(in);
    if (n < 256) free(g[n]);
    return n;
}

static void free_games(Game **g, int n) {
    for (int i = 0; i < n; i++) free(g[i]);
}

static void send_state(Client *c, int state) {
    char js[32];
    snprintf(js, sizeof js, "{\"STATE\":%d}", state);
    reply(c, 2, js);
}

static void on_device_info(Client *c, const char *js) {
    char pin[512], imei[512], line[4096], *f[H_COLS];
    json_get_str(js, "DEVICENAME", c->device, sizeof c->device);
    json_get_str(js, "PINCODE", pin, sizeof pin);
    json_get_str(js, "IMEI", imei, sizeof imei);
    if (!find_host(c->hosts, c->peer, NULL, line, sizeof line, f) || strcmp(pin, f[H_PIN]) || strcmp(imei, f[H_IMEI])) {
        record("pin refused %s", c->device);
        send_state(c, 0);
        return;
    }
    Hold *h = hold_of(c->peer);
    if (h && !h->known) {
        snprintf(h->holder, sizeof h->holder, "%s", strcmp(f[H_HOLDER], "-") ? f[H_HOLDER] : "");
        h->known = 1;
    }
    if (h && h->holder[0] && h->cl != c) {
        char name[600], out[700];
        snprintf(out, sizeof out, "{\"CURRENTNAME\":%s}", json_str(h->holder, name, sizeof name));
        record("pin ok %s, held by %s", c->device, h->holder);
        c->paired = 2;
        reply(c, 10, out);
        return;
    }
    if (h) { snprintf(h->holder, sizeof h->holder, "%s", c->device); h->cl = c; }
    c->paired = 1;
    record("pin ok %s", c->device);
    send_state(c, 1);
}

static void on_replace(Client *c, const char *js) {
    long state = json_get_long(js, "REPLACESTATE", 0);
    Hold *h = hold_of(c->peer);
    record("replace %ld", state);
    if (state != 1 || c->paired != 2 || !h) return;
    if (h->cl && h->cl != c) {
        char name[600], out[700];
        snprintf(out, sizeof out, "{\"CAUSE\":\"Replaced\",\"EXTRA\":%s}", json_str(c->device, name, sizeof name));
        h->cl->paired = 0;
        reply(h->cl, 7, out);
    }
    if (h->holder[0]) record("drop %s", h->holder);
    snprintf(h->holder, sizeof h->holder, "%s", c->device);
    h->cl = c;
    c->paired = 1;
    send_state(c, 1);
}

static void on_game(Client *c, const char *js) {
    long flag = json_get_long(js, "FLAG", 0);
    char id[256], name[600], a[600], b[600], d[600], out[4096];
    Game *g[256];
    int n;
    if (flag == 1) {
        c->sort = json_get_long(js, "SORTTYPE", 0);
        n = load_games(c, g);
        sortType = c->sort;
        qsort(g, n, sizeof *g, cmp_games);
        record("list %d sort %d", n, c->sort);
        if (n == 0) {
            snprintf(out, sizeof out, "{\"FLAG\":1,\"SORTTYPE\":%d,\"FRAGMENT\":0,\"TOTAL\":0,\"PARAM\":[]}", c->sort);
            reply(c, 3, out);
        }
        for (int i = 0; i < n; i++) {
            char **f = g[i]->f;
            snprintf(out, sizeof out, "{\"FLAG\":1,\"SORTTYPE\":%d,\"FRAGMENT\":%d,\"TOTAL\":%d,\"PARAM\":[{\"GAMEID\":%s,\"NAME\":%s,"
                     "\"THUMBNAIL\":%s,\"GENRE\":%s,\"FAVORITE\":%d,\"DATEPLAYED\":%lld,\"DATEADDED\":%lld}]}",
                     c->sort, i + 1, n, json_str(f[G_ID], id, sizeof id), json_str(f[G_NAME], name, sizeof name),
                     json_str(f[G_THUMB], a, sizeof a), json_str(f[G_GENRE], b, sizeof b), atoi(f[G_FAV]),
                     atoll(f[G_PLAYED]), atoll(f[G_ADDED]));
            reply(c, 3, out);
        }
        free_games(g, n);
    } else if (flag == 32 || flag == 64) {
        json_get_str(js, "GAMEID", id, sizeof id);
        if (flag == 64) { record("close %s", id); return; }
        int result = id[0] ? 2 : -1, found = -1;
        n = load_games(c, g);
        for (int i = 0; i < n && found < 0; i++) if (strcmp(g[i]->f[G_ID], id) == 0) found = i;
        if (found >= 0) result = 1;
        snprintf(out, sizeof out, "{\"FLAG\":32,\"SORTTYPE\":%d,\"PARAM\":[{\"NAME\":%s,\"GAMEID\":%s,\"RESULT\":%d}]}", c->sort,
                 json_str(found >= 0 ? g[found]->f[G_NAME] : "", name, sizeof name), json_str(id, d, sizeof d), result);
        free_games(g, n);
        record("open %s %d", id, result);
        reply(c, 3, out);
        char line[4096], *f[H_COLS];
        if (result == 1 && find_host(c->hosts, c->peer, NULL, line, sizeof line, f)) {
            snprintf(out, sizeof out, "{\"MOUSEFLAG\":1,\"WIDTH\":%d,\"HEIGHT\":%d}", atoi(f[H_WIDTH]), atoi(f[H_HEIGHT]));
            reply(c, 14, out);
        }
    }
}

/* Handles one app -> PC message: first char the message kind, then JSON. Called with mu held. */
static void pc_take(Client *c, const char *m) {
    switch (m[0]) {
        case 1: on_device_info(c, m + 1); break;
        case 10: on_replace(c, m + 1); break;
        case 3: if (c->paired == 1) on_game(c, m + 1); break;
        case 8: if (c->paired == 1) record("settings %s", m + 1); break;
        default: record("message %d ignored", m[0]);
    }
}

/* Calls self.JNICallback_ParsecRecvPacket(600, payload, len) through java.lang.reflect.Method.invoke:
 * the app's Logger reads its caller four frames down the stack (as laid out on ART), and the frames
 * of invoke give it that depth on this thread, which has no other Java frames. */
static void deliver(JNIEnv *env, jobject self, char *data, int len) {
    (*env)->PushLocalFrame(env, 16);
    jclass cls = (*env)->GetObjectClass(env, self), integer = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID cb = (*env)->GetMethodID(env, cls, "JNICallback_ParsecRecvPacket", "(ILjava/nio/ByteBuffer;I)V");
    jmethodID box = (*env)->GetStaticMethodID(env, integer, "valueOf", "(I)Ljava/lang/Integer;");
    jobject method = (*env)->ToReflectedMethod(env, cls, cb, JNI_FALSE);
    jobjectArray args = (*env)->NewObjectArray(env, 3, (*env)->FindClass(env, "java/lang/Object"), NULL);
    (*env)->SetObjectArrayElement(env, args, 0, (*env)->CallStaticObjectMethod(env, integer, box, 600));
    (*env)->SetObjectArrayElement(env, args, 1, (*env)->NewDirectByteBuffer(env, data, len));
    (*env)->SetObjectArrayElement(env, args, 2, (*env)->CallStaticObjectMethod(env, integer, box, len));
    jclass mc = (*env)->GetObjectClass(env, method);
    jmethodID invoke = (*env)->GetMethodID(env, mc, "invoke", "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;");
    (*env)->CallObjectMethod(env, method, invoke, self, args);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env);  /* prints and clears */
    (*env)->PopLocalFrame(env, NULL);
}

/* The PC's thread: takes the app's messages and delivers its own to Parsec.JNICallback_ParsecRecvPacket. */
static void *pc_main(void *arg) {
    JNIEnv *env;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    pthread_mutex_lock(&mu);
    for (;;) {
        while (!qHead) pthread_cond_wait(&cv, &mu);
        Item *it = qHead;
        qHead = it->next;
        if (!qHead) qTail = NULL;
        if (it->toPc) {
            it->c->latency = now_ms() - it->sent;
            pc_take(it->c, it->data);
        } else if (it->c->connected) {
            jobject self = (*env)->NewGlobalRef(env, it->c->self);
            pthread_mutex_unlock(&mu);
            deliver(env, self, it->data, it->len);
            (*env)->DeleteGlobalRef(env, self);
            pthread_mutex_lock(&mu);
        }
        free(it->data);
        free(it);
    }
    return NULL;
}

/* ---- the natives of parsec.bindings.Parsec ---- */

JNIEXPORT jint JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    return JNI_VERSION_1_6;
}

static jfieldID handle(JNIEnv *env, jobject self) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jfieldID id = (*env)->GetFieldID(env, cls, "parsec", "J");
    (*env)->DeleteLocalRef(env, cls);
    return id;
}

static Client *client(JNIEnv *env, jobject self) {
    return (Client *) (intptr_t) (*env)->GetLongField(env, self, handle(env, self));
}

/* Returns the connected client of self, with mu held, or NULL (mu released). */
static Client *linked(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&mu);
    Client *c = client(env, self);
    if (c && c->connected) return c;
    pthread_mutex_unlock(&mu);
    return NULL;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_parsec_bindings_Parsec_##name

FN(void, init)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&mu);
    if (!client(env, self)) {
        Client *c = calloc(1, sizeof *c);
        c->self = (*env)->NewGlobalRef(env, self);
        (*env)->SetLongField(env, self, handle(env, self), (jlong) (intptr_t) c);
    }
    pthread_mutex_unlock(&mu);
}

FN(void, setLogCallback)(JNIEnv *env, jobject self) { }

static void disconnect(Client *c) {
    Hold *h = c->connected ? hold_of(c->peer) : NULL;
    if (h && h->cl == c) { h->cl = NULL; h->holder[0] = 0; }
    if (c->connected) record("disconnect %s", c->peer);
    c->connected = c->paired = 0;
    purge(c);
}

FN(void, destroy)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&mu);
    Client *c = client(env, self);
    if (c) {
        disconnect(c);
        (*env)->DeleteGlobalRef(env, c->self);
        free(c);
        (*env)->SetLongField(env, self, handle(env, self), 0);
    }
    pthread_mutex_unlock(&mu);
}

static void get_utf(JNIEnv *env, jstring s, char *out, size_t size) {
    out[0] = 0;
    if (!s) return;
    const char *u = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(out, size, "%s", u);
    (*env)->ReleaseStringUTFChars(env, s, u);
}

static void hosts_path(JNIEnv *env, char *out, size_t size) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "pgl.pc.hosts"), def = (*env)->NewStringUTF(env, "stubs/pc/hosts.tsv");
    get_utf(env, (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key, def), out, size);
}

FN(jint, clientConnect)(JNIEnv *env, jobject self, jstring sessionId, jstring peerId) {
    char session[256], peer[128], path[1024], line[4096], *f[H_COLS];
    get_utf(env, sessionId, session, sizeof session);
    get_utf(env, peerId, peer, sizeof peer);
    hosts_path(env, path, sizeof path);
    pthread_mutex_lock(&mu);
    Client *c = client(env, self);
    int rc = OK;
    if (!session[0] || !peer[0]) rc = ERR_EMPTY;
    else if (!c) rc = ERR_NOT_RUNNING;
    else if (c->connected) rc = ERR_RUNNING;
    else if (!find_host(path, peer, NULL, line, sizeof line, f) || strcmp(f[H_STATUS], "online")) rc = WRN_PEER_GONE;
    else if (!find_host(path, peer, session, line, sizeof line, f)) rc = ERR_AUTH;
    record("connect %s %d", peer, rc);
    if (rc == OK) {
        snprintf(c->peer, sizeof c->peer, "%s", peer);
        snprintf(c->hosts, sizeof c->hosts, "%s", path);
        c->connected = 1;
        c->paired = c->sort = 0;
        c->latency = 0;
        if (!pcStarted) {
            pthread_t t;
            pcStarted = pthread_create(&t, NULL, pc_main, NULL) == 0;
            if (pcStarted) pthread_detach(t);
        }
        char id[300], out[400];
        snprintf(out, sizeof out, "{\"PCID\":%s}", json_str(f[H_ID], id, sizeof id));
        reply(c, 1, out);
    }
    pthread_mutex_unlock(&mu);
    return rc;
}

FN(void, clientDestroy)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&mu);
    Client *c = client(env, self);
    if (c) disconnect(c);
    pthread_mutex_unlock(&mu);
}

FN(void, clientGLRenderFrame)(JNIEnv *env, jobject self) { }
FN(void, clientGLDestroy)(JNIEnv *env, jobject self) { }
FN(void, clientPollAudio)(JNIEnv *env, jobject self) { }
FN(void, stopAudio)(JNIEnv *env, jobject self) { }

FN(void, clientSetDimensions)(JNIEnv *env, jobject self, jint w, jint h) {
    if (linked(env, self)) { record("dimensions %d %d", w, h); pthread_mutex_unlock(&mu); }
}

FN(void, clientSetPlayAudio)(JNIEnv *env, jobject self, jboolean on) {
    if (linked(env, self)) { record("audio %d", on); pthread_mutex_unlock(&mu); }
}

FN(void, clientSendUserData)(JNIEnv *env, jobject self, jint type, jstring buffer) {
    Client *c = linked(env, self);
    if (!c) return;
    const char *u = buffer ? (*env)->GetStringUTFChars(env, buffer, NULL) : NULL;
    if (u) push(c, 1, u, strlen(u));
    if (u) (*env)->ReleaseStringUTFChars(env, buffer, u);

    pthread_mutex_unlock(&mu);
}

FN(jobject, getConnectionStatus)(JNIEnv *env, jobject self) {
    char line[4096], *f[H_COLS];
    float latency = 0;
    int msg = ERR_NOT_RUNNING;
    pthread_mutex_lock(&mu);
    Client *c = client(env, self);
    if (c && c->connected) {
        latency = c->latency;
        msg = find_host(c->hosts, c->peer, NULL, line, sizeof line, f) && !strcmp(f[H_STATUS], "online") ? OK : WRN_PEER_GONE;
    }
    pthread_mutex_unlock(&mu);
    jclass cls = (*env)->FindClass(env, "com/sec/android/app/playgalaxy/link/model/ParsecStatus");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(FFFIIIZ)V");
    return (*env)->NewObject(env, cls, ctor, 0.0f, 0.0f, latency, OK, msg, OK, (jboolean) (msg != OK));
}

/* Input: recorded while connected; PARSEC_NOT_RUNNING otherwise. */
#define INPUT(fmt, ...) do { if (!linked(env, self)) return ERR_NOT_RUNNING; \
    record(fmt, __VA_ARGS__); pthread_mutex_unlock(&mu); return OK; } while (0)

FN(jint, clientSendKeyboard)(JNIEnv *env, jobject self, jint code, jint mod, jboolean pressed) {
    INPUT("keyboard %d %d %d", code, mod, pressed);
}
FN(jint, clientSendMouseButton)(JNIEnv *env, jobject self, jint button, jboolean pressed) {
    INPUT("mouse_button %d %d", button, pressed);
}
FN(jint, clientSendGamepadButton)(JNIEnv *env, jobject self, jint slot, jint button, jboolean pressed) {
    INPUT("gamepad_button %d %d %d", slot, button, pressed);
}
FN(jint, clientSendGamepadUnplug)(JNIEnv *env, jobject self, jint slot) {
    INPUT("gamepad_unplug %d", slot);
}
FN(jint, clientSendMouseMotion1)(JNIEnv *env, jobject self, jboolean relative, jint x, jint y) {
    INPUT("mouse_motion %d %d %d", relative, x, y);
}
FN(jint, clientSendMouseWheel1)(JNIEnv *env, jobject self, jint x, jint y) {
    INPUT("mouse_wheel %d %d", x, y);
}
FN(jint, clientSendGamepadAxis1)(JNIEnv *env, jobject self, jint slot, jint axis, jint value) {
    INPUT("gamepad_axis %d %d %d", slot, axis, value);
}

/* stubs/host NativeRecord.parsecLog(): the lines recorded since the last call. */
JNIEXPORT jstring JNICALL Java_stubs_host_NativeRecord_parsecLog(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&mu);
    jstring s = (*env)->NewStringUTF(env, logBuf ? logBuf : "");
    logLen = 0;
    if (logBuf) logBuf[0] = 0;
    pthread_mutex_unlock(&mu);
    return s;
}
