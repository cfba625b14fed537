/*
 * Stand-in for the app's native library "security" (libsecurity.so), which the first commit loads
 * (App.init, com.iflytek.gandroid.lib.base.Security) but does not hold. Nothing calls
 * Security.getSignature(), so the library only has to load: it defines no JNI functions.
 */
