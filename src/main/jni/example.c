/*
 * libexample: the app's own voice-effect engine behind ResultActivity's natives.
 * main(path, savePath) reads the input (WAV PCM, or MP3 through libmpg123) and then serves the
 * activity's requests until setStateDestroy. saveAudio(i) renders effect i into savePath as a
 * 16-bit WAV; playAudio(i) renders it to a null output (no audio device) that takes the samples
 * at their real rate. Results go back through ResultActivity.updateScreen(what, arg1):
 * 0 save progress (arg1 percent), 1 saved, 2 save cancelled, 3 save failed, 4 playback ended.
 * Effects, in the order of the effect names: 0 Chipmunk, 1 Monster, 2 Echo, 3 Robot, 4 Fast,
 * 5 Slow, 6 Reverse.
 */
#include <jni.h>
#include <mpg123.h>
#include <pthread.h>
#include <errno.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

enum { FX_CHIPMUNK, FX_MONSTER, FX_ECHO, FX_ROBOT, FX_FAST, FX_SLOW, FX_REVERSE, FX_COUNT };
enum { MSG_PROGRESS, MSG_SAVED, MSG_CANCELLED, MSG_FAILED, MSG_PLAYED };

#define SAVE_CHUNK 4096     /* frames rendered between progress reports */
#define PLAY_CHUNK 1024     /* frames handed to the null output at a time */
#define ECHO_DELAY 0.25     /* seconds */
#define ROBOT_HZ 50.0       /* ring-modulation frequency */
#define GRAIN_HOP 0.03      /* seconds; time stretch by overlap-add of 2-hop Hann grains */

/* The requests of one activity instance. */
typedef struct Session {
    struct Session *next;
    jobject key;            /* weak reference to the activity */
    int destroy, paused, cancel;
    int save, play;         /* queued effect index, or -1 */
} Session;

/* Decoded input: interleaved 16-bit samples. */
typedef struct {
    short *pcm;
    long frames;
    int channels, rate;
} Audio;

/* One effect over the input: the output is fx_sample(x, 0 .. length-1). */
typedef struct {
    const Audio *in;
    int fx;
    long length, delay, hop;
    double step;            /* input frames per output frame */
} Effect;

/* The running main: the activity to call back. */
typedef struct {
    jobject activity;
    jmethodID updateScreen;
    Session *session;
    Audio audio;
} Engine;

static JavaVM *jvm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t wake = PTHREAD_COND_INITIALIZER;
static Session *sessions;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void) reserved;
    jvm = vm;
    return JNI_VERSION_1_6;
}

/* The session of this activity, made on first use (a request may come before main runs).
 * Called with the lock held. */
static Session *session_of(JNIEnv *env, jobject thiz)
{
    Session *s;
    for (s = sessions; s; s = s->next)
        if ((*env)->IsSameObject(env, s->key, thiz))
            return s;
    s = calloc(1, sizeof *s);
    s->key = (*env)->NewWeakGlobalRef(env, thiz);
    s->save = s->play = -1;
    s->next = sessions;
    sessions = s;
    return s;
}

static void send(Engine *e, int what, int arg1)
{
    JNIEnv *env;
    int attached = 0;
    if ((*jvm)->GetEnv(jvm, (void **) &env, JNI_VERSION_1_6) == JNI_EDETACHED) {
        if ((*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL) != JNI_OK)
            return;
        attached = 1;
    }
    (*env)->CallVoidMethod(env, e->activity, e->updateScreen, what, arg1);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    if (attached)
        (*jvm)->DetachCurrentThread(jvm);
}

/* ---- input ---- */

static unsigned le16(const unsigned char *b) { return b[0] | b[1] << 8; }
static unsigned long le32(const unsigned char *b) { return le16(b) | (unsigned long) le16(b + 2) << 16; }

static int load_wav(const char *path, Audio *a)
{
    unsigned char h[12], fmt[40], *raw;
    unsigned format = 0, bits = 0, bytes;
    long i, n, here, end;
    FILE *f = fopen(path, "rb");
    if (!f)
        return 0;
    if (fread(h, 1, 12, f) != 12 || memcmp(h, "RIFF", 4) || memcmp(h + 8, "WAVE", 4))
        goto fail;
    while (fread(h, 1, 8, f) == 8) {
        unsigned long len = le32(h + 4);
        if (!memcmp(h, "fmt ", 4)) {
            n = len < sizeof fmt ? (long) len : (long) sizeof fmt;
            if (n < 16 || fread(fmt, 1, n, f) != (size_t) n)
                goto fail;
            format = le16(fmt);
            if (format == 0xFFFE && n >= 26)    /* WAVE_FORMAT_EXTENSIBLE: the sub-format */
                format = le16(fmt + 24);
            a->channels = le16(fmt + 2);
            a->rate = le32(fmt + 4);
            bits = le16(fmt + 14);
            fseek(f, (long) (len - n + (len & 1)), SEEK_CUR);
        } else if (!memcmp(h, "data", 4)) {
            if (format != 1 || a->channels < 1 || a->rate < 1 || bits < 8 || bits > 32 || bits % 8)
                goto fail;
            here = ftell(f);
            fseek(f, 0, SEEK_END);
            end = ftell(f);
            fseek(f, here, SEEK_SET);
            if ((unsigned long) (end - here) < len)     /* a header not finished by its writer */
                len = end - here;
            bytes = bits / 8;
            a->frames = len / (bytes * a->channels);
            n = a->frames * a->channels;
            raw = malloc(n * bytes + 1);
            a->pcm = malloc(n * sizeof(short) + 1);
            if (!raw || !a->pcm || fread(raw, bytes, n, f) != (size_t) n) {
                free(raw);
                goto fail;
            }
            for (i = 0; i < n; i++) {
                const unsigned char *b = raw + i * bytes;
                a->pcm[i] = bytes == 1 ? (short) ((b[0] - 128) << 8)
                        : (short) (b[bytes - 1] << 8 | b[bytes - 2]);
            }
            free(raw);
            fclose(f);
            return a->frames > 0;
        } else {
            fseek(f, (long) (len + (len & 1)), SEEK_CUR);
        }
    }
fail:
    fclose(f);
    free(a->pcm);
    a->pcm = NULL;
    a->frames = 0;
    return 0;
}

static int load_mp3(const char *path, Audio *a)
{
    unsigned char buf[16384];
    const long *rates;
    size_t i, nrates, done, size = 0, cap = 0;
    long rate;
    int err, channels, encoding;
    char *pcm = NULL;
    mpg123_handle *mh;

    mpg123_init();
    mh = mpg123_new(NULL, &err);
    if (!mh)
        return 0;
    mpg123_param(mh, MPG123_ADD_FLAGS, MPG123_QUIET, 0);
    mpg123_format_none(mh);
    mpg123_rates(&rates, &nrates);
    for (i = 0; i < nrates; i++)
        mpg123_format(mh, rates[i], MPG123_MONO | MPG123_STEREO, MPG123_ENC_SIGNED_16);
    if (mpg123_open(mh, path) == MPG123_OK
            && mpg123_getformat(mh, &rate, &channels, &encoding) == MPG123_OK) {
        mpg123_format_none(mh);     /* keep the first format for the whole file */
        mpg123_format(mh, rate, channels, encoding);
        do {
            err = mpg123_read(mh, buf, sizeof buf, &done);
            if (size + done > cap) {
                char *p = realloc(pcm, cap = 2 * (size + done));
                if (!p)
                    break;
                pcm = p;
            }
            memcpy(pcm + size, buf, done);
            size += done;
        } while (err == MPG123_OK || err == MPG123_NEW_FORMAT);
        a->channels = channels;
        a->rate = rate;
        a->frames = size / (2 * channels);
        a->pcm = (short *) pcm;     /* MPG123_ENC_SIGNED_16 is in native byte order */
        mpg123_close(mh);
    }
    mpg123_delete(mh);
    return a->frames > 0;
}

/* ---- effects ---- */

static int effect_init(Effect *x, const Audio *in, int fx)
{
    memset(x, 0, sizeof *x);
    x->in = in;
    x->fx = fx;
    x->length = in->frames;
    x->delay = (long) (in->rate * ECHO_DELAY);
    x->hop = (long) (in->rate * GRAIN_HOP) + 1;
    switch (fx) {
    case FX_CHIPMUNK: x->step = 1.5; break;     /* resampled: higher and shorter */
    case FX_MONSTER: x->step = 0.7; break;      /* resampled: lower and longer */
    case FX_FAST: x->step = 1.5; break;         /* time-stretched: shorter, same pitch */
    case FX_SLOW: x->step = 1 / 1.5; break;     /* time-stretched: longer, same pitch */
    case FX_ECHO: x->length += 2 * x->delay; break;
    case FX_ROBOT: case FX_REVERSE: break;
    default: return 0;
    }
    if (x->step > 0)
        x->length = (long) ceil(in->frames / x->step);
    return in->frames > 0;
}

static double in_at(const Audio *a, long frame, int c)
{
    return frame >= 0 && frame < a->frames ? a->pcm[frame * a->channels + c] : 0;
}

static double fx_sample(const Effect *x, long n, int c)
{
    const Audio *a = x->in;
    double p, t, w;
    long i, k, m, h = x->hop;
    switch (x->fx) {
    case FX_CHIPMUNK: case FX_MONSTER:
        p = n * x->step;
        i = (long) p;
        t = p - i;
        return in_at(a, i, c) * (1 - t) + in_at(a, i + 1, c) * t;
    case FX_ECHO:
        return in_at(a, n, c) + 0.5 * in_at(a, n - x->delay, c) + 0.25 * in_at(a, n - 2 * x->delay, c);
    case FX_ROBOT:
        return in_at(a, n, c) * sin(2 * M_PI * ROBOT_HZ * n / a->rate);
    case FX_FAST: case FX_SLOW:
        /* Output grain k starts at k*h and reads the input from k*h*step; grains overlap by
         * half and their Hann windows sum to one. */
        k = n / h;
        m = n - k * h;
        w = 0.5 - 0.5 * cos(M_PI * m / h);
        return w * in_at(a, lround(k * h * x->step) + m, c)
                + (1 - w) * in_at(a, lround((k - 1) * h * x->step) + m + h, c);
    default:
        return in_at(a, a->frames - 1 - n, c);
    }
}

static void render(const Effect *x, long from, long n, short *out)
{
    int c, ch = x->in->channels;
    long i;
    for (i = 0; i < n; i++)
        for (c = 0; c < ch; c++) {
            double v = fx_sample(x, from + i, c);
            out[i * ch + c] = (short) lrint(v > 32767 ? 32767 : v < -32768 ? -32768 : v);
        }
}

/* ---- save ---- */

static void put16(unsigned char *b, unsigned v) { b[0] = v & 255; b[1] = v >> 8 & 255; }
static void put32(unsigned char *b, unsigned long v) { put16(b, v & 65535); put16(b + 2, v >> 16); }

static int write_samples(FILE *f, const short *pcm, long n)
{
    unsigned char b[2 * SAVE_CHUNK * 8];
    long i, done = 0;
    while (done < n) {
        long m = n - done < SAVE_CHUNK * 8 ? n - done : SAVE_CHUNK * 8;
        for (i = 0; i < m; i++)
            put16(b + 2 * i, (unsigned short) pcm[done + i]);
        if (fwrite(b, 2, m, f) != (size_t) m)
            return 0;
        done += m;
    }
    return 1;
}

static int cancelled(Session *s)
{
    int c;
    pthread_mutex_lock(&lock);
    c = s->cancel || s->destroy;
    pthread_mutex_unlock(&lock);
    return c;
}

/* Renders into "<savePath without .wav>_.wav" (the side file ResultActivity deletes after a
 * cancel) and renames that to savePath once it is complete. */
static void save(Engine *e, const char *savePath, int fx)
{
    Effect x;
    unsigned char h[44];
    int ch = e->audio.channels, percent = -1, ok;
    long pos, n, len = (long) strlen(savePath);
    char *side = malloc(len + 2);
    short *buf = malloc(sizeof(short) * SAVE_CHUNK * ch + 1);
    FILE *f = NULL;

    ok = side && buf && len >= 4 && effect_init(&x, &e->audio, fx);
    if (ok) {
        sprintf(side, "%.*s_.wav", (int) (len - 4), savePath);
        f = fopen(side, "wb");
        ok = f != NULL;
    }
    if (ok) {
        unsigned long bytes = (unsigned long) x.length * ch * 2;
        memcpy(h, "RIFF", 4); put32(h + 4, 36 + bytes); memcpy(h + 8, "WAVEfmt ", 8);
        put32(h + 16, 16); put16(h + 20, 1); put16(h + 22, ch); put32(h + 24, e->audio.rate);
        put32(h + 28, (unsigned long) e->audio.rate * ch * 2); put16(h + 32, ch * 2); put16(h + 34, 16);
        memcpy(h + 36, "data", 4); put32(h + 40, bytes);
        ok = fwrite(h, 1, 44, f) == 44;
    }
    for (pos = 0; ok && pos < x.length; pos += n) {
        if (cancelled(e->session))
            break;
        n = x.length - pos < SAVE_CHUNK ? x.length - pos : SAVE_CHUNK;
        render(&x, pos, n, buf);
        ok = write_samples(f, buf, n * ch);
        if (ok && (int) ((double) (pos + n) * 100 / x.length) != percent)
            send(e, MSG_PROGRESS, percent = (int) ((double) (pos + n) * 100 / x.length));
    }
    if (f && fclose(f))
        ok = 0;
    if (ok && cancelled(e->session)) {
        send(e, MSG_CANCELLED, 0);
    } else if (ok && rename(side, savePath) == 0) {
        send(e, MSG_SAVED, 0);
    } else {
        if (f)
            remove(side);
        send(e, MSG_FAILED, 0);
    }
    free(side);
    free(buf);
}

/* ---- play ---- */

static double now(void)
{
    struct timespec t;
    clock_gettime(CLOCK_REALTIME, &t);
    return t.tv_sec + t.tv_nsec / 1e9;
}

/* Plays effect fx to the null output: each rendered chunk is taken at the input's rate, so
 * the call lasts as long as the sound. A pause (setStateStop) holds the clock; a new request
 * or setStateDestroy ends it. Sends code 4 unless another playback replaces this one. */
static void play(Engine *e, int fx)
{
    Effect x;
    Session *s = e->session;
    struct timespec ts;
    double start = now(), due, t, paused;
    long pos = 0, n;
    int stop = 0, replaced = 0;
    short *buf = malloc(sizeof(short) * PLAY_CHUNK * e->audio.channels + 1);

    if (buf && effect_init(&x, &e->audio, fx)) {
        while (pos < x.length && !stop) {
            n = x.length - pos < PLAY_CHUNK ? x.length - pos : PLAY_CHUNK;
            render(&x, pos, n, buf);
            pos += n;
            due = (double) pos / e->audio.rate;
            pthread_mutex_lock(&lock);
            for (;;) {
                if (s->destroy || s->play >= 0 || s->save >= 0) {
                    stop = 1;
                    replaced = s->destroy || s->play >= 0;
                    break;
                }
                if (s->paused) {
                    paused = now();
                    pthread_cond_wait(&wake, &lock);
                    start += now() - paused;
                    continue;
                }
                t = now();
                if (t >= start + due)
                    break;
                t = start + due;
                ts.tv_sec = (time_t) t;
                ts.tv_nsec = (long) ((t - ts.tv_sec) * 1e9);
                pthread_cond_timedwait(&wake, &lock, &ts);
            }
            pthread_mutex_unlock(&lock);
        }
    }
    free(buf);
    if (!replaced)
        send(e, MSG_PLAYED, 0);
}

/* ---- natives ---- */

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_main(JNIEnv *env, jobject thiz,
        jstring jpath, jstring jsave)
{
    Engine e;
    Session **p;
    const char *c = (*env)->GetStringUTFChars(env, jpath, NULL);
    char *path = strdup(c), *savePath;
    int fx;

    (*env)->ReleaseStringUTFChars(env, jpath, c);
    c = (*env)->GetStringUTFChars(env, jsave, NULL);
    savePath = strdup(c);
    (*env)->ReleaseStringUTFChars(env, jsave, c);

    memset(&e, 0, sizeof e);
    e.activity = (*env)->NewGlobalRef(env, thiz);
    e.updateScreen = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "updateScreen", "(II)V");
    pthread_mutex_lock(&lock);
    e.session = session_of(env, thiz);
    pthread_mutex_unlock(&lock);

    /* By content, not by name: saved effects are WAV data under .mp3 names. */
    if (!load_wav(path, &e.audio))
        load_mp3(path, &e.audio);

    pthread_mutex_lock(&lock);
    for (;;) {
        Session *s = e.session;
        while (!s->destroy && s->save < 0 && s->play < 0)
            pthread_cond_wait(&wake, &lock);
        if (s->destroy)
            break;
        if (s->save >= 0) {
            fx = s->save;
            s->save = -1;
            pthread_mutex_unlock(&lock);
            save(&e, savePath, fx);
        } else {
            fx = s->play;
            s->play = -1;
            pthread_mutex_unlock(&lock);
            play(&e, fx);
        }
        pthread_mutex_lock(&lock);
    }
    for (p = &sessions; *p != e.session; p = &(*p)->next)
        ;
    *p = e.session->next;
    pthread_mutex_unlock(&lock);

    (*env)->DeleteWeakGlobalRef(env, e.session->key);
    (*env)->DeleteGlobalRef(env, e.activity);
    free(e.session);
    free(e.audio.pcm);
    free(path);
    free(savePath);
}

/* Applies one request to this activity's session and wakes the engine. */
static void request(JNIEnv *env, jobject thiz, int what, int arg)
{
    Session *s;
    pthread_mutex_lock(&lock);
    s = session_of(env, thiz);
    switch (what) {
    case 0: s->paused = 0; break;                   /* create, start */
    case 1: s->paused = 1; break;                   /* stop */
    case 2: s->destroy = 1; break;                  /* destroy */
    case 3: s->cancel = 1; break;                   /* cancel a save */
    case 4: s->save = arg; s->cancel = 0; break;    /* save */
    default: s->play = arg; break;                  /* play */
    }
    pthread_cond_broadcast(&wake);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_setStateCreate(JNIEnv *env, jobject thiz)
{
    request(env, thiz, 0, 0);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_setStateStart(JNIEnv *env, jobject thiz)
{
    request(env, thiz, 0, 0);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_setStateStop(JNIEnv *env, jobject thiz)
{
    request(env, thiz, 1, 0);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_setStateDestroy(JNIEnv *env, jobject thiz)
{
    request(env, thiz, 2, 0);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_cancelDecoding(JNIEnv *env, jobject thiz)
{
    request(env, thiz, 3, 0);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_saveAudio(JNIEnv *env, jobject thiz, jint i)
{
    request(env, thiz, 4, i);
}

JNIEXPORT void JNICALL Java_com_fennero_voicechanger_ResultActivity_playAudio(JNIEnv *env, jobject thiz, jint i)
{
    request(env, thiz, 5, i);
}
