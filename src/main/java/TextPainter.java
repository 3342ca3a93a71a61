/*
 * Draws a menu, a title line and one page of a pre-split text onto an MIDP Graphics context.
 * drawTitleOrItem's output depends on the static headerDrawCount, so it changes with how many
 * times it has already been called. drawPagedText chooses the visible line range and reports where
 * that range sits in the text.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextPainter {
   /**
    * Banner calls made so far; it climbs to 4 and then stops changing.
    */
   static int headerDrawCount = 0;

   public static final void drawMenu(Graphics graphics, String[] items, int x, int y, byte selected) {
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

      // Rows are 15 pixels apart and centred on x with their tops at y (anchor 17 is HCENTER|TOP).
      // A selected value of 0 highlights nothing.
      for(int index = 0; index < items.length; ++index) {
         // selected is 1-based; the selected entry is drawn in white
         if(index == selected - 1) {
            graphics.setColor(255, 255, 255);
            graphics.drawString(items[index], x, 15 * index + y, 17);
         } else {
            graphics.setColor(255, 221, 63);
            graphics.drawString(items[index], x, 15 * index + y, 17);
         }
      }

   }

   public static final void drawTitleOrItem(Graphics graphics, String[] items, int x, int y, byte selected) {
      // the first few calls show the header banner instead of the selected entry
      if(headerDrawCount <= 3) {
         ++headerDrawCount;
         graphics.setColor(255, 255, 0);
         graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
         graphics.drawString("---- m2w ----", x, y, 17);
         return;
      }
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
      graphics.setColor(255, 255, 255);
      // selected must lie from 1 to items.length, or the array access fails.
      graphics.drawString(items[selected - 1], x, y, 17);
   }

   /**
    * Draws the visible lines of a text whose line end offsets are held in lineEnds.
    * Returns 1 if all lines fit, 8 at the end of the text, 2 at its start and 0 otherwise.
    */
   public static final byte drawPagedText(Graphics graphics, Vector lineEnds, String text, int screenWidth, int screenHeight, int headerY, int listHeight, byte lineHeight, int x, int y, int firstLine, int visibleLines) {
      byte state = 0;
      int firstIndex = 0;
      int endIndex = 0;
      if(lineEnds.size() <= visibleLines) {
         firstIndex = 0;
         endIndex = lineEnds.size();
         state = 1;
      } else if(firstLine + visibleLines >= lineEnds.size()) {
         firstIndex = firstLine;
         endIndex = lineEnds.size();
         state = 8;
      } else if(firstLine <= 0) {
         firstLine = 0;
         firstIndex = 0;
         endIndex = firstLine + visibleLines;
         state = 2;
      } else {
         firstIndex = firstLine;
         endIndex = firstLine + visibleLines;
      }

      // Line i spans from lineEnds[i-1] (0 when i is 0) to lineEnds[i], so the offsets must rise
      // and stay within text.
      for(int line = firstIndex; line < endIndex; ++line) {
         graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
         if(line == 0) {
            graphics.drawString(text.substring(0, ((Integer)lineEnds.elementAt(line)).intValue()), x, y + (line - firstLine) * lineHeight, 20);
         } else {
            graphics.drawString(text.substring(((Integer)lineEnds.elementAt(line - 1)).intValue(), ((Integer)lineEnds.elementAt(line)).intValue()), x, y + (line - firstLine) * lineHeight, 20);
         }
      }

      return state;
   }
}
