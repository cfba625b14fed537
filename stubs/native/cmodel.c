/*
 * Stand-in for the VoIP engine's native library "cmodel" (com.evdevo.voip.iflytekvoip.jnimodel), which
 * can't be had. It talks a tiny line protocol over TCP to the call server stand-in
 * (stubs/callserver/CallServer.java) at the registrar and TCP port that VolpService sets, and calls
 * the Java listeners back from one reader thread. Video is a stand-in: on an answered call it sets up
 * and starts the call's IVCamera and IVRender, counts the camera's frames to the server, and keeps the
 * remote surface without drawing on it.
 *
 * Client to server: REGISTER <user> <pwd> | ANSWER <id> | REJECT <id> | HANGUP <id> | FRAME <id> <len>
 * Server to client: REGISTERED <accId> | REJECTED | CALL <id> <media> <contact> | ANSWERED <id> <media>
 *                   | GONE <id> | HANGUP <id>
 */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define CALLS 5
#define YV12 0x32315659

struct call {
    int used, media;
    char contact[128];
    jobject listeners[16], camera, render, surface;
};

static JavaVM *vm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char registrar[256];
static int tcp_port = 5060;
static int sock = -1, registered = -1;
static FILE *in;
static pthread_t reader;
static jobject service_listeners[8];
static struct call calls[CALLS];

JNIEXPORT jint JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    return JNI_VERSION_1_6;
}

static void set_ref(JNIEnv *env, jobject *slot, jobject value) {
    if (*slot) (*env)->DeleteGlobalRef(env, *slot);
    *slot = value ? (*env)->NewGlobalRef(env, value) : NULL;
}

/* A local reference to a stored object, taken under the lock, so upcalls run without it. */
static jobject get_ref(JNIEnv *env, jobject *slot) {
    pthread_mutex_lock(&lock);
    jobject ref = *slot ? (*env)->NewLocalRef(env, *slot) : NULL;
    pthread_mutex_unlock(&lock);
    return ref;
}

static void send_line(const char *fmt, int a, int b) {
    char line[64];
    int n = snprintf(line, sizeof line, fmt, a, b);
    if (sock >= 0) send(sock, line, n, MSG_NOSIGNAL);
}

static int valid(int id) {
    return id >= 0 && id < CALLS;
}

static void free_call(JNIEnv *env, int id) {
    int i;
    pthread_mutex_lock(&lock);
    for (i = 0; i < 16; i++) set_ref(env, &calls[id].listeners[i], NULL);
    set_ref(env, &calls[id].surface, NULL);
    calls[id].used = 0;
    pthread_mutex_unlock(&lock);
}

/* NListener.onMessage with one, two or three ints. */
static void notify(JNIEnv *env, jobject listener, int n, int a, int b, int c) {
    static const char *sigs[] = {"(I)V", "(II)V", "(III)V"};
    if (!listener) return;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, listener), "onMessage", sigs[n - 1]);
    if (n == 1) (*env)->CallVoidMethod(env, listener, m, a);
    else if (n == 2) (*env)->CallVoidMethod(env, listener, m, a, b);
    else (*env)->CallVoidMethod(env, listener, m, a, b, c);
    (*env)->DeleteLocalRef(env, listener);
}

static void call_int(JNIEnv *env, jobject target, const char *name) {
    if (!target) return;
    (*env)->CallIntMethod(env, target, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, target), name, "()I"));
}

/* An answered call's media: the camera and the render get their parameters and start. */
static void start_video(JNIEnv *env, int id) {
    jobject camera = get_ref(env, &calls[id].camera), render = get_ref(env, &calls[id].render);
    if (camera) {
        jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, camera), "SetParam", "(IIIIIIJ)I");
        (*env)->CallIntMethod(env, camera, m, 0, 320, 240, YV12, 15, 0, (jlong) id);
        call_int(env, camera, "Start");
        (*env)->DeleteLocalRef(env, camera);
    }
    if (render) {
        jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, render), "SetParam", "(IIIIIJ)I");
        (*env)->CallIntMethod(env, render, m, 0, 320, 240, YV12, 15000, (jlong) id);
        call_int(env, render, "Start");
        (*env)->DeleteLocalRef(env, render);
    }
}

static void *read_server(void *arg) {
    JNIEnv *env;
    char line[256], contact[128];
    int id, media;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    while (fgets(line, sizeof line, in)) {
        if (sscanf(line, "CALL %d %d %127[^\n]", &id, &media, contact) == 3 && valid(id)) {
            pthread_mutex_lock(&lock);
            calls[id].used = 1;
            calls[id].media = media;
            strcpy(calls[id].contact, contact);
            pthread_mutex_unlock(&lock);
            notify(env, get_ref(env, &service_listeners[4]), 2, id, media, 0);
        } else if (sscanf(line, "ANSWERED %d %d", &id, &media) == 2 && valid(id)) {
            notify(env, get_ref(env, &calls[id].listeners[11]), 3, 0, 1, media);
            start_video(env, id);
        } else if (sscanf(line, "GONE %d", &id) == 1 && valid(id)) {
            notify(env, get_ref(env, &calls[id].listeners[11]), 3, 1, 0, 0);
        } else if (sscanf(line, "HANGUP %d", &id) == 1 && valid(id)) {
            notify(env, get_ref(env, &calls[id].listeners[13]), 1, 0, 0, 0);
            free_call(env, id);
        }
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void disconnect(JNIEnv *env) {
    int i;
    if (sock >= 0) {
        shutdown(sock, SHUT_RDWR);
        pthread_join(reader, NULL);
        fclose(in);
        close(sock);
        sock = -1;
    }
    registered = -1;
    for (i = 0; i < CALLS; i++) free_call(env, i);
    pthread_mutex_lock(&lock);
    for (i = 0; i < 8; i++) set_ref(env, &service_listeners[i], NULL);
    pthread_mutex_unlock(&lock);
}

/* IVService */

JNIEXPORT jint JNICALL Java_com_evdevo_voip_iflytekvoip_jnimodel_IVService_SetConfigForInt(JNIEnv *env, jobject self, jint type, jint value) {
    if (type == 32) tcp_port = value;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_evdevo_voip_iflytekvoip_jnimodel_IVService_SetConfigForStr(JNIEnv *env, jobject self, jint type, jstring value) {
    if (type == 13 && value) {
        const char *s = (*env)->GetStringUTFChars(env, value, NULL);
        snprintf(registrar, sizeof registrar, "%s", s);
        (*env)->ReleaseStringUTFChars(env, value, s);
    }
    return 0;
}

/* Fails while no registrar is set. */
JNIEXPORT jint JNICALL Java_com_evdevo_voip_iflytekvoip_jnimodel_IVService_Init(JNIEnv *env, jobject self, jint pattern, jstring configPath) {
    return registrar[0] ? 0 : 1;
}

/* Connects to the registrar and registers; the account id, or -1. */
JNIEXPORT jint JNICALL Java_com_evdevo_voip_iflytekvoip_jnimodel_IVService_Register(JNIEnv *env, jobject self, jstring user, jstring pwd) {
    struct addrinfo hints = {0}, *addr;
    char port[16], line[256];
    int acc = -1;
    disconnect(env);
    hints.ai_socktype = SOCK_STREAM;
    snprintf(port, sizeof port, "%d", tcp_port);
    if (getaddrinfo(registrar, port, &hints, &addr) != 0) return -1;
    sock = socket(addr->ai_family, SOCK_STREAM, 0);
    if (sock < 0 || connect(sock, addr->ai_addr, addr->ai_addrlen) != 0) {
        freeaddrinfo(addr);
        if (sock >= 0) close(sock);
        sock = -1;
        return -1;
    }
    freeaddrinfo(addr);
    in = fdopen(dup(sock), "r");
    const char *u = (*env)->GetStringUTFChars(env, user, NULL), *p = (*env)->GetStringUTFChars(env, pwd, NULL);
    int n = snprintf(line, sizeof line, "REGISTER %s %s\n", u, p);
    (*env)->ReleaseStringUTFChars(env, user, u);
    (*env)->ReleaseStringUTFChars(env, pwd, p);
    send(sock, line, n, MSG_NOSIGNAL);
    if (!fgets(line, sizeof line, in) || sscanf(line, "REGISTERED %d", &acc) != 1) {
        fclose(in);
        close(sock);
        sock = -1;
        return -1;
    }
    registered = 0;
    pthread_create(&reader, NULL, read_server, NULL);
    return acc;
}

/* Type 1 (register) hears the register result at once; 4 (incoming calls) and others are kept. */
JNIEXPORT jint JNICALL Java_com_evdevo_voip_iflytekvoip_jnimodel_IVService_SetServiceListener(JNIEnv *env, jobject self, jobject listener, jint type, jint id) {
    if (type < 0 || type >= 8) return 1;
    pthread_mutex_lock(&lock);
    set_ref(env, &service_listeners[type], listener);
    pthread_mutex_unlock(&lock);
    if (type == 1) notify(env, (*env)->NewLocalRef(env, listener), 1, registered == 0 ? 0 : 1, 0, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_evdevo_voip_iflytekvoip_jnimodel_IVService_Destory(JNIEnv *env, jobject self) {
    disconnect(env);
    return 0;
}

/* IVCall */

JNIEXPORT jint JNICALL Java_com_evdevo_voip_iflytekvoip_jnimodel_IVCall_AcquireCallId(JNIEnv *env, jclass cls) {
    int id, found = -1;
    pthread_mutex_lock(&lock);
    for (id = 0; id < CALLS && found < 0; id++) {
        if (!calls[id].used) {
            calls[id].used = 1;
            found = id;
        }
    }
    pthread_mutex_unlock(&lock);
    return found;
}

JNIEXPORT jint JNICALL Java_com_evdevo_voip_iflytekvoip_jnimodel_IVCall_ReleaseCallId(JNIEnv *env, jobject self, jint id) {
    if (!valid(id)) return 1;
    free_call(env, id);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_evdevo_voip_iflytekvoip_jnimodel_IVCall_SetCallListener(JNIEnv *env, jobject self, jobject listener, jint type, jint id) {
    if (!valid(id) || type < 0 || type >= 16) return 1;
    pthread_mutex_lock(&lock);
    set_ref(env, &calls[id].listeners[type], listener);
    pthread_mutex_unlock(&lock);
    return 0;
}

/* Enable 1 keeps the camera or render for the call's media; enable 0 stops and drops it. */
static jint attach(JNIEnv *env, jobject target, jobject *slot, int enable) {
    pthread_mutex_lock(&lock);
    set_ref(env, slot, enable ? target : NULL);
    pthread_mutex_unlock(&lock);
    if (!enable) call_int(env, target, "Stop");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_evdevo_voip_iflytekvoip_jnimodel_IVCall_SetCamera(JNIEnv *env, jobject self, jobject camera, jint id, jint enable) {
    return valid(id) ? attach(env, camera, &calls[id].camera, enable) : 1;
}

JNIEXPORT jint JNICALL Java_com_evdevo_voip_iflytekvoip_jnimodel_IVCall_SetRender(JNIEnv *env, jobject self, jobject render, jint id, jint enable) {
    return valid(id) ? attach(env, render, &calls[id].render, enable) : 1;
}

JNIEXPORT jint JNICALL Java_com_evdevo_voip_iflytekvoip_jnimodel_IVCall_SetSurface(JNIEnv *env, jobject self, jobject surface, jint id, jint opaque) {
    if (!valid(id)) return 1;
    pthread_mutex_lock(&lock);
    set_ref(env, &calls[id].surface, surface);
    pthread_mutex_unlock(&lock);
    return surface ? 0 : 1;
}

JNIEXPORT jstring JNICALL Java_com_evdevo_voip_iflytekvoip_jnimodel_IVCall_GetRemoteContact(JNIEnv *env, jobject self, jint id) {
    char contact[128] = "";
    if (valid(id)) {
        pthread_mutex_lock(&lock);
        strcpy(contact, calls[id].contact);
        pthread_mutex_unlock(&lock);
    }
    return (*env)->NewStringUTF(env, contact);
}

static jint end_call(JNIEnv *env, const char *fmt, int id) {
    if (!valid(id) || !calls[id].used || sock < 0) return 1;
    send_line(fmt, id, 0);
    free_call(env, id);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_evdevo_voip_iflytekvoip_jnimodel_IVCall_Answercall(JNIEnv *env, jobject self, jint id) {
    if (!valid(id) || !calls[id].used || sock < 0) return 1;
    send_line("ANSWER %d\n", id, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_evdevo_voip_iflytekvoip_jnimodel_IVCall_Rejectcall(JNIEnv *env, jobject self, jint id) {
    return end_call(env, "REJECT %d\n", id);
}

JNIEXPORT jint JNICALL Java_com_evdevo_voip_iflytekvoip_jnimodel_IVCall_HangUp(JNIEnv *env, jobject self, jint id) {
    return end_call(env, "HANGUP %d\n", id);
}

/* IVCamera: a preview frame of the call whose id SetParam gave as the cookie. */
JNIEXPORT void JNICALL Java_com_evdevo_voip_iflytekvoip_jnimodel_IVCamera_PushFrame(JNIEnv *env, jobject self, jbyteArray packet, jint length, jlong cookie) {
    send_line("FRAME %d %d\n", (int) cookie, length);
}
