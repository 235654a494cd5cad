// Stand-in for the jRegistryKey library (ca.beq.util.win32.registry.RootKey): the registry root keys.
// This host has no Windows registry.
package ca.beq.util.win32.registry;

public enum RootKey {
    HKEY_CLASSES_ROOT, HKEY_CURRENT_USER, HKEY_LOCAL_MACHINE, HKEY_USERS, HKEY_CURRENT_CONFIG
}
