// Stand-in for the jRegistryKey library (ca.beq.util.win32.registry.RegistryException): thrown when a
// key or value does not exist, which on this host (no Windows registry) is always.
package ca.beq.util.win32.registry;

public class RegistryException extends RuntimeException {
    public RegistryException() {
        super();
    }
}
