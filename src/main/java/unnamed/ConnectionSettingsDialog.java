/*
 * Lets the user edit saved connection bookmarks: a list on the left, a form on the right and
 * action buttons below. buildUi, the init method, must run before openDialog because it creates
 * bookmarkList and registers this dialog for ConnectionDialogRequest events. openDialog loads the
 * bookmarks in a progress job, picks the one named by selectedName and copies it into the form.
 * The many listener objects receive this dialog and work on its package-visible fields and
 * methods, so those fields are state shared with them. On OK, validateInput gates
 * updateBookmarkFromFields, which writes the form back with secrets encrypted as hex, and then a
 * save job runs.
 */
package unnamed;

import com.pelvebex.jetprof.model.app.ConnectionBookmark;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

public class ConnectionSettingsDialog
        extends SizeAwareDialog {

    final Logger logger = Logger.getLogger( getClass() );
    private JButton addButton = new JButton(Messages.getString( "general.add" ));
    private JButton copyButton = new JButton(Messages.getString( "general.copy" ));
	private JButton deleteButton = new JButton(Messages.getString( "general.delete" ));

	/**
	 * Name edits are checked as they happen by nameVetoListener, which buildUi registers.
	 */
	private ValidatingTextField
		nameField = new ValidatingTextField( this );
	JTextField
		serverField = new JTextField();
	/**
	 * Checked while typing by the shared portVetoListener and again by validateInput on OK;
	 * updateBookmarkFromFields parses it with Integer.parseInt, so it must hold digits by then.
	 */
	ValidatingTextField
		portField = new ValidatingTextField( this );
	JTextField
		usernameField = new JTextField();
	JPasswordField
		passwordField = new JPasswordField();

	JRadioButton
		sshEnabledRadio = new JRadioButton(Messages.getString( "general.yes" ), false);
	private JRadioButton
		sshDisabledRadio = new JRadioButton(Messages.getString( "general.no" ), false);
	JTextField
		sshUsernameField = new JTextField();
	JTextField
		sshServerField = new JTextField();
	ValidatingTextField
		sshPortField = new ValidatingTextField( this );

	JLabel
		authLabel = new JLabel();
	/**
	 * Holds either the private key file path or the SSH password, depending on which auth radio is
	 * selected; both updateFieldsFromBookmark and updateBookmarkFromFields read it in whichever
	 * meaning is active.
	 */
	JPasswordField
		sshSecretField = new JPasswordField();
	JRadioButton
		sshKeyRadio = new JRadioButton(Messages.getString( "field.sshauthtype.key" ), false);
	JRadioButton
		sshPasswordRadio = new JRadioButton(Messages.getString( "field.sshauthtype.password" ), false);
    JButton
        chooseKeyButton = new JButton(Messages.getString( "dlg.ConnectionSettingsDialog.choose" ));

	JLabel
		sshKeyPassLabel = new JLabel(Messages.getString( "field.sshkeypass" ));
	JPasswordField
		sshKeyPassField = new JPasswordField();

	private JButton
		okButton = new JButton( Messages.getString( "general.ok" ) ),
		cancelButton = new JButton( Messages.getString( "general.cancel" ) ),
		recordButton = new JButton( Messages.getString( "dlg.ConnectionSettingsDialog.record" ) ),
		testButton = new JButton( Messages.getString( "dlg.ConnectionSettingsDialog.test" ) );

	/**
	 * Created in buildUi at value 100 out of a maximum of 100.
	 */
	JProgressBar progressBar;

	/**
	 * The bookmark the form edits. updateBookmarkFromFields writes into this object in place, so
	 * when it was found in bookmarks, that set entry changes too.
	 */
	ConnectionBookmark currentBookmark;
	/**
	 * Insertion-ordered, so the list shows bookmarks in the order the load job returned them;
	 * openDialog replaces it with a new set each time.
	 */
	LinkedHashSet bookmarks = new LinkedHashSet();

	/**
	 * The model that openDialog last set on bookmarkList.
	 */
	DefaultListModel listModel;
	JList bookmarkList;

	DataSourceFactory dataSourceFactory;
	TimeRangeModel timeRangeModel;
	/**
	 * Name of the bookmark to select on opening; isNameChanged later compares the edited name
	 * against it.
	 */
	String selectedName = "";

    /**
     * Encrypts secrets for storage and decrypts them back into the password fields; stored values
     * are hex text.
     */
    private AesCipher cipher = new AesCipher();
    ProjectSettings projectSettings;
    AppSettings settings;

    ActionListener
		okListener = new ApplyAndCloseListener( this );

    private ActionListener
		recordListener = new ApplyAndRecordListener( this ),
		testListener = new TestConnectionListener( this ),
		cancelListener = new DisposeListener( this );

	private ListSelectionListener
		bookmarkSelectionListener = new ConnectionSelectionListener( this );

	private ActionListener
	    addListener = new NewConnectionListener( this ),
	    copyListener = new ConnectionCopyListener( this ),
		deleteListener = new ConnectionDeleteListener( this );

	private VetoableChangeListener
		nameVetoListener = new NameChangeValidator( this );

	private ActionListener
		sshToggleListener = new SshToggleListener( this );

	private ActionListener
		sshAuthListener = new SshAuthToggleListener( this );

	/**
	 * A single instance serves both portField and sshPortField.
	 */
	private PortValidator
	    portVetoListener = new PortValidator();

    /**
     * Bound to sshSecretField when the dialog is built, so a chosen key path lands in the field
     * that holds the SSH password in password mode.
     */
    private ActionListener
            chooseKeyListener = new ChooseKeyListener( sshSecretField );

    /**
     * Annotated setters supply the dependencies rather than the constructor; openDialog and
     * applyAndClose use timeRangeModel and dataSourceFactory, so these must be set before the
     * dialog opens.
     */
    @Injectable
    public void setProjectSettings( ProjectSettings projectSettings ) {
        this.projectSettings = projectSettings;
    }

	@Injectable
	public void setSettings( AppSettings settings ) {
		this.settings = settings;
	}

	@Injectable
	public void setTimeRangeModel( TimeRangeModel timeRangeModel ) {
		this.timeRangeModel = timeRangeModel;
	}

    @Injectable
    public void setDataSourceFactory( DataSourceFactory dataSourceFactory ) {
        this.dataSourceFactory = dataSourceFactory;
    }

	/**
	 * Passes only the title and a byte flag to SizeAwareDialog; all components are laid out later
	 * by buildUi.
	 */
	public ConnectionSettingsDialog() {

		super( Messages.getString( "dlg.ConnectionSettingsDialog.title" ), (byte) 0 );

    }

    /**
     * Builds three areas in the content pane: the bookmark list with add, copy and delete; the
     * connection form; and the button row. It attaches every listener, then registers for events.
     */
    @InitMethod
    public void buildUi() {

		JPanel bookmarkListPanel;
		( bookmarkListPanel = new JPanel( new MigLayout( "", "", "[grow]10[]" ) ) ).setBorder(
			BorderFactory.createTitledBorder( Messages.getString( "dlg.ConnectionSettings.bookmarks" ) )
		);

		bookmarkList = new JList( new DefaultListModel() );
		bookmarkList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		bookmarkList.setVisibleRowCount( -1 );
		bookmarkList.addListSelectionListener( bookmarkSelectionListener );

		// "350::" and "120::" are MigLayout minimum sizes, so the list stays at least 350 by 120
		// and grows with the panel.
		bookmarkListPanel.add(
			new JScrollPane( bookmarkList ),
			"width 350::, height 120::, grow, wrap"
		);


        // Size group "sg a" gives the three buttons one common width, which is at least the 100
        // set on the first.
        JPanel toolsPanel;
        ( toolsPanel = new JPanel( new MigLayout( "insets 0" ) ) ).add( addButton, "sg a, width 100::" );
        toolsPanel.add( copyButton, "sg a, gap unrelated" );
		toolsPanel.add( deleteButton, "sg a, gap unrelated" );

		addButton.addActionListener( addListener );
        copyButton.addActionListener( copyListener );
        deleteButton.addActionListener( deleteListener );


		bookmarkListPanel.add(
	        toolsPanel,
	        "wrap"
		);



        // middle panel, data fields input
        JPanel formPanel;
		(
			formPanel = new JPanel(
	            new MigLayout( "", "[align right,170::][200::][][]", "[]15[][][]20[][][][][][]20[]20" )
	        )
	    ).setBorder(
	        BorderFactory.createTitledBorder( Messages.getString( "dlg.ConnectionSettingsDialog.connection" ) )
	    );

        // connection name
        formPanel.add( new JLabel( Messages.getString( "field.connection" ) ) );
	    formPanel.add(
	        nameField,
	        "wrap, grow, span 3"
	    );

	    // server
	    formPanel.add( new JLabel( Messages.getString( "field.server" ) ) );
	    formPanel.add( serverField, "grow" );

        // port
        formPanel.add( new JLabel( Messages.getString( "field.port" ) ), "align right, gap related" );
	    formPanel.add(
	        portField,
	        "wrap, width 50!"
	    );

      // username
       formPanel.add( new JLabel( Messages.getString( "field.username" ) ) );
	    formPanel.add(
	        usernameField,
	        "wrap, grow"
	    );

      // secret
       formPanel.add( new JLabel( Messages.getString( "field.password" ) ) );
	    formPanel.add( passwordField, "wrap, grow" );

      // ssh?
        JPanel sshToggle = new JPanel( new MigLayout( "insets 0", "[]20[]" ) );
		ButtonGroup sshEnabledGroup;
        ( sshEnabledGroup = new ButtonGroup() ).add( sshEnabledRadio );
        sshEnabledGroup.add( sshDisabledRadio );
        sshToggle.add(
            sshEnabledRadio,
            ""
        );
        sshToggle.add(
            sshDisabledRadio,
            ""
        );

        formPanel.add( new JLabel( Messages.getString( "field.usesshtunnel" ) ) );
	    formPanel.add(
	        sshToggle,
	        "grow, wrap, span 3"
	    );

        // ssh server info
        formPanel.add( new JLabel( Messages.getString( "field.sshserver" ) ) );
	    formPanel.add(
	        sshServerField,
	        "grow"
	    );

        // ssh port
        formPanel.add( new JLabel( Messages.getString( "field.sshport" ) ), "align right, gap related" );
	    formPanel.add(
	        sshPortField,
	        "wrap, width 50!"
	    );

      // ssh username
       formPanel.add( new JLabel( Messages.getString( "field.sshusername" ) ) );
	    formPanel.add(
	        sshUsernameField,
	        "wrap, grow"
	    );


        // ssh auth info
        formPanel.add(
            new JLabel( Messages.getString( "field.sshauthtype" ) )
        );

        JPanel authChoice = new JPanel( new MigLayout( "insets 0", "[]20[]" ) );
		ButtonGroup sshAuthGroup;
		( sshAuthGroup = new ButtonGroup() ).add( sshKeyRadio );
        sshAuthGroup.add( sshPasswordRadio );

		sshEnabledRadio.addActionListener( sshToggleListener );
        sshDisabledRadio.addActionListener( sshToggleListener );
		sshKeyRadio.addActionListener( sshAuthListener );
		sshPasswordRadio.addActionListener( sshAuthListener );
        authChoice.add( sshKeyRadio, "" );
        authChoice.add( sshPasswordRadio, "" );

        formPanel.add(
		    authChoice,
		    "grow, wrap, span 3"
		);

        // ssh key/password
        formPanel.add( authLabel );
	    formPanel.add( sshSecretField, "grow" );

        // ssh keys: choose button
        formPanel.add( chooseKeyButton, "grow, wrap, span 2" );

        // ssh key passphrase
        formPanel.add( sshKeyPassLabel );
        formPanel.add( sshKeyPassField, "wrap, grow" );

        chooseKeyButton.addActionListener( chooseKeyListener );

		// doClick, unlike setSelected, fires the action listeners, so the SSH and auth toggle
		// listeners run once and the form starts in the state for SSH off with password auth.
		sshDisabledRadio.doClick();
        sshPasswordRadio.doClick();

        // some listeners
        nameField.addVetoableChangeListener( nameVetoListener );
		portField.addVetoableChangeListener( portVetoListener );
		// Both port fields share one validator; its static validatePort is reused by
		// validateInput.
		sshPortField.addVetoableChangeListener( portVetoListener );



        // status panel, in progress
        progressBar = new JProgressBar();
		progressBar.setStringPainted( false );
        progressBar.setValue( 100 );
        progressBar.setMaximum( 100 );

		JPanel progressPanel;
		( progressPanel = new JPanel( new BorderLayout() ) ).add(
            progressBar,
            BorderLayout.CENTER
        );
		formPanel.add(
            progressPanel,
			"span 4, align center, wrap, width 80%"
        );



        // bottom panel, buttons
        JPanel buttonPanel;
		( buttonPanel = new JPanel( new MigLayout( "insets 0" ) ) ).add(
            cancelButton,
            "sg a, width 100::"
        );
        buttonPanel.add(
            testButton,
			"sg a, gap unrelated"
        );
        buttonPanel.add(
            recordButton,
			"sg a, gap unrelated"
        );
        buttonPanel.add(
            okButton,
			"sg a, gap unrelated"
        );

		okButton.addActionListener( okListener );
		cancelButton.addActionListener( cancelListener );
		recordButton.addActionListener( recordListener );
		testButton.addActionListener( testListener );



        // adding panels to main window
		Container
			contentPane;
		
		( contentPane = getContentPane() ).setLayout(
    		new MigLayout( "", "[]10[]", "" )
    	);

		contentPane.add(
			new HeaderLabel( Messages.getString( "dlg.ConnectionSettingsDialog.info" ) ),
			"growx, span 2, align left, wrap"
		);

		contentPane.add(
            bookmarkListPanel,
			"growy"
        );

		contentPane.add(
			formPanel,
			"wrap"
        );

		contentPane.add(
			buttonPanel,
			"span 2, align right, wrap, gapy 10"
		);

		// Enter triggers the record button, not OK.
		getRootPane().setDefaultButton( recordButton );
		pack();

        pack();


        setResizable( false );
        // Closing the window is handled by WindowCloseListener rather than by the Cancel listener.
        addWindowListener( new WindowCloseListener( this ) );

        // Connects the @EventSubscriber method openDialog to ConnectionDialogRequest events; a
        // request that arrives before this registration would not open the dialog.
        EventSubscriberRegistrar.subscribeAnnotated( this );

    }


	// event-aware interface

	@EventSubscriber(eventClass = ConnectionDialogRequest.class)
	public void openDialog( ConnectionDialogRequest event ) {

        // The load job runs with a progress display, and its returned list is copied into a
        // LinkedHashSet so the loaded order is kept.
        bookmarks = new LinkedHashSet( (List) SwingTasks.postJobWithProgress( new LoadConnectionsJob( this ) ) ); // to provide the default order

	    // default one always there
		if ( bookmarks.isEmpty() ) {
			bookmarks.add( ConnectionBookmark.createDefault() );
		}

		ConnectionBookmark selectedBookmark;

		// When no loaded bookmark carries selectedName, a warning is logged and a new default
		// bookmark with that name becomes current. It is not added to bookmarks or to the list
		// model.
		if ( ( selectedBookmark = findBookmark( selectedName ) ) == null ) {
			logger.warn( "Couldn't find selected connection bookmark with name: " + selectedName );
			selectedBookmark = ConnectionBookmark.createDefault();
			selectedBookmark.name = selectedName;
		}

		currentBookmark = selectedBookmark;
		updateFieldsFromBookmark();

		DefaultListModel model = new DefaultListModel();

		for ( Iterator i = bookmarks.iterator(); i.hasNext(); ) {
			model.addElement( i.next() );
		}

		listModel = model;
		bookmarkList.setModel( model );
		bookmarkList.setSelectedValue( selectedBookmark, true );

        setVisible( true );

    }

    /**
     * Repeats the loading, selection and list rebuilding of openDialog without showing the dialog
     * again.
     */
    @SuppressWarnings( { "unchecked" } )
	private void reloadBookmarks() {

        bookmarks = new LinkedHashSet( (List) SwingTasks.postJobWithProgress( new LoadConnectionsJob( this ) ) ); // to provide the default order

		// default one always there
		if ( bookmarks.isEmpty() ) {
			bookmarks.add( ConnectionBookmark.createDefault() );
		}

		ConnectionBookmark selectedBookmark;

		if ( ( selectedBookmark = findBookmark( selectedName ) ) == null ) {
			logger.warn( "Couldn't find selected connection bookmark with name: " + selectedName );
			selectedBookmark = ConnectionBookmark.createDefault();
			selectedBookmark.name = selectedName;
		}

		currentBookmark = selectedBookmark;
		updateFieldsFromBookmark();

		DefaultListModel model = new DefaultListModel();

		for ( Object bookmark : bookmarks ) {
			model.addElement( bookmark );
		}

		listModel = model;
		bookmarkList.setModel( model );
		bookmarkList.setSelectedValue( selectedBookmark, true );

	}

    /**
     * Linear search by exact, case-sensitive name that returns the first match in set order, or
     * null. A null argument simply finds nothing, but each bookmark's own name must be non-null
     * because equals is called on it.
     */
    final ConnectionBookmark findBookmark( String name ) {
        for ( Iterator it = bookmarks.iterator(); it.hasNext(); ) {
            ConnectionBookmark nextBookmark;
            if ( ( nextBookmark = (ConnectionBookmark) it.next() ).name.equals( name ) ) {
                return nextBookmark;
            }
        }
        return null;
    }

    /**
     * Copies currentBookmark into every form field. The radios are set with doClick so their
     * toggle listeners fire as if the user had chosen them. Secrets come back through decrypt,
     * which turns a stored null into empty text.
     */
    final void updateFieldsFromBookmark() {

        ConnectionBookmark currentBookmark = this.currentBookmark;

        nameField.setText( currentBookmark.name );
        serverField.setText( currentBookmark.host );
        portField.setText( String.valueOf( currentBookmark.port ) );
        usernameField.setText( currentBookmark.username );
        passwordField.setText( decrypt( currentBookmark.passwordEncrypted ) );

        if ( currentBookmark.useSsh ) {
            sshEnabledRadio.doClick();
        } else {
            sshDisabledRadio.doClick();
        }
        // The auth type decides what sshSecretField shows: the key file path for KEY, otherwise
        // the decrypted SSH password.
        if ( AuthType.KEY.equals( currentBookmark.getSshAuthType() ) ) {
            sshKeyRadio.doClick();
            sshSecretField.setText( currentBookmark.sshPrivateKeyFile );
        } else {
            sshPasswordRadio.doClick();
            sshSecretField.setText( decrypt( currentBookmark.sshPasswordEncrypted ) );
        }
        sshServerField.setText( currentBookmark.sshHost );
        sshPortField.setText( String.valueOf( currentBookmark.sshPort ) );
        sshUsernameField.setText( currentBookmark.sshUsername );

        sshKeyPassField.setText( decrypt( currentBookmark.sshKeyPassphraseEncrypted ) );
    }

    /**
     * Null marks a secret that was never stored and maps to empty text; any other value is hex
     * that the cipher decrypts.
     */
    private String decrypt( String encrypted ) {
        if ( encrypted == null ) {
            return "";
        }
        return cipher.decryptHex( encrypted );
    }

    /**
     * Turns a password field's char array into a String so that an empty field follows the same
     * rule as encryptOrNull.
     */
    private String encrypt( char[] value ) {
        return encryptOrNull(  new String( value ) );
    }

    /**
     * Empty input yields null, the marker that decrypt maps back to empty text, so the round trip
     * holds. For example, an empty password field saves null and shows as empty when reopened.
     * Otherwise the cipher bytes are stored as hex.
     */
    private String encryptOrNull( String value ) {
        if ( value.isEmpty() ) {
            return null;
        }
        return ByteCodec.toHex( cipher.encrypt( value ) );
    }

	/**
	 * Writes the form into currentBookmark and persists it through the save job, without
	 * validating and without closing.
	 */
	private void save() {
        updateBookmarkFromFields();
        SwingTasks.postJobWithProgress( new SaveConnectionsJob( this ) );
	}


	/**
	 * Returns false and leaves the dialog open when validation fails; validateInput has already
	 * shown the warning and moved focus. Otherwise it stores and saves the bookmark, disposes the
	 * dialog, and may then ask whether to reopen the project.
	 */
	final boolean applyAndClose() {
		if ( !validateInput() ) {
			return false;
		} else {

			updateBookmarkFromFields();
			SwingTasks.postJobWithProgress( new SaveConnectionsJob( this ) );

			dispose();

			// Reconnecting is offered only when the bookmark name differs from the one selected
			// before and the time range model already holds a data range.
			if ( isNameChanged() && isDataRangeChanged() ) {
				// A Yes answer makes dataSourceFactory reopen the project with the saved settings.
				if ( JOptionPane.showConfirmDialog(
					this,
					TextUtils.wrapWords( Messages.getString( "dlg.connchanged.text" ), 65 ),
					Messages.getString( "dlg.connchanged.title" ),
					JOptionPane.YES_NO_OPTION
				) == JOptionPane.YES_OPTION ) {
                    dataSourceFactory.openProject();
				}
			}

			return true;
		}
	}

	/**
	 * Because updateBookmarkFromFields runs first, this compares the trimmed name from the form
	 * with the name the dialog was opened with.
	 */
	private boolean isNameChanged() {
		if ( !selectedName.equals( currentBookmark.name ) ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True whenever the time range model holds a non-empty data range; it does not compare with
	 * any earlier range.
	 */
	private boolean isDataRangeChanged() {
		if ( !timeRangeModel.getDataRange().isEmpty() ) {
			return true;
		} else {
			return false;
		}
	}

	// asks whether an unknown or changed ssh host key is to be trusted, permanently or for now
	static void confirmHostKey( HostKeyException hostKeyException ) {
		// For a NEW key, the answer index follows the options array: 0 appends the key to the
		// known hosts file permanently, 1 adds it through addKnownHost with the temporary
		// confirmation, and 2 cancels.
		if ( ChangeKind.NEW.equals( hostKeyException.status ) ) {
			String[] options = {
				Messages.getString( "general.yes" ),
				Messages.getString( "dlg.knownhostsnew.addtemporarily" ),
				Messages.getString( "general.cancel" )
			};
			// The message shows the first of the server key's names, so names must have at least
			// one entry.
			String fingerprint = ByteCodec.formatFingerprint( hostKeyException.serverKey.data );
			int answer;
			if ( ( answer = JOptionPane.showOptionDialog(
				MainFrameHolder.mainFrame,
				TextUtils.wrapWords( Messages.format( "dlg.knownhostsnew.text", hostKeyException.serverKey.names[0], fingerprint ), 95 ),
				Messages.getString( "dlg.knownhostsnew.title" ),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				Integer.valueOf( 2 )
			) ) == 0 ) {
				try {
					// On success the method returns at once; an IOException from the append is
					// rethrown as a RuntimeException that carries only its message.
					HostKeyVerifier.appendToFile( new File( ConnectionFactory.getKnownHostsPath() ), hostKeyException.serverKey );
					JOptionPane.showMessageDialog(
						MainFrameHolder.mainFrame,
						TextUtils.wrapWords( Messages.getString( "dlg.knownhostsadded.text" ), 95 ),
						Messages.getString( "dlg.knownhostsadded.title" ),
						JOptionPane.INFORMATION_MESSAGE
					);
					return;
				} catch ( IOException e ) {
					throw new RuntimeException( "Unexpected error saving ssh host info - " + e.getMessage() );
				}
			}
			// Reached only when the answer was not 0, because the permanent branch either returns
			// or throws.
			if ( answer == 1 ) {
				HostKeyVerifier.addKnownHost( hostKeyException.serverKey );
				JOptionPane.showMessageDialog(
					MainFrameHolder.mainFrame,
					TextUtils.wrapWords( Messages.getString( "dlg.knownhostsaddedtemp.text" ), 95 ),
					Messages.getString( "dlg.knownhostsaddedtemp.title" ),
					JOptionPane.INFORMATION_MESSAGE
				);
				return;
			}
			// Closing the question without choosing (-1) cancels as well.
			if ( answer == 2 || answer == JOptionPane.CLOSED_OPTION ) {
				return;
			}
			throw new RuntimeException( "Unexpected response " + answer );
		}
		// Same three choices for a CHANGED key; accepting permanently appends the new key, and the
		// confirmation uses the "replaced" texts.
		if ( ChangeKind.CHANGED.equals( hostKeyException.status ) ) {
			String[] options = {
				Messages.getString( "general.yes" ),
				Messages.getString( "dlg.knownhostschanged.temporarily" ),
				Messages.getString( "general.cancel" )
			};
			String fingerprint = ByteCodec.formatFingerprint( hostKeyException.serverKey.data );
			int answer;
			if ( ( answer = JOptionPane.showOptionDialog(
				MainFrameHolder.mainFrame,
				TextUtils.wrapWords( Messages.format( "dlg.knownhostschanged.text", hostKeyException.serverKey.names[0], fingerprint ), 95 ),
				Messages.getString( "dlg.knownhostschanged.title" ),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				Integer.valueOf( 2 )
			) ) == 0 ) {
				try {
					HostKeyVerifier.appendToFile( new File( ConnectionFactory.getKnownHostsPath() ), hostKeyException.serverKey );
					JOptionPane.showMessageDialog(
						MainFrameHolder.mainFrame,
						TextUtils.wrapWords( Messages.getString( "dlg.knownhostsreplaced.text" ), 95 ),
						Messages.getString( "dlg.knownhostsreplaced.title" ),
						JOptionPane.INFORMATION_MESSAGE
					);
					return;
				} catch ( IOException e ) {
					throw new RuntimeException( "Unexpected error saving ssh host info - " + e.getMessage() );
				}
			}
			if ( answer == 1 ) {
				HostKeyVerifier.addKnownHost( hostKeyException.serverKey );
				JOptionPane.showMessageDialog(
					MainFrameHolder.mainFrame,
					TextUtils.wrapWords( Messages.getString( "dlg.knownhostsaddedtemp.text" ), 95 ),
					Messages.getString( "dlg.knownhostsaddedtemp.title" ),
					JOptionPane.INFORMATION_MESSAGE
				);
				return;
			}
			if ( answer == 2 || answer == JOptionPane.CLOSED_OPTION ) {
				return;
			}
			throw new RuntimeException( "Unexpected response " + answer );
		}
		// Any other status falls through to here and is rethrown wrapped around the original
		// exception.
		throw new RuntimeException( "Unexpected", hostKeyException );
	}

	/**
	 * Checks the fields in form order and stops at the first problem, showing a warning and moving
	 * focus to that field. Ports go through PortValidator.validatePort, whose veto message is
	 * shown unchanged. The SSH fields are checked only while the tunnel is enabled. The plain
	 * username and password may be empty.
	 */
	final boolean validateInput() {
		if ( serverField.getText().isEmpty() ) {
			showError( Messages.getString( "field.server.empty" ) );
			serverField.grabFocus();
			return false;
		}

		try {
			PortValidator.validatePort( portField.getText() );
		} catch ( PropertyVetoException e ) {
			showError( e.getMessage() );
			portField.grabFocus();
			return false;
		}

		if ( sshEnabledRadio.isSelected() ) {

			if ( sshServerField.getText().isEmpty() ) {
				showError( Messages.getString( "field.sshserver.empty" ) );
				sshServerField.grabFocus();
				return false;
			}

			try {
				PortValidator.validatePort( sshPortField.getText() );
			} catch ( PropertyVetoException e ) {
				showError( e.getMessage() );
				sshPortField.grabFocus();
				return false;
			}

			if ( sshUsernameField.getText().isEmpty() ) {
			    showError( Messages.getString( "field.sshusername.empty" ) );
                sshUsernameField.grabFocus();
                return false;
			}

			if ( sshKeyRadio.isSelected() ) {

                if ( sshSecretField.getPassword().length == 0 ) {
                    showError( Messages.getString( "field.sshprivatekey.empty" ) );
                    sshSecretField.grabFocus();
                    return false;
                } else {
                    // With key auth, the text must name a file the process can read; the path is
                    // taken from the char array of the password field.
                    if ( !new File( new String( sshSecretField.getPassword() ) ).canRead() ) {
                        showError( Messages.getString( "field.sshprivatekey.notfound" ) );
                        sshSecretField.grabFocus();
                        return false;
                    }
                }

            } else {

                if ( sshSecretField.getPassword().length == 0 ) {
                    showError( Messages.getString( "field.sshpassword.empty" ) );
                    sshSecretField.grabFocus();
                    return false;
                }

            }

		}

		return true;

	}

	final void showError( String message ) {
		JOptionPane.showMessageDialog(
			this,
			message,
			Messages.getString( "general.error" ),
			JOptionPane.WARNING_MESSAGE
		);
	}

	/**
	 * Trims the name and returns it if no bookmark has it; otherwise it appends " #1", " #2" and
	 * so on until a suffix is unused. Example: with "Local" and "Local #1" present, "  Local "
	 * yields "Local #2". The loop ends because the set is finite.
	 */
	final String makeUniqueName( String name ) {
		name = name.trim();
		String returnName;
		if ( findBookmark( returnName = name ) == null ) {
			return returnName;
		} else {
			for ( int i = 1; ; i++ ) {
				if ( findBookmark( returnName = name + " #" + i ) == null ) {
					return returnName;
				}
			}
		}
	}

    @Override
    protected final String getSettingsPrefix() {
        return "ui.ConnectionSettingsDialog";
    }

	/**
	 * Writes every field into currentBookmark. Both ports are parsed with Integer.parseInt, which
	 * throws NumberFormatException on non-numeric text, so applyAndClose validates first.
	 */
	final void updateBookmarkFromFields() {

        currentBookmark.name = nameField.getText().trim();
        currentBookmark.host = serverField.getText();
        currentBookmark.port = Integer.parseInt( portField.getText() );
        currentBookmark.username = usernameField.getText();
        currentBookmark.passwordEncrypted = encrypt( passwordField.getPassword() );
        currentBookmark.useSsh = sshEnabledRadio.isSelected();
        currentBookmark.sshHost = sshServerField.getText();
        currentBookmark.sshPort = Integer.parseInt( sshPortField.getText() );
        currentBookmark.sshUsername = sshUsernameField.getText();
		if ( sshKeyRadio.isSelected() ) {
			currentBookmark.setSshAuthType( AuthType.KEY );
            // Key auth stores no SSH password, because encryptOrNull of empty text gives null.
            currentBookmark.sshPasswordEncrypted = encryptOrNull( "" );
			currentBookmark.sshPrivateKeyFile = new String( sshSecretField.getPassword() );
		} else {
			currentBookmark.setSshAuthType( AuthType.PASSWORD );
            currentBookmark.sshPasswordEncrypted = encrypt( sshSecretField.getPassword() );
			// Password auth clears the key path to empty text rather than null.
			currentBookmark.sshPrivateKeyFile = "";
		}
		// The key passphrase is stored whatever the auth type, and stored as null when the field
		// is empty.
		currentBookmark.sshKeyPassphraseEncrypted = encrypt( sshKeyPassField.getPassword() );

	}

}
