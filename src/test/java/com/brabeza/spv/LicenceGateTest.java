package com.brabeza.spv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.brabeza.ui.AppSettings;
import com.brabeza.ui.InputDialog;
import com.brabeza.ui.LicenseCheck;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The licence gate that main passes first: without a licence file it asks for a key, refuses every key and,
 * on Cancel, main exits.
 */
public class LicenceGateTest
{
    private static final String CANCELLED = "cancelled, message buttons: ";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Clicks later on the event thread: the click may open a modal dialog. */
    static void click(JButton button)
    {
        SwingUtilities.invokeLater(button::doClick);
    }

    @Test
    public void aTypedKeyIsRefused() throws Exception
    {
        AtomicReference<Boolean> passed = new AtomicReference<>();
        Thread gate = new Thread(() -> passed.set(Boolean.valueOf(AppSettings.checkLicense(false, 0, true))));
        gate.start();

        InputDialog dialog = Window.showing(InputDialog.class);
        Window.onEdt(() -> {
            Window.find(dialog, JTextField.class).get(0).setText(" ABCDE-12345-FGHIJ ");
            return null;
        });
        click(dialog.getRootPane().getDefaultButton());
        // the key is refused: the program asks whether to try again (Yes, No); No gives up
        List<JButton> question = Window.options(Window.showing(JOptionPane.class));
        assertEquals("ABCDE-12345-FGHIJ", InputDialog.getResult());
        assertEquals(2, question.size());
        click(question.get(1));
        gate.join(20000);
        assertEquals(Boolean.FALSE, passed.get());
        assertFalse(LicenseCheck.exists(AppSettings.getLicensePath()));
    }

    /**
     * main in a process of its own. The thread started here presses Cancel (the last button; OK is the default
     * button) in the key dialog, says so, and presses the only button of the message that follows.
     */
    public static void main(String[] args) throws Exception
    {
        Thread user = new Thread(() -> {
            try
            {
                List<JButton> buttons = Window.find(Window.showing(InputDialog.class), JButton.class);
                click(buttons.get(buttons.size() - 1));
                List<JButton> message = Window.options(Window.showing(JOptionPane.class));
                System.out.println(CANCELLED + message.size());
                System.out.flush();
                click(message.get(0));
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                Runtime.getRuntime().halt(3);
            }
        });
        user.setDaemon(true);
        user.start();
        AppContext.main(new String[0]);
        Thread.sleep(5000);
        Runtime.getRuntime().halt(4);
    }

    @Test
    public void mainExitsWhenTheKeyDialogIsCancelled() throws Exception
    {
        File home = folder.newFolder();
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-Duser.home=" + home.getPath(), "-cp", System.getProperty("java.class.path"), LicenceGateTest.class.getName());
        builder.redirectErrorStream(true).redirectOutput(new File(folder.getRoot(), "out.txt"));
        Process process = builder.start();
        boolean exited = process.waitFor(60, TimeUnit.SECONDS);
        process.destroyForcibly();
        assertTrue(exited);
        String output = new String(Files.readAllBytes(new File(folder.getRoot(), "out.txt").toPath()));
        assertEquals(output, 0, process.exitValue());
        assertTrue(output, output.contains(CANCELLED + 1));
    }
}
