/*
 * Offers one open/save API over two dialogs: the native AWT FileDialog when
 * BrowserLauncher.isMac() is true, and a Swing JFileChooser otherwise. directory and selectedFile
 * are shared across calls. Each dialog starts in directory, a confirmed choice updates both
 * fields, and a cancel clears selectedFile but keeps directory. On the AWT path, directory must be
 * set before opening, since its absolute path is read unconditionally.
 */
package unnamed;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class FileChooser {
   public File directory;
   private Frame owner;
   public File selectedFile;
   private JFileChooser swingChooser = new JFileChooser();
   private FileDialog awtDialog;

   public FileChooser(Frame owner) {
      this.owner = owner;
      this.awtDialog = new FileDialog(this.owner);
   }

   public final void addFilter(String description, String extension) {
      FileNameExtensionFilter filter = new FileNameExtensionFilter(description, extension);
      this.swingChooser.addChoosableFileFilter(filter);
      // A FileDialog holds a single filename filter, so each call replaces the previous one on the
      // AWT path, while the Swing chooser keeps every filter added.
      this.awtDialog.setFilenameFilter(new ExtensionFilter(extension));
   }

   private File getSelectedFile() {
      return this.selectedFile;
   }

   public final void setSelectedFile(File file) {
      this.selectedFile = file;
   }

   public final File getDirectory() {
      return this.directory;
   }

   public final void setDirectory(File directory) {
      this.directory = directory;
   }

   public final File openFile() {
      return BrowserLauncher.isMac() ? this.openWithAwtDialog() : this.openWithSwingChooser();
   }

   private File openWithAwtDialog() {
      this.awtDialog.setMode(FileDialog.LOAD);
      this.awtDialog.setTitle(Messages.getString("dlg.open.title"));
      this.awtDialog.setDirectory(this.directory.getAbsolutePath());
      // Clears any name left from an earlier save, so the open dialog starts with no preset file.
      this.awtDialog.setFile(null);
      this.awtDialog.setVisible(true);
      // getFile is null when the user cancels; on a choice, the dialog's folder becomes the
      // starting directory for the next call.
      if (this.awtDialog.getFile() == null) {
         this.selectedFile = null;
      } else {
         this.selectedFile = new File(this.awtDialog.getDirectory(), this.awtDialog.getFile());
         this.directory = new File(this.awtDialog.getDirectory());
      }

      return this.selectedFile;
   }

   private File openWithSwingChooser() {
      this.swingChooser.setCurrentDirectory(this.directory);
      // Clears an earlier selection, so the open dialog starts with nothing chosen.
      this.swingChooser.setSelectedFile(null);
      // Any result other than APPROVE_OPTION, such as cancel or error, is treated as no
      // selection.
      if (this.swingChooser.showOpenDialog(this.owner) != JFileChooser.APPROVE_OPTION) {
         this.selectedFile = null;
      } else {
         this.selectedFile = this.swingChooser.getSelectedFile();
         this.directory = this.swingChooser.getCurrentDirectory();
      }

      return this.selectedFile;
   }

   public final File saveFile() {
      return BrowserLauncher.isMac() ? this.saveWithAwtDialog() : this.saveWithSwingChooser();
   }

   private File saveWithAwtDialog() {
      // The previously selected name is offered as the default.
      this.awtDialog.setMode(FileDialog.SAVE);
      this.awtDialog.setTitle(Messages.getString("dlg.save.title"));
      this.awtDialog.setDirectory(this.directory.getAbsolutePath());
      this.awtDialog.setFile(this.selectedFile != null ? this.selectedFile.getName() : null);
      this.awtDialog.setVisible(true);
      if (this.awtDialog.getFile() == null) {
         this.selectedFile = null;
      } else {
         this.selectedFile = new File(this.awtDialog.getDirectory(), this.awtDialog.getFile());
         this.directory = new File(this.awtDialog.getDirectory());
      }

      return this.selectedFile;
   }

   private File saveWithSwingChooser() {
      this.swingChooser.setCurrentDirectory(this.directory);
      // The Swing save dialog likewise preselects the previous file; after a cancel selectedFile
      // is null, so no default is offered.
      this.swingChooser.setSelectedFile(this.selectedFile);
      if (this.swingChooser.showSaveDialog(this.owner) != JFileChooser.APPROVE_OPTION) {
         this.selectedFile = null;
      } else {
         this.selectedFile = this.swingChooser.getSelectedFile();
         // The chooser's current folder is kept, so the next open or save starts where this one
         // ended.
         this.directory = this.swingChooser.getCurrentDirectory();
      }

      return this.selectedFile;
   }

   public final boolean confirmOverwrite() {
      // The Mac path always returns true. Requires selectedFile to be non-null.
      return BrowserLauncher.isMac() ? true : JOptionPane.showConfirmDialog(MainFrameHolder.mainFrame, Messages.getFormatted("dlg.overwrite.text", this.selectedFile.getName()), Messages.getString("dlg.overwrite.title"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
   }
}
