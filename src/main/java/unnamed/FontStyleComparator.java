/*
 * Orders fonts first by their AWT style constant. When those tie, it orders them by a weight read
 * from the font name in US English, so names with bold or italic sort after plain ones.
 */
package unnamed;

import java.awt.Font;
import java.util.Comparator;
import java.util.Locale;

final class FontStyleComparator implements Comparator{

  FontStyleComparator(FileLoader loader){
  }

  /**
   * Returns a weight based on the font name;
   * plain = 0, bold = 1, italic = 2, bold italic = 3
   */
  private static int styleWeight(Font font){

    int style = 0;
    String fontName = font.getFontName(Locale.US).toLowerCase();

    if (fontName.contains("bold")){
      style++;
    }

    if (fontName.contains("italic")){
      style += 2;
    }

    return style;
  }

  @Override
  public final int compare(Object font1, Object font2){

    if (((Font)font1).getStyle() < ((Font)font2).getStyle()){
      return -1;
    }
    else if (((Font)font1).getStyle() > ((Font)font2).getStyle()){
      return +1;
    }
    else{
      // Example: two fonts with equal style named "X Bold" and "X Italic" give 1 - 2 = -1, so the
      // bold one comes first.
      return styleWeight((Font)font1) - styleWeight((Font)font2);
    }
  }
}
