/*
 * Stacks three injected panels in one full-width column: a toolbar on top, a time browser in the
 * middle and a top-lists panel at the bottom. All three setters must run before initLayout, since
 * it adds whatever the fields hold at that point.
 */
package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ContentPanel extends JPanel
{
    private TopListsPanel footerPanel;

    private MainToolBar headerPanel;

    private TimeBrowserPanel bodyPanel;

    @Injectable
    public void setBodyPanel(TimeBrowserPanel timeBrowserPanel) {
        this.bodyPanel = timeBrowserPanel;
    }

    @Injectable
    public void setHeaderPanel(MainToolBar mainToolBar) {
        this.headerPanel = mainToolBar;
    }

    @Injectable
    public void setFooterPanel(TopListsPanel topListsPanel) {
        this.footerPanel = topListsPanel;
    }

    @InitMethod
    public void initLayout() {
        setLayout(new MigLayout("fill,insets 0", "[grow]", "[align top][align top, grow][align top, grow]"));
        setBackground(Theme.getWhite());
        add(headerPanel, "wrap, growx, aligny top");
        // The body grows, but its height stays between 240 and 500 pixels, while the footer below
        // only has a 150-pixel minimum.
        add(bodyPanel, "wrap, grow, height 240::500, aligny top");
        add(footerPanel, "wrap, grow, height 150::, aligny top");
    }
}
