/*
 * Builds the main toolbar of icon buttons for connection and recording settings, record and stop,
 * chart navigation and chart options, and keeps their enabled states in step with events. The
 * model and controller setters must run before buildToolbar, because it ends by reading the
 * model's recording state and the event handlers read the controller. Once buildToolbar registers
 * the instance, each SessionEvent refreshes the recording buttons and each FilterEvent refreshes
 * the scroll and zoom buttons from the controller.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

import net.miginfocom.swing.MigLayout;
import org.bushe.swing.event.annotation.EventSubscriber;

public class MainToolBar extends JToolBar {
	/**
	 * Asked on every FilterEvent which navigation actions are currently possible.
	 */
	ChartController controller;

	private JButton editConnectionButton;
	private JButton editRecordingButton;
	
	private JButton recordButton;
	private JButton stopButton;
	
	private JButton scrollBackButton;
	private JButton scrollForwardButton;
	private JButton zoomInButton;
	private JButton zoomOutButton;
	private JButton showAllButton;
	
	private JButton changeChartTypeButton;
	private JButton lineChartSettingsButton;
	
	/**
	 * Its state field decides which recording buttons are enabled.
	 */
	private ProgressState model;
	
	@Injectable
	public void setModel(ProgressState model) {
		this.model = model;
	}
	
	@Injectable
	public void setController(ChartController controller) {
		this.controller = controller;
	}
	
	@InitMethod
	public void buildToolbar() {
		setLayout(new MigLayout("insets 3, gap 0"));
		setBorder(BorderFactory.createLineBorder(Theme.getLightGray()));
		// Separator size between button groups: 5 pixels wide and 46 high.
		Dimension d = new Dimension(5, 46);
		
		editConnectionButton = createButton(Messages.getString("dlg.Toolbar.editconnectionsettings"), "editconnectionsettings", new EditConnectionButtonListener());
		add(editConnectionButton);
		
		editRecordingButton = createButton(Messages.getString("dlg.Toolbar.editrecordingsettings"), "editrecordingsettings", new OpenDialogActionListener());
		add(editRecordingButton);
		
		addSeparator(d);
		
		recordButton = createButton(Messages.getString("dlg.Toolbar.record"), "record", new RecordButtonListener());
		add(recordButton);
		
		stopButton = createButton(Messages.getString("dlg.Toolbar.stop"), "stop", new StopButtonListener());
		add(stopButton);

		addSeparator(d);
		
		scrollBackButton = createButton(Messages.getString("dlg.Toolbar.scrollback"), "scrollback", new ScrollBackListener(this));
		add(scrollBackButton);
		
		scrollForwardButton = createButton(Messages.getString("dlg.Toolbar.scrollforward"), "scrollforward", new ScrollForwardListener(this));
		add(scrollForwardButton);
		
		zoomInButton = createButton(Messages.getString("dlg.Toolbar.zoomin"), "zoomin", new ZoomInListener(this));
		add(zoomInButton);
		
		zoomOutButton = createButton(Messages.getString("dlg.Toolbar.zoomout"), "zoomout", new ZoomOutListener(this));
		add(zoomOutButton);
		
		showAllButton = createButton(Messages.getString("dlg.Toolbar.showall"), "showall", new ShowAllListener(this));
		add(showAllButton);

		addSeparator(d);
		
		changeChartTypeButton = createButton(Messages.getString("dlg.Toolbar.changecharttype"), "changecharttype", new ChangeChartTypeListener(this));
		add(changeChartTypeButton);
		
		lineChartSettingsButton = createButton(Messages.getString("dlg.Toolbar.linechartsettings"), "linechartsettings", new PostEventListener(new ShowLineChartSettingsEvent()));
		add(lineChartSettingsButton);
		
		// Subscribing only after every button exists keeps early events from reaching null fields,
		// and the null call sets the initial recording buttons without waiting for a SessionEvent.
		EventSubscriberRegistrar.subscribeAnnotated(this);
		updateRecordingButtons(null);
	}

    @EventSubscriber(eventClass = FilterEvent.class)
    public void updateZoomButtons(FilterEvent evt) {
        scrollBackButton.setEnabled(controller.isScrollBackEnabled());
        scrollForwardButton.setEnabled(controller.isScrollForwardEnabled());
        zoomInButton.setEnabled(controller.isZoomInEnabled());
        zoomOutButton.setEnabled(controller.isZoomOutEnabled());
        showAllButton.setEnabled(controller.isShowAllEnabled());
    }
	
	@EventSubscriber(eventClass = SessionEvent.class)
	public void updateRecordingButtons(SessionEvent evt) {
		editConnectionButton.setEnabled(RecordingState.IDLE.equals(this.model.state));
		editRecordingButton.setEnabled(RecordingState.IDLE.equals(this.model.state));
		recordButton.setEnabled(RecordingState.IDLE.equals(this.model.state));
		stopButton.setEnabled(!RecordingState.IDLE.equals(this.model.state));
	}
	
	/**
	 * intendedDescription is the icon base name: "record" loads record_n.png as the normal icon
	 * and record_h.png for rollover. Border, focus ring and fill are turned off so that only the
	 * icon shows.
	 */
	private JButton createButton(String toolTipText, String intendedDescription, ActionListener l) {
        final JButton b = new JButton();
        b.setMargin(new Insets(0,0,0,0));
        b.setBorderPainted(false);
        b.setFocusPainted(false);
        b.setContentAreaFilled(false);
        final ImageIcon n = loadIcon(intendedDescription + "_n.png");
        final ImageIcon h = loadIcon(intendedDescription + "_h.png");
        
        b.setIcon(n);
        b.setRolloverIcon(h);
        b.setToolTipText(toolTipText);
        b.addActionListener(l);
        return b;
    }
	
	private ImageIcon loadIcon(String path) {
		// Resolved from the classpath under res/icons/toolbar/, and getResource returns null when
		// the file is missing.
		return new ImageIcon(getClass().getClassLoader().getResource("res/icons/toolbar/" + path));
	}
}
