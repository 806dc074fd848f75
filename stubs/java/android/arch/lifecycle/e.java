/*
 * Stand-in for the Rollout SDK's option callback type, imported under this obfuscated name for the
 * configuration-fetched handler, the impression listener and the proxy creator. Client calls d()
 * on the proxy creator to get the proxy URL.
 */
package android.arch.lifecycle;

public interface e {
    String d();
}
