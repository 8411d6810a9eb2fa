/*
 * Stand-in for libfmod, the FMOD audio engine's native library. ResultActivity loads it before
 * its own effect engine (libexample), which decodes, applies the effects and plays to a null
 * output by itself. So this library only has to load: it reports the JNI version it needs.
 */
int JNI_OnLoad(void *vm, void *reserved)
{
    (void) vm;
    (void) reserved;
    return 0x00010006; /* JNI_VERSION_1_6 */
}
