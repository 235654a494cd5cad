/*
 * Runs a license-key entry loop. Each pass shows a confirmation chosen by step, then opens
 * InputDialog and checks the entered text with LicenseCheck for feature, expiry, date and premium
 * rules. A failed check sets a new step and restarts the loop, so the next prompt matches the
 * failure. Once the loop ends, the key file is written when no license file exists or the input is
 * active; otherwise the user is offered a browser link. The method returns true only after writing
 * the key, or at step 4 when the existing file passes its checks.
 */
package com.brabeza.ui;

import javax.swing.JOptionPane;

import com.brabeza.spv.AppContext;

public class RegistrationPrompt {

    /**
     * Steps 1 to 7 each select a prompt, and any other value returns false without showing the
     * input dialog. In every step, answering NO to the confirmation returns false.
     */
    public static boolean runCheckFlow(int step) {
        String input;
        while (true) {
            // Reset on every pass; only step 3 sets it, and it is forwarded to InputDialog.
            boolean expiredOnStart = false;

            switch (step) {
                case 1:
                case 4:
                    // only asks when the debug flag is set
                    if (LicenseCheck.debug && JOptionPane.showConfirmDialog(AppContext.instance, Messages.getText(strings[5]), Messages.getText(strings[7]), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                        return false;
                    }
                    break;
                case 2:
                    if (JOptionPane.showConfirmDialog(AppContext.instance, Messages.getText(strings[5]), Messages.getText(strings[7]), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                        return false;
                    }
                    break;
                case 3:
                    expiredOnStart = true;
                    AppLog.showAlert(strings[6]);
                    if (LicenseCheck.debug && JOptionPane.showConfirmDialog(AppContext.instance, Messages.getText(strings[1]), Messages.getText(strings[7]), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                        return false;
                    }
                    break;
                case 5:
                    if (JOptionPane.showConfirmDialog(AppContext.instance, Messages.getText(strings[4]), Messages.getText(strings[7]), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                        return false;
                    }
                    break;
                case 6:
                    if (JOptionPane.showConfirmDialog(AppContext.instance, Messages.getText(strings[1]), Messages.getText(strings[7]), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                        return false;
                    }
                    break;
                case 7:
                    // Step 7 inverts the usual question: YES opens the link in a browser, and the
                    // input dialog still follows.
                    if (JOptionPane.showConfirmDialog(AppContext.instance, Messages.getText(strings[3]), Messages.getText(strings[7]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        AppSettings.openInBrowser(Messages.getText(strings[2]));
                        if (LicenseCheck.debug) {
                            return false;
                        }
                    }
                    break;
                default:
                    return false;
            }

            // The third argument is true only for step 4, the one step whose dismissal can still
            // succeed through the existing license file.
            InputDialog.show(AppContext.instance, expiredOnStart, step == 4);
            // A result of 2 is treated as a dismissal. Only at step 4 can an existing license file
            // with feature 0 that is not expired still return true.
            if (InputDialog.result == 2) {
                if (step == 4 && LicenseCheck.fileExists(AppSettings.getLicensePath())) {
                    String licenseContent = LicenseCheck.readFileText(AppSettings.getLicensePath());
                    if (LicenseCheck.checkFeature(licenseContent, 0) && !LicenseCheck.isExpired(licenseContent)) {
                        return true;
                    }
                }
                return false;
            }

            input = InputDialog.getResult();
            // Checks run in a fixed order, and the first failure chooses the next step. For
            // example, an expired key sets step 3, which on the next pass shows an alert and opens
            // InputDialog with expiredOnStart true.
            if (!LicenseCheck.checkFeature(input, 0)) {
                step = 2;
                if (!LicenseCheck.debug) {
                    continue;
                }
            }
            if (LicenseCheck.isExpired(input)) {
                step = 3;
                if (!LicenseCheck.debug) {
                    continue;
                }
            }
            if (LicenseCheck.isDateValid(input)) {
                step = 7;
                if (!LicenseCheck.debug) {
                    continue;
                }
            }

            // A premium key passes only if the license file is valid, or if the extra key typed in
            // askForKey is a licensed type; otherwise the flow moves to step 6.
            if (LicenseCheck.isPremium(input)) {
                String fileContent = AppSettings.getLicensePath();
                boolean validFile = LicenseCheck.hasValidLicenseFile(fileContent);
                if (!validFile && !LicenseCheck.isLicensedType(askForKey())) {
                    step = 6;
                    if (LicenseCheck.debug) {
                        break;
                    }
                    continue;
                }
            }
            // Reached only when every check has passed, so input holds the accepted text when the
            // loop exits here.
            break;
        }

        // An active input overwrites an existing license file. An inactive one keeps the file and
        // offers the link instead.
        boolean hasLicense = LicenseCheck.fileExists(AppSettings.getLicensePath());
        if (!hasLicense || LicenseCheck.isActive(input)) {
            LicenseCheck.writeKeyFile(input);
            return true;
        }

        if (JOptionPane.showConfirmDialog(AppContext.instance, Messages.getText(strings[0]), Messages.getText(strings[7]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            AppSettings.openInBrowser(Messages.getText(strings[2]));
        }
        return false;
    }

    /**
     * JOptionPane.showInputDialog returns null when the user cancels, and that null is passed to
     * isLicensedType.
     */
    private static String askForKey() {
        return JOptionPane.showInputDialog(AppContext.instance, Messages.getText(strings[8]), Messages.getText(strings[7]), JOptionPane.QUESTION_MESSAGE);
    }

    // strings are stored XOR-encoded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Filled once in the static block below; strings[7] is the title shared by every dialog in
     * this flow.
     */
    private static final String[] strings = new String[9];

    static {
        strings[8] = decode("");
        strings[7] = decode("");
        strings[6] = decode("");
        strings[5] = decode("");
        strings[4] = decode("");
        strings[3] = decode("");
        strings[2] = decode("");
        strings[1] = decode("");
        strings[0] = decode("");
    }
}
