/*
 * Stand-in for the ad SDK's class that the MIDlet calls. Ads are not rebuilt: it shows none, and only
 * does what the MIDlet hands over to it, starting the game and ending the MIDlet the MIDP way.
 */
final class VSERV_BCI_CLASS_000 {
   private final HandyRider_S2 midlet;

   VSERV_BCI_CLASS_000(HandyRider_S2 midlet) {
      this.midlet = midlet;
   }

   public final void showAtStart() {
      midlet.VSERV_BCI_orgApp_Start_000();
      midlet.VSERV_BCI_orgApp_Start_001();
   }

   public final void showAtEnd() {
      midlet.destroyApp(true);
      midlet.notifyDestroyed();
   }
}
