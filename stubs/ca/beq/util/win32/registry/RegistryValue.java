// Stand-in for the jRegistryKey library (ca.beq.util.win32.registry.RegistryValue), the value type that
// RegistryKey.getValue returns. This host has no Windows registry, so no value is ever read.
package ca.beq.util.win32.registry;

public class RegistryValue {
    private final String value;

    RegistryValue(String value) {
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }
}
