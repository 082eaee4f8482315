package com.zenbelia.excelwriter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/* LicenseFrame provides a Swing UI for loading a license jar and for
 * validating, updating and creating the license key stored in it.
 */

class LicenseFrame extends JFrame implements MessageSink, ActionListener,
        WindowListener {

    /* LicenseFrame.KeyInputPanel lets the user enter a key and validate it,
     * and shows the key and key description of the currently loaded key.
     * Keys are validated through the acceptKey method of the LicenseFrame.
     * 
     * The logical layout of this GUI panel is:
     * 
     * Label("License Key:") [spans both columns]
     * Input Field [takes all empty horizontal space]
     * Button("Validate") [right of the input field, width fixed]
     * Text Area (7 rows) [bordered, no scrollbar, not editable]
     */

    private class KeyInputPanel extends JPanel implements ActionListener,
            KeyListener {

        /**
         * The info area shows the accepted key on one line and the store's description of the
         * first loaded key below it.
         */
        private JTextArea infoArea;
        private JTextField keyField;
        private JButton validateButton;

        /**
         * Last key accepted by validateKey; it stays unchanged when a new key is rejected.
         */
        private String currentKey;
        private LicenseFrame frame;

        public KeyInputPanel( LicenseFrame frame, String currentKey ) {
            this.frame = frame;
            this.currentKey = currentKey;

            // The layout reads currentKey, so it must be set before buildLayout runs.
            buildLayout();
        }

        private void buildLayout() {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            JPanel temp = new JPanel();
            GridBagLayout grid = new GridBagLayout();
            GridBagConstraints constraints = new GridBagConstraints();
            temp.setLayout(grid);

            JLabel keyLabel = new JLabel("License Key:");
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.gridwidth = 2;
            constraints.gridheight = 1;
            // With weightx 1.0 the label and input field take all spare width, and the button at
            // weightx 0 keeps its fixed width.
            constraints.weightx = 1.0;
            constraints.weighty = 0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.WEST;
            grid.setConstraints(keyLabel, constraints);
            temp.add(keyLabel);

            keyField = new JTextField();
            keyField.setColumns(25);
            keyField.setEditable(true);
            keyField.addKeyListener(this);
            keyField.setText(currentKey);
            constraints.gridy = 1;
            constraints.gridx = 0;
            constraints.gridwidth = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.WEST;
            grid.setConstraints(keyField, constraints);
            temp.add(keyField);

            validateButton = new JButton("Validate");
            validateButton.addActionListener(this);
            validateButton.setPreferredSize(new Dimension(100, 20));
            // Starts disabled; keyReleased enables it only once the field holds non-blank text
            // that differs from currentKey.
            validateButton.setEnabled(false);
            constraints.gridx = 1;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            grid.setConstraints(validateButton, constraints);
            temp.add(validateButton);

            temp.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));

            add(temp);

            infoArea = new JTextArea(7, 30);
            infoArea.setBorder(BorderFactory.createEtchedBorder());
            infoArea.setWrapStyleWord(false);
            infoArea.setLineWrap(true);
            infoArea.setEditable(false);

            // An empty or null key has no description to show, so the info area stays blank.
            if ( currentKey != null && !currentKey.equals("") )
                refreshInfo();

            add(infoArea);

        }

        public void setValidateText( String text ) {
            validateButton.setText(text);
        }

        /**
         * Returns true only when acceptKey accepts the key. The field, currentKey and the info
         * area change only in that case.
         */
        public boolean validateKey( String key ) {

            // the information is handled the same regardless of how
            // the product key gets into the system: it comes from the
            // user through this input area, so it must be validated and
            // accepted the same way.

            frame.setSilent(true);
            // Silent mode stops the store's own error dialogs, so a rejected key produces only the
            // warning dialog below.
            boolean accepted = acceptKey(key);
            frame.setSilent(false);

            if ( accepted ) {
                keyField.setText(key);
                currentKey = key;
                validateButton.setEnabled(false);
                refreshInfo();
                return true;
            } else {
                // Walks up to the top-level container to use as the dialog parent. The cast
                // assumes that container is a Frame.
                Component c = infoArea;
                Frame f;

                // find the frame that contains this component,
                // to use as the parent for the option show message dialog.
                while ( c.getParent() != null )
                    c = c.getParent();

                f = (Frame) c;

                int result = JOptionPane.showConfirmDialog(c,
                        "This key is not valid for this product, or is an"
                                + " evaluation key that has expired.\n"
                                + "Please contact Acme Sales for a"
                                + " new key.", "Invalid Key",
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE);

                // OK keeps the rejected text in the field for correction. Cancel restores the last
                // accepted key and re-enables the frame's Update button.
                if ( result == JOptionPane.OK_OPTION ) {
                    keyField.requestFocus();
                } else {
                    keyField.setText(currentKey);
                    updateButton.setEnabled(true);
                }

                return false;
            }
        }

        private void refreshInfo() {
            // The description comes from the store, not from the field, so it reflects whatever
            // key the store holds.
            infoArea.setText(currentKey
                    + "\n"
                    + store.tryGetFirstKeyDescription(
                            frame, false));
        }

        public void keyTyped( KeyEvent e ) {
            // not bothered
        }

        public void keyPressed( KeyEvent e ) {
            // if <RETURN> is pressed in the keyField, validate the key
            if ( ((e.getSource() == keyField))
                    && (e.getKeyCode() == KeyEvent.VK_ENTER) ) {
                // This compares references, not contents, so a trimmed string that equals
                // currentKey still triggers validation.
                if ( currentKey != keyField.getText().trim() )
                    validateKey(keyField.getText());
            }
        }

        public void keyReleased( KeyEvent e ) {
            int keyLen = keyField.getText().trim().length();
            String key = currentKey;

            // The untrimmed text is compared with currentKey, so trailing spaces on an unchanged
            // key still enable the button.
            if ( (keyField.getText().trim().length() > 0)
                    && (!keyField.getText().equals(currentKey)) ) {
                validateButton.setEnabled(true);
            } else {
                validateButton.setEnabled(false);
            }
        }

        public void actionPerformed( ActionEvent e ) {
            if ( (e.getSource() == validateButton) ) {
                // Reference comparison, as in keyPressed; this effectively always validates.
                if ( currentKey != keyField.getText().trim() )
                    validateKey(keyField.getText());
            }
        }

    }

    private JFileChooser fileChooser = new JFileChooser(".");
    private KeyManagerWrapper store;

    private KeyInputPanel inputPanel;
    private JButton loadButton, updateButton, createButton, exitButton;

    private String licensePath;
    private String licenseKey;
    
    /**
     * Key read from the loaded jar. Update is enabled only while the accepted key differs from it.
     */
    private String savedKey = "";

    /**
     * When set, showError drops messages; showFatal always shows and exits.
     */
    private boolean silent = false;

    public LicenseFrame( KeyManagerWrapper store, String[] args ) {
        // LicenseFrame constructor. needs to know the basic element
        // -- it needs an appropriately configured key store

        super("Acme License Utility");
        this.store = store;

        Component c;

        c = buildPanel();

        getContentPane().add(c, BorderLayout.CENTER);
        addWindowListener(this);

        pack();
        setResizable(false);
        centerWindow(this);
        // The window is shown before any jar given on the command line is loaded, so load errors
        // have a visible parent.
        setVisible(true);

        if ( args.length > 0 ) {
            // The first argument is taken as a license jar path, and its stored key is read into
            // the UI.
            loadLicense(args[0], true);
        }

    }

    private static void centerWindow( Window w ) {
        Dimension sSize = Toolkit.getDefaultToolkit().getScreenSize();
        int wW = w.getSize().width;
        int wH = w.getSize().height;

        // For example, a 1280x800 screen and a 400x300 window put the window at (440, 250).
        w.setLocation((sSize.width - wW) / 2, (sSize.height - wH) / 2);
    }

    private Component buildPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // licenseKey is still null at this point, so the panel starts empty.
        inputPanel = new KeyInputPanel(this, licenseKey);

        panel.add(inputPanel);

        JPanel bottom = new JPanel();
        bottom.setLayout(new BoxLayout(bottom, BoxLayout.X_AXIS));

        loadButton = new JButton("Load License Jar");
        loadButton.setPreferredSize(new Dimension(140, 20));
        loadButton.addActionListener(this);

        updateButton = new JButton("Update");
        updateButton.setPreferredSize(new Dimension(100, 20));
        updateButton.addActionListener(this);
        updateButton.setEnabled(false);
        createButton = new JButton("Create New");
        createButton.setPreferredSize(new Dimension(120, 20));
        createButton.addActionListener(this);
        createButton.setEnabled(false);
        exitButton = new JButton("Exit");
        exitButton.setPreferredSize(new Dimension(100, 20));
        exitButton.addActionListener(this);
        bottom.add(loadButton);
        bottom.add(Box.createHorizontalGlue());
        bottom.add(updateButton);
        bottom.add(Box.createHorizontalGlue());
        bottom.add(createButton);
        bottom.add(Box.createHorizontalGlue());
        bottom.add(exitButton);

        bottom.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 0));

        panel.add(bottom);

        return panel;
    }

    public void actionPerformed( ActionEvent e ) {
        // actionPerformed implements the GUI responses to user action.
        if ( (e.getSource() == loadButton) ) {
            chooseLicenseFile(true);
        }

        if ( e.getSource() == exitButton ) {
            // Exits at once; updated jar contents are written only by the Update and Create
            // actions.
            System.exit(0);
        }

        if ( e.getSource() == createButton ) {
            if ( createLicense() ) {
                JOptionPane.showMessageDialog(this, licensePath
                        + "\nwas created successfully with "
                        + "the license key\n" + licenseKey + "."
                        + "\n" + "To use this license, you must deploy this "
                                + "license jar to your application server.",
                        "Update Successful", JOptionPane.INFORMATION_MESSAGE);
            }
        }

        if ( e.getSource() == updateButton ) {
            if ( updateLicense() ) {
                JOptionPane.showMessageDialog(this, licensePath
                        + "\nwas updated successfully with the license key\n"
                        + licenseKey + "." + "\n"
                        + "To use this license, you must deploy this license "
                                + "jar to your application server.",
                        "Update Successful", JOptionPane.INFORMATION_MESSAGE);
            }
            // Update is disabled even on failure here, although updateLicense re-enables it on a
            // failed install.
            updateButton.setEnabled(false);
        }

    }

    private boolean chooseLicenseFile( boolean write ) {
        // chooseLicenseFile presents a JFileChooser to allow the user to select
        // which jar file to load.
        // choosing a license file loads the file selected; the parameter
        // tells whether the stored key is read into the UI as well.
        // returns true whenever the user approved a file.
        switch (fileChooser.showOpenDialog(this)) {
            case JFileChooser.APPROVE_OPTION:
                String path = fileChooser.getSelectedFile().getAbsolutePath();
                loadLicense(path, write);
                return true;
        }

        return false;
    }

    /**
     * On success this records the path and enables Create; Update stays off until a different key
     * is accepted.
     */
    private boolean loadLicense( String path, boolean refresh ) {

        // loadLicense provides a centralized interface for loading product
        // license keys to the system.

        if ( store.tryLoadKeys(path, this, false) )

        {
            licensePath = path;
            if ( refresh )
                loadStoredKey();
            updateButton.setEnabled(false);
            createButton.setEnabled(true);
            repaint();
            return true;
        }
        return false;
    }

    private void loadStoredKey() {
        String key = null;

        // A jar without a key clears the field and validates an empty key.
        if ( (key = store.tryGetFirstKeyName(this, false)) != null ) {
            savedKey = key;
            setKey(key);
        } else {
            setKey("");
        }
    }

    private void setKey( String key ) {
        // setKey is the system entry point for valid product keys from an
        // outside source.
        // setKey will change the licenseKey value and update the UI

        if ( inputPanel.validateKey(key) ) {
            licenseKey = key;
            createButton.setEnabled(true);

            // A key equal to the one stored in the jar needs no update.
            if ( savedKey.equals(key) ) {
                updateButton.setEnabled(false);
            }
            else
                updateButton.setEnabled(true);
        }

        repaint();
    }

    private boolean acceptKey( String key ) {
        // acceptKey is the central entry point for any key that is loaded into
        // here from an external source. before the key is accepted, it is
        // validated against the key store, and if found to be a valid key for
        // this product, it will be accepted and recorded for future use.

        if ( store.tryRemoveKey(key.trim(), this, false) ) {
            licenseKey = key;

            if ( !savedKey.equals(key) ) {
                updateButton.setEnabled(true);
            }
            createButton.setEnabled(true);

            return true;
        } else
            return false;
    }

    private boolean updateLicense() {
        // updateLicense updates the key stored in the current licensePath.
        // If no license jar is loaded yet, the user is asked to choose one.
        if ( licensePath != null ) {
            if ( store.tryInstallKey(licensePath, licenseKey, this, false) ) {
                updateButton.setEnabled(false);
                return true;
            } else
                updateButton.setEnabled(true);
            return false;
        } else {
            // After a chosen jar loads, the call recurses once with licensePath set. A cancelled
            // chooser returns false.
            if ( chooseLicenseFile(false) ) {
                return updateLicense();
            }
        }

        return false;
    }

    private boolean createLicense() {
        // createLicense asks for the location of a new license jar, starting
        // from the store's default path, creates it and loads it.
        setSilent(true);

        String defaultPath = store.tryGetDefaultPath(false, this, false);

        if ( defaultPath != null ) {
            fileChooser.setSelectedFile(new File(defaultPath));
        }

        setSilent(false);

        switch (fileChooser.showSaveDialog(this)) {
            case JFileChooser.APPROVE_OPTION:
                File f = fileChooser.getSelectedFile();

                // The jar is created first, then loaded like any other so its key fills the UI.
                if ( store.tryLoadKey(f.getAbsolutePath(), false, this, false) ) {
                    updateButton.setEnabled(false);
                    loadLicense(f.getAbsolutePath(), true);
                    return true;
                }
        }
        return false;
    }

    public void setSilent( boolean value ) {
        silent = value;
    }

    public void showFatal( String msg ) {
        JOptionPane.showMessageDialog(this, msg, "Fatal Error",
                JOptionPane.ERROR_MESSAGE);
        // A fatal message always ends the program, even in silent mode.
        System.exit(0);
    }

    public void showError( String msg ) {
        if ( !silent )
            JOptionPane.showMessageDialog(this, msg, "Error",
                    JOptionPane.ERROR_MESSAGE);
    }

    public void windowClosing( WindowEvent e ) {
        System.exit(0);
    }

    public void windowOpened( WindowEvent e ) {
    }

    public void windowClosed( WindowEvent e ) {
    }

    public void windowIconified( WindowEvent e ) {
    }

    public void windowDeiconified( WindowEvent e ) {
    }

    public void windowActivated( WindowEvent e ) {
    }

    public void windowDeactivated( WindowEvent e ) {
    }

}
