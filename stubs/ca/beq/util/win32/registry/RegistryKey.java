// Stand-in for the jRegistryKey library (ca.beq.util.win32.registry.RegistryKey), the Windows registry
// access through a native DLL. This host has no Windows registry: no key exists.
package ca.beq.util.win32.registry;

public class RegistryKey {
    private final RootKey root;
    private final String path;

    /**
     * Loads the native library; there is none to load on this host.
     */
    public static void initialize(String libraryPath) {
    }

    public RegistryKey(RootKey root, String path) {
        this.root = root;
        this.path = path;
    }

    public boolean exists() {
        return false;
    }

    public RegistryValue getValue(String name) {
        throw new RegistryException();
    }
}
