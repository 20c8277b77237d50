package unnamed;

import java.awt.Image;
import java.util.List;

import com.tortaria.logmx.mgr.managers.MergeManager;

/**
 * Store information about a tab in a DocumentTabs.
 */
final class TabInfo {
  public String title = null;
  public String tooltip = null;
  public String htmlText = null;
  public int index = -1;
  public int lastIndex = -1;
  public int groupIndex = -1;
  public Image icon = null;
  public boolean selected = false;
  public boolean modified = false;

  /**
   * Constructor.
   *
   * @param tabbedPane the DocumentTabs associated with this object.
   * @param title the new tab title
   * @param url the new tab file name / url
   * @param index the new tab index
   * @param fileType the new tab file type
   */
  public TabInfo(DocumentTabs tabbedPane, final String title, final String url, final int index, final TabType fileType) {
    this.title = title;
    this.index = index;
    // Search and export results get a bold heading over the name, merges list one file per line,
    // and any other type shows the name unchanged.
    if (fileType == TabType.TYPE_SEARCH_RESULT) {
      htmlText = "<HTML><B>Search result: </B><BR>" + url + "</HTML>";
    } else if (fileType == TabType.TYPE_EXPORT_RESULT) {
      htmlText = "<HTML><B>Export result: </B><BR>" + url + "</HTML>";
    } else if (fileType == TabType.TYPE_FILE_MERGE) {
      htmlText = "<HTML><B>Merged files: </B><BR>";

      // Extract parts from the serialized merge string
      String mergeString = url.replaceFirst("merge://", "");
      List<String> filenames = MergeManager.parseFileNames(mergeString);
      for (String filename : filenames) {
        htmlText = htmlText + filename + "<BR>";
      }
      htmlText = htmlText + "</HTML>";
    } else {
      htmlText = url;
    }

    // The tooltip is the same string as htmlText.
    tooltip = htmlText;
  }
}
