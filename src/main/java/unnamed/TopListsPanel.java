/*
 * Builds a tabbed panel of top lists whose tabs depend on the license. Dependencies arrive through
 * the @Injectable setters, and buildTabs, marked @InitMethod, needs all of them set first because
 * it reads serverInfo and every panel field. Tabs are added in a fixed order: the tables tab
 * appears when the license is available, and the users, IPs, states, slow-queries and
 * locked-queries tabs only when it is paid; otherwise each slot gets a placeholder. A placeholder
 * either offers a free-plus upgrade with visit and code-entry buttons or is a disabled
 * professional-feature notice.
 */
package unnamed;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

/**
 * Collects window panels together to fashion a new top lists panel. 
 */
public class TopListsPanel extends JPanel {
    
    private License serverInfo;

    private TopQueriesPanel topQueries;

    private TopTablesPanel topTables;

    private TopSchemasPanel topSchemas;

    private TopStatesPanel topStates;

    private TopUsersPanel topUsers;

    private SlowQueriesPanel slowQueries;

    private LockedQueriesPanel lockedQueries;

    private TopIpsPanel topIps;
    
    /**
     * Package-visible; enterFreePlusCode writes the free_plus flag through it.
     */
    AppSettings settings;

    @Injectable
    public void setSettings(AppSettings settings) {
        this.settings = settings;
    }
    
    @Injectable
    public void setTopIps(TopIpsPanel topIps) {
        this.topIps = topIps;
    }

    @Injectable
    public void setLockedQueries(LockedQueriesPanel lockedQueries) {
        this.lockedQueries = lockedQueries;
    }

    @Injectable
    public void setSlowQueries(SlowQueriesPanel slowQueries) {
        this.slowQueries = slowQueries;
    }

    @Injectable
    public void setTopUsers(TopUsersPanel topUsers) {
        this.topUsers = topUsers;
    }

    @Injectable
    public void setTopStates(TopStatesPanel topStates) {
        this.topStates = topStates;
    }

    @Injectable
    public void setTopSchemas(TopSchemasPanel topSchemas) {
        this.topSchemas = topSchemas;
    }

    @Injectable
    public void setTopTables(TopTablesPanel topTables) {
        this.topTables = topTables;
    }

    @Injectable
    public void setTopQueries(TopQueriesPanel topQueries) {
        this.topQueries = topQueries;
    }

    @Injectable
    public void setServerInfo(License serverInfo) {
        this.serverInfo = serverInfo;
    }

    @InitMethod
    public void buildTabs() {
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add(Messages
                .getString("dlg.TopListsPanel.topqueries"), topQueries);
        // Only the tables tab depends on isAvailable and gets the free-plus placeholder; for
        // example, with an available but unpaid license, tables shows normally and the five later
        // license-dependent tabs become disabled placeholders.
        if (this.serverInfo.isAvailable()) {
            tabbedPane.add(Messages
                    .getString("dlg.TopListsPanel.toptables"), topTables);
        } else {
            addPlaceholderTab(tabbedPane,
                    Messages.getString("dlg.TopListsPanel.toptables"), true);
        }
        tabbedPane.add(Messages
                .getString("dlg.TopListsPanel.topschemas"), topSchemas);
        // isPaid is called separately for each of the five tabs rather than read once.
        if (this.serverInfo.isPaid()) {
            tabbedPane
                    .add(Messages.getString("dlg.TopListsPanel.topusers"), topUsers);
        } else {
            addPlaceholderTab(tabbedPane,
                    Messages.getString("dlg.TopListsPanel.topusers"), false);
        }
        if (this.serverInfo.isPaid()) {
            tabbedPane
                    .add(Messages.getString("dlg.TopListsPanel.topips"), topIps);            
        } else {
            addPlaceholderTab(tabbedPane, Messages
                    .getString("dlg.TopListsPanel.topips"), false);
        }
        if (this.serverInfo.isPaid()) {
            tabbedPane.add(Messages
                    .getString("dlg.TopListsPanel.topstates"), topStates);
        } else {
            addPlaceholderTab(tabbedPane, Messages
                    .getString("dlg.TopListsPanel.topstates"), false);
        }
        if (this.serverInfo.isPaid()) {
            tabbedPane.add(Messages
                    .getString("dlg.TopListsPanel.slowqueries"), this.slowQueries);
        } else {
            addPlaceholderTab(tabbedPane, Messages
                    .getString("dlg.TopListsPanel.slowqueries"), false);
        }
        if (this.serverInfo.isPaid()) {
            tabbedPane.add(Messages
                    .getString("dlg.TopListsPanel.lockedqueries"), this.lockedQueries);
        } else {
            addPlaceholderTab(tabbedPane, Messages
                    .getString("dlg.TopListsPanel.lockedqueries"), false);
        }
        // A single growing cell with no insets lets the tabbed pane fill the whole panel.
        this.setLayout(new MigLayout("fill, insets 0", "[grow]", "[grow]"));
        this.setBackground(Theme.getWhite());
        this.setOpaque(true);
        this.add(tabbedPane, "grow");
    }

    /**
     * isFreePlus chooses between an enabled tab offering upgrade actions and a disabled tab whose
     * title is wrapped in parentheses.
     */
    private void addPlaceholderTab(JTabbedPane tabbedPane, String title,
            boolean isFreePlus) {
        if (isFreePlus) {
            JPanel p = new JPanel();
            // Three columns with 20-pixel gaps: the label spans two columns and wraps, so the
            // visit and enter buttons share the next row.
            p.setLayout(new MigLayout("fill, insets 20", "[]20[][grow]",
                    "[]20[][grow]"));
            JLabel l = new JLabel(Messages.getString("dlg.freeplus.feature"));
            l.setForeground(Theme.getDarkText());
            JButton btnVisit = new JButton(Messages
                    .getString("dlg.freeplus.visit"));
            btnVisit.addActionListener(new OpenFacebookListener());
            p.add(l, "span 2, wrap");
            p.add(btnVisit, "");
            JButton btnEnter = new JButton(Messages
                    .getString("dlg.freeplus.enter"));
            btnEnter.addActionListener(new FreePlusCodeListener(this));
            p.add(btnEnter, "");
            tabbedPane.addTab(title, p);
        } else {
            JPanel p = new JPanel();
            p.setLayout(new MigLayout("fill, insets 0", "align 50%",
                    "align 50%"));
            JLabel l = new JLabel(Messages
                    .getString("general.professionalfeature"));
            l.setFont(new Font("SansSerif", Font.BOLD, 14));
            l.setForeground(Theme.getDarkText());
            p.add(l, "wrap");            
            // Disabling the panel does not stop the tab being selected; setEnabledAt on the last
            // index, which is the tab just added, greys out the tab itself.
            p.setEnabled(false);
            tabbedPane.addTab("(" + title + ")", p);
            tabbedPane.setEnabledAt(tabbedPane.getTabCount() - 1, false);
        }
    }

    /**
     * Builds the same layout as the free-plus branch of addPlaceholderTab but returns the panel
     * instead of adding it as a tab.
     */
    private JPanel createFreePlusPanel() {
        JPanel p = new JPanel();
        p.setLayout(new MigLayout("fill, insets 20", "[]20[][grow]",
                "[]20[][grow]"));
        JLabel l = new JLabel(Messages.getString("dlg.freeplus.feature"));
        l.setForeground(Theme.getDarkText());
        JButton btnVisit = new JButton(Messages
                .getString("dlg.freeplus.visit"));
        btnVisit.addActionListener(new OpenFacebookListener());
        p.add(l, "span 2, wrap");
        p.add(btnVisit, "");
        JButton btnEnter = new JButton(Messages
                .getString("dlg.freeplus.enter"));
        btnEnter.addActionListener(new FreePlusCodeListener(this));
        p.add(btnEnter, "");
        return p;
    }

    /**
     * Shows a modal input dialog over the main frame; cancelling yields null, which skips all
     * handling.
     */
    private void enterFreePlusCode() {
        String code = JOptionPane.showInputDialog(MainFrameHolder.mainFrame,
                Messages.getString("dlg.freeplus.entercode"), Messages
                        .getString("dlg.freeplus.enter"),
                JOptionPane.PLAIN_MESSAGE);

        if (code != null) {
            // The entry is compared with a fixed code, ignoring case; on a match the free_plus
            // setting is stored as "1" and a confirmation is shown, otherwise an invalid-code
            // message appears.
            if (code.equalsIgnoreCase("LIKE")) {
                settings.putItem("free_plus", "1");
                JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages
                        .getString("dlg.freeplus.codeok"));
            } else {
                JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages
                        .getString("dlg.freeplus.codeinvalid"));
            }
        }
    }

    /**
     * Matches the professional branch of addPlaceholderTab, a centred bold 14-point label on a
     * disabled panel, but without the tab setup.
     */
    private static JPanel createProfessionalPanel() {
        JPanel p = new JPanel();
        p.setLayout(new MigLayout("fill, insets 0", "align 50%", "align 50%"));
        JLabel l = new JLabel(Messages.getString("general.professionalfeature"));
        l.setFont(new Font("SansSerif", Font.BOLD, 14));
        l.setForeground(Theme.getDarkText());
        p.add(l, "wrap");
        p.setEnabled(false);
        return p;
    }
}
