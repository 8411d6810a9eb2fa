/*
 * Stand-in for libstlport_shared, the C++ runtime that the FMOD audio engine ships with.
 * ResultActivity loads it by name; the effect engine (libexample) and the FMOD stand-in are
 * plain C, so this library only has to load: it reports the JNI version it needs.
 */
int JNI_OnLoad(void *vm, void *reserved)
{
    (void) vm;
    (void) reserved;
    return 0x00010006; /* JNI_VERSION_1_6 */
}
